// Stand-in for the PDF engine's list selection helper: checked positions of a RecyclerView's items.
// An unchecked item keeps its entry with the value false. The selection is cleared when items are
// added, removed or moved (the adapter redraws its items then).
package com.soldebex.pdf.widget.recyclerview;

import android.util.SparseBooleanArray;

import androidx.recyclerview.widget.RecyclerView;

public class b_2 {
    private final SparseBooleanArray checked = new SparseBooleanArray();
    private RecyclerView recyclerView;
    private int choiceMode;

    public void g(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** 1 single choice, 2 multiple choice. */
    public void n(int choiceMode) {
        this.choiceMode = choiceMode;
    }

    public RecyclerView.AdapterDataObserver l() {
        return new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                checked.clear();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                checked.clear();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                checked.clear();
            }
        };
    }

    /** Number of checked items. */
    public int i() {
        int count = 0;
        for (int i = 0; i < checked.size(); i++) {
            if (checked.valueAt(i)) {
                count++;
            }
        }
        return count;
    }

    public SparseBooleanArray k() {
        return checked;
    }

    public void h() {
        checked.clear();
        refresh();
    }

    public void o(int position, boolean isChecked) {
        if (isChecked && choiceMode == 1) {
            checked.clear();
        }
        checked.put(position, isChecked);
        refresh();
    }

    public boolean m(int position) {
        return checked.get(position);
    }

    private void refresh() {
        if (recyclerView != null && recyclerView.getAdapter() != null && !recyclerView.isComputingLayout()) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }
}
