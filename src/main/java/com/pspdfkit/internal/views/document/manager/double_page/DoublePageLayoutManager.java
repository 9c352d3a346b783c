package com.pspdfkit.internal.views.document.manager.double_page;

import com.pspdfkit.internal.document.PageIndexConverter;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.document.manager.LayoutManager;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Double-page layouts show the pages in spreads: adapter indexes 0 and 1 side by side, then 2 and
 * 3, and so on; a last page without a partner stands alone. pageSizes holds each page's size at
 * the default zoom, one scale per spread, so that the spread with its gap fits the screen.
 */
public abstract class DoublePageLayoutManager extends LayoutManager {

    /** Where a page sits in its spread. */
    public enum PagePosition {
        LEFT, RIGHT, SINGLE
    }

    /** Page sizes, by page index. */
    protected final List<Size> pageSizes;

    /** The gap between the two pages of a spread, in pixels. */
    protected final int pageGapWidthPx;

    protected DoublePageLayoutManager(DocumentView dv, int screenWidth, int screenHeight, float defaultZoomScale,
                                      float minZoomScale, float maxZoomScale, int pageGapWidthPx, boolean isVerticallyScrolling,
                                      boolean isContinuousScroll, boolean pagesEqualWidth, PageIndexConverter pageIndexConverter) {
        super(dv, screenWidth, screenHeight, defaultZoomScale, minZoomScale, maxZoomScale, pageGapWidthPx, pageIndexConverter);
        this.pageGapWidthPx = pageGapWidthPx;
        final int pageCount = document.getPageCount();
        pageSizes = new ArrayList<>(pageCount);
        // Filled with nulls first so that set() can write by page index, which need not follow
        // adapter order.
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            pageSizes.add(null);
        }
        for (int adapterIndex = 0; adapterIndex < pageCount; adapterIndex += 2) {
            // Spreads pair by adapter index, but pageSizes is keyed by page index; the converter
            // maps between them.
            final int left = pageIndexConverter.getPageIndexFromAdapterIndex(adapterIndex);
            final Size leftSize = document.getPageSize(left);
            // A lone last page fits the whole screen with no gap: 600x800 on 1080x1920 gives scale
            // min(1.8, 2.4) = 1.8, so 1080x1440.
            if (adapterIndex + 1 == pageCount) {
                final float scale = Math.min(screenWidth / leftSize.width, screenHeight / leftSize.height);
                pageSizes.set(left, new Size(leftSize.width * scale, leftSize.height * scale));
                continue;
            }
            final int right = pageIndexConverter.getPageIndexFromAdapterIndex(adapterIndex + 1);
            final Size rightSize = document.getPageSize(right);
            // With equal widths the right page is scaled to the left one's width first.
            final float rightScale = pagesEqualWidth ? leftSize.width / rightSize.width : 1f;
            final float width = leftSize.width + rightSize.width * rightScale;
            final float height = Math.max(leftSize.height, rightSize.height * rightScale);
            // The gap is taken off the width first. Left 600x800 and right 400x800 on 2040x1920
            // with gap 40: min(2000 / 1000, 1920 / 800) = 2, so 1200x1600 and 800x1600.
            final float scale = Math.min((screenWidth - pageGapWidthPx) / width, screenHeight / height);
            pageSizes.set(left, new Size(leftSize.width * scale, leftSize.height * scale));
            pageSizes.set(right, new Size(rightSize.width * rightScale * scale, rightSize.height * rightScale * scale));
        }
    }

    public PagePosition getAdapterPagePosition(int adapterIndex) {
        // Odd adapter indexes are always the right page of a spread.
        if (adapterIndex % 2 == 1) {
            return PagePosition.RIGHT;
        }
        // An even index is a left page unless it is the last page, which then stands alone.
        return adapterIndex + 1 < document.getPageCount() ? PagePosition.LEFT : PagePosition.SINGLE;
    }

    /** The adapter index of the first page of the spread that holds the adapter index. */
    public int getLeftAdapterIndex(int adapterIndex) {
        // Rounds down to even: 5 gives 4, 4 gives 4.
        return adapterIndex - adapterIndex % 2;
    }

    /** The page index of the first page of the page's spread. */
    public int getLeftPageIndex(int pageIndex) {
        // Goes through adapter indexes because spreads pair by adapter order, not page order.
        return pageIndexConverter.getPageIndexFromAdapterIndex(getLeftAdapterIndex(pageIndexConverter.getAdapterIndexFromPageIndex(pageIndex)));
    }

    /** The other page of the page's spread, or -1 if it stands alone. */
    @Override
    public int getSiblingPageIndex(int pageIndex) {
        final int adapterIndex = pageIndexConverter.getAdapterIndexFromPageIndex(pageIndex);
        switch (getAdapterPagePosition(adapterIndex)) {
            case LEFT:
                return pageIndexConverter.getPageIndexFromAdapterIndex(adapterIndex + 1);
            case RIGHT:
                return pageIndexConverter.getPageIndexFromAdapterIndex(adapterIndex - 1);
            default:
                return -1;
        }
    }

    public boolean isPageSingle(int pageIndex) {
        return getSiblingPageIndex(pageIndex) == -1;
    }

    /** The page of the page's spread that is higher at the default zoom. */
    public int getTallerPageIndex(int pageIndex) {
        final int sibling = getSiblingPageIndex(pageIndex);
        // On equal heights the given page is returned.
        return sibling != -1 && pageSizes.get(sibling).height > pageSizes.get(pageIndex).height ? sibling : pageIndex;
    }

    /** The width of the page's spread at zoom 1, without the gap. */
    public float getDoublePageWidthUnscaled(int pageIndex) {
        final int sibling = getSiblingPageIndex(pageIndex);
        // A lone page counts only its own width.
        return pageSizes.get(pageIndex).width + (sibling != -1 ? pageSizes.get(sibling).width : 0);
    }

    /** The height of the page's spread at zoom 1: its higher page's. */
    public float getDoublePageHeightUnscaled(int pageIndex) {
        return pageSizes.get(getTallerPageIndex(pageIndex)).height;
    }
}
