package com.pspdfkit.internal.views.document.manager.single_page.continuous;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import androidx.core.view.ViewCompat;

import com.pspdfkit.internal.document.PageIndexConverter;
import com.pspdfkit.internal.utilities.MathUtils;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.document.manager.single_page.SinglePageLayoutManager;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.utils.Scroller;
import com.pspdfkit.internal.views.utils.Zoomer;
import com.pspdfkit.utils.Size;

/**
 * Lays pages out in one continuous scrolling strip. All pages share a single zoomScale. The scroll
 * position is kept in layoutX/layoutY, and subclasses supply the minimum scroll bounds.
 */
public abstract class ContinuousLayoutManager extends SinglePageLayoutManager {

    // / INSTANCE VARS

    /** Layout-based X/Y-scroll. */
    protected int layoutX, layoutY;

    /** Zoom scale. */
    protected float zoomScale = 1.0f;

    /** Page layout's width/height. */
    protected float layoutWidth, layoutHeight;

    /** Original page layout's width/height, at defaultZoomScale. */
    protected float origLayoutWidth, origLayoutHeight;

    /**
     * Most visible page index.
     */
    protected int currentPage = 0;

    /**
     * Focused (centered) page index.
     */
    protected int focusedPage = 0;

    /** Start zoom X, Y coordinates. */
    protected float startFocusX, startFocusY;

    // / FLAGS

    /** Is it zooming? */
    protected boolean isZooming = false;

    /** Scroller driving the layout scroll. */
    protected Scroller layoutScroller;

    /** Zoomer. */
    protected Zoomer zoomer;

    /** Was zooming? Reset to false on touch down. */
    protected boolean wasZooming;


    // / LIFECYCLE

    protected ContinuousLayoutManager(final DocumentView dv, int screenWidth, int screenHeight,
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
                fitToScreen,
                indexConverter);

        this.zoomer = new Zoomer(dv, this);
        this.layoutScroller = new Scroller(dv.getContext());

        // Field initializers run after the superclass constructor, so zoomScale is reassigned here
        // from the argument.
        this.zoomScale = zoomScale;

        if (currentPage == PAGE_NOT_SET) {
            // Reset it to first page.
            currentPage = 0;
        }
    }


    // / LAYOUT MANAGER IMPLEMENTATION

    @Override
    public int getPageWidth(int pageIndex) {
        final Size pageSize = pageSizes.get(pageIndex);

        // The 100% size is scaled by the shared zoom and truncated. For example, a width of 1080
        // at zoom 1.5 gives 1620.
        return (int) (pageSize.width * zoomScale);
    }

    @Override
    public int getPageHeight(int pageIndex) {
        final Size pageSize = pageSizes.get(pageIndex);

        return (int) (pageSize.height * zoomScale);
    }

    @Override
    public int getCurrentPageIndex() {
        return currentPage;
    }

    @Override
    public void measureChild(
            PageLayout child,
            final int parentWidthMeasureSpec,
            final int parentHeightMeasureSpec) {

        final int pageIndex = child.getState().getPageIndex();

        final int pageWidth = getPageWidth(pageIndex);
        final int pageHeight = getPageHeight(pageIndex);

        // The "parent" specs are used as the measure mode. Every caller in this class passes
        // EXACTLY, so the child gets exactly the page size.
        final int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(pageWidth,
                parentWidthMeasureSpec);
        final int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(pageHeight,
                parentHeightMeasureSpec);

        child.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void layoutChild(PageLayout child) {
        final int pageIndex = child.getState().getPageIndex();

        // Position this child.
        final int left = getPageX(pageIndex);
        final int top = getPageY(pageIndex);

        // Measure child.
        final int right = left + getPageWidth(pageIndex);
        final int bottom = top + getPageHeight(pageIndex);

        child.layout(left, top, right, bottom);
    }

    @Override
    public void setPage(int page) {
        // Immediately set page if it's near to the previous page, otherwise not.
        boolean immediate = Math.abs(page - currentPage) <= 2;

        setPage(page, immediate);
    }

    /**
     * Unscaled page size.
     */
    @Override
    public Size getUnscaledPageSize(int pageIndex) {
        return pageSizes.get(pageIndex);
    }

    @Override
    public float getZoomScale(int pageIndex) {
        // The zoom scale is always the same for every page.
        return zoomScale;
    }

    @Override
    public boolean onDown() {
        wasZooming = false;
        isTouching = true;

        // Stops any running fling so that the new touch takes over the scroll.
        layoutScroller.forceFinished(true);

        return true;
    }

    @Override
    public void onUp(boolean wasScrolling) {
        // Only a gesture that scrolled clears the flags and snaps to a page. A plain tap leaves
        // the state unchanged.
        if (wasScrolling) {
            isZooming = false;
            isTouching = false;
            postSnapToPage();
        }
    }

    @Override
    public boolean onDoubleTap(int x, int y) {
        // The page lookup is given the tap position relative to the screen centre.
        final int pageX = x - screenWidth / 2;
        final int pageY = y - screenHeight / 2;

        // Transform coordinates to page coordinates.
        int pageIndex = getPageIndex(pageX, pageY);
        PageLayout pv = dv.getChildWithPageIndex(pageIndex);

        if (pv == null) {
            return false;
        }

        // Use the index that the found child reports for itself, since later page offsets are
        // computed from it.
        pageIndex = pv.getState().getPageIndex();

        // Smart zoom only happens at the default zoom. At any other zoom, the double tap returns
        // false.
        if (zoomScale == defaultZoomScale) {
            // Compute smart areas in given page (if any).
            // I.e. text/image blocks are in view.
            int relX = x + dv.getScrollX() - getPageX(pageIndex);
            int relY = y + dv.getScrollY() - getPageY(pageIndex);

            final RectF pageTextBlock = pv.getPageTextBlock(relX, relY);

            if (pageTextBlock != null) {
                smartZoom(pageTextBlock, pageIndex, ANIM_SNAP_MS);
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean computeScroll() {
        boolean ret = false;

        dv.notifyIfZoomed();

        if (layoutScroller.computeScrollOffset()) {
            // If it's not zooming or if it's zooming but it's out-zooming
            // allow it to scroll before the document (so that it'll snap later) and don't clamp
            // it.
            if (isZooming && (zoomScale < defaultZoomScale || !isTouching)) {
                layoutX = layoutScroller.getCurrX();
                layoutY = layoutScroller.getCurrY();
            } else {
                layoutX = MathUtils.clamp(
                        layoutScroller.getCurrX(),
                        getMinScrollX(),
                        getMaxScrollX());
                layoutY = MathUtils.clamp(
                        layoutScroller.getCurrY(),
                        getMinScrollY(),
                        getMaxScrollY());
            }

            // Update the most visible page.
            int mostVisPage = getPageIndex(0, 0);

            // At the same time, notify page onScroll.
            if (mostVisPage != currentPage && zoomScale >= defaultZoomScale) {
                dv.notifyIfPageChanged(mostVisPage);

                currentPage = mostVisPage;
            }

            // Update all children positions.
            final int childCount = dv.getChildCount();

            for (int i = 0; i < childCount; i++) {
                PageLayout child = dv.getChildAt(i);

                // Applies any pending size change before the child is positioned.
                remeasureIfNeeded(child);
                layoutChild(child);
            }

            ret = true;
        }

        return ret;
    }

    private void remeasureIfNeeded(final PageLayout child) {
        if (child.isLayoutRequested()) {
            measureChild(
                    child,
                    View.MeasureSpec.EXACTLY,
                    View.MeasureSpec.EXACTLY);
        }
    }

    // / LAYOUT MANAGER IMPLEMENTATION: CONTROL

    @Override
    public void snapToPage() {
        snapToPage(true);
    }

    @Override
    public void onScaleEnd(float scaleFactor) {
        // Return zoom scale to its default.
        if (Math.abs(zoomScale - defaultZoomScale) < 0.1) {
            zoomScale = defaultZoomScale;

            layoutWidth = origLayoutWidth;
            layoutHeight = origLayoutHeight;
        }

        // Redraw.
        final int childCount = dv.getChildCount();

        for (int i = 0; i < childCount; i++) {
            PageLayout child = dv.getChildAt(i);

            measureChild(
                    child,
                    View.MeasureSpec.EXACTLY,
                    View.MeasureSpec.EXACTLY);
            layoutChild(child);

            ViewCompat.postInvalidateOnAnimation(child);
        }

        // Quickly center the views where they belong at the current scale.
        if (zoomScale < defaultZoomScale) {
            dv.postDelayed(() -> onDoubleTap((int) startFocusX, (int) startFocusY), 50L);
            isZooming = true;
        } else if (!isTouching) {
            isZooming = false;
        }
    }

    @Override
    public void zoomBy(int x,
            int y,
            final int pageIndex,
            float increase,
            final long duration) {
        // The increase is a factor, so a zoom of 2.0 with an increase of 1.5 targets 3.0.
        zoomTo(x, y, pageIndex, zoomScale * increase, duration);
    }

    @Override
    public void zoomTo(final int x,
            final int y,
            final int page,
            float scale,
            long duration) {
        zoomTo(x, y, page, scale, duration, 0L);
    }

    @Override
    protected void zoomTo(final int x, final int y, final int page, final float scale,
            final long duration, long delay) {
        // The delay applies only when the page must change first.
        if (currentPage != page) {
            setPageForZooming(page);
        } else {
            // If page from which it should zoom is the current visible page,
            // there's no need to wait so that layout will be done first before zooming.
            delay = 0L;
        }

        dv.postDelayed(() -> {
            PointF clickPoint = new PointF(x, y);

            // Convert click point from PDF coordinates to view coordinates.
            TransformationUtils.convertPdfPointToViewPoint(
                    clickPoint,
                    getPdfToPageLayoutTransformation(page, null));

            // Create rectangle around click point to denote a subset of screen.
            // The half size of width/height of screen so that we zoom in at that scale.
            float pivotRectScale = scale / zoomScale;
            int pivotRectWidth = (int) (screenWidth / pivotRectScale);
            int pivotRectHeight = (int) (screenHeight / pivotRectScale);

            RectF pivotRect = new RectF(
                    clickPoint.x - pivotRectWidth / 2.0f,
                    clickPoint.y - pivotRectHeight / 2.0f,
                    clickPoint.x + pivotRectWidth / 2.0f,
                    clickPoint.y + pivotRectHeight / 2.0f);

            zoomToPageRect(pivotRect, page, duration);
        }, delay);
    }

    @Override
    public void zoomTo(final RectF rect, final int pageIndex, final long duration) {
        long delay = 0L;

        if (currentPage != pageIndex) {
            setPageForZooming(pageIndex);

            // Gives the page change 500 ms to lay out before zooming.
            delay = DEFAULT_ZOOM_ON_PAGE_CHANGED_DELAY;
        }

        // Do the actual zoom after some delay so that a possible need to change page will be ready
        // by then.
        dv.postDelayed(() -> {
            // Convert rectangle from PDF coordinates to view coordinates.
            final RectF viewRect = new RectF();
            TransformationUtils.convertPdfRectToViewRect(rect, viewRect,
                    getPdfToPageLayoutTransformation(pageIndex, null));

            zoomToPageRect(viewRect, pageIndex, duration);
        }, delay);
    }

    @Override
    public void scrollBy(final int dx, final int dy, final int duration) {
        // The delta passed on is the negated offset plus half the screen. For example, dx = 100 on
        // a 1080-wide screen scrolls by 440.
        final int sDx = -dx + (screenWidth / 2);
        final int sDy = -dy + (screenHeight / 2);

        // Scroll using layoutScroller.
        layoutScroller.startScroll(layoutX, layoutY, sDx, sDy, duration);
        ViewCompat.postInvalidateOnAnimation(dv);
    }

    /**
     * Zoom to given rectangle of given page.
     */
    @Override
    protected void zoomToPageRect(final RectF rect, final int page, final long duration) {
        // A zero-width target gives no scale to zoom to, so nothing happens.
        if (rect.width() == 0) {
            return;
        }

        // Offset the rectangle by the page position.
        final int pageX = getPageX(page);
        final int pageY = getPageY(page);

        final RectF fromRect = new RectF(0, 0, screenWidth, screenHeight);

        // Shifts the caller's rectangle in place into layout coordinates.
        rect.left += pageX;
        rect.right += pageX;
        rect.top += pageY;
        rect.bottom += pageY;

        zoomer.performZoom(fromRect, rect, zoomScale, duration);
    }

    @Override
    protected void zoomToScreenRect(RectF rect, final long duration) {
        if (rect.width() == 0) {
            return;
        }

        // Offset the rectangle by the layout scroll position.
        final int pageX = layoutX;
        final int pageY = layoutY;

        final RectF fromRect = new RectF(0, 0, screenWidth, screenHeight);

        // Shifts the caller's rectangle in place by the current layout scroll.
        rect.left += pageX;
        rect.right += pageX;
        rect.top += pageY;
        rect.bottom += pageY;

        zoomer.performZoom(fromRect, rect, zoomScale, duration);
    }

    @Override
    protected void smartZoom(final RectF rect, final int page, long duration) {
        // Scale at which the rectangle fills the screen width.
        float dynZoomScale = zoomScale * screenWidth / rect.width();

        // The rectangle is page-relative. Adding the page origin and subtracting the scroll places
        // it in screen coordinates.
        final int rectPageX = getPageX(page) - dv.getScrollX();
        final int rectLeft = (int) rect.left + rectPageX;
        final int rectRight = (int) rect.right + rectPageX;

        int zoomFromX = Zoomer.calculateZoomOutPivot(
                rectLeft,
                rectRight,
                0,
                screenWidth);

        final int rectPageY = getPageY(page) - dv.getScrollY();
        final int rectTop = (int) rect.top + rectPageY;
        final int rectBottom = (int) rect.bottom + rectPageY;

        int zoomFromY = Zoomer.calculateZoomOutPivot(
                rectTop,
                rectBottom,
                0,
                screenHeight);

        zoomer.performZoom(
                zoomFromX,
                zoomFromY,
                zoomScale,
                dynZoomScale,
                duration);
    }

    @Override
    public boolean isZooming() {
        return isZooming;
    }

    @Override
    public void scrollTo(RectF rect, int page, long duration, boolean forceScroll) {
        // Get visible page screen rect.
        final RectF screenRect = new RectF(rect);
        TransformationUtils.convertPdfRectToViewRect(screenRect,
                getPdfToPageLayoutTransformation(page, null));

        final RectF visiblePageRect = getVisiblePageRect();

        // Moves the target rectangle by the offset between the target page and the current page,
        // so both rectangles are relative to the current page.
        int dx = getPageX(page) - getPageX(currentPage);
        int dy = getPageY(page) - getPageY(currentPage);

        screenRect.left += dx;
        screenRect.right += dx;
        screenRect.top += dy;
        screenRect.bottom += dy;

        if (forceScroll || !visiblePageRect.contains(screenRect)) {
            float xScale = visiblePageRect.width() / screenRect.width();
            float yScale = visiblePageRect.height() / screenRect.height();
            float currentZoomScale = getZoomScale(page);
            // The new zoom is never above the current one, so this only zooms out to fit, and it
            // is never below the larger of the minimum and default zoom. For example, a current
            // zoom of 2.0 with a rectangle twice the visible width gives 1.0.
            float newZoomScale =
                    MathUtils.clamp(
                            Math.min(currentZoomScale, Math.min(currentZoomScale * xScale,
                                    currentZoomScale * yScale)),
                            Math.max(getMinZoomScale(), getDefaultZoomScale()),
                            getMaxZoomScale());

            zoomTo(
                    (int) rect.centerX(),
                    (int) rect.centerY(),
                    page,
                    newZoomScale,
                    duration,
                    DEFAULT_SCROLL_ON_PAGE_CHANGED_DELAY);
        }
    }

    // / LAYOUT MANAGER IMPLEMENTATION: QUERY

    @Override
    public RectF getVisibleScreenRect() {
        RectF vr = new RectF();

        // The visible area in content coordinates, found by removing the layout scroll from the
        // view scroll.
        vr.left = dv.getScrollX() - layoutX;
        vr.top = dv.getScrollY() - layoutY;
        vr.right = vr.left + screenWidth;
        vr.bottom = vr.top + screenHeight;

        return vr;
    }

    @Override
    public int getHorizontalScrollbarRange() {
        // Assumes document is scrolled all the way right.
        return -getMinScrollX() + screenWidth;
    }

    @Override
    public int getVerticalScrollbarRange() {
        // Assumes document is scrolled all the way down.
        return -getMinScrollY() + screenHeight;
    }

    @Override
    public int getHorizontalScrollbarOffset() {
        // Scroll positions go negative toward the end of the document, matching the range computed
        // from -getMinScrollX(), so the offset is the negated position.
        return -layoutX;
    }

    @Override
    public int getVerticalScrollbarOffset() {
        return -layoutY;
    }

    /**
     * Fast access to the current layout Y.
     */
    public int getCurrentY() {
        return layoutY;
    }

    /**
     * Returns the minimum possible value of scroll along the X-axis.
     */
    protected abstract int getMinScrollX();

    /**
     * Returns the minimum possible value of scroll along the Y-axis.
     */
    protected abstract int getMinScrollY();

    /**
     * Not supported by this layout.
     *
     * @return 0
     */
    @Override
    public int getViewportX(int pageIndex) {
        return 0;
    }

    /**
     * Not supported by this layout.
     *
     * @return 0
     */
    @Override
    public int getViewportY(int pageIndex) {
        return 0;
    }
}
