package com.pspdfkit.internal.views.document.editor;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.rxjava3.disposables.Disposable;

/** Holds a page thumbnail of the grid; a tap on it goes to the listener. */
public class ThumbnailGridItemViewHolder extends RecyclerView.ViewHolder {

    /** The thumbnail's render in progress. */
    @Nullable public Disposable disposable;
    /** The pooled bitmap the page was last rendered into. */
    @Nullable public Bitmap pageBitmap;

    public ThumbnailGridItemViewHolder(@NonNull ThumbnailGridItemView itemView,
                                       @NonNull ThumbnailGridRecyclerView.Listener listener,
                                       @NonNull ThumbnailGridPageSelectionManager selectionManager) {
        super(itemView);
        itemView.setOnClickListener(v -> {
            // The position is NO_POSITION while the holder is being removed or the adapter is
            // changing; such taps are dropped.
            final int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                listener.onPageClick(position);
            }
        });
    }

    @NonNull
    public ThumbnailGridItemView getDocumentEditorPageView() {
        // The constructor only accepts a ThumbnailGridItemView, so this cast always holds.
        return (ThumbnailGridItemView) itemView;
    }
}
