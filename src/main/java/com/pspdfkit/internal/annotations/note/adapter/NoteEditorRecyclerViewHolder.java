package com.pspdfkit.internal.annotations.note.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;

/** A view holder of the note editor's list that shows one item. */
public abstract class NoteEditorRecyclerViewHolder<T> extends RecyclerView.ViewHolder {

    public NoteEditorRecyclerViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    /**
     * Called again whenever a holder is reused for another item of its type.
     */
    public abstract void bind(@NonNull T item, @Nullable NoteEditorContract.AdapterCallbacks adapterCallbacks);
}
