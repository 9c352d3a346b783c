/*
 * Enables long-press drag up or down and left swipe on every row, but only while editing. Moves go
 * to onItemMoved and swipes go to onItemDeleted. onChildDraw records the action state that
 * BookmarksItemDecoration reads through getLastSeenActionState. While a BookmarkViewHolder row is
 * offset to the left, onChildDraw also paints the delete background and icon before super
 * translates the row.
 */
package com.pspdfkit.internal.views.utils.bookmarks;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.internal.views.adapters.BookmarkListAdapter;

public class BookmarksItemTouchHelper extends ItemTouchHelper.Callback {

    private final DragDropListener listener;
    private boolean editing = false;

    /**
     * Starts idle and is updated only in onChildDraw, so it holds the state passed with the last
     * drawn row.
     */
    private int lastSeenActionState = ItemTouchHelper.ACTION_STATE_IDLE;

    /**
     * The paint and icon stay null until setSwipeBackground is called; each one is drawn only when
     * it is non-null.
     */
    @Nullable
    private Paint deleteBackgroundPaint;
    @Nullable
    private Drawable deleteIcon;

    public BookmarksItemTouchHelper(@NonNull DragDropListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return editing;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return editing;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (editing) {
            // Left is the only swipe direction granted.
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT);
        } else {
            return makeMovementFlags(0, 0);
        }
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source,
                          @NonNull RecyclerView.ViewHolder target) {
        // The move is accepted for any pair of positions, with no type or range check.
        listener.onItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Only the position is reported. The listener performs the removal.
        listener.onItemDeleted(viewHolder.getAdapterPosition());
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY,
                            int actionState, boolean isCurrentlyActive) {

        // Remember last seen action state
        lastSeenActionState = actionState;

        if (dX < 0) {
            // We are dragging to the left, show the delete background and icon
            if (viewHolder instanceof BookmarkListAdapter.BookmarkViewHolder) {
                final BookmarkListAdapter.BookmarkViewHolder holder = (BookmarkListAdapter.BookmarkViewHolder) viewHolder;
                if (deleteBackgroundPaint != null) {
                    // The rectangle covers the row's untranslated bounds. It is drawn before
                    // super.onChildDraw, so the row slides over it and uncovers it.
                    c.drawRect(holder.itemView.getLeft(), holder.itemView.getTop(),
                            holder.itemView.getRight(), holder.itemView.getBottom(), deleteBackgroundPaint);
                }
                if (deleteIcon != null) {
                    // The icon is vertically centred and sits 8dp from the right edge. For
                    // example, a top of 100 and a height of 60 give centerY 130, and a 24px icon
                    // spans 118 to 142.
                    final int centerY = holder.itemView.getTop() + holder.itemView.getHeight() / 2;
                    final int margin = ViewUtils.dpToPx(recyclerView.getContext(), 8);
                    deleteIcon.setBounds(
                            holder.itemView.getRight() - deleteIcon.getIntrinsicWidth() - margin,
                            centerY - deleteIcon.getIntrinsicHeight() / 2,
                            holder.itemView.getRight() - margin,
                            centerY + deleteIcon.getIntrinsicHeight() / 2
                    );
                    deleteIcon.draw(c);
                }
            }
        }

        // Must run for every offset, including dX >= 0, because it applies the row's translation.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    /**
     * Sets both the swipe paint and the icon together; the paint is rebuilt on each call.
     */
    public void setSwipeBackground(@ColorInt int backgroundColor, @NonNull Drawable deleteIcon) {
        this.deleteIcon = deleteIcon;

        deleteBackgroundPaint = new Paint();
        deleteBackgroundPaint.setColor(backgroundColor);
        deleteBackgroundPaint.setStyle(Paint.Style.FILL);
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
    }

    public int getLastSeenActionState() {
        return lastSeenActionState;
    }

    public interface DragDropListener {
        void onItemDeleted(int position);

        void onItemMoved(int sourcePosition, int targetPosition);
    }

}
