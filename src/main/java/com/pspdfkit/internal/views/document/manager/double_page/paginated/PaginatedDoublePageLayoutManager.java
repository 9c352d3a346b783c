/*
 * Lays out and animates a paginated two-page spread view. Each page sits at the viewport origin of
 * its spread plus an offset inside that viewport. Only the displayed pair, meaning the current
 * page and its sibling, uses the live zoom and offsets; every other page is drawn centred at the
 * default zoom. Two scrollers share the motion: documentScroller moves the DocumentView scroll
 * between spreads, and pageScroller animates the displayed spread's offsets. computeScroll
 * advances both each frame. Touch, scale and zoom calls start these scrollers or the Zoomer, and
 * snapToPage settles first the viewport and then the spread once interaction ends.
 */
package com.pspdfkit.internal.views.document.manager.double_page.paginated;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.OverScroller;

import androidx.core.view.ViewCompat;

import com.pspdfkit.internal.document.PageIndexConverter;
import com.pspdfkit.internal.utilities.DrawingUtils;
import com.pspdfkit.internal.utilities.MathUtils;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.document.manager.LayoutManager;
import com.pspdfkit.internal.views.document.manager.double_page.DoublePageLayoutManager;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.utils.Scroller;
import com.pspdfkit.internal.views.utils.Zoomer;
import com.pspdfkit.utils.Size;

abstract class PaginatedDoublePageLayoutManager extends DoublePageLayoutManager {
    /**
     * Zoom scale shared by the current page and its sibling; every other page uses
     * defaultZoomScale. onScale keeps it between minZoomScale and maxZoomScale, and
     * setNewCurrentPage resets it when a different pair becomes current.
     */
    float currentDoublePageZoomScale;
    /**
     * Horizontal offset of the displayed spread's left edge from its viewport origin, in pixels.
     * It goes negative when the zoomed spread is panned past the screen's left edge, and is
     * written from pageScroller in readCurrPageXYFromScroller.
     */
    int currentDoublePageViewportOffsetX;
    /**
     * Vertical offset of the displayed spread from its viewport origin; getPageY adds each page's
     * own centring margin on top of it.
     */
    int currentDoublePageViewportOffsetY;
    /**
     * Page index, not adapter index, of the current page. It is changed by setNewCurrentPage and,
     * while zoomed, by getCurrentPageBasedOnCurrentScroll reading which half of the spread is
     * visible.
     */
    protected int currentPageIndex;
    /**
     * Animates the DocumentView scroll between spread viewports; computeScroll applies its
     * position clamped to the scroll range.
     */
    OverScroller documentScroller;
    /**
     * True while a pinch that began on a settled viewport is active, or while a Zoomer animation
     * was still running at finger release; it blocks snapping and page re-reading.
     */
    private boolean isZooming;
    private final Matrix tempMatrix;
    private final PointF tempPoint;
    /**
     * Animates currentDoublePageViewportOffsetX/Y rather than the view scroll; its values only
     * reach the offsets through readCurrPageXYFromScroller, which computeScroll calls.
     */
    Scroller pageScroller;
    /**
     * Set when a gesture or pinch ends, so the next computeScroll recomputes currentPageIndex from
     * the zoomed offset.
     */
    private boolean requestReadingCurrentPage;
    private final Zoomer zoomer;
    /**
     * PDF-space point that was under the pinch focus when scaling began; onScale moves the spread
     * so this point stays under the fingers.
     */
    private final PointF scaleFocusPdfPoint = new PointF();
    /**
     * DocumentView scroll position recorded at touch down.
     */
    int onDownX;
    int onDownY;
    /**
     * Whether the DocumentView scroll exactly matches the current spread's viewport origin; double
     * taps are ignored while it is false.
     */
    boolean viewportSettled = true;
    /**
     * Cleared at touch down and set at scale begin, so it tells whether the current gesture
     * included a pinch.
     */
    boolean wasZooming;

    /**
     * Makes pageIndex current. If it is not part of the displayed pair, the zoom is reset and new
     * offsets are taken from the default layout. The old pair is then re-measured so it drops back
     * to default size.
     */
    void setNewCurrentPage(int pageIndex) {
        boolean pageChanged = !isPageCurrentlyDisplayed(pageIndex);
        if (pageChanged) {
            // A newly displayed double page starts unzoomed at its default position.
            this.currentDoublePageZoomScale = this.defaultZoomScale;
            // Stops any running offset animation so it cannot overwrite the fresh offsets on the
            // next computeScroll.
            this.pageScroller.forceFinished(true);
            int leftAdapterIndex = getLeftAdapterIndex(this.pageIndexConverter.getAdapterIndexFromPageIndex(pageIndex));
            int leftPageIndex = this.pageIndexConverter.getPageIndexFromAdapterIndex(leftAdapterIndex);
            // The vertical offset is taken from the taller page of the new pair.
            int tallerPageIndex = getTallerPageIndex(pageIndex);
            // Computed before currentPageIndex changes, so getPageX and getPageY still treat the
            // new pair as not displayed and return its default, centred position. Subtracting the
            // viewport origin leaves the offset inside the viewport.
            this.currentDoublePageViewportOffsetX = getPageX(leftPageIndex) - getViewportX(leftAdapterIndex);
            this.currentDoublePageViewportOffsetY = getPageY(tallerPageIndex) - getViewportY(this.pageIndexConverter.getAdapterIndexFromPageIndex(tallerPageIndex));
        }
        // The old index is kept so the old pair can be re-laid out after the switch, when
        // getPageWidth and getPageHeight already report default zoom for it.
        int previousPageIndex = this.currentPageIndex;
        this.currentPageIndex = pageIndex;
        if (pageChanged) {
            // The old pages are re-measured with EXACTLY so their views shrink to default size;
            // either may be null when it is not attached to the DocumentView.
            PageLayout previousPage = this.dv.getChildWithPageIndex(previousPageIndex);
            if (previousPage != null) {
                measureChild(previousPage, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
                layoutChild(previousPage);
            }
            PageLayout previousSiblingPage = this.dv.getChildWithPageIndex(getSiblingPageIndex(previousPageIndex));
            if (previousSiblingPage != null) {
                measureChild(previousSiblingPage, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
                layoutChild(previousSiblingPage);
            }
        }
    }

    @Override
    public int getPageWidth(int pageIndex) {
        // Unscaled width times the live zoom for the displayed pair, or times the default zoom
        // otherwise, truncated to int. Example: a width of 600 at zoom 1.5 gives 900.
        return (int) (this.pageSizes.get(pageIndex).width * (isPageCurrentlyDisplayed(pageIndex) ? this.currentDoublePageZoomScale : this.defaultZoomScale));
    }

    @Override
    public int getPageHeight(int pageIndex) {
        return (int) (this.pageSizes.get(pageIndex).height * (isPageCurrentlyDisplayed(pageIndex) ? this.currentDoublePageZoomScale : this.defaultZoomScale));
    }

    @Override
    public int getCurrentPageIndex() {
        return this.currentPageIndex;
    }

    /**
     * Offsets for page 0 are computed inline here, since setNewCurrentPage would skip page 0 as
     * already displayed.
     */
    PaginatedDoublePageLayoutManager(DocumentView documentView, int viewportWidth, int viewportHeight, float defaultZoomScale, float minZoomScaleThreshold, float maxZoomScale, int pageGapWidthPx, boolean isVerticallyScrolling, boolean isContinuousScroll, boolean pagesEqualWidth, PageIndexConverter pageIndexConverter) {
        super(documentView, viewportWidth, viewportHeight, defaultZoomScale, minZoomScaleThreshold, maxZoomScale, pageGapWidthPx, isVerticallyScrolling, isContinuousScroll, pagesEqualWidth, pageIndexConverter);
        this.isZooming = false;
        this.requestReadingCurrentPage = false;
        this.currentPageIndex = 0;
        this.currentDoublePageZoomScale = defaultZoomScale;
        Context context = documentView.getContext();
        this.documentScroller = new OverScroller(context);
        this.pageScroller = new Scroller(context);
        this.tempPoint = new PointF();
        this.tempMatrix = new Matrix();
        this.zoomer = new Zoomer(documentView, this);
        int leftPageAdapterIndex = getLeftAdapterIndex(pageIndexConverter.getAdapterIndexFromPageIndex(this.currentPageIndex));
        switch (getAdapterPagePosition(leftPageAdapterIndex)) {
            case LEFT:
                // A two-page spread is centred as a whole: the width of both pages at default zoom
                // plus the gap, never below 0. Example: viewport 1080, unscaled spread 1000, zoom
                // 1, gap 20 gives (1080 - 1000 - 20) / 2 = 30.
                this.currentDoublePageViewportOffsetX = (int) Math.max((viewportWidth - getDoublePageWidthUnscaled(this.currentPageIndex) * defaultZoomScale - this.pageGapWidthPx) / 2.0f, 0.0f);
                break;
            default:
                // A page without a left/right partner is centred on its own width.
                this.currentDoublePageViewportOffsetX = Math.max((viewportWidth - getPageWidth(this.currentPageIndex)) / 2, 0);
                break;
        }
        // Vertically the spread is centred, not going below 0, and page 0's margin inside the
        // spread height is added.
        int doublePageHeight = (int) (getDoublePageHeightUnscaled(this.currentPageIndex) * defaultZoomScale);
        int verticalPageMargin = (doublePageHeight - getPageHeight(this.currentPageIndex)) / 2;
        this.currentDoublePageViewportOffsetY = Math.max(0, (viewportHeight - doublePageHeight) / 2) + verticalPageMargin;
    }

    @Override
    public void measureChild(PageLayout pageLayout, int widthMode, int heightMode) {
        int pageIndex = pageLayout.getState().getPageIndex();
        int pageWidth = getPageWidth(pageIndex);
        int pageHeight = getPageHeight(pageIndex);
        pageLayout.measure(View.MeasureSpec.makeMeasureSpec(pageWidth, widthMode), View.MeasureSpec.makeMeasureSpec(pageHeight, heightMode));
    }

    @Override
    public void layoutChild(PageLayout pageLayout) {
        int pageIndex = pageLayout.getState().getPageIndex();
        int pageX = getPageX(pageIndex);
        int pageY = getPageY(pageIndex);
        pageLayout.layout(pageX, pageY, getPageWidth(pageIndex) + pageX, getPageHeight(pageIndex) + pageY);
    }

    @Override
    public void setPage(int pageIndex) {
        // Animates only when the jump is at most four pages. Example: going from page 2 to page 7
        // is a difference of 5, so it jumps without animation.
        setPage(pageIndex, Math.abs(pageIndex - this.currentPageIndex) <= 4);
    }

    @Override
    public void setPage(int pageIndex, boolean animate) {
        // The current page is updated first, so the target viewport and the later centring use the
        // new pair.
        setNewCurrentPage(pageIndex);
        int leftAdapterIndex = getLeftAdapterIndex(this.pageIndexConverter.getAdapterIndexFromPageIndex(pageIndex));
        // If the view is not yet at the target spread's viewport, documentScroller scrolls there,
        // and centring is left to a later snap. Otherwise isPageSettled(true) starts centring the
        // spread at once.
        if (!isViewportSettled(leftAdapterIndex, false)) {
            int startX = this.documentScroller.getCurrX();
            int startY = this.documentScroller.getCurrY();
            // The target is clamped to [0, max scroll], and the delta is measured from the
            // scroller's own current position rather than from the view scroll.
            int dx = MathUtils.clamp(getViewportX(leftAdapterIndex), 0, getMaxScrollX()) - startX;
            int dy = MathUtils.clamp(getViewportY(leftAdapterIndex), 0, getMaxScrollY()) - startY;
            this.documentScroller.startScroll(startX, startY, dx, dy, animate ? ANIM_SNAP_MS : ANIM_NONE_MS);
            ViewCompat.postInvalidateOnAnimation(this.dv);
            return;
        }
        isPageSettled(true);
    }

    private boolean isPageCurrentlyDisplayed(int pageIndex) {
        // The displayed pair is the current page plus its sibling; both share the live zoom and
        // offsets.
        return pageIndex == this.currentPageIndex || pageIndex == getSiblingPageIndex(this.currentPageIndex);
    }

    @Override
    public int getPageX(int pageIndex) {
        int left;
        int adapterIndex = this.pageIndexConverter.getAdapterIndexFromPageIndex(pageIndex);
        boolean isPageCurrentlyDisplayed = isPageCurrentlyDisplayed(pageIndex);
        switch (getAdapterPagePosition(adapterIndex)) {
            case LEFT:
                if (isPageCurrentlyDisplayed) {
                    left = this.currentDoublePageViewportOffsetX;
                } else {
                    // A left page that is not displayed is placed where its whole spread, plus the
                    // gap, would be centred at the default zoom, never below 0.
                    left = (int) Math.max((this.screenWidth - (getDoublePageWidthUnscaled(pageIndex) * this.defaultZoomScale) - this.pageGapWidthPx) / 2.0f, 0.0f);
                }
                break;
            case RIGHT: {
                // The right page is placed right after its left neighbour plus the page gap.
                int leftPageAdapterIndex = adapterIndex - 1;
                int leftPage = this.pageIndexConverter.getPageIndexFromAdapterIndex(leftPageAdapterIndex);
                // getPageX returns an absolute position, so the left neighbour's viewport X is
                // subtracted to get its offset inside the spread; the return statement then
                // re-bases the result on this page's viewport.
                left = getPageX(leftPage) - getViewportX(leftPageAdapterIndex) + getPageWidth(leftPage) + this.pageGapWidthPx;
                break;
            }
            default:
                if (isPageCurrentlyDisplayed) {
                    left = this.currentDoublePageViewportOffsetX;
                } else {
                    // A single page that is not displayed is centred alone at its default width.
                    left = Math.max((this.screenWidth - getPageWidth(pageIndex)) / 2, 0);
                }
                break;
        }
        return getViewportX(adapterIndex) + left;
    }

    @Override
    public int getPageY(int pageIndex) {
        int pageTop;
        int adapterIndex = this.pageIndexConverter.getAdapterIndexFromPageIndex(pageIndex);
        boolean isPageCurrentlyDisplayed = isPageCurrentlyDisplayed(pageIndex);
        int doublePageHeight = (int) (getDoublePageHeightUnscaled(pageIndex) * (isPageCurrentlyDisplayed ? this.currentDoublePageZoomScale : this.defaultZoomScale));
        int verticalPageMargin = (doublePageHeight - getPageHeight(pageIndex)) / 2;
        if (isPageCurrentlyDisplayed) {
            pageTop = this.currentDoublePageViewportOffsetY;
        } else {
            // A spread that is not displayed is centred vertically at the default zoom, never
            // above 0.
            pageTop = Math.max(0, (this.screenHeight - doublePageHeight) / 2);
        }
        return getViewportY(adapterIndex) + pageTop + verticalPageMargin;
    }

    @Override
    public Size getUnscaledPageSize(int pageIndex) {
        return this.pageSizes.get(pageIndex);
    }

    @Override
    public float getZoomScale(int pageIndex) {
        return isPageCurrentlyDisplayed(pageIndex) ? this.currentDoublePageZoomScale : this.defaultZoomScale;
    }

    @Override
    public boolean onDown() {
        this.wasZooming = false;
        this.isTouching = true;
        this.documentScroller.forceFinished(true);
        this.onDownX = this.dv.getScrollX();
        this.onDownY = this.dv.getScrollY();
        return true;
    }

    @Override
    public void onUp(boolean released) {
        // Only a real release counts. isZooming then reflects whether the Zoomer is still
        // animating, which makes snapToPage bail out until it is done.
        if (released) {
            this.isZooming = !this.zoomer.isFinished();
            this.isTouching = false;
            this.requestReadingCurrentPage = true;
            postSnapToPage();
        }
    }

    @Override
    public boolean onDoubleTap(int x, int y) {
        if (!this.viewportSettled) {
            return false;
        }
        // Clearing isTouching keeps snapToPage from returning early after the zoom.
        this.isTouching = false;
        int currentPage = this.currentPageIndex;
        int sibling = getSiblingPageIndex(currentPage);
        if (this.currentDoublePageZoomScale == this.defaultZoomScale) {
            if (zoomToTextBlock(currentPage, x, y)) {
                return true;
            }
            if (sibling != -1 && zoomToTextBlock(sibling, x, y)) {
                return true;
            }
        }
        if (this.currentDoublePageZoomScale != this.defaultZoomScale) {
            // Unscaled spread size; the gap is counted only when the current page has a partner.
            float sizeX = getDoublePageWidthUnscaled(currentPage) + (!isPageSingle(currentPage) ? this.pageGapWidthPx : 0.0f);
            float sizeY = getDoublePageHeightUnscaled(currentPage);
            int currentX = this.currentDoublePageViewportOffsetX;
            int currentY = this.currentDoublePageViewportOffsetY;
            // For each axis, the spread's centred extent at unscaled size is compared with its
            // current zoomed extent, and Zoomer.calculateZoomOutPivot turns the two into a pivot.
            float startX = (this.screenWidth - sizeX) / 2.0f;
            float startY = (this.screenHeight - sizeY) / 2.0f;
            int pivotX = Zoomer.calculateZoomOutPivot((int) startX, (int) (startX + sizeX), currentX, (int) (currentX + (sizeX * this.currentDoublePageZoomScale)));
            int pivotY = Zoomer.calculateZoomOutPivot((int) startY, (int) (startY + sizeY), currentY, (int) (currentY + (sizeY * this.currentDoublePageZoomScale)));
            // When even the unscaled spread is taller than the screen, the tap's Y is used as the
            // vertical pivot instead.
            if (sizeY > this.screenHeight) {
                pivotY = y;
            }
            this.zoomer.performZoom(pivotX, pivotY, this.currentDoublePageZoomScale, this.defaultZoomScale, ANIM_SNAP_MS);
        } else {
            float zoomScale = this.currentDoublePageZoomScale * DOUBLE_TAP_ZOOM_FACTOR;
            // The pivot is kept between offset·s/(s−1) and the screen size minus that value, where
            // s is zoomScale. Example: offset 30 and s = 2 give a factor of 2 and a range of
            // 60..1020 on a 1080 screen, so a tap at 20 pivots at 60. If the range is empty, the
            // screen centre is used.
            float offsetFactor = zoomScale / (zoomScale - 1.0f);
            int minPivotX = (int) (this.currentDoublePageViewportOffsetX * offsetFactor);
            int maxPivotX = this.screenWidth - minPivotX;
            int pivotX = minPivotX >= maxPivotX ? this.screenWidth / 2 : MathUtils.clamp(x, minPivotX, maxPivotX);
            int minPivotY = (int) (this.currentDoublePageViewportOffsetY * offsetFactor);
            int maxPivotY = this.screenHeight - minPivotY;
            int pivotY = minPivotY >= maxPivotY ? this.screenHeight / 2 : MathUtils.clamp(y, minPivotY, maxPivotY);
            this.zoomer.performZoom(pivotX, pivotY, this.currentDoublePageZoomScale, zoomScale, ANIM_SNAP_MS);
        }
        return true;
    }

    @Override
    public boolean computeScroll() {
        if ((!this.isZooming || this.requestReadingCurrentPage) && this.isTouching) {
            this.requestReadingCurrentPage = false;
            this.currentPageIndex = getCurrentPageBasedOnCurrentScroll();
        }
        if (this.documentScroller.computeScrollOffset()) {
            int scrollX = MathUtils.clamp(this.documentScroller.getCurrX(), 0, getMaxScrollX());
            int scrollY = MathUtils.clamp(this.documentScroller.getCurrY(), 0, getMaxScrollY());
            this.dv.scrollTo(scrollX, scrollY);
            // Page-change listeners are notified with the page found at the clamped scroll
            // position.
            this.dv.notifyIfPageChanged(getPageIndex(scrollX, scrollY));
            return true;
        }
        int scrolledPage = getPageIndex(this.dv.getScrollX(), this.dv.getScrollY());
        int leftAdapterIndex = getLeftAdapterIndex(this.pageIndexConverter.getAdapterIndexFromPageIndex(scrolledPage));
        int scrolledSiblingPage = getSiblingPageIndex(scrolledPage);
        boolean isScrolledPageCurrent = this.currentPageIndex == scrolledPage;
        // The -1 check stops a missing sibling from counting as a match.
        boolean isScrolledSiblingCurrent = this.currentPageIndex == scrolledSiblingPage && scrolledSiblingPage != -1;
        this.viewportSettled = isViewportSettled(leftAdapterIndex, false);
        // Only once the viewport has come to rest on a spread that does not contain the current
        // page does that spread become current, which resets its zoom and offsets.
        if (this.viewportSettled && !isScrolledPageCurrent && !isScrolledSiblingCurrent) {
            setNewCurrentPage(scrolledPage);
            this.dv.notifyIfZoomed();
            ViewCompat.postInvalidateOnAnimation(this.dv);
            return false;
        }
        this.dv.notifyIfZoomed();
        // Offsets follow pageScroller only while the viewport is settled, so the spread does not
        // shift in the middle of a scroll between spreads.
        if (this.pageScroller.computeScrollOffset() && this.viewportSettled) {
            readCurrPageXYFromScroller();
            PageLayout currentPage = this.dv.getChildWithPageIndex(this.currentPageIndex);
            if (currentPage != null) {
                layoutChild(currentPage);
            }
            PageLayout siblingPage = this.dv.getChildWithPageIndex(getSiblingPageIndex(this.currentPageIndex));
            if (siblingPage != null) {
                layoutChild(siblingPage);
            }
            return true;
        } else if (!this.isZooming && this.requestReadingCurrentPage) {
            this.requestReadingCurrentPage = false;
            this.currentPageIndex = getCurrentPageBasedOnCurrentScroll();
            return false;
        } else {
            return false;
        }
    }

    /** When zoomed in, the right page becomes current once the left page covers at most half the screen. */
    private int getCurrentPageBasedOnCurrentScroll() {
        int leftPage = getLeftPageIndex(this.currentPageIndex);
        int rightPage = getSiblingPageIndex(leftPage);
        // The 0.01 tolerance keeps float rounding around the default zoom from counting as zoomed
        // in.
        if (rightPage != -1 && this.currentDoublePageZoomScale > getDefaultZoomScale() + 0.01f) {
            boolean leftPageMostlyHidden;
            // The left page's right edge sits at its width plus the offset; it is compared with
            // half the screen. Example: screen 1080, left page 1200 wide, offset -700 puts the
            // edge at 500, which is at most 540, so the right page becomes current.
            if (this.currentDoublePageViewportOffsetX > 0) {
                leftPageMostlyHidden = getPageWidth(leftPage) + this.currentDoublePageViewportOffsetX <= this.screenWidth / 2;
            } else {
                leftPageMostlyHidden = getPageWidth(leftPage) <= -this.currentDoublePageViewportOffsetX + this.screenWidth / 2;
            }
            if (leftPageMostlyHidden) {
                return rightPage;
            }
        }
        return leftPage;
    }

    @Override
    public void snapToPage() {
        snapToPage(true);
    }

    @Override
    public void snapToPage(boolean animated) {
        boolean scrolling = computeScroll();
        // Passing false only checks the offsets; it starts no animation.
        boolean pageNotSettled = !isPageSettled(false);
        if ((scrolling && !pageNotSettled) || this.isZooming || this.isTouching) {
            return;
        }
        this.viewportSettled = isViewportSettled(getLeftAdapterIndex(getAdapterIndex(this.dv.getScrollX(), this.dv.getScrollY())), true, animated);
        // The early return excludes isZooming, so this always passes true and may start the offset
        // animation, even while the viewport scroll started above is still running.
        isPageSettled(!this.isZooming, animated);
    }

    @Override
    public boolean onScaleBegin(float scaleFactor, float focusX, float focusY) {
        this.wasZooming = true;
        this.isZooming = isViewportSettled(getLeftAdapterIndex(this.pageIndexConverter.getAdapterIndexFromPageIndex(this.currentPageIndex)), false);
        this.scaleFocusPdfPoint.set(focusX, focusY);
        this.dv.getPdfToDocumentViewTransformation(this.currentPageIndex, this.tempMatrix);
        TransformationUtils.convertViewPointToPdfPoint(this.scaleFocusPdfPoint, this.tempMatrix);
        return this.isZooming;
    }

    @Override
    public boolean onScale(float scaleFactor, float focusX, float focusY) {
        float oldZoomScale = this.currentDoublePageZoomScale;
        this.currentDoublePageZoomScale = MathUtils.clamp(this.currentDoublePageZoomScale * scaleFactor, this.minZoomScale, this.maxZoomScale);
        // At the min or max zoom the clamp returns the old value; returning true keeps the gesture
        // going without any work.
        if (this.currentDoublePageZoomScale == oldZoomScale) {
            return true;
        }
        this.tempPoint.set(focusX, focusY);
        this.dv.getPdfToDocumentViewTransformation(this.currentPageIndex, this.tempMatrix);
        TransformationUtils.convertViewPointToPdfPoint(this.tempPoint, this.tempMatrix);
        int dx = (int) TransformationUtils.transformSize(this.tempPoint.x - this.scaleFocusPdfPoint.x, this.tempMatrix);
        // PDF y grows upward while view y grows downward, so the vertical delta is negated.
        int dy = -((int) TransformationUtils.transformSize(this.tempPoint.y - this.scaleFocusPdfPoint.y, this.tempMatrix));
        PageLayout currentPage = this.dv.getChildWithPageIndex(this.currentPageIndex);
        if (currentPage != null) {
            measureChild(currentPage, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            layoutChild(currentPage);
            ViewCompat.postInvalidateOnAnimation(this.dv);
        }
        PageLayout siblingPage = this.dv.getChildWithPageIndex(getSiblingPageIndex(this.currentPageIndex));
        if (siblingPage != null) {
            measureChild(siblingPage, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            layoutChild(siblingPage);
            ViewCompat.postInvalidateOnAnimation(this.dv);
        }
        // A zero-duration scroll: the offsets jump on the next computeScroll through
        // readCurrPageXYFromScroller, which leaves them unclamped while isZooming is true.
        this.pageScroller.startScroll(this.currentDoublePageViewportOffsetX, this.currentDoublePageViewportOffsetY, dx, dy, 0);
        return true;
    }

    @Override
    public void onScaleEnd(float scaleFactor) {
        this.isZooming = false;
        this.requestReadingCurrentPage = true;
        postSnapToPage();
    }

    @Override
    public void zoomBy(int x, int y, int pageIndex, float scaleFactor, long durationMs) {
        zoomTo(x, y, pageIndex, this.currentDoublePageZoomScale * scaleFactor, durationMs);
    }

    @Override
    protected void zoomTo(int x, int y, int pageIndex, float nextZoomScale, long durationMs, long delayMs) {
        if (!isPageCurrentlyDisplayed(pageIndex)) {
            setPage(pageIndex, false);
        } else {
            delayMs = 0;
        }
        this.dv.postDelayed(() -> {
            PointF viewPoint = new PointF(x, y);
            TransformationUtils.convertPdfPointToViewPoint(viewPoint, getPdfToPageLayoutTransformation(pageIndex, null));
            // Read when the runnable runs, since setPage may have reset the zoom to default in the
            // meantime.
            float scaleFactor = nextZoomScale / this.currentDoublePageZoomScale;
            int width = (int) (this.screenWidth / scaleFactor);
            int height = (int) (this.screenHeight / scaleFactor);
            float halfWidth = width / 2;
            float halfHeight = height / 2;
            zoomToPageRect(new RectF(viewPoint.x - halfWidth, viewPoint.y - halfHeight, viewPoint.x + halfWidth, viewPoint.y + halfHeight), pageIndex, durationMs);
        }, delayMs);
    }

    @Override
    public void zoomTo(RectF pdfRect, int pageIndex, long durationMs) {
        long delayMs = 0;
        int currentlyDisplayedSiblingPageIndex = getSiblingPageIndex(this.currentPageIndex);
        if (!(this.currentPageIndex == pageIndex || pageIndex == currentlyDisplayedSiblingPageIndex)) {
            setPage(pageIndex, false);
            delayMs = DEFAULT_ZOOM_ON_PAGE_CHANGED_DELAY;
        }
        this.dv.postDelayed(() -> {
            RectF rescaledRect = new RectF();
            TransformationUtils.convertPdfRectToViewRect(pdfRect, rescaledRect, getPdfToPageLayoutTransformation(pageIndex, null));
            zoomToPageRect(rescaledRect, pageIndex, durationMs);
        }, delayMs);
    }

    @Override
    public void scrollBy(int x, int y, int durationMs) {
        this.pageScroller.startScroll(this.currentDoublePageViewportOffsetX, this.currentDoublePageViewportOffsetY, this.screenWidth / 2 - x, this.screenHeight / 2 - y, durationMs);
        ViewCompat.postInvalidateOnAnimation(this.dv);
    }

    @Override
    protected void zoomToPageRect(RectF pageRect, int pageIndex, long durationMs) {
        zoomToPageRectImpl(pageRect, pageIndex, durationMs, true);
    }

    @Override
    protected void zoomToScreenRect(RectF rect, long durationMs) {
        zoomToPageRectImpl(rect, this.currentPageIndex, durationMs, false);
    }

    @Override
    protected void smartZoom(RectF viewRect, int pageIndex, long durationMs) {
        int adapterIndex = this.pageIndexConverter.getAdapterIndexFromPageIndex(pageIndex);
        boolean isRightPage = getAdapterPagePosition(adapterIndex) == DoublePageLayoutManager.PagePosition.RIGHT;
        int left = getPageX(pageIndex) - getViewportX(adapterIndex);
        // For a right page the gap is subtracted here, and gap / zoomScale is added back to the
        // horizontal pivot.
        int xOffset = left - (isRightPage ? this.pageGapWidthPx : 0);
        int yOffset = getPageY(pageIndex) - getViewportY(adapterIndex);
        int pivotX = Zoomer.calculateZoomOutPivot(((int) viewRect.left) + xOffset, ((int) viewRect.right) + xOffset, 0, this.screenWidth);
        int pivotY = Zoomer.calculateZoomOutPivot(((int) viewRect.top) + yOffset, ((int) viewRect.bottom) + yOffset, 0, this.screenHeight);
        float zoomScale = this.currentDoublePageZoomScale * this.screenWidth / viewRect.width();
        this.zoomer.performZoom(pivotX + (isRightPage ? this.pageGapWidthPx / zoomScale : 0.0f), pivotY, this.currentDoublePageZoomScale, zoomScale, durationMs);
    }

    @Override
    public boolean isZooming() {
        return this.isZooming;
    }

    @Override
    public void scrollTo(RectF targetRect, int pageIndex, long animationDuration, boolean forceScroll) {
        RectF viewRect = new RectF(targetRect);
        TransformationUtils.convertPdfRectToViewRect(viewRect, getPdfToPageLayoutTransformation(pageIndex, null));
        RectF pageRect = getVisiblePageRect(pageIndex);
        if (forceScroll || !isPageCurrentlyDisplayed(pageIndex) || !pageRect.contains(viewRect)) {
            float scaleX = pageRect.width() / viewRect.width();
            float scaleY = pageRect.height() / viewRect.height();
            float currentZoom = getZoomScale(pageIndex);
            float targetZoom = Math.min(currentZoom, Math.min(scaleX * currentZoom, scaleY * currentZoom));
            zoomTo((int) targetRect.centerX(), (int) targetRect.centerY(), pageIndex, MathUtils.clamp(targetZoom, Math.max(getMinZoomScale(), getDefaultZoomScale()), getMaxZoomScale()), animationDuration, DEFAULT_SCROLL_ON_PAGE_CHANGED_DELAY);
        }
    }

    @Override
    public RectF snapRectToPage(RectF rect) {
        RectF snappedRect = new RectF(rect);
        int pageIndex = getCurrentPageIndex();
        int pageHeight = (int) (getDoublePageHeightUnscaled(pageIndex) * this.currentDoublePageZoomScale);
        int pageWidth = (int) (getDoublePageWidthUnscaled(pageIndex) * this.currentDoublePageZoomScale);
        float dy = pageHeight < rect.height() ? -(snappedRect.top + ((int) (rect.height() - pageHeight)) / 2) : -Math.min(snappedRect.top, Math.max(rect.bottom - pageHeight, 0.0f));
        float dx = pageWidth < rect.width() ? -(snappedRect.left + ((int) (rect.width() - pageWidth)) / 2) : -Math.min(snappedRect.left, Math.max(rect.right - pageWidth, 0.0f));
        snappedRect.top += dy;
        snappedRect.bottom += dy;
        snappedRect.left += dx;
        snappedRect.right += dx;
        return snappedRect;
    }

    @Override
    public void setViewState(LayoutManager.ViewState viewState) {
        this.pendingViewStateForRestore = viewState;
        setPage(viewState.currentPageIndex, false);
        postOnScroll(() -> {
            if (viewState.currentZoom != this.defaultZoomScale) {
                PointF pdfRectCenterPoint = DrawingUtils.getRectCenter(viewState.visiblePdfRect);
                TransformationUtils.convertPdfPointToViewPoint(pdfRectCenterPoint, getPdfToPageLayoutTransformation(viewState.currentPageIndex, null));
                int w = (int) (this.screenWidth / viewState.currentZoom);
                int h = (int) (this.screenHeight / viewState.currentZoom);
                zoomToScreenRect(snapRectToPage(new RectF(pdfRectCenterPoint.x - w / 2, pdfRectCenterPoint.y - h / 2, pdfRectCenterPoint.x + w / 2, pdfRectCenterPoint.y + h / 2)), ANIM_NONE_MS);
            }
            // A later setViewState replaces pendingViewStateForRestore, so only the latest pending
            // restore reports completion.
            if (this.pendingViewStateForRestore == viewState) {
                this.pendingViewStateForRestore = null;
                this.dv.onViewStateRestored(viewState);
            }
        });
    }

    /**
     * Shifts the rect, in place, from page-layout coordinates into screen coordinates by the
     * page's offset inside its viewport. It optionally clamps the rect, then has the Zoomer zoom
     * from the full screen onto it.
     */
    private void zoomToPageRectImpl(RectF rect, int pageIndex, long durationMs, boolean clampToPage) {
        int adapterIndex = this.pageIndexConverter.getAdapterIndexFromPageIndex(pageIndex);
        RectF visibleScreenRect = new RectF(0.0f, 0.0f, this.screenWidth, this.screenHeight);
        int xOffset = getPageX(pageIndex) - getViewportX(adapterIndex);
        int yOffset = getPageY(pageIndex) - getViewportY(adapterIndex);
        rect.left += xOffset;
        rect.right += xOffset;
        rect.top += yOffset;
        rect.bottom += yOffset;
        if (clampToPage) {
            clampScreenRectToPage(rect, pageIndex);
        }
        this.zoomer.performZoom(visibleScreenRect, rect, this.currentDoublePageZoomScale, durationMs);
    }

    private void clampScreenRectToPage(RectF rect, int pageIndex) {
        // Bounds run from min(offset, 0) up to the larger of the zoomed spread size and the screen
        // size on each axis.
        DrawingUtils.clampScreenRectToRect(rect, new RectF(Math.min(this.currentDoublePageViewportOffsetX, 0), Math.min(this.currentDoublePageViewportOffsetY, 0), (int) Math.max(getDoublePageWidthUnscaled(pageIndex) * this.currentDoublePageZoomScale, this.screenWidth), (int) Math.max(getDoublePageHeightUnscaled(pageIndex) * this.currentDoublePageZoomScale, this.screenHeight)));
    }

    private boolean zoomToTextBlock(int touchPageIndex, int x, int y) {
        // Turns the tap into page-local coordinates by adding the view scroll and subtracting the
        // page position. It returns false when the page view is absent or no text block is found
        // there, so onDoubleTap falls back to plain zooming.
        PageLayout page = this.dv.getChildWithPageIndex(touchPageIndex);
        if (page == null) {
            return false;
        }
        RectF blockRect = page.getPageTextBlock(x + this.dv.getScrollX() - getPageX(touchPageIndex), y + this.dv.getScrollY() - getPageY(touchPageIndex));
        if (blockRect == null) {
            return false;
        }
        smartZoom(blockRect, touchPageIndex, ANIM_SNAP_MS);
        return true;
    }

    private boolean isViewportSettled(int adapterIndex, boolean scroll) {
        return isViewportSettled(adapterIndex, scroll, true);
    }

    private boolean isViewportSettled(int adapterIndex, boolean scroll, boolean animated) {
        // Settled means the view scroll equals the spread's viewport origin exactly. With scroll
        // set, a mismatch starts documentScroller toward the origin, and the method still returns
        // false so the caller waits for a later pass.
        int dx = getViewportX(adapterIndex) - this.dv.getScrollX();
        int dy = getViewportY(adapterIndex) - this.dv.getScrollY();
        if (dx == 0 && dy == 0) {
            return true;
        }
        if (!scroll) {
            return false;
        }
        this.documentScroller.startScroll(this.dv.getScrollX(), this.dv.getScrollY(), dx, dy, animated ? ANIM_SNAP_MS : ANIM_NONE_MS);
        ViewCompat.postInvalidateOnAnimation(this.dv);
        return false;
    }

    boolean isPageSettled(boolean animateScroll) {
        return isPageSettled(animateScroll, true);
    }

    private boolean isPageSettled(boolean animateScroll, boolean animated) {
        // On each axis where the zoomed spread, plus the gap for a pair, fits the screen, the
        // target centres it; otherwise the current offset is kept. Example: screen 1080, spread
        // 800 plus gap 20 gives endX 130. Returns true only when the offsets already match the
        // target.
        int endX;
        int endY;
        int startX = this.currentDoublePageViewportOffsetX;
        int startY = this.currentDoublePageViewportOffsetY;
        int pageWidth = ((int) (getDoublePageWidthUnscaled(this.currentPageIndex) * this.currentDoublePageZoomScale)) + (!isPageSingle(this.currentPageIndex) ? this.pageGapWidthPx : 0);
        int pageHeight = (int) (getDoublePageHeightUnscaled(this.currentPageIndex) * this.currentDoublePageZoomScale);
        // A spread wider than the screen is not moved here; its limits are enforced in
        // readCurrPageXYFromScroller.
        if (pageWidth <= this.screenWidth) {
            endX = (this.screenWidth - pageWidth) / 2;
        } else {
            endX = startX;
        }
        if (pageHeight <= this.screenHeight) {
            endY = (this.screenHeight - pageHeight) / 2;
        } else {
            endY = startY;
        }
        // Below default zoom, beyond the 0.01 tolerance, a centred double tap is used to restore
        // it, since onDoubleTap zooms back to default from any non-default scale.
        if (this.currentDoublePageZoomScale + 0.01f < this.defaultZoomScale) {
            if (animateScroll) {
                onDoubleTap(this.screenWidth / 2, this.screenHeight / 2);
            }
            return false;
        } else if (startX == endX && startY == endY) {
            return true;
        } else {
            if (animateScroll) {
                this.pageScroller.startScroll(startX, startY, endX - startX, endY - startY, animated ? ANIM_SNAP_MS : ANIM_NONE_MS);
                ViewCompat.postInvalidateOnAnimation(this.dv);
            }
            return false;
        }
    }

    /**
     * Offset limits for the zoomed spread, gap included for a pair: the minimum is screen minus
     * spread when the spread is wider, else 0. Example: screen 1080, zoomed spread 1600, gap 20
     * gives −540.
     */
    int getMinPageOffsetX() {
        return (int) Math.min(this.screenWidth - (getDoublePageWidthUnscaled(this.currentPageIndex) * this.currentDoublePageZoomScale) - (isPageSingle(this.currentPageIndex) ? 0 : this.pageGapWidthPx), 0.0f);
    }

    /**
     * The maximum is the free space when the spread is narrower than the screen, else 0, so the
     * spread can never leave a gap at its leading edge while it overflows.
     */
    int getMaxPageOffsetX() {
        return (int) Math.max(this.screenWidth - (getDoublePageWidthUnscaled(this.currentPageIndex) * this.currentDoublePageZoomScale) - (isPageSingle(this.currentPageIndex) ? 0 : this.pageGapWidthPx), 0.0f);
    }

    /**
     * Same limits vertically, with no gap term because the pages sit side by side.
     */
    int getMinPageOffsetY() {
        return (int) Math.min(this.screenHeight - (getDoublePageHeightUnscaled(this.currentPageIndex) * this.currentDoublePageZoomScale), 0.0f);
    }

    int getMaxPageOffsetY() {
        return (int) Math.max(this.screenHeight - (getDoublePageHeightUnscaled(this.currentPageIndex) * this.currentDoublePageZoomScale), 0.0f);
    }

    private void readCurrPageXYFromScroller() {
        // During a pinch, the raw values are taken so the focus shift can move the spread freely.
        // Otherwise the offsets are clamped so panning cannot drag the spread past its edges.
        if (this.isZooming) {
            this.currentDoublePageViewportOffsetX = this.pageScroller.getCurrX();
            this.currentDoublePageViewportOffsetY = this.pageScroller.getCurrY();
            return;
        }
        this.currentDoublePageViewportOffsetX = MathUtils.clamp(this.pageScroller.getCurrX(), getMinPageOffsetX(), getMaxPageOffsetX());
        this.currentDoublePageViewportOffsetY = MathUtils.clamp(this.pageScroller.getCurrY(), getMinPageOffsetY(), getMaxPageOffsetY());
    }
}
