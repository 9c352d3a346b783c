package com.pspdfkit.internal.views.document.manager.single_page;

import com.pspdfkit.internal.document.PageIndexConverter;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.document.manager.LayoutManager;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-page layouts give each page its own slot with no facing page. They keep one entry in
 * pageSizes per document page, sized at 100% zoom.
 */
public abstract class SinglePageLayoutManager extends LayoutManager {

    /** Page sizes. */
    protected List<Size> pageSizes;

    /**
     * {@code true} if document should be scaled so that it preserves all of its information. I.e.
     * it fits the screen, but not necessarily such that its width is the same as its screen width.
     */
    protected boolean fitToScreen;


    // / LIFECYCLE

    protected SinglePageLayoutManager(final DocumentView dv, int screenWidth, int screenHeight,
            float zoomScale, float minZoomScale, float maxZoomScale, int pageSpacing,
            boolean fitToScreen, PageIndexConverter indexConverter) {
        super(
                dv,
                screenWidth,
                screenHeight,
                zoomScale,
                minZoomScale,
                maxZoomScale,
                pageSpacing,
                indexConverter);

        // Must be assigned before initPageSizes(), which reads it to pick the scaling rule.
        this.fitToScreen = fitToScreen;

        // Initialize list of page sizes.
        initPageSizes();
    }


    // / HELPERS

    private void initPageSizes() {
        final int pageCount = document.getPageCount();
        // Index i of this list matches document page index i. getPageWidth, getPageHeight and
        // getUnscaledPageSize in subclasses index it directly.
        pageSizes = new ArrayList<>(pageCount);

        for (int i = 0; i < pageCount; i++) {
            Size pdfSize = document.getPageSize(i);
            float pageWidth = pdfSize.width;
            float pageHeight = pdfSize.height;

            float combZoomScale;

            if (fitToScreen) {
                float widthScale = screenWidth / pageWidth;
                float heightScale = screenHeight / pageHeight;
                // The smaller factor keeps the whole page on screen. For example, a 1000x2000
                // screen and a 500x500 page give 2.0 and 4.0, so the page becomes 1000x1000.
                combZoomScale = Math.min(widthScale, heightScale);
            } else {
                // Only the width is matched, so tall pages can be taller than the screen.
                combZoomScale = screenWidth / pageWidth;
            }

            pageWidth *= combZoomScale;
            pageHeight *= combZoomScale;

            // This is the size at 100% zoom.
            pageSizes.add(new Size(pageWidth, pageHeight));
        }
    }

    // / LAYOUT MANAGER IMPLEMENTATION: UTIL

    @Override
    public int getSiblingPageIndex(int pageIndex) {
        // In this layout, there's no pair of a page, so always return -1.
        return -1;
    }

}
