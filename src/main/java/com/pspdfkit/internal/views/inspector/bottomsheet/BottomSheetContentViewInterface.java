package com.pspdfkit.internal.views.inspector.bottomsheet;

/**
 * Common interface for the views displayed on {@link BottomSheetContainerView}.
 * It allows the container view to query a contained view about its height based state.
 */
public interface BottomSheetContentViewInterface {

    /**
     * @return The currently suggested height (in pixels) for embedding the content view, for example, based on the number of items in it.
     */
    int getSuggestedHeight();

    /**
     * @return The currently minimum allowed height (in pixels) for embedding the content view, for example, based on labels and other UI elements in it.
     */
    int getMinimumHeight();

    /**
     * @return The currently maximum allowed height (in pixels) for embedding the content view.
     */
    int getMaximumHeight();
}
