/*
 * Stand-in for the PDF engine's bookmarks tab: the user's bookmarks that the dialog holds, one
 * line each ("Page N"); a tap shows the page.
 */
package bookmarklist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.soldebex.reactnative.bookmarks.base.e_2;

import app.R;
import app.model.Bookmark;

public class BookmarksTabFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        e_2 dialog = (e_2) getParentFragment();
        for (Bookmark bookmark : dialog.getBookmarks()) {
            TextView item = new TextView(requireContext());
            item.setPadding(16, 16, 16, 16);
            item.setText(getString(R.string.viewer_page, bookmark.getPageNumber()));
            item.setOnClickListener(v -> {
                try {
                    dialog.onPageChosen(Integer.parseInt(bookmark.getPageNumber()));
                } catch (NumberFormatException ignored) {
                }
            });
            list.addView(item);
        }
        if (dialog.getBookmarks().isEmpty()) {
            TextView empty = new TextView(requireContext());
            empty.setText(R.string.viewer_no_bookmarks);
            list.addView(empty);
        }
        return list;
    }
}
