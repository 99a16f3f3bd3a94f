// Stand-in for the PDF engine's list click helper: it hands taps and long presses on the items of
// a RecyclerView to the listeners with the item's position.
package com.soldebex.pdf.widget.recyclerview;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class a_2 {
    private RecyclerView recyclerView;
    private d_2 onClick;
    private e_2 onLongClick;

    public void f(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                view.setOnClickListener(v -> {
                    int position = recyclerView.getChildAdapterPosition(v);
                    if (onClick != null && position != RecyclerView.NO_POSITION) {
                        onClick.a(recyclerView, v, position, v.getId());
                    }
                });
                view.setOnLongClickListener(v -> {
                    int position = recyclerView.getChildAdapterPosition(v);
                    return onLongClick != null && position != RecyclerView.NO_POSITION
                            && onLongClick.a(recyclerView, v, position, v.getId());
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                view.setOnClickListener(null);
                view.setOnLongClickListener(null);
            }
        });
    }

    public void g(d_2 listener) {
        onClick = listener;
    }

    public void h(e_2 listener) {
        onLongClick = listener;
    }

    public interface d_2 {
        void a(RecyclerView recyclerView, View view, int position, long id);
    }

    public interface e_2 {
        boolean a(RecyclerView recyclerView, View view, int position, long id);
    }
}
