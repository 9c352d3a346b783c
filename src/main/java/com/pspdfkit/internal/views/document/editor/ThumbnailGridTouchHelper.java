/*
 * Lets users reorder items in a RecyclerView thumbnail grid by long-pressing and dragging them up,
 * down, left or right, with swiping turned off. Each drag is reported to the listener in order: a
 * pick when the drag starts, a move each time the dragged item passes a target of the same view
 * type, and a drop once ItemTouchHelper has reset the item's view.
 */
package com.pspdfkit.internal.views.document.editor;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ThumbnailGridTouchHelper extends ItemTouchHelper.Callback {

    private final ThumbnailGridDragAndDropListener thumbnailGridDragAndDropListener;

    public ThumbnailGridTouchHelper(ThumbnailGridDragAndDropListener thumbnailGridDragAndDropListener) {
        this.thumbnailGridDragAndDropListener = thumbnailGridDragAndDropListener;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The swipe flags are 0, which matches swiping being disabled, so onSwiped never has work
        // to do.
        return makeMovementFlags(
            ItemTouchHelper.UP
                | ItemTouchHelper.DOWN
                | ItemTouchHelper.LEFT
                | ItemTouchHelper.RIGHT,
            0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        // Returning false stops an item from being moved onto a target of another view type, and
        // the listener is not told about it.
        if (viewHolder.getItemViewType() != target.getItemViewType()) {
            return false;
        }

        thumbnailGridDragAndDropListener.onPageMoved(viewHolder, target);
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When a drag ends, the idle state is reported and the holder may be null, so only
        // non-idle states count as a pick.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            thumbnailGridDragAndDropListener.onPagePicked(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // This runs after super has restored the view, so the listener sees the item in its
        // settled state.
        thumbnailGridDragAndDropListener.onPageDropped(viewHolder);
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
