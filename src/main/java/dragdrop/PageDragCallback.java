/*
 * Drives drag-and-drop in the page thumbnail grid through ItemTouchHelper. Each step over another
 * cell is passed to the adapter at once, and when the finger lifts the adapter is told to commit.
 * The column count sets the allowed drag directions.
 */
package dragdrop;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.pages.PageThumbnailAdapter;

/**
 * Drag of a thumbnail in the page grid: the item follows the finger, and the page is moved in the
 * document when it is dropped.
 */
public class PageDragCallback extends ItemTouchHelper.Callback {
    private final PageThumbnailAdapter adapter;
    private final int columnCount;
    private final boolean longPressDrag;
    private final boolean swipe;

    public PageDragCallback(PageThumbnailAdapter adapter, int columnCount, boolean longPressDrag, boolean swipe) {
        this.adapter = adapter;
        this.columnCount = columnCount;
        this.longPressDrag = longPressDrag;
        this.swipe = swipe;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // A single column allows only vertical drags; with two or more columns, left and right are
        // added. The swipe flags are 0.
        int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        if (columnCount > 1) {
            drag |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        }
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return longPressDrag;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return swipe;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
            @NonNull RecyclerView.ViewHolder target) {
        // Called once for each cell passed over, so a drag from position 0 to 3 gives the moves
        // 0→1, 1→2 and 2→3. Returning true tells the helper that the positions changed.
        adapter.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Runs once when the dragged item is released, after super has reset the view, so
        // commitMove sees the final order once per drag rather than after every step.
        adapter.commitMove();
    }
}
