package com.pspdfkit.internal.views.document.manager;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.document.PageIndexConverter;
import com.pspdfkit.internal.utilities.DrawingUtils;
import com.pspdfkit.internal.utilities.RxJavaUtils;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.utils.Size;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Action;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The internal layout manager interface. This is the base class for specific layout managers.
 *
 * <p>A layout manager controls the positions and zooms of the pages within a DocumentView.</p>
 */
public abstract class LayoutManager {

    /** The definition of the default page. */
    public static final int PAGE_NOT_SET = -1;

    /** Minimum scroll distance in dp; shorter drags don't keep their fling velocity when paginating. */
    public static final int MIN_SCROLL_DISTANCE_DP = 32;

    /**
     * Fling speed needed before a page change is triggered.
     */
    public static final int MIN_FLING_SPEED_FOR_PAGE_CHANGE = 2000;

    /** The animation duration for snapping between pages. */
    protected static final int ANIM_SNAP_MS = 400;

    /** No animation when zooming used in the layout manager methods. */
    protected static final int ANIM_NONE_MS = 0;

    /**
     * Delay used when scrolling after a page change.
     */
    protected static final int DEFAULT_SCROLL_ON_PAGE_CHANGED_DELAY = 100;

    /**
     * Delay passed by the default zoomTo overload.
     */
    protected static final int DEFAULT_ZOOM_ON_PAGE_CHANGED_DELAY = 500;

    /** This constant defines how much can you zoom in when double tapping the document. */
    protected static final float DOUBLE_TAP_ZOOM_FACTOR = 2.5f;

    /** The delay in milliseconds before snapping to a page. */
    public static final int SNAP_TO_PAGE_DELAY = 50;

    /** The final document view that we're managing. */
    protected final DocumentView dv;

    /** The document we are currently viewing in the document view. */
    protected final PdfDocument document;

    /** Current dimensions of the screen. */
    protected int screenWidth;
    protected int screenHeight;

    protected final float defaultZoomScale;
    protected final float minZoomScale;
    protected final float maxZoomScale;

    protected final int pageSpacing;

    protected final PageIndexConverter pageIndexConverter;

    protected ViewState pendingViewStateForRestore;

    /**
     * Timer on the main thread, so snapToPage always runs on the UI thread; it is built once and
     * subscribed again on every post.
     */
    private final Completable snapToPageDelayCompletable = Completable.timer(SNAP_TO_PAGE_DELAY, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread());

    private final Action snapToPageAction = this::snapToPage;

    protected int insetLeft = 0;
    protected int insetTop = 0;
    protected int insetOffsetLeft = 0;
    protected int insetOffsetTop = 0;

    protected boolean isTouching = false;

    @Nullable
    private Disposable snapToPageDisposable = null;

    private final List<Runnable> onScrollRunnables = new ArrayList<>();

    protected LayoutManager(DocumentView dv, int screenWidth, int screenHeight,
                            float defaultZoomScale, float minZoomScale, float maxZoomScale, int pageSpacing,
                            PageIndexConverter pageIndexConverter) {
        this.dv = dv;
        this.document = dv.getDocument();
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
        this.defaultZoomScale = defaultZoomScale;
        this.minZoomScale = minZoomScale;
        this.maxZoomScale = maxZoomScale;
        this.pageSpacing = pageSpacing;
        this.pageIndexConverter = pageIndexConverter;
    }

    /********************************************************************************
     ** Accessors.
     ********************************************************************************/

    public abstract int getCurrentPageIndex();

    public abstract Size getUnscaledPageSize(final int pageIndex);

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public DocumentView getDocumentView() {
        return dv;
    }

    public float getDefaultZoomScale() {
        return defaultZoomScale;
    }

    public float getMinZoomScale() {
        return minZoomScale;
    }

    public float getMaxZoomScale() {
        return maxZoomScale;
    }

    public Matrix getPdfToPageLayoutTransformation(int pageIndex, @Nullable Matrix pdfToPage) {
        // The passed matrix is reused and reset to avoid an allocation; with null a new one is
        // created.
        if (pdfToPage == null) {
            pdfToPage = new Matrix();
        } else {
            pdfToPage.reset();
        }
        final int height = getPageHeight(pageIndex);
        final Size documentPageSize = document.getPageSize(pageIndex);
        // Maps PDF space, whose y axis points up, to layout space, whose y axis points down.
        // Flipping y and shifting by the page height puts PDF y=0 at the bottom of the page.
        final float scale = height / documentPageSize.height;
        pdfToPage.setScale(scale, -scale);
        pdfToPage.postTranslate(0, height);
        return pdfToPage;
    }

    /** Get the X position of the page in the document. */
    public abstract int getPageX(int pageIndex);

    /** Get the Y position of the page in the document. */
    public abstract int getPageY(int pageIndex);

    protected abstract int getViewportX(int adapterIndex);

    protected abstract int getViewportY(int adapterIndex);

    /** Return the width of the page when scaled. */
    public abstract int getPageWidth(int pageIndex);

    /** Return the height of the page when scaled. */
    public abstract int getPageHeight(int pageIndex);

    public abstract int getMaxScrollX();

    public abstract int getMaxScrollY();

    public abstract int getHorizontalScrollbarOffset();

    public abstract int getHorizontalScrollbarRange();

    public abstract int getVerticalScrollbarOffset();

    public abstract int getVerticalScrollbarRange();

    protected abstract int getAdapterIndex(int x, int y);

    public abstract int getPageIndex(int x, int y);

    /** Get a sibling page index of a given page. */
    abstract public int getSiblingPageIndex(int pageIndex);

    public abstract float getZoomScale(int pageIndex);

    public abstract void setPage(int pageIndex, boolean animate);

    public abstract void setPage(int pageNumber);

    protected void setPageForZooming(int pageNumber) {
        setPage(pageNumber, false);
    }

    public boolean isTouching() {
        return isTouching;
    }

    public abstract boolean isZooming();

    /** Compute scrolling for this layout manager. */
    public abstract boolean computeScroll();

    public abstract void layoutChild(PageLayout childView);

    public abstract void measureChild(PageLayout childView, int widthMode, int heightMode);

    public abstract void scrollTo(RectF pdfRect, int pageIndex, long durationMs, boolean forceScroll);

    public abstract void scrollBy(int distanceX, int distanceY, int animationDurationMs);

    public abstract void snapToPage();

    public abstract void snapToPage(boolean delayed);

    protected abstract void smartZoom(RectF rect, int pageIndex, long durationMs);

    /**
     * Zoom to a target destination, within the scope of the whole document.
     */
    public abstract void zoomTo(RectF pdfRect, int pageIndex, long durationMs);

    protected abstract void zoomToPageRect(RectF targetInPageSpace, int pageNumber, long animationDurationMs);

    protected abstract void zoomToScreenRect(RectF target, long animationDurationScrollFadeMs);

    public abstract RectF snapRectToPage(RectF target);

    protected abstract void zoomTo(int x, int y, int pageIndex, float zoomScale, long durationMs, long delayMs);

    public abstract void zoomBy(int x, int y, int pageIndex, float scaleFactor, long durationMs);

    /** Zooms using the default zoom delay. */
    public void zoomTo(int x, int y, int pageIndex, float zoomScale, long durationMs) {
        zoomTo(x, y, pageIndex, zoomScale, durationMs, DEFAULT_ZOOM_ON_PAGE_CHANGED_DELAY);
    }

    /** Gets the visible rect of the current page, relative to the page origin. */
    public RectF getVisiblePageRect() {
        return getVisiblePageRect(getCurrentPageIndex());
    }

    public RectF getVisibleScreenRect() {
        return getVisiblePageRect();
    }

    protected RectF getVisiblePageRect(int pageIndex) {
        final RectF visibleRect = new RectF();
        visibleRect.left = dv.getScrollX() - getPageX(pageIndex);
        visibleRect.top = dv.getScrollY() - getPageY(pageIndex);
        visibleRect.right = visibleRect.left + screenWidth;
        visibleRect.bottom = visibleRect.top + screenHeight;
        return visibleRect;
    }

    public RectF getVisiblePdfRect() {
        RectF rect = getVisiblePageRect();
        final int pageIndex = getCurrentPageIndex();
        final Matrix transformation = getPdfToPageLayoutTransformation(pageIndex, null);
        TransformationUtils.convertViewRectToPdfRect(rect, transformation);
        return rect;
    }

    /**
     * Notify the layout manager the size of the view has changed. The visible area is kept in place
     * for the new size.
     */
    public void onSizeChanged(int width, int height) {
        // Offsets are how far the view origin moved since the last size change; they must be taken
        // before insetLeft and insetTop are overwritten.
        insetOffsetLeft = dv.getLeft() - insetLeft;
        insetOffsetTop = dv.getTop() - insetTop;

        insetLeft = dv.getLeft();
        insetTop = dv.getTop();

        screenWidth = width;
        screenHeight = height;

        // When a configuration change happens, we need to ensure that the bounds of the new view are
        // remapped properly.
        RectF visibleViewport = getVisibleScreenRect();

        // For this operation, the visible viewport needs to be in line with the actual view position, insets etc..
        visibleViewport.left += insetOffsetLeft;
        visibleViewport.top += insetOffsetTop;
        visibleViewport.right = visibleViewport.left + screenWidth;
        visibleViewport.bottom = visibleViewport.top + screenHeight;

        zoomToScreenRect(visibleViewport, ANIM_NONE_MS);

        // A size change ends any gesture, so the snap posted next is not held back by a stale
        // touch flag.
        isTouching = false;

        postSnapToPage();
    }

    public abstract boolean onDown();

    public abstract void onUp(boolean gestureMoved);

    /**
     * Each manager has it's own logic in how to calculate scrolling,zooming and how to limit it.
     */
    public abstract boolean onScroll(int distanceX, int distanceY);

    public abstract boolean onFling(int velocityX, int velocityY);

    public abstract boolean onDoubleTap(int x, int y);

    public abstract boolean onScaleBegin(float detectorScaleFactor, float detectorFocusX, float detectorFocusY);

    public abstract boolean onScale(float detectorScaleFactor, float detectorFocusX, float detectorFocusY);

    public abstract void onScaleEnd(float detectorScaleFactor);

    /**
     * Persistent ViewState class, to encapsulates the state of the view across config changes.
     */
    public static class ViewState implements Parcelable {

        /** The visible area in PDF coordinates. */
        public final RectF visiblePdfRect;
        /** Current zoom. */
        public final float currentZoom;
        /** Current page we're zoomed upon. */
        public final int currentPageIndex;

        public ViewState(RectF visibleRectCenter, int pageIndex, float currentZoom) {
            this.visiblePdfRect = visibleRectCenter;
            this.currentZoom = currentZoom;
            this.currentPageIndex = pageIndex;
        }

        public ViewState(Parcel in) {
            // Fields are read in the same order writeToParcel writes them: rect, page index, then
            // zoom. Changing one order without the other breaks restore.
            this.visiblePdfRect = in.readParcelable(RectF.class.getClassLoader());
            this.currentPageIndex = in.readInt();
            this.currentZoom = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.visiblePdfRect, flags);
            dest.writeInt(this.currentPageIndex);
            dest.writeFloat(this.currentZoom);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ViewState> CREATOR = new Creator<ViewState>() {

            @Override
            public ViewState createFromParcel(Parcel source) {
                return new ViewState(source);
            }

            @Override
            public ViewState[] newArray(int size) {
                return new ViewState[size];
            }
        };

        @Override
        public String toString() {
            return "ViewState{" +
                    "visibleRectCenter=" + new PointF(this.visiblePdfRect.centerX(), this.visiblePdfRect.centerY()) +
                    ", currentZoom=" + currentZoom +
                    ", currentPageIndex=" + currentPageIndex +
                    '}';
        }
    }

    /**
     * We have entirely new state. This will attempt to adopt it once the page has been set.
     */
    public void setViewState(final ViewState newState) {
        pendingViewStateForRestore = newState;

        // Now change page, but defer the actual movement until the next scroll.
        setPageForZooming(newState.currentPageIndex);

        // Once the new page has switched we need to set the zoom for it too.
        postOnScroll(() -> {
            // Convert back to view space and apply into the current transformation state for regular usage again.
            final PointF visibleCenterPoint = DrawingUtils.getRectCenter(newState.visiblePdfRect);

            Matrix pdfToPageMatrix = getPdfToPageLayoutTransformation(newState.currentPageIndex, null);
            TransformationUtils.convertPdfPointToViewPoint(visibleCenterPoint, pdfToPageMatrix);
            // The restored rect is the screen size divided by the saved zoom. A 1080 px width at
            // zoom 2 gives a 540 px wide rect around the saved center.
            int ww = (int) (screenWidth / newState.currentZoom);
            int hh = (int) (screenHeight / newState.currentZoom);

            float halfWW = ww / 2f;
            float halfHH = hh / 2f;

            final RectF rect = new RectF();
            rect.left = visibleCenterPoint.x - halfWW;
            rect.top = visibleCenterPoint.y - halfHH;
            rect.right = visibleCenterPoint.x + halfWW;
            rect.bottom = visibleCenterPoint.y + halfHH;

            // Snapping keeps the rect inside the page before zooming, since the saved center and
            // zoom may not fit the current page size.
            final RectF snappedTargetRect = snapRectToPage(rect);

            zoomToPageRect(snappedTargetRect, newState.currentPageIndex, ANIM_NONE_MS);

            // Only the state set most recently clears the pending field and notifies the view. If
            // setViewState ran again before this callback, the newer state stays pending.
            if (pendingViewStateForRestore == newState) {
                pendingViewStateForRestore = null;
                dv.onViewStateRestored(newState);
            }
        });
    }

    public ViewState getViewState() {
        // While a restore is pending, the saved state is returned unchanged rather than the
        // half-applied current view, so a second save does not lose it.
        if (pendingViewStateForRestore != null) {
            return pendingViewStateForRestore;
        } else {
            return new ViewState(getVisiblePdfRect(), getCurrentPageIndex(), getZoomScale(getCurrentPageIndex()));
        }
    }

    public boolean isRestoringViewState() {
        return pendingViewStateForRestore != null;
    }

    protected void postOnScroll(Runnable r) {
        onScrollRunnables.add(r);
    }

    public void executeOnScrollRunnables() {
        // Runnables added while this loop runs would make the iterator fail; clear runs only after
        // every queued runnable has executed.
        for (Runnable onScrollRunnable : onScrollRunnables) {
            onScrollRunnable.run();
        }
        onScrollRunnables.clear();
    }

    protected void postSnapToPage() {
        // Any earlier snap is cancelled first, so bursts of calls lead to one snap,
        // SNAP_TO_PAGE_DELAY ms after the last one.
        RxJavaUtils.safelyDispose(snapToPageDisposable);
        snapToPageDisposable = snapToPageDelayCompletable.subscribe(snapToPageAction);
    }

    private boolean isSnapToPageActionScheduled() {
        return snapToPageDisposable != null && !snapToPageDisposable.isDisposed();
    }

    public boolean isIdle() {
        // Idle needs no zoom, no scroll in progress, no pending snap, no queued scroll runnables
        // and no unfinished restore. computeScroll is called here, so the check also advances any
        // running scroll.
        return !isZooming() && !computeScroll() && !isSnapToPageActionScheduled() && onScrollRunnables.isEmpty() && pendingViewStateForRestore == null;
    }

    public static int adaptFlingVelocityForPaginatedScrolling(final float scale, final int distance, final int velocity) {
        // Fling velocity is kept only when the drag went the same way as the fling and was long
        // enough. A scale of 3 gives a 96 px threshold, so a 50 px drag returns 0.
        final boolean sameDirection = Math.signum(distance) == Math.signum(velocity);
        // The scale turns the dp threshold into pixels; a drag shorter than that counts as a jerk
        // and loses its velocity.
        final boolean isJerkyDrag = Math.abs(distance) < (scale * MIN_SCROLL_DISTANCE_DP);
        if (sameDirection && !isJerkyDrag) {
            return velocity;
        }
        return 0;
    }
}
