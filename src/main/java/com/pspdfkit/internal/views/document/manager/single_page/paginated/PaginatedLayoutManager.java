package com.pspdfkit.internal.views.document.manager.single_page.paginated;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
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
 * One page at a time, each in its own viewport (a screen-sized slot that subclasses place). The
 * document view scrolls from viewport to viewport with documentScroller; the current page is
 * zoomed and panned within its viewport, at currPageX and currPageY, with pageScroller. Other
 * pages stay at the default zoom, centred in their viewports.
 */
public abstract class PaginatedLayoutManager extends SinglePageLayoutManager {

    protected int currPageIndex = 0;
    /** The current page's offset within its viewport. */
    protected int currPageX;
    protected int currPageY;
    protected float currPageScale;

    protected final OverScroller documentScroller;
    protected final Scroller pageScroller;
    private final Zoomer zoomer;
    private final boolean isZoomEnabled;

    protected boolean viewportSettled = true;
    protected boolean wasZooming;
    private boolean isZooming;
    /** The document scroll when the finger went down. */
    protected int flingStartX;
    protected int flingStartY;

    protected PaginatedLayoutManager(@NonNull DocumentView dv, int screenWidth, int screenHeight, float minZoomScale,
                                     float maxZoomScale, float defaultZoomScale, int pageSpacing, boolean isZoomEnabled,
                                     @NonNull PageIndexConverter pageIndexConverter) {
        // Each page fits the screen at the default zoom.
        super(dv, screenWidth, screenHeight, defaultZoomScale, minZoomScale, maxZoomScale, pageSpacing, true, pageIndexConverter);
        this.isZoomEnabled = isZoomEnabled;
        this.currPageScale = defaultZoomScale;
        this.documentScroller = new OverScroller(dv.getContext());
        this.pageScroller = new Scroller(dv.getContext());
        this.zoomer = new Zoomer(dv, this);
    }

    /** Makes the page current at the default zoom, centred in its viewport; the page it leaves goes back to the default zoom. */
    protected void setNewCurrentPage(int pageIndex) {
        final int previousPageIndex = currPageIndex;
        // Set before the old page is measured again, so getZoomScale gives that page the default
        // zoom.
        currPageIndex = pageIndex;
        currPageScale = defaultZoomScale;
        // Centred when the page fits. Otherwise at 0, so the page's start is on screen.
        currPageX = Math.max((screenWidth - getPageWidth(pageIndex)) / 2, 0);
        currPageY = Math.max((screenHeight - getPageHeight(pageIndex)) / 2, 0);
        final PageLayout previousPage = dv.getChildWithPageIndex(previousPageIndex);
        if (previousPage != null && previousPageIndex != pageIndex) {
            measureChild(previousPage, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            layoutChild(previousPage);
        }
    }

    @Override
    public int getCurrentPageIndex() {
        return currPageIndex;
    }

    @Override
    public Size getUnscaledPageSize(int pageIndex) {
        return pageSizes.get(pageIndex);
    }

    @Override
    public float getZoomScale(int pageIndex) {
        // Only the current page has its own zoom; every other page uses the default.
        return pageIndex == currPageIndex ? currPageScale : defaultZoomScale;
    }

    @Override
    public int getPageWidth(int pageIndex) {
        return (int) (pageSizes.get(pageIndex).width * getZoomScale(pageIndex));
    }

    @Override
    public int getPageHeight(int pageIndex) {
        return (int) (pageSizes.get(pageIndex).height * getZoomScale(pageIndex));
    }

    @Override
    public int getPageY(int pageIndex) {
        // Pages other than the current one are centred in their viewport, as setNewCurrentPage
        // places them.
        final int top = pageIndex == currPageIndex ? currPageY : Math.max((screenHeight - getPageHeight(pageIndex)) / 2, 0);
        return getViewportY(pageIndexConverter.getAdapterIndexFromPageIndex(pageIndex)) + top;
    }

    protected int getMinPageOffsetX() {
        // A page wider than the screen may sit from screen - width up to 0; a narrower one from 0
        // up to screen - width. Screen 1000: a 1500-wide page gives -500..0, and an 800-wide page
        // gives 0..200.
        return Math.min(screenWidth - getPageWidth(currPageIndex), 0);
    }

    protected int getMaxPageOffsetX() {
        return Math.max(screenWidth - getPageWidth(currPageIndex), 0);
    }

    protected int getMinPageOffsetY() {
        return Math.min(screenHeight - getPageHeight(currPageIndex), 0);
    }

    protected int getMaxPageOffsetY() {
        return Math.max(screenHeight - getPageHeight(currPageIndex), 0);
    }

    @Override
    public void measureChild(PageLayout pageLayout, int widthMode, int heightMode) {
        final int pageIndex = pageLayout.getState().getPageIndex();
        pageLayout.measure(View.MeasureSpec.makeMeasureSpec(getPageWidth(pageIndex), widthMode),
                View.MeasureSpec.makeMeasureSpec(getPageHeight(pageIndex), heightMode));
    }

    @Override
    public void layoutChild(PageLayout pageLayout) {
        final int pageIndex = pageLayout.getState().getPageIndex();
        final int x = getPageX(pageIndex);
        final int y = getPageY(pageIndex);
        pageLayout.layout(x, y, x + getPageWidth(pageIndex), y + getPageHeight(pageIndex));
    }

    @Override
    public void setPage(int pageIndex) {
        // Near pages are reached by an animated scroll, far ones at once.
        setPage(pageIndex, Math.abs(pageIndex - currPageIndex) <= 2);
    }

    @Override
    public void setPage(int pageIndex, boolean animate) {
        // Done first, so the page is measured and laid out as the new current page at the default
        // zoom.
        setNewCurrentPage(pageIndex);
        final int adapterIndex = pageIndexConverter.getAdapterIndexFromPageIndex(pageIndex);
        documentScroller.forceFinished(true);
        documentScroller.startScroll(dv.getScrollX(), dv.getScrollY(), getViewportX(adapterIndex) - dv.getScrollX(),
                getViewportY(adapterIndex) - dv.getScrollY(), animate ? ANIM_SNAP_MS : ANIM_NONE_MS);
        final PageLayout page = dv.getChildWithPageIndex(pageIndex);
        if (page != null) {
            measureChild(page, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            layoutChild(page);
        }
        ViewCompat.postInvalidateOnAnimation(dv);
    }

    @Override
    public boolean isZooming() {
        return isZooming;
    }

    @Override
    public boolean computeScroll() {
        // A running document scroll comes first; the page's own movement waits until it ends.
        if (documentScroller.computeScrollOffset()) {
            // Clamped to the document's range, so no overscroll is shown.
            final int scrollX = MathUtils.clamp(documentScroller.getCurrX(), 0, getMaxScrollX());
            final int scrollY = MathUtils.clamp(documentScroller.getCurrY(), 0, getMaxScrollY());
            dv.scrollTo(scrollX, scrollY);
            dv.notifyIfPageChanged(getPageIndex(scrollX, scrollY));
            return true;
        }
        final int pageIndex = getPageIndex(dv.getScrollX(), dv.getScrollY());
        viewportSettled = isViewportSettled(pageIndexConverter.getAdapterIndexFromPageIndex(pageIndex), false, false);
        // The current page only changes once the document rests on a viewport. No page movement is
        // applied in the same call.
        if (viewportSettled && pageIndex != currPageIndex) {
            setNewCurrentPage(pageIndex);
            dv.notifyIfPageChanged(pageIndex);
            return false;
        }
        dv.notifyIfZoomed();
        if (pageScroller.computeScrollOffset() && viewportSettled) {
            if (isZooming) {
                // Left unclamped while zooming, so the focus point can stay put even past the
                // page's range. The snap after the gesture settles the page.
                currPageX = pageScroller.getCurrX();
                currPageY = pageScroller.getCurrY();
            } else {
                currPageX = MathUtils.clamp(pageScroller.getCurrX(), getMinPageOffsetX(), getMaxPageOffsetX());
                currPageY = MathUtils.clamp(pageScroller.getCurrY(), getMinPageOffsetY(), getMaxPageOffsetY());
            }
            final PageLayout page = dv.getChildWithPageIndex(currPageIndex);
            if (page != null) {
                layoutChild(page);
            }
            return true;
        }
        return false;
    }

    /** Whether the document view rests on the viewport; if not and scroll is set, it scrolls there. */
    private boolean isViewportSettled(int adapterIndex, boolean scroll, boolean animated) {
        final int dx = getViewportX(adapterIndex) - dv.getScrollX();
        final int dy = getViewportY(adapterIndex) - dv.getScrollY();
        if (dx == 0 && dy == 0) {
            return true;
        }
        if (scroll) {
            documentScroller.startScroll(dv.getScrollX(), dv.getScrollY(), dx, dy, animated ? ANIM_SNAP_MS : ANIM_NONE_MS);
            ViewCompat.postInvalidateOnAnimation(dv);
        }
        return false;
    }

    /**
     * Whether the current page rests where it belongs: centred along an axis where it fits on
     * the screen, and at no less than the default zoom. If not and animate is set, it moves there.
     */
    protected boolean isPageSettled(boolean animate) {
        // The 0.01 tolerance keeps float error from counting the default zoom as below it. The
        // zoom back comes first; the position is checked only when the scale isn't below the
        // default.
        if (currPageScale + 0.01f < defaultZoomScale) {
            if (animate) {
                zoomer.performZoom(screenWidth / 2f, screenHeight / 2f, currPageScale, defaultZoomScale, ANIM_SNAP_MS);
            }
            return false;
        }
        final int width = getPageWidth(currPageIndex);
        final int height = getPageHeight(currPageIndex);
        // Along an axis where the page is larger than the screen, any offset counts as settled.
        final int endX = width <= screenWidth ? (screenWidth - width) / 2 : currPageX;
        final int endY = height <= screenHeight ? (screenHeight - height) / 2 : currPageY;
        if (endX == currPageX && endY == currPageY) {
            return true;
        }
        if (animate) {
            pageScroller.startScroll(currPageX, currPageY, endX - currPageX, endY - currPageY, ANIM_SNAP_MS);
            ViewCompat.postInvalidateOnAnimation(dv);
        }
        return false;
    }

    @Override
    public void snapToPage() {
        snapToPage(true);
    }

    /** Scrolls the document to the viewport in the middle of the screen and settles its page. */
    @Override
    public void snapToPage(boolean animated) {
        // Mid-gesture there is no snap; onUp and onScaleEnd post one.
        if (isTouching || isZooming) {
            return;
        }
        viewportSettled = isViewportSettled(getAdapterIndex(dv.getScrollX(), dv.getScrollY()), true, animated);
        // The page is only settled once the document rests on its viewport.
        if (viewportSettled) {
            isPageSettled(true);
        }
    }

    @Override
    public boolean onDown() {
        wasZooming = false;
        isTouching = true;
        // Stops the document where it is; the start position is kept for the fling.
        documentScroller.forceFinished(true);
        flingStartX = dv.getScrollX();
        flingStartY = dv.getScrollY();
        return true;
    }

    @Override
    public void onUp(boolean released) {
        isTouching = false;
        if (released) {
            postSnapToPage();
        }
    }

    /** At the default zoom, zooms to the text block under the point or by the double tap factor; zoomed, back to the default. */
    @Override
    public boolean onDoubleTap(int x, int y) {
        if (!isZoomEnabled || !viewportSettled) {
            return false;
        }
        // An exact comparison, so a scale that differs from the default even slightly takes the
        // zoom-out branch.
        if (currPageScale == defaultZoomScale) {
            final PageLayout page = dv.getChildWithPageIndex(currPageIndex);
            // Subtracting the page's offset turns the tap into page coordinates.
            final RectF textBlock = page == null ? null : page.getPageTextBlock(x - currPageX, y - currPageY);
            if (textBlock != null) {
                smartZoom(textBlock, currPageIndex, ANIM_SNAP_MS);
            } else {
                zoomer.performZoom(x, y, currPageScale, MathUtils.clamp(currPageScale * DOUBLE_TAP_ZOOM_FACTOR, minZoomScale, maxZoomScale), ANIM_SNAP_MS);
            }
        } else {
            // The page's bounds at the default zoom, centred, are matched against its current
            // bounds to get the pivot.
            final int width = (int) (pageSizes.get(currPageIndex).width * defaultZoomScale);
            final int height = (int) (pageSizes.get(currPageIndex).height * defaultZoomScale);
            final int startX = (screenWidth - width) / 2;
            final int startY = (screenHeight - height) / 2;
            final int pivotX = Zoomer.calculateZoomOutPivot(startX, startX + width, currPageX, currPageX + getPageWidth(currPageIndex));
            final int pivotY = Zoomer.calculateZoomOutPivot(startY, startY + height, currPageY, currPageY + getPageHeight(currPageIndex));
            zoomer.performZoom(pivotX, pivotY, currPageScale, defaultZoomScale, ANIM_SNAP_MS);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(float scaleFactor, float focusX, float focusY) {
        if (!isZoomEnabled) {
            return false;
        }
        wasZooming = true;
        // Only a page resting in its viewport is zoomed.
        isZooming = isViewportSettled(pageIndexConverter.getAdapterIndexFromPageIndex(currPageIndex), false, false);
        return isZooming;
    }

    /** Zooms the current page around the focus point, which stays where it is on the screen. */
    @Override
    public boolean onScale(float scaleFactor, float focusX, float focusY) {
        final float newScale = MathUtils.clamp(currPageScale * scaleFactor, minZoomScale, maxZoomScale);
        final float factor = newScale / currPageScale;
        // At a zoom limit nothing changes.
        if (factor == 1f) {
            return true;
        }
        currPageScale = newScale;
        // Keeps the focus point where it is on the screen. Focus 500, offset 100, factor 1.5: 500
        // - 400 × 1.5 = -100.
        currPageX = Math.round(focusX - (focusX - currPageX) * factor);
        currPageY = Math.round(focusY - (focusY - currPageY) * factor);
        final PageLayout page = dv.getChildWithPageIndex(currPageIndex);
        if (page != null) {
            measureChild(page, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            layoutChild(page);
        }
        dv.notifyIfZoomed();
        ViewCompat.postInvalidateOnAnimation(dv);
        return true;
    }

    @Override
    public void onScaleEnd(float scaleFactor) {
        isZooming = false;
        postSnapToPage();
    }

    @Override
    public void zoomBy(int x, int y, int pageIndex, float scaleFactor, long durationMs) {
        zoomTo(x, y, pageIndex, currPageScale * scaleFactor, durationMs);
    }

    /** Zooms the page to the scale around the PDF point, switching to the page first if it isn't current. */
    @Override
    protected void zoomTo(int x, int y, int pageIndex, float zoomScale, long durationMs, long delayMs) {
        if (pageIndex != currPageIndex) {
            setPage(pageIndex, false);
        } else {
            // The page is already current, so there is nothing to wait for.
            delayMs = 0;
        }
        dv.postDelayed(() -> {
            final PointF point = new PointF(x, y);
            TransformationUtils.convertPdfPointToViewPoint(point, getPdfToPageLayoutTransformation(pageIndex, null));
            // Read when the task runs, after setPage has reset the scale. A rect screen /
            // scaleFactor across, centred on the point, fills the screen at the target: screen
            // 1000 and factor 2 give a 500-wide rect.
            final float scaleFactor = zoomScale / currPageScale;
            final float halfWidth = screenWidth / scaleFactor / 2;
            final float halfHeight = screenHeight / scaleFactor / 2;
            zoomToPageRect(new RectF(point.x - halfWidth, point.y - halfHeight, point.x + halfWidth, point.y + halfHeight), pageIndex, durationMs);
        }, delayMs);
    }

    @Override
    public void zoomTo(RectF pdfRect, int pageIndex, long durationMs) {
        long delayMs = 0;
        if (pageIndex != currPageIndex) {
            setPage(pageIndex, false);
            // The wait only applies when the page was switched.
            delayMs = DEFAULT_ZOOM_ON_PAGE_CHANGED_DELAY;
        }
        dv.postDelayed(() -> {
            final RectF viewRect = new RectF();
            TransformationUtils.convertPdfRectToViewRect(pdfRect, viewRect, getPdfToPageLayoutTransformation(pageIndex, null));
            zoomToPageRect(viewRect, pageIndex, durationMs);
        }, delayMs);
    }

    /** Pans the current page so that the point (screen coordinates) comes to the middle of the screen. */
    @Override
    public void scrollBy(int x, int y, int durationMs) {
        // The delta is the screen centre minus the point: a point at 300 on a 1000-wide screen
        // moves the page by +200.
        pageScroller.startScroll(currPageX, currPageY, screenWidth / 2 - x, screenHeight / 2 - y, durationMs);
        ViewCompat.postInvalidateOnAnimation(dv);
    }

    /** Zooms so that the rect (page coordinates, moved in place to the screen's) fills the screen. */
    @Override
    protected void zoomToPageRect(RectF rect, int pageIndex, long durationMs) {
        // A zero-width rect has no scale to fit.
        if (rect.width() == 0) {
            return;
        }
        final int adapterIndex = pageIndexConverter.getAdapterIndexFromPageIndex(pageIndex);
        // Adds the page's place within its viewport, moving the rect from page to screen
        // coordinates.
        rect.offset(getPageX(pageIndex) - getViewportX(adapterIndex), getPageY(pageIndex) - getViewportY(adapterIndex));
        zoomer.performZoom(new RectF(0, 0, screenWidth, screenHeight), rect, currPageScale, durationMs);
    }

    @Override
    protected void zoomToScreenRect(RectF rect, long durationMs) {
        if (rect.width() == 0) {
            return;
        }
        zoomer.performZoom(new RectF(0, 0, screenWidth, screenHeight), rect, currPageScale, durationMs);
    }

    /** Zooms so that the rect (page coordinates) fills the screen's width. */
    @Override
    protected void smartZoom(RectF rect, int pageIndex, long durationMs) {
        // The scale grows by the screen width over the rect width: a 250-wide rect on a 1000-wide
        // screen quadruples it.
        final float zoomScale = currPageScale * screenWidth / rect.width();
        final int left = (int) rect.left + currPageX;
        final int top = (int) rect.top + currPageY;
        final int pivotX = Zoomer.calculateZoomOutPivot(left, left + (int) rect.width(), 0, screenWidth);
        final int pivotY = Zoomer.calculateZoomOutPivot(top, top + (int) rect.height(), 0, screenHeight);
        zoomer.performZoom(pivotX, pivotY, currPageScale, zoomScale, durationMs);
    }

    /** Shows the PDF rect of the page, zooming out as far as needed for it to fit (never below the default zoom). */
    @Override
    public void scrollTo(RectF pdfRect, int pageIndex, long durationMs, boolean forceScroll) {
        final RectF viewRect = new RectF(pdfRect);
        TransformationUtils.convertPdfRectToViewRect(viewRect, getPdfToPageLayoutTransformation(pageIndex, null));
        final RectF visibleRect = getVisiblePageRect(pageIndex);
        // Nothing moves when the rect already shows on the current page, unless forced.
        if (forceScroll || pageIndex != currPageIndex || !visibleRect.contains(viewRect)) {
            final float currentZoom = getZoomScale(pageIndex);
            // Never zooms in, since the fit ratio can only lower the zoom. Visible 1000×800 and
            // rect 2000×400 give ratios 0.5 and 2, so half the current zoom, which is then kept at
            // or above the default.
            final float targetZoom = Math.min(currentZoom, currentZoom * Math.min(visibleRect.width() / viewRect.width(), visibleRect.height() / viewRect.height()));
            zoomTo((int) pdfRect.centerX(), (int) pdfRect.centerY(), pageIndex,
                    MathUtils.clamp(targetZoom, Math.max(getMinZoomScale(), getDefaultZoomScale()), getMaxZoomScale()), durationMs,
                    DEFAULT_SCROLL_ON_PAGE_CHANGED_DELAY);
        }
    }

    /** Keeps the rect (page coordinates) within the current page, moving it as little as needed. */
    @Override
    public RectF snapRectToPage(RectF rect) {
        final RectF snapped = new RectF(rect);
        final int width = getPageWidth(currPageIndex);
        final int height = getPageHeight(currPageIndex);
        // A rect larger than the page is centred on it. Otherwise it moves by the smallest shift
        // that brings it inside the page.
        snapped.offset(snapped.width() > width ? (width - snapped.width()) / 2 - snapped.left : -Math.min(snapped.left, Math.max(snapped.right - width, 0)),
                snapped.height() > height ? (height - snapped.height()) / 2 - snapped.top : -Math.min(snapped.top, Math.max(snapped.bottom - height, 0)));
        return snapped;
    }
}
