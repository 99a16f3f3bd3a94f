/*
 * Stand-in for the PDF engine's bookmarks tab: the user's bookmarks that the dialog holds, one
 * line each ("Page N"); a tap shows the page, and the line's Remove tells the dialog, then takes
 * the page's bookmark out (a user bookmark when the document is read-only) and drops the line.
 */
package bookmarklist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.soldebex.pdf.PDFViewCtrl;
import com.soldebex.pdf.utils.c_2;
import com.soldebex.pdf.utils.l_2;
import com.soldebex.reactnative.bookmarks.base.e_2;

import java.util.Collections;

import app.R;
import app.model.Bookmark;

public class BookmarksTabFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        e_2 dialog = (e_2) getParentFragment();
        boolean readOnly = getArguments() != null && getArguments().getBoolean("is_read_only");
        for (Bookmark bookmark : dialog.getBookmarks()) {
            LinearLayout row = new LinearLayout(requireContext());
            TextView item = new TextView(requireContext());
            item.setPadding(16, 16, 16, 16);
            item.setText(getString(R.string.viewer_page, bookmark.getPageNumber()));
            item.setOnClickListener(v -> {
                try {
                    dialog.onPageChosen(Integer.parseInt(bookmark.getPageNumber()));
                } catch (NumberFormatException ignored) {
                }
            });
            row.addView(item);
            Button remove = new Button(requireContext());
            remove.setText(R.string.viewer_bookmark_remove);
            remove.setOnClickListener(v -> {
                try {
                    int page = Integer.parseInt(bookmark.getPageNumber());
                    dialog.onBookmarkEvent("onUserBookmarkRemovePage", Collections.singletonList(page));
                    PDFViewCtrl view = dialog.getPdfViewCtrl();
                    if (readOnly) l_2.u(requireContext(), view, view.getDoc().getFileName(), 0, page);
                    else l_2.s(requireContext(), view, 0, page);
                    list.removeView(row);
                } catch (Exception ex) {
                    c_2.k().F(ex);
                }
            });
            row.addView(remove);
            list.addView(row);
        }
        if (dialog.getBookmarks().isEmpty()) {
            TextView empty = new TextView(requireContext());
            empty.setText(R.string.viewer_no_bookmarks);
            list.addView(empty);
        }
        return list;
    }
}
