/* Stand-in for the PDF engine's outline tab: the titles of the document's outline, one line each. */
package outline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.soldebex.reactnative.bookmarks.base.e_2;

import java.util.ArrayList;
import java.util.List;

import app.R;

public class OutlineTabFragment extends Fragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        List<String> titles = new ArrayList<>();
        try {
            titles = ((e_2) getParentFragment()).getPdfViewCtrl().getDoc().getOutlineTitles();
        } catch (Exception ignored) {
        }
        for (String title : titles) {
            TextView item = new TextView(requireContext());
            item.setText(title);
            list.addView(item);
        }
        if (titles.isEmpty()) {
            TextView empty = new TextView(requireContext());
            empty.setText(R.string.viewer_no_outline);
            list.addView(empty);
        }
        return list;
    }
}
