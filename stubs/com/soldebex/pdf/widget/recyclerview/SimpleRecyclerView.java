// Stand-in for the PDF engine's grid list: a RecyclerView laid out as a grid with even spacing.
package com.soldebex.pdf.widget.recyclerview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SimpleRecyclerView extends RecyclerView {
    public SimpleRecyclerView(Context context) {
        this(context, null);
    }

    public SimpleRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets up the grid with the column count and the spacing between cells in pixels. */
    public void E1(int columnCount, int spacing) {
        setLayoutManager(new GridLayoutManager(getContext(), Math.max(1, columnCount)));
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                    @NonNull State state) {
                outRect.set(spacing / 2, spacing / 2, spacing / 2, spacing / 2);
            }
        });
    }

    /** Changes the column count. */
    public void G1(int columnCount) {
        if (getLayoutManager() instanceof GridLayoutManager) {
            ((GridLayoutManager) getLayoutManager()).setSpanCount(Math.max(1, columnCount));
        }
    }
}
