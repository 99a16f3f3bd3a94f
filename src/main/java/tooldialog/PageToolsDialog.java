/*
 * The viewer's tool-set editor dialog: the tools of the tab (each removable), a
 * "show new tools" check box, Reset and Done. It edits the parent fragment's ToolItemsViewModel.
 */
package tooldialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.ArrayList;

import app.R;
import toolitems.ToolButtonItem;
import toolitems.ToolItem;

/**
 * Builds its view in code and edits the ToolItemsViewModel scoped to its parent fragment, so it
 * has to be shown as a child of a fragment; requireParentFragment throws otherwise.
 */
public class PageToolsDialog extends DialogFragment {
    public static final String TAG = "page_tools_dialog";
    /**
     * Created in onCreateView and null until then, which isSignatureChecked reports as unchecked.
     */
    private CheckBox showNewTools;
    /**
     * Optional; the Done button runs it just before the dialog dismisses.
     */
    private Runnable onDone;

    /**
     * The title is kept in the arguments because onCreateView reads it through requireArguments,
     * which throws for a dialog created without them.
     */
    public static PageToolsDialog newInstance(String title) {
        PageToolsDialog dialog = new PageToolsDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        dialog.setArguments(args);
        return dialog;
    }

    public boolean isSignatureChecked() {
        return showNewTools != null && showNewTools.isChecked();
    }

    public void setOnDoneListener(Runnable onDone) {
        this.onDone = onDone;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Scoped to the parent fragment, so code that uses that fragment's store for this class
        // shares the items and events.
        ToolItemsViewModel model = new ViewModelProvider(requireParentFragment()).get(ToolItemsViewModel.class);
        LinearLayout root = new LinearLayout(requireContext());
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(requireContext());
        title.setText(requireArguments().getString("title"));
        root.addView(title);
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        root.addView(list);
        // Rebuilds every row each time the items change, including after a removal below; items
        // that are not ToolButtonItem, such as spacers, get no row but stay in the list.
        model.getItems().observe(this, items -> {
            list.removeAllViews();
            for (ToolItem item : items) {
                if (!(item instanceof ToolButtonItem)) continue;
                Button button = new Button(requireContext());
                button.setText(((ToolButtonItem) item).title + " ✕");
                button.setOnClickListener(v -> {
                    // Copies the current list and removes this item, matched by reference since
                    // ToolItem does not override equals; the list the LiveData held stays
                    // untouched, and setItems then redraws the rows.
                    ArrayList<ToolItem> rest = new ArrayList<>(model.getItems().getValue());
                    rest.remove(item);
                    model.setItems(rest);
                });
                list.addView(button);
            }
        });
        showNewTools = new CheckBox(requireContext());
        showNewTools.setText(R.string.viewer_tools);
        root.addView(showNewTools);
        Button reset = new Button(requireContext());
        reset.setText(R.string.viewer_reset);
        // Reset only emits an event and changes no items here; the reset is left to whatever
        // subscribes to getEvents.
        reset.setOnClickListener(v -> model.send(new ToolItemsEvent(ToolItemsEvent.EventType.RESET)));
        root.addView(reset);
        Button done = new Button(requireContext());
        done.setText(R.string.viewer_done);
        // onDone runs before dismiss, while the dialog still shows, so the listener can read
        // isSignatureChecked.
        done.setOnClickListener(v -> {
            if (onDone != null) onDone.run();
            dismiss();
        });
        root.addView(done);
        return root;
    }
}
