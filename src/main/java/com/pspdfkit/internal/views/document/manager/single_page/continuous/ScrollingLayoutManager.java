package com.pspdfkit.internal.views.document.manager.single_page.continuous;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;

import com.pspdfkit.internal.document.PageIndexConverter;
import com.pspdfkit.internal.utilities.MathUtils;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.page.PageLayout;

/**
 * Pages one after another along the scroll direction, pageSpacing apart and around, centred across
 * it. The layout scroll runs from 0 at the start of the document to getMinScrollX() and
 * getMinScrollY() at its end.
 */
public final class ScrollingLayoutManager extends ContinuousLayoutManager {

    private final boolean vertical;

    public ScrollingLayoutManager(@NonNull DocumentView dv, int screenWidth, int screenHeight, float zoomScale,
                                  float minZoomScale, float maxZoomScale, int pageSpacing, boolean fitToScreen,
                                  boolean vertical, @NonNull PageIndexConverter indexConverter) {
        super(dv, screenWidth, screenHeight, zoomScale, minZoomScale, maxZoomScale, pageSpacing, fitToScreen, indexConverter);
        this.vertical = vertical;
    }

    /** Across the scroll direction: the largest page's size; along it: all pages with their spacing. */
    private int getContentSize(boolean width) {
        // Across the scroll direction the size is the largest page, so it starts at 0. Along it,
        // spacing comes before the first page and after every page: three pages 100 tall with
        // spacing 10 give 10 + 3 × 110 = 340.
        int size = width == vertical ? 0 : pageSpacing;
        for (int i = 0; i < pageSizes.size(); i++) {
            final int pageSize = width ? getPageWidth(i) : getPageHeight(i);
            size = width == vertical ? Math.max(size, pageSize) : size + pageSize + pageSpacing;
        }
        return size;
    }

    /** Where a page starts along the scroll direction, or is centred across it, with the layout scroll at 0. */
    private int getPageOffset(int pageIndex, boolean x) {
        if (x == vertical) {
            final int content = getContentSize(x);
            final int screen = x ? screenWidth : screenHeight;
            // Content smaller than the screen is centred, and its start never goes negative; the
            // page is then centred within it. Screen 1080, content 1000, page 800: 40 + 100 = 140.
            return Math.max((screen - content) / 2, 0) + (content - (x ? getPageWidth(pageIndex) : getPageHeight(pageIndex))) / 2;
        }
        int offset = pageSpacing;
        for (int i = 0; i < pageIndex; i++) {
            offset += (x ? getPageWidth(i) : getPageHeight(i)) + pageSpacing;
        }
        return offset;
    }

    @Override
    public int getPageX(int pageIndex) {
        return layoutX + getPageOffset(pageIndex, true);
    }

    @Override
    public int getPageY(int pageIndex) {
        return layoutY + getPageOffset(pageIndex, false);
    }

    @Override
    protected int getMinScrollX() {
        // Zero or negative, since the layout scroll runs from here up to 0. Content that fits on
        // the screen gives no scroll range.
        return Math.min(screenWidth - getContentSize(true), 0);
    }

    @Override
    protected int getMinScrollY() {
        return Math.min(screenHeight - getContentSize(false), 0);
    }

    @Override
    public int getMaxScrollX() {
        return 0;
    }

    @Override
    public int getMaxScrollY() {
        return 0;
    }

    /**
     * The page that covers most of the screen moved by x and y (its middle when moved to a tapped
     * point); the earlier page on a tie.
     */
    @Override
    public int getPageIndex(int x, int y) {
        int mostVisiblePage = 0;
        // Starts below any real area, so page 0 is returned when no page is on screen. An empty
        // document also gives 0.
        long mostVisibleArea = -1;
        for (int i = 0; i < pageSizes.size(); i++) {
            final int visibleWidth = Math.min(getPageX(i) + getPageWidth(i), x + screenWidth) - Math.max(getPageX(i), x);
            final int visibleHeight = Math.min(getPageY(i) + getPageHeight(i), y + screenHeight) - Math.max(getPageY(i), y);
            // A long, since a zoomed page's visible width times height can exceed an int. A
            // negative overlap counts as 0.
            final long area = (long) Math.max(visibleWidth, 0) * Math.max(visibleHeight, 0);
            if (area > mostVisibleArea) {
                mostVisibleArea = area;
                mostVisiblePage = i;
            }
        }
        return mostVisiblePage;
    }

    @Override
    protected int getAdapterIndex(int x, int y) {
        return pageIndexConverter.getAdapterIndexFromPageIndex(getPageIndex(x, y));
    }

    /** Scrolls so that the page starts at the start of the screen, as far as the document goes. */
    @Override
    public void setPage(int pageIndex, boolean animate) {
        // Puts the page's start pageSpacing from the screen's start, and the other axis keeps its
        // scroll. Offset 230 with spacing 10 gives -220, then clamped to the scroll range.
        final int targetX = MathUtils.clamp(vertical ? layoutX : pageSpacing - getPageOffset(pageIndex, true), getMinScrollX(), getMaxScrollX());
        final int targetY = MathUtils.clamp(vertical ? pageSpacing - getPageOffset(pageIndex, false) : layoutY, getMinScrollY(), getMaxScrollY());
        layoutScroller.forceFinished(true);
        layoutScroller.startScroll(layoutX, layoutY, targetX - layoutX, targetY - layoutY, animate ? ANIM_SNAP_MS : ANIM_NONE_MS);
        ViewCompat.postInvalidateOnAnimation(dv);
    }

    /** Brings the layout back within the document's bounds. */
    @Override
    public void snapToPage(boolean delayed) {
        // While a finger is down or a zoom animation runs, snapping would fight the gesture.
        if (isTouching || (isZooming && !layoutScroller.isFinished())) {
            return;
        }
        final int targetX = MathUtils.clamp(layoutX, getMinScrollX(), getMaxScrollX());
        final int targetY = MathUtils.clamp(layoutY, getMinScrollY(), getMaxScrollY());
        if (targetX != layoutX || targetY != layoutY) {
            layoutScroller.startScroll(layoutX, layoutY, targetX - layoutX, targetY - layoutY, delayed ? ANIM_SNAP_MS : ANIM_NONE_MS);
            ViewCompat.postInvalidateOnAnimation(dv);
        }
    }

    /** Keeps the rect (page coordinates) within the current page, moving it as little as needed. */
    @Override
    public RectF snapRectToPage(RectF rect) {
        final RectF snapped = new RectF(rect);
        final int width = getPageWidth(currentPage);
        final int height = getPageHeight(currentPage);
        // A rect larger than the page is centred on it. Otherwise it moves right by any overhang
        // before 0, or left by any overhang past the page. Width 100, rect 90..120: it moves left
        // by 20, to 70..100.
        snapped.offset(snapped.width() > width ? (width - snapped.width()) / 2 - snapped.left : -Math.min(snapped.left, Math.max(snapped.right - width, 0)),
                snapped.height() > height ? (height - snapped.height()) / 2 - snapped.top : -Math.min(snapped.top, Math.max(snapped.bottom - height, 0)));
        return snapped;
    }

    @Override
    public boolean onScroll(int distanceX, int distanceY) {
        // Zero duration, so the move is applied at the next scroll step. Distances are negated
        // because the content moves against the scroll distance. The result isn't clamped here.
        layoutScroller.startScroll(layoutX, layoutY, -distanceX, -distanceY, 0);
        ViewCompat.postInvalidateOnAnimation(dv);
        return true;
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        layoutScroller.forceFinished(true);
        layoutScroller.fling(layoutX, layoutY, -velocityX, -velocityY, getMinScrollX(), getMaxScrollX(), getMinScrollY(), getMaxScrollY());
        ViewCompat.postInvalidateOnAnimation(dv);
        return true;
    }

    @Override
    public boolean onScaleBegin(float scaleFactor, float focusX, float focusY) {
        wasZooming = true;
        isZooming = true;
        startFocusX = focusX;
        startFocusY = focusY;
        layoutScroller.forceFinished(true);
        return true;
    }

    /** Zooms every page around the focus point, which stays where it is on the screen. */
    @Override
    public boolean onScale(float scaleFactor, float focusX, float focusY) {
        final float newZoomScale = MathUtils.clamp(zoomScale * scaleFactor, minZoomScale, maxZoomScale);
        final float factor = newZoomScale / zoomScale;
        if (factor == 1f) {
            return true;
        }
        // The first page's corner moves away from the focus point by the factor.
        final int pageLeft = getPageX(0);
        final int pageTop = getPageY(0);
        zoomScale = newZoomScale;
        layoutX = Math.round(focusX - (focusX - pageLeft) * factor) - getPageOffset(0, true);
        layoutY = Math.round(focusY - (focusY - pageTop) * factor) - getPageOffset(0, false);
        // Every attached page changes size, so each is measured and laid out again.
        for (int i = 0; i < dv.getChildCount(); i++) {
            final PageLayout child = dv.getChildAt(i);
            measureChild(child, android.view.View.MeasureSpec.EXACTLY, android.view.View.MeasureSpec.EXACTLY);
            layoutChild(child);
        }
        dv.notifyIfZoomed();
        ViewCompat.postInvalidateOnAnimation(dv);
        return true;
    }
}
