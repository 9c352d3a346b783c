package com.pspdfkit.internal.views.document.manager.double_page.paginated;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.pspdfkit.internal.document.PageIndexConverter;
import com.pspdfkit.internal.utilities.MathUtils;
import com.pspdfkit.internal.views.document.DocumentView;

/**
 * Spreads one screen each, side by side: the document scrolls horizontally from spread to spread,
 * and a zoomed spread pans within the screen before the document moves on.
 */
public final class HorizontalPaginatedDoublePageLayoutManager extends PaginatedDoublePageLayoutManager {

    private boolean canScrollDocumentLeft = false;
    private boolean canScrollDocumentRight = false;

    public HorizontalPaginatedDoublePageLayoutManager(@NonNull DocumentView dv, int screenWidth, int screenHeight,
                                                      float defaultZoomScale, float minZoomScale, float maxZoomScale,
                                                      int pageGapWidthPx, boolean isContinuousScroll, boolean pagesEqualWidth,
                                                      @NonNull PageIndexConverter pageIndexConverter) {
        super(dv, screenWidth, screenHeight, defaultZoomScale, minZoomScale, maxZoomScale, pageGapWidthPx, false,
                isContinuousScroll, pagesEqualWidth, pageIndexConverter);
    }

    /** Each spread gets one screen-wide slot plus the gap; both of its pages share the slot. */
    @Override
    protected int getViewportX(int adapterIndex) {
        // Screen width 1080 and gap 40: adapter index 5 has left index 4, slot 2, x = 2 * 1120 =
        // 2240.
        return getLeftAdapterIndex(adapterIndex) / 2 * (screenWidth + pageGapWidthPx);
    }

    @Override
    protected int getViewportY(int adapterIndex) {
        return 0;
    }

    @Override
    public int getMaxScrollX() {
        // The slot of the spread holding the last page, so scrolling stops with the last spread on
        // screen.
        return getViewportX(document.getPageCount() - 1);
    }

    @Override
    public int getMaxScrollY() {
        return 0;
    }

    @Override
    public int getHorizontalScrollbarOffset() {
        return Math.max(dv.getScrollX(), 0);
    }

    @Override
    public int getHorizontalScrollbarRange() {
        // One extra screen width lets the last slot show in full at maximum scroll.
        return screenWidth + getMaxScrollX();
    }

    @Override
    public int getVerticalScrollbarOffset() {
        return -currentDoublePageViewportOffsetY;
    }

    @Override
    public int getVerticalScrollbarRange() {
        // One screen plus the spread's vertical pan range.
        return screenHeight + getMaxPageOffsetY() - getMinPageOffsetY();
    }

    /** The left adapter index of the spread whose slot holds the middle of the screen scrolled to x. */
    @Override
    protected int getAdapterIndex(int x, int y) {
        // Adding half a screen picks the nearest slot: with 1080 and gap 40, x 560 gives 1100 /
        // 1120 = 0 and x 600 gives 1. The clamp keeps overscroll within slot 0 and the last
        // spread's slot, (pageCount - 1) / 2.
        final int slot = MathUtils.clamp((x + screenWidth / 2) / (screenWidth + pageGapWidthPx), 0, (document.getPageCount() - 1) / 2);
        return slot * 2;
    }

    @Override
    public int getPageIndex(int x, int y) {
        return pageIndexConverter.getPageIndexFromAdapterIndex(getAdapterIndex(x, y));
    }

    @Override
    public boolean onDown() {
        super.onDown();
        // Stops a running pan or fling so the new touch takes over from it.
        pageScroller.forceFinished(true);
        // The document scrolls on only once the zoomed spread's edge on that side is on screen.
        final int spreadWidth = (int) (getDoublePageWidthUnscaled(currentPageIndex) * currentDoublePageZoomScale)
                + (isPageSingle(currentPageIndex) ? 0 : pageGapWidthPx);
        // Both flags are fixed at touch down and hold for the whole gesture.
        canScrollDocumentLeft = currentDoublePageViewportOffsetX >= 0;
        canScrollDocumentRight = spreadWidth + currentDoublePageViewportOffsetX <= screenWidth;
        return true;
    }

    @Override
    public boolean onScroll(int distanceX, int distanceY) {
        // The document moves only while the page is settled, and only toward an edge that is on
        // screen or while the viewport is unsettled; otherwise the zoomed spread pans.
        if ((canScrollDocumentLeft && distanceX < 0 || canScrollDocumentRight && distanceX > 0 || !viewportSettled)
                && isPageSettled(false)) {
            documentScroller.startScroll(dv.getScrollX(), dv.getScrollY(), distanceX, 0, 0);
        } else {
            // The pan offset moves opposite to the scroll distance, hence the negated distances.
            pageScroller.startScroll(currentDoublePageViewportOffsetX, currentDoublePageViewportOffsetY, -distanceX, -distanceY, 0);
        }
        ViewCompat.postInvalidateOnAnimation(dv);
        return true;
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        // Right after a zoom, the fling is not handled and false is returned.
        if (wasZooming) {
            return false;
        }
        if ((canScrollDocumentLeft && velocityX < 0 || canScrollDocumentRight && velocityX > 0 || !viewportSettled)
                && isPageSettled(false) && Math.abs(velocityX) >= MIN_FLING_SPEED_FOR_PAGE_CHANGE) {
            final float density = dv.getResources().getDisplayMetrics().density;
            // The spread under the touch-down point, not the current scroll, is the one the fling
            // leaves.
            final int adapterIndex = getAdapterIndex(onDownX, onDownY);
            final int xDiff = documentScroller.getCurrX() - getViewportX(adapterIndex);
            final int adaptedVelocityX = adaptFlingVelocityForPaginatedScrolling(density, xDiff, velocityX);
            // Velocity, like scroll distance, is positive toward the document's end; a fling moves one spread.
            final int target = MathUtils.clamp(adapterIndex + 2 * (int) Math.signum(adaptedVelocityX), 0, document.getPageCount() - 1);
            documentScroller.startScroll(dv.getScrollX(), dv.getScrollY(), getViewportX(target) - dv.getScrollX(), 0, ANIM_SNAP_MS);
        } else {
            // Like the scroll, the pan flings opposite to the velocity.
            pageScroller.fling(currentDoublePageViewportOffsetX, currentDoublePageViewportOffsetY, -velocityX, -velocityY);
        }
        ViewCompat.postInvalidateOnAnimation(dv);
        return true;
    }
}
