/*
 * Shows comments in a RecyclerView inflated into the given container and keeps it on the newest
 * row. Each update replaces the adapter's whole list and then scrolls to the last position; until
 * attachAdapter has run, updates are ignored because the adapter is null. The nested adapter
 * creates one row per comment and lets a LayoutBinder add and fill its own views in the row's
 * root. It also sets the author, formatted date and subject, and opens an edit/delete popup from
 * the row's more button.
 */
package app.viewholder;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.pdf.utils.f1_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import comments.CommentEvent;
import comments.CommentListBase;

import common.Factory;

import model.CommentItem;
import model.CommentsUpdate;

import format.DateFormatter;

import res.IdResources;
import res.LayoutIds;
import res.MenuIds;
import res.StyleIds;

public class CommentListHolder extends CommentListBase{
    private final RecyclerView recyclerView;

    public CommentListHolder(ViewGroup view) {
        super(view);
        Context context= view.getContext();
        View list= LayoutInflater.from(context).inflate(LayoutIds.COMMENT_LIST_LAYOUT, view, true);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.H2(true);
        recyclerView= list.findViewById(IdResources.COMMENT_LIST);
        recyclerView.setLayoutManager(llm);
    }

    /**
     * Any exception from the scroll call is swallowed, so a failed scroll never aborts the list
     * update that triggered it.
     */
    private void scrollToPosition(int position) {
        try {
            recyclerView.m1(position);
        } catch (Exception e) {
            //nop
        }
    }

    @Override
    public void onCommentsUpdated(CommentsUpdate update) {
        if (adapter != null) {
            adapter.setItems(update.getComments());
            // With 3 comments this scrolls to position 2; an empty list skips the scroll rather
            // than asking for position -1.
            if (adapter.getItemCount() != 0) {
                scrollToPosition(adapter.getItemCount() - 1);
            }
        }
    }

    @Override
    public void attachAdapter(BaseAdapter adapter) {
        // The base class gets the adapter first, then the RecyclerView is given the same instance
        // to display.
        super.attachAdapter(adapter);
        recyclerView.setAdapter(adapter);
    }

    public static class CommentAdapter extends BaseAdapter {
        /**
         * Replaced by reference in setItems, so the adapter shows the caller's list as passed
         * rather than a copy.
         */
        private List<CommentItem> items= new ArrayList<>();
        private final DateFormatter dateFormatter;
        private final LayoutBinder binder;

        /**
         * When true the delete entry is hidden from the item menu; edit stays available.
         */
        private boolean readOnly;

        public CommentAdapter(DateFormatter dateFormatter,
                              Factory<CommentEvent> factory,
                              LayoutBinder binder,
                              boolean readOnly) {
            super(factory);
            this.dateFormatter= dateFormatter;
            this.binder= binder;
            this.readOnly= readOnly;
        }

        private void onMoreClick(BaseViewHolder viewHolder, View button) {
            showItemMenu(viewHolder, button);
        }

        /**
         * Returns true only for edit and delete, reporting any other id as unhandled.
         */
        private boolean onMenuItemClick(CommentItem item, MenuItem menuItem) {
            int id= menuItem.getItemId();
            if (id == IdResources.MENU_EDIT) {
                editItem(item);
            } else if (id == IdResources.MENU_DELETE) {
                deleteItem(item);
            } else {
                return false;
            }
            return true;
        }

        private void showItemMenu(BaseViewHolder viewHolder, View moreButton) {
            Context context= moreButton.getContext();
            f1_2.d1(context, moreButton);
            ContextThemeWrapper contextWrapper = new ContextThemeWrapper(context, StyleIds.POPUP);
            PopupMenu popupMenu = new PopupMenu(contextWrapper, moreButton);
            popupMenu.c(MenuIds.COMMENT);
            if (readOnly) {
                MenuItem item= popupMenu.a().findItem(IdResources.MENU_DELETE);
                item.setVisible(false);
            }
            int position = viewHolder.getAdapterPosition();
            // While the adapter rebinds the row has no position, and no menu is shown.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The item is captured when the menu opens, so the chosen action applies to that
            // comment even if the list is replaced while the menu is showing.
            CommentItem item= items.get(position);
            popupMenu.setOnMenuItemClickListener((m) -> onMenuItemClick(item, m));
            popupMenu.f();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void setItems(List<CommentItem> items) {
            this.items= items;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(BaseViewHolder holder, int position) {
            // Runs on every reuse of a holder, so each view, including the click listener, is
            // reset here rather than once in onCreateViewHolder.
            CommentItem item= items.get(position);
            String author = item.getAuthor().getName();
            Date date = item.getDate();
            String comments = item.getSubject().getName();
            binder.bind(holder.getRootView(), item);
            holder.getTitleView().setText(author);
            holder.getDateView().setText(dateFormatter.format(date));
            holder.getSubtitleView().setText(comments);
            // INVISIBLE keeps the button's space, so editable and non-editable rows line up the
            // same.
            holder.getMoreButton().setVisibility(item.isEditable() ? View.VISIBLE : View.INVISIBLE);
            holder.getMoreButton().setOnClickListener((b) -> onMoreClick(holder, b));
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context= parent.getContext();
            // Not attached here because the RecyclerView adds row views itself; the binder's views
            // go into the row root once per holder, and bind later fills them.
            View item = LayoutInflater.from(context).inflate(LayoutIds.COMMENT_ITEM_LAYOUT, parent, false);
            BaseViewHolder holder = new BaseViewHolder(item);
            binder.inflate(holder.getRootView());
            return holder;
        }
    }
}
