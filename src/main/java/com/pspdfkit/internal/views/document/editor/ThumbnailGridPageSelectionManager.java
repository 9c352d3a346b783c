package com.pspdfkit.internal.views.document.editor;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.Set;

/** The pages selected in the thumbnail grid; a selected page's thumbnail shows as activated. */
public class ThumbnailGridPageSelectionManager {

    /**
     * Page indexes; adding a page twice keeps one entry.
     */
    private final Set<Integer> selectedPages = new HashSet<>();

    public boolean isPageSelected(int pageIndex) {
        return selectedPages.contains(pageIndex);
    }

    /** Shows the holder's page as selected or not. */
    public void refreshViewHolder(@NonNull ThumbnailGridItemViewHolder holder) {
        // The adapter position serves as the page index; a holder without a position looks up
        // NO_POSITION (-1).
        holder.itemView.setActivated(isPageSelected(holder.getAdapterPosition()));
    }
}
