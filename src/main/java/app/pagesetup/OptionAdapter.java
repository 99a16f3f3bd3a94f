/*
 * Shows a single-choice list of OptionItem rows in a RecyclerView: each row shows its label, and
 * its icon is visible only while the item is selected. setItems replaces the contents and calls
 * f1_2.n2 on the adapter. A row click clears every item's flag, marks the clicked one, calls
 * f1_2.n2 again and then reports the index to the listener, so the listener sees the updated
 * flags.
 */
package app.pagesetup;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.pdf.utils.f1_2;

import java.util.ArrayList;
import java.util.List;

import model.OptionItem;
import res.IdResources;
import res.LayoutIds;

public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.OptionViewHolder> {
    /**
     * The adapter's own list; setItems refills it in place rather than replacing the reference.
     */
    private List<OptionItem> items = new ArrayList<>();
    private OnOptionSelectedListener listener = null;

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the live list, not a copy, so changes made through it reach the adapter without any
     * call to f1_2.n2.
     */
    public List<OptionItem> getItems() {
        return items;
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new OptionViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.option_item, parent, false)
        );
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Visibility is taken from the item's flag on every bind, so a rebound row reflects the
        // current selection.
        holder.icon.setVisibility(items.get(position).isSelected() ?
                View.VISIBLE : View.GONE);
        holder.label.setText(items.get(position).getLabel());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing all flags before setting one leaves at most one item selected after any
                // click.
                for (OptionItem item : items) {
                    item.setSelected(false);
                }
                // The flag is set on the shared OptionItem object, so any other list holding the
                // same items sees the change too.
                items.get(position).setSelected(true);
                f1_2.n2(OptionAdapter.this);
                if (listener != null) {
                    listener.onItemSelected(position);
                }
            }
        });
    }

    public void setListener(OnOptionSelectedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<OptionItem> items) {
        // Copied first, so the list from getItems can be passed back in.
        List<OptionItem> copy = new ArrayList<>(items);
        this.items.clear();
        this.items.addAll(copy);
        f1_2.n2(this);
    }

    public interface OnOptionSelectedListener {
        void onItemSelected(int index);
    }

    static class OptionViewHolder extends RecyclerView.ViewHolder {
        public AppCompatImageView icon;
        public TextView label;

        public OptionViewHolder(@NonNull View itemView) {
            super(itemView);
            // The icon and label are looked up once per holder and reused on every bind.
            icon = itemView.findViewById(IdResources.option_icon);
            label = itemView.findViewById(IdResources.option_label);
        }
    }
}
