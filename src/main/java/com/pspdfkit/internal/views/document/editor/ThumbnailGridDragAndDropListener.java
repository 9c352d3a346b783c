package com.pspdfkit.internal.views.document.editor;

import androidx.recyclerview.widget.RecyclerView;

/** Hears of a page thumbnail being picked up, moved over another and dropped. */
public interface ThumbnailGridDragAndDropListener {

    /**
     * Called when a thumbnail is picked up to start a drag.
     */
    void onPagePicked(RecyclerView.ViewHolder viewHolder);

    /** The dragged page is over the target's place. */
    void onPageMoved(RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

    /**
     * Called once the dragged thumbnail is let go, ending the drag begun by onPagePicked.
     */
    void onPageDropped(RecyclerView.ViewHolder viewHolder);
}
