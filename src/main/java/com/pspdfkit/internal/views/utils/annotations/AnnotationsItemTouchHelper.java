/*
 * Handles vertical drag-and-drop reordering of RecyclerView rows of view type 1, and only while
 * editing is on. getMovementFlags and onMove both ask the listener through canBeDragged. onMove
 * also refuses any move whose path from source to target crosses a row of another view type, and
 * reports each accepted move through onItemMoved. onChildDraw clamps the dragged row's vertical
 * offset so it stays within the run of laid-out neighbours that share its type. Swiping is always
 * off.
 */
package com.pspdfkit.internal.views.utils.annotations;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class AnnotationsItemTouchHelper extends ItemTouchHelper.Callback {

    /**
     * Decides for each adapter position whether that row may be dragged, and receives every
     * accepted move.
     */
    private final DragDropListener listener;
    /**
     * Starts false, so no drag can begin and no movement flags are granted until setEditing(true)
     * is called.
     */
    private boolean editing = false;

    public AnnotationsItemTouchHelper(@NonNull DragDropListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return editing;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (editing &&
                viewHolder.getItemViewType() == 1 &&
                listener.canBeDragged(viewHolder.getAdapterPosition())) {
            // Only up and down drag directions are granted, and no swipe directions.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        } else {
            return makeMovementFlags(0, 0);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {

        // Make sure we do not mix normal items and annotations together
        if (source.getItemViewType() != 1 ||
                target.getItemViewType() != 1) {
            return false;
        }

        // Check if source item can be dragged by the listener
        if (!listener.canBeDragged(source.getAdapterPosition())) {
            return false;
        }

        // When the adapter is null the move is refused with false.
        final RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null) {
            final int sourceDragPosition = source.getAdapterPosition();
            final int targetDragPosition = target.getAdapterPosition();

            // Make sure we are not dragging an item across
            // an item of another type, such as a header
            if (sourceDragPosition < targetDragPosition) {
                // Checks positions from the source up to, but not including, the target. For
                // example, source 2 and target 5 checks 2, 3 and 4; the target's own type was
                // already checked above.
                for (int i = sourceDragPosition; i < targetDragPosition; i++) {
                    if (adapter.getItemViewType(i) != 1) {
                        return false;
                    }
                }
            } else {
                // This is the upward case, checked the same way over the other range. For example,
                // target 1 and source 4 checks 1, 2 and 3.
                for (int i = targetDragPosition; i < sourceDragPosition; i++) {
                    if (adapter.getItemViewType(i) != 1) {
                        return false;
                    }
                }
            }

            // The listener performs the reorder. Returning true tells ItemTouchHelper the swap
            // took place.
            listener.onItemMoved(sourceDragPosition, targetDragPosition);
            return true;
        }
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (recyclerView.getAdapter() == null) {
            return;
        }
        // The offset is limited to whole row heights of valid neighbours. For example, with a
        // height of 100, two valid rows above and dY -350, the row is drawn at -200.
        int itemHeight = viewHolder.itemView.getHeight();
        if (dY < 0) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, Math.max(dY, -countValidItemsAbove(recyclerView, viewHolder) * itemHeight), actionState, isCurrentlyActive);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, Math.min(dY, countValidItemsBelow(recyclerView, viewHolder, recyclerView.getAdapter().getItemCount()) * itemHeight), actionState, isCurrentlyActive);
        }
    }

    /**
     * Walks upward by layout position and counts consecutive rows of the same view type. It stops
     * at the first row that has another type or no bound holder.
     */
    private int countValidItemsAbove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int result = 0;
        final int type = viewHolder.getItemViewType();
        int index = viewHolder.getLayoutPosition() - 1;
        while (index >= 0 && isValid(recyclerView, index, type)) {
            result++;
            index--;
        }
        return result;
    }


    private int countValidItemsBelow(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int allItemsCount) {
        int result = 0;
        final int type = viewHolder.getItemViewType();
        int index = viewHolder.getLayoutPosition() + 1;
        while (index < allItemsCount && isValid(recyclerView, index, type)) {
            result++;
            index++;
        }
        return result;
    }


    /**
     * Rows with no bound view holder count as invalid, so the drag range never extends beyond the
     * currently laid-out rows.
     */
    private boolean isValid(RecyclerView recyclerView, int index, int type) {
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(index);
        return holder != null && holder.getItemViewType() == type;
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public interface DragDropListener {
        void onItemMoved(int sourcePosition, int targetPosition);

        boolean canBeDragged(int position);
    }

}
