/*
 * Shows annotations as a scrolling list of header rows and annotation rows, and turns taps on
 * annotation rows into events. The constructor inflates the list layout into the parent and
 * attaches a linear layout manager and an adapter built with a date format from DateFormatUtils.
 * setData gives the adapter a data source, and the adapter redraws every row from it. For each
 * position the adapter reads the item, picks a row layout by whether the item is a header, and
 * binds it. A tap looks up the row's current item and, for annotation items, sends an
 * AnnotationItemComponent to the callback inherited from BaseComponentView.
 */
package annotation.list;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.soldebex.collab.ui.base.component.BaseComponentView;
import com.soldebex.collab.ui.view.NotificationImageButton;
import com.soldebex.collab.ui.view.UnreadNotificationView;
import com.soldebex.pdf.model.a_2;
import com.soldebex.pdf.utils.f1_2;
import com.soldebex.pdf.utils.f_2;

import java.text.DateFormat;
import java.util.Date;

import common.DateFormatUtils;
import data.AnnotationDataSource;
import items.AnnotationItem;
import items.ListItem;
import items.ReplyItem;
import labels.AnnotationLabels;

import res.DrawableIds;
import res.IdResources;
import res.LayoutIds;

public class AnnotationListView extends BaseComponentView<AnnotationItemComponent> {

    private final AnnotationAdapter adapter;

    public AnnotationListView(ViewGroup parent) {
        super(parent);
        Context context = parent.getContext();
        // With attachToRoot true the list layout is added to parent and parent is returned, so the
        // RecyclerView lookup below searches the whole parent.
        View view = LayoutInflater.from(context)
                .inflate(LayoutIds.annotationList, parent, true);

        RecyclerView recyclerView = view.findViewById(IdResources.annotationRecyclerView);
        RecyclerView.LayoutManager layoutManager = createLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        // The adapter keeps this single DateFormat and reuses it for the date on every row it
        // binds.
        adapter = new AnnotationAdapter(DateFormatUtils.getDateFormat(context));
        recyclerView.setAdapter(adapter);
    }

    /**
     * A plain LinearLayoutManager stacks rows vertically, in the order of the data source's
     * positions.
     */
    private RecyclerView.LayoutManager createLayoutManager(Context context) {
        return new LinearLayoutManager(context);
    }

    /**
     * Wraps the item in an ANNOTATION_ITEM_CLICKED event. Only onItemClick calls this, and only
     * for non-header items.
     */
    private void dispatchClick(AnnotationItem annotationItem) {
        // Clicks are dropped while callback is null.
        if (callback != null) {
            callback.onNext(new AnnotationItemComponent(AnnotationItemComponent.EventType.ANNOTATION_ITEM_CLICKED, annotationItem));
        }
    }

    /**
     * Can be called again with a new source, and the adapter then redraws every row; passing null
     * empties the list because the item count becomes zero.
     */
    public void setData(AnnotationDataSource dataSource) {
        adapter.setData(dataSource);
    }

    /**
     * Holder for header rows, which looks up the header text view once so that each bind reuses
     * it.
     */
    private static class TextViewHolder extends RecyclerView.ViewHolder {

        final TextView textView;

        TextViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(IdResources.headerText);
        }
    }

    /**
     * Holder for annotation rows, which looks up each child view once so that binding does no view
     * searches.
     */
    private static class AnnotationViewHolder extends RecyclerView.ViewHolder {

        final NotificationImageButton notificationButton;
        final TextView subtitleView;
        final TextView dateView;
        final TextView contentView;
        final UnreadNotificationView unreadCountView;
        final ImageView statusIcon;

        AnnotationViewHolder(View itemView) {
            super(itemView);

            notificationButton = itemView.findViewById(IdResources.annotationIcon);
            subtitleView = itemView.findViewById(IdResources.subtitle);
            dateView = itemView.findViewById(IdResources.date);
            contentView = itemView.findViewById(IdResources.content);
            unreadCountView = itemView.findViewById(IdResources.unreadCount);
            statusIcon = itemView.findViewById(IdResources.statusIcon);
        }
    }

    // View type 0 is a header row, view type 1 an annotation row.
    private class AnnotationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Null until setData is called; while it is null the list has no rows, and view-type and
         * bind calls skip the source.
         */
        private AnnotationDataSource data;
        private final DateFormat dateFormat;

        /**
         * Joins author and contents as "author: contents", so "Author" and "Fix this" give
         * "Author: Fix this". If f1_2.M1 is true for either value it returns null, and
         * bindAnnotation then hides the content line.
         */
        private String buildAuthorLine(AnnotationItem annotationItem) {
            String author = annotationItem.getAuthorName();
            String content = annotationItem.getContents();

            if (!f1_2.M1(author) && !f1_2.M1(content)) {
                return String.format("%s: %s", author, content);
            }

            return null;
        }

        /**
         * Builds the subtitle in AnnotationLabels from the title, type and description;
         * bindAnnotation hides the subtitle view when f1_2.M1 is true for the result.
         */
        private String buildStatusText(Context context, AnnotationItem annotationItem) {
            return AnnotationLabels.getSubtitle(
                    context,
                    annotationItem.getTitle(),
                    annotationItem.getType(),
                    annotationItem.getDescription());
        }

        /**
         * Each bind sets every child view's content or visibility, because holders are recycled
         * and would otherwise keep the previous annotation's text, icons or visibility.
         */
        private void bindAnnotation(AnnotationItem annotationItem, AnnotationViewHolder holder) {
            String authorLine = buildAuthorLine(annotationItem);
            String subtitle = buildStatusText(holder.itemView.getContext(), annotationItem);
            // The result of f_2.A on the type is used below as the button's image resource.
            int annotationType = f_2.A(annotationItem.getType());
            Date date = annotationItem.getDate();
            Date createdDate = annotationItem.getCreationDate();
            // A stored color of -1 is drawn as black; any other value, such as 0xFF0000FF, tints
            // the icon unchanged.
            int color = annotationItem.getColor() == -1 ? Color.BLACK : annotationItem.getColor();
            float opacity = annotationItem.getOpacity();
            int replyCount = annotationItem.getReplyCount();
            a_2 state = annotationItem.getReviewState();

            holder.notificationButton.setImageResource(annotationType);
            holder.notificationButton.setColorFilter(color);
            holder.notificationButton.setAlpha(opacity);
            // The button's notification mark shows only when the reply count is above zero.
            holder.notificationButton.setNotificationVisibility(replyCount > 0);

            // Falls back to the creation date when the annotation has no date.
            if (date == null) {
                holder.dateView.setText(dateFormat.format(createdDate));
            } else {
                holder.dateView.setText(dateFormat.format(date));
            }

            if (f1_2.M1(subtitle)) {
                holder.subtitleView.setVisibility(View.GONE);
            } else {
                holder.subtitleView.setText(subtitle);
                holder.subtitleView.setVisibility(View.VISIBLE);
            }

            if (f1_2.M1(authorLine)) {
                holder.contentView.setVisibility(View.GONE);
            } else {
                holder.contentView.setText(authorLine);
                holder.contentView.setVisibility(View.VISIBLE);
            }

            // Each state constant picks its own drawable, and the icon is shown; a null state
            // hides the icon instead.
            if (state != null) {
                switch (state) {
                    case ACCEPTED:
                        holder.statusIcon.setImageResource(DrawableIds.reviewStateAccepted);
                        break;
                    case REJECTED:
                        holder.statusIcon.setImageResource(DrawableIds.reviewStateRejected);
                        break;
                    case CANCELLED:
                        holder.statusIcon.setImageResource(DrawableIds.reviewStateCancelled);
                        break;
                    case COMPLETED:
                        holder.statusIcon.setImageResource(DrawableIds.reviewStateCompleted);
                        break;
                    case NONE:
                        holder.statusIcon.setImageResource(DrawableIds.reviewStateNone);
                        break;
                }
                holder.statusIcon.setVisibility(View.VISIBLE);
            } else {
                holder.statusIcon.setVisibility(View.GONE);
            }

            // The unread count view stays hidden on every row, so the reply count shows only
            // through the button's mark above.
            holder.unreadCountView.setVisibility(View.GONE);
            holder.unreadCountView.setText(Integer.toString(replyCount));

            // The listener captures the holder rather than the position, so a tap resolves
            // whichever item the row shows at that moment.
            holder.itemView.setOnClickListener(view -> onItemClick(holder, view));
        }

        /**
         * Header rows show only their item's text, which is read through ReplyItem.
         */
        private void bindTextItem(ReplyItem replyItem, TextViewHolder holder) {
            String text = replyItem.getText();
            holder.textView.setText(text);
        }

        /**
         * Reads the position at tap time and skips header items, so only annotation rows raise an
         * event.
         */
        private void onItemClick(AnnotationViewHolder holder, View view) {
            // A row with no position, as right after a data change, is ignored.
            if (data != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                ListItem item = data.getItem(holder.getAdapterPosition());
                if (!item.isHeader()) {
                    dispatchClick((AnnotationItem) item);
                }
            }
        }

        private AnnotationAdapter(DateFormat dateFormat) {
            this.dateFormat = dateFormat;
        }

        @Override
        public int getItemCount() {
            // Reports zero rows while no source is set.
            return data == null ? 0 : data.getCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Header items get type 0 and all other items get type 1; without a source the type
            // falls back to 0.
            if (data != null) {
                ListItem item = data.getItem(position);
                if (item.isHeader()) {
                    return 0;
                } else {
                    return 1;
                }
            }
            return 0;
        }

        void setData(AnnotationDataSource data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Switches on the holder's view type rather than re-checking the item, so each cast
            // matches the holder that onCreateViewHolder made for that type.
            if (data != null) {
                ListItem item = data.getItem(position);
                switch (holder.getItemViewType()) {
                    case 1:
                        bindAnnotation((AnnotationItem) item, (AnnotationViewHolder) holder);
                        break;
                    case 0:
                        bindTextItem((ReplyItem) item, (TextViewHolder) holder);
                        break;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any type other than 0 gets an annotation row. Rows are inflated with attachToRoot
            // false because RecyclerView adds them to the list itself.
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.annotationListHeader, parent, false);
                return new TextViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(LayoutIds.annotationListItem, parent, false);
                return new AnnotationViewHolder(view);
            }
        }
    }
}
