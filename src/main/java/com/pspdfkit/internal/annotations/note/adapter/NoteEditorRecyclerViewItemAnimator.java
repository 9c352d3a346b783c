package com.pspdfkit.internal.annotations.note.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * Item animator that always reuses the existing view holder when an item is updated.
 */
public class NoteEditorRecyclerViewItemAnimator extends DefaultItemAnimator  {

    /**
     * Returning true makes RecyclerView rebind changes into the same holder, so an edit in
     * progress keeps its views instead of being cross-faded into a fresh copy.
     */
    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
        // Always reuse the view holder instead of creating a new one for the update.
        return true;
    }

    /**
     * Same rule with payloads: even a full rebind with no payloads must not swap in a new holder.
     */
    @Override
    public boolean canReuseUpdatedViewHolder(
        @NonNull RecyclerView.ViewHolder viewHolder,
        @NonNull List<Object> payloads) {
        // Always reuse the view holder instead of creating a new one for the update.
        return true;
    }
}
