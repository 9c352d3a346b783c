package com.pspdfkit.internal.views.document.editor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/** The grid of page thumbnails. */
public class ThumbnailGridRecyclerView extends RecyclerView {

    public ThumbnailGridRecyclerView(@NonNull Context context) {
        super(context);
    }

    /** Hears of taps on the grid's pages. */
    public interface Listener {
        /**
         * pageIndex is the tapped holder's adapter position, as ThumbnailGridItemViewHolder passes
         * it.
         */
        void onPageClick(int pageIndex);
    }
}
