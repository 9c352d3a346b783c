package com.pspdfkit.internal.views.page;

/** Told when a page's annotations changed and the page was rendered again, so what is drawn over it follows. */
public interface OnPageUpdatedDispatcher {

    /**
     * Gets the index of the updated page, as PageLayout.getPageIndex gives it.
     */
    void notifyPageUpdated(int pageIndex);
}
