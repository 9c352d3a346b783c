/*
 * Places pages side by side horizontally, each in its own screen-wide viewport separated by the
 * page spacing, and routes touch gestures to one of two scrollers. `documentScroller` moves the
 * whole document between viewports, while `pageScroller` pans the current page inside its viewport
 * when it is zoomed. `onDown` records whether the current page's left or right edge already sits
 * inside the screen. `onScroll` and `onFling` read those flags to decide between moving the
 * document and panning the page. A fling that moves the document snaps to the start of a
 * neighbouring viewport.
 */
package com.pspdfkit.internal.views.document.manager.single_page.paginated;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.pspdfkit.internal.document.PageIndexConverter;
import com.pspdfkit.internal.utilities.MathUtils;
import com.pspdfkit.internal.views.document.DocumentView;

public final class HorizontalPaginatedLayoutManager extends PaginatedLayoutManager {
    /**
     * Left x of each adapter index's viewport, filled in the constructor; with screenWidth 1000
     * and pageSpacing 20 it holds 0, 1020, 2040 for three pages.
     */
    private final int[] viewportsX;

    private boolean canScrollDocumentLeft = false;
    private boolean canScrollDocumentRight = false;

    public HorizontalPaginatedLayoutManager(final @NonNull DocumentView dv, final int screenWidth, final int screenHeight,
                                            final float minimumZoomScale, final float maximumZoomScale, final float defaultZoomScale,
                                            final int pageSpacing, final boolean isZoomEnabled, final @NonNull PageIndexConverter pageIndexConverter) {
        super(dv, screenWidth, screenHeight, minimumZoomScale, maximumZoomScale, defaultZoomScale,
                pageSpacing, isZoomEnabled, pageIndexConverter);

        final int pageCount = document.getPageCount();
        viewportsX = new int[pageCount];
        // Assumes the document has at least one page.
        this.viewportsX[0] = 0;
        for (int i = 1; i < pageCount; i++) {
            this.viewportsX[i] = this.viewportsX[i - 1] + screenWidth + pageSpacing;
        }

        setNewCurrentPage(currPageIndex);

    }

    @Override
    public int getHorizontalScrollbarRange() {
        // Last viewport start plus one screen, e.g. 2040 + 1000 = 3040 for three pages.
        return screenWidth + getMaxScrollX();
    }

    @Override
    public int getVerticalScrollbarRange() {
        // we do not want to scroll vertically out of view, so we report only the range for current page
        return screenHeight + (currPageScale != defaultZoomScale ? getMaxPageOffsetY() - getMinPageOffsetY() : 0);
    }

    @Override
    public int getHorizontalScrollbarOffset() {
        // the reported offset is kept non-negative
        return Math.max(dv.getScrollX(), 0);
    }

    @Override
    public int getVerticalScrollbarOffset() {
        // Offset is the negated page translation, and only counts while the page is zoomed away
        // from the default scale.
        return currPageScale != defaultZoomScale ? -currPageY : 0;
    }

    @Override
    public int getPageX(final int pageIndex) {
        final int adapterIndex = pageIndexConverter.getAdapterIndexFromPageIndex(pageIndex);
        final int currentAdapterIndex = pageIndexConverter.getAdapterIndexFromPageIndex(currPageIndex);
        final int xShift;
        // handles the case when we backscroll the neighbour pages
        final int width = (int) (pageSizes.get(pageIndex).width * defaultZoomScale);
        // Pages before the current one are placed so their right edge meets the viewport's right
        // edge, so back-scrolling shows their end first; a page 1200 wide on a 1000 screen gets
        // xShift -200.
        if (adapterIndex < currentAdapterIndex && currPageIndex != PAGE_NOT_SET) {
            if (screenWidth > width) {
                // if the scaled page is smaller than viewport, we'll center it in the viewport
                xShift = (screenWidth - width) / 2;
            } else {
                xShift = screenWidth - width;
            }
        } else if (pageIndex == currPageIndex) {
            // The current page uses its live pan offset.
            xShift = currPageX;
        } else {
            // Later pages are centred, or left-aligned when wider than the screen, because the
            // shift is clamped at 0.
            xShift = Math.max((screenWidth - width) / 2, 0);
        }
        return getViewportX(adapterIndex) + xShift;
    }

    @Override
    public int getViewportX(final int adapterIndex) {
        return viewportsX[adapterIndex];
    }

    @Override
    public int getViewportY(final int adapterIndex) {
        return 0;
    }

    @Override
    public int getMaxScrollX() {
        return getViewportX(document.getPageCount() - 1);
    }

    @Override
    public int getMaxScrollY() {
        return 0;
    }

    @Override
    public int getPageIndex(final int x, final int y) {
        return pageIndexConverter.getPageIndexFromAdapterIndex(getAdapterIndex(x, y));
    }

    @Override
    public int getAdapterIndex(final int x, final int y) {
        // Tests the screen's horizontal midpoint, so the index changes once more than half of the
        // next viewport is visible; x 600 on a 1000 screen gives 1100, which falls in [1020, 2040)
        // and yields index 1.
        final int testedX = x + screenWidth / 2;

        final int currentAdapterIndex = pageIndexConverter.getAdapterIndexFromPageIndex(currPageIndex);

        for (int i = 0, length = viewportsX.length; i < length; i++) {
            if ( i == length - 1) {
                return i;
            } else if (viewportsX[i] <= testedX && testedX < viewportsX[i + 1]) {
                return i;
            }
        }
        return currentAdapterIndex;
    }

    @Override
    public boolean onDown() {
        super.onDown();
        pageScroller.forceFinished(true);

        // Left flag: the page's left edge is at or right of the screen's left edge. Right flag:
        // the scaled page's right edge is within the screen.
        canScrollDocumentLeft = currPageX >= 0;
        canScrollDocumentRight = (int) (pageSizes.get(currPageIndex).width * currPageScale) + currPageX <= screenWidth;

        return true;
    }

    @Override
    public boolean onScroll(int distanceX, int distanceY) {
        // Moves the document when the drag heads toward an edge that is already reached, or when
        // the viewport is off its snap position, provided the page itself is settled.
        if ((canScrollDocumentLeft && distanceX < 0 || canScrollDocumentRight && distanceX > 0 ||
                !viewportSettled) && isPageSettled(false)) {
            documentScroller.startScroll(dv.getScrollX(), dv.getScrollY(), distanceX, distanceY, 0);
        } else {
            final int height = (int) (pageSizes.get(currPageIndex).height * currPageScale);
            int width = (int) (pageSizes.get(currPageIndex).width * currPageScale);
            // An axis is not panned when the scaled page is smaller than the screen on that axis;
            // the distances are negated because the page translation runs opposite to the scroll.
            final int panY = height < screenHeight ? 0 : distanceY;
            final int panX = width < screenWidth ? 0 : distanceX;
            pageScroller.startScroll(currPageX, currPageY, -panX, -panY, 0);
        }
        ViewCompat.postInvalidateOnAnimation(dv);
        return true;
    }

    @Override
    public boolean onFling(final int velocityX, final int velocityY) {
        // No fling is handled right after a zoom gesture.
        if (wasZooming) {
            return false;
        }

        if ((canScrollDocumentLeft && velocityX < 0 || canScrollDocumentRight && velocityX > 0 || !viewportSettled)
                && isPageSettled(false) && Math.abs(velocityX) >= MIN_FLING_SPEED_FOR_PAGE_CHANGE) {
            // adapt velocity
            final float pdfDensity = getDocumentView().getResources().getDisplayMetrics().density;
            final int pageCount = document.getPageCount();

            final int adapterIndex = getAdapterIndex(flingStartX, flingStartY);
            final int viewportX = getViewportX(adapterIndex);
            // Distance the document scroller has moved from the viewport where the fling began; it
            // feeds the velocity adaptation.
            final int xDiff = documentScroller.getCurrX() - viewportX;

            final int adaptedVelocityX = adaptFlingVelocityForPaginatedScrolling(pdfDensity, xDiff, velocityX);
            // Moves at most one page in the sign's direction, clamped to the page range; a zero
            // adapted velocity gives signum 0 and snaps back to the same viewport.
            final int newPageViewportX = getViewportX(MathUtils.clamp(adapterIndex + (int) Math.signum(adaptedVelocityX), 0, pageCount - 1));
            final int scrollX = newPageViewportX - dv.getScrollX();

            // viewport scroll
            documentScroller.startScroll(dv.getScrollX(), dv.getScrollY(), scrollX, 0, ANIM_SNAP_MS);
        } else {
            // translation
            pageScroller.forceFinished(true);
            final int height = (int) (pageSizes.get(currPageIndex).height * currPageScale);
            int width = (int) (pageSizes.get(currPageIndex).width * currPageScale);
            final int flingVelocityY = height < screenHeight ? 0 : velocityY;
            final int flingVelocityX = width < screenWidth ? 0 : velocityX;
            // The page is flung with negated velocities, and an axis gets no velocity when the
            // page is smaller than the screen on it.
            pageScroller.fling(currPageX, currPageY, -flingVelocityX, -flingVelocityY);
        }
        ViewCompat.postInvalidateOnAnimation(dv);
        return true;
    }

}
