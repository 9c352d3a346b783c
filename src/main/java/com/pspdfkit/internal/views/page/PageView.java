package com.pspdfkit.internal.views.page;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.view.ViewCompat;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.actions.ActionResolver;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.internal.utilities.RxJavaUtils;
import com.pspdfkit.internal.utilities.RxQueue;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.internal.utilities.recycler.Recyclable;
import com.pspdfkit.internal.views.page.helpers.AnnotationHitDetector;
import com.pspdfkit.internal.views.page.subview.AnnotationsSubview;
import com.pspdfkit.internal.views.page.subview.DrawableSubview;
import com.pspdfkit.internal.views.page.subview.LowResSubview;
import com.pspdfkit.internal.views.page.subview.TextBlocksSubview;
import com.pspdfkit.internal.views.page.subview.TileSubview;
import com.pspdfkit.internal.views.utils.gestures.GestureReceiver;
import com.pspdfkit.internal.views.utils.gestures.SimpleGestureReceiver;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;
import com.pspdfkit.utils.PdfLog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A custom view that encapsulates a single PDF page and shows associated annotations.
 */
@UiThread
public class PageView extends View implements Recyclable, AnnotationProvider.OnAnnotationUpdatedListener {

    /**
     * Refresh requests that arrive within this many milliseconds of each other collapse into one
     * render pass, so a burst of calls renders only once, 50 ms after the last one.
     */
    private static final int PAGE_RENDERING_DEBOUNCE_MS = 50;
    /**
     * The payload is never read by the subscriber; only the arrival of an event matters.
     */
    private static final Integer EVENT_REFRESH_RENDERING = 1;

    /**
     * Abstract class defining all common actions that a PageView can contain. Custom processing is added inside these.
     */
    @UiThread
    public abstract static class Subview implements Recyclable {
        protected final PageView pageView;
        protected PageLayout.State state;

        protected static final int PAGE_NOT_SET = -1;

        protected Subview(PageView pageView) {
            this.pageView = pageView;
        }

        /**
         * Binds a new PageView state to this subview.
         */
        public void bind(PageLayout.State state) {
            this.state = state;
        }

        @Override
        public void recycle() {
            state = null;
        }

        /**
         * Called by the PageView in its onDraw method to draw this layer.
         * @return {@code true} if the PDF was drawn and drawing of the layers above should proceed,
         * {@code false} otherwise.
         */
        public abstract boolean draw(Canvas canvas);

        /**
         * Called by the PageView in its updateView method to update its state.
         */
        public abstract void updateView();
    }

    /**
     * Interface that should be implemented by an object in order to be notified of page rendering.
     */
    public interface OnPageRenderedListener {
        /**
         * Called when a page has finished rendering.
         */
        void onPageRendered(PageView pageView, RenderType renderType);
    }

    /**
     * Interface that should be implemented by an object to receive callbacks when {@link PageView}
     * is clicked, long pressed, or the page rendered.
     */
    public interface PageViewListener extends OnPageRenderedListener {
        /**
         * Called when a {@link PageView} is clicked.
         *
         * @return {@code true} if this callback consumes the event and does not wish standard click
         * handling to take place.
         */
        boolean onPageViewClicked(
                PageView pageView,
                @Nullable MotionEvent event,
                @Nullable PointF viewPoint,
                @Nullable Annotation clickedAnnotation);

        /**
         * Called when a {@link PageView} is long pressed.
         *
         * @return {@code true} if this callback consumes the event and does not wish standard long press
         * handling to take place.
         */
        boolean onPageViewLongPress(
                PageView pageView,
                @Nullable MotionEvent event,
                @Nullable PointF pdfPoint,
                @Nullable Annotation clickedAnnotation);
    }

    /**
     * Specifies whether a low-res or high quality rendering is happening, respectively.
     */
    public enum RenderType {
        LowRes,
        Detail
    }

    /**
     * Guarded by synchronizing on the list itself, because render callbacks may arrive off the UI
     * thread even though the view is annotated for it.
     */
    private final List<OnPageRenderedListener> onPageRenderedListeners = new ArrayList<>();

    @NonNull private final PageViewListener pageViewListener;
    private boolean annotationClicked = false;
    private boolean annotationLongPressed = false;

    @NonNull private final LowResSubview lowResSubview;
    @NonNull private final TileSubview tileSubview;
    @Nullable private TextBlocksSubview textBlocksSubview;
    @NonNull private final DrawableSubview drawableSubview;
    /**
     * Not final and not private, unlike the other subviews; it is the first receiver in the
     * gesture group and sees touches before the page-level managers.
     */
    @NonNull AnnotationsSubview annotationsSubview;
    private final SimpleGestureReceiver.OrderedGestureReceiverGroup pageViewGestureReceiver;
    @NonNull private final PageLayout pageLayout;

    private PageLayout.State state;

    // Page rendering debounce logic.
    private final RxQueue<Integer> renderingQueue = new RxQueue<>();
    private Disposable renderingQueueDisposable = null;

    @UiThread
    public PageView(
            @NonNull PageLayout pageLayout,
            @NonNull PageViewListener pageViewListener,
            @NonNull PdfConfiguration configuration,
            @NonNull ActionResolver actionResolver,
            @NonNull AnnotationHitDetector annotationHitDetector) {
        super(pageLayout.getContext());
        this.pageLayout = pageLayout;

        this.pageViewListener = pageViewListener;
        addRenderListener(pageViewListener);

        lowResSubview = new LowResSubview(this, configuration);
        tileSubview = new TileSubview(this, getContext().getResources().getDisplayMetrics());

        // We always have annotations subview and textblocks subview is optional.
        annotationsSubview = new AnnotationsSubview(
                this,
                actionResolver,
                new AnnotationClickListener(),
                new AnnotationLongPressListener(),
                configuration,
                annotationHitDetector);

        drawableSubview = new DrawableSubview(this);

        // Order matters: the annotations subview gets each gesture first and sets
        // annotationClicked or annotationLongPressed, which the page managers that follow read to
        // suppress a duplicate page event.
        pageViewGestureReceiver =
                new SimpleGestureReceiver.OrderedGestureReceiverGroup(
                        Arrays.asList(
                                annotationsSubview.getGestureReceiver(),
                                new PageViewClickManager(),
                                new PageViewLongPressManager()));

        setFocusable(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // We're controlling focus manually.
            setFocusedByDefault(false);
        }
    }

    /**
     * The super call is skipped on purpose; this view has no children to lay out, so layout only
     * serves as a trigger for the first low-res render.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        considerLowResRendering(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        considerLowResRendering(w, h);
    }

    /**
     * Rendering with a zero width or height is skipped; the call from onSizeChanged or the next
     * layout retries once real dimensions exist.
     */
    private void considerLowResRendering(int w, int h) {
        // There can be situations when we still don't have the sizes (sometimes crashes) happen.
        if (w > 0 && h > 0 && lowResSubview.needsRendering()) {
            lowResSubview.render();
        }
    }

    /**
     * Binding order: every subview gets the new state before the text blocks load and before the
     * rendering queue starts, since the queue's subscriber renders through those subviews.
     */
    public void bind(@NonNull PageLayout.State state) {
        this.state = state;
        lowResSubview.bind(state);
        tileSubview.bind(state);
        annotationsSubview.bind(state);
        drawableSubview.bind(state);
        if (textBlocksSubview != null) {
            textBlocksSubview.bind(state);
        }

        // A new delegate is created on each bind because it captures the document and page index
        // of this state.
        ViewCompat.setAccessibilityDelegate(
                this,
                new PageViewAccessibilityDelegate(
                        getParentView().getParentView(), state.getDocument(), state.getPageIndex()));

        if (textBlocksSubview != null) {
            textBlocksSubview.loadTextBlocks();
        }

        // The subscription is created here and disposed in recycle, so refreshes posted between
        // recycle and the next bind never cause rendering.
        prepareRenderingQueue();

        requestLayout();
    }

    @UiThread
    @Override
    @SuppressWarnings("ArgumentsNamingConvention")
    public void recycle() {
        // Clear all internal listeners.
        state = null;
        // After clearing, the constructor's listener is added back, so the page listener stays
        // registered across recycling while any listeners added later are dropped.
        synchronized (onPageRenderedListeners) {
            onPageRenderedListeners.clear();
            onPageRenderedListeners.add(pageViewListener);
        }

        lowResSubview.recycle();
        tileSubview.recycle();
        annotationsSubview.recycle();
        drawableSubview.recycle();

        if (textBlocksSubview != null) {
            textBlocksSubview.recycle();
        }

        // Avoid any further refreshing.
        renderingQueueDisposable = RxJavaUtils.safelyDispose(renderingQueueDisposable);
    }

    /**
     * Debounce runs on a timer thread, so observeOn moves delivery back to the main thread before
     * the subviews render.
     */
    private void prepareRenderingQueue() {
        // Note: don't change the scheduler! Rendering needs to be on main thread.
        //noinspection ConstantConditions
        renderingQueueDisposable =
                renderingQueue
                        .queue()
                        .debounce(PAGE_RENDERING_DEBOUNCE_MS, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                integer -> {
                                    // Events queued before recycle or while detached are dropped,
                                    // so a recycled or off-screen view is never rendered.
                                    if (state != null && isAttachedToWindow()) {
                                        lowResSubview.render();
                                        tileSubview.render();
                                    }
                                },
                                throwable ->
                                        PdfLog.e(
                                                "PSPDFKit.PdfView",
                                                throwable,
                                                "Exception in rendering queue!"));
    }

    //region OnRenderListener

    public void onSubviewRendered(RenderType renderType) {
        notifyRenderListenersOfRendering(renderType);
    }

    public void addRenderListener(@NonNull OnPageRenderedListener listener) {
        synchronized (onPageRenderedListeners) {
            onPageRenderedListeners.add(listener);
        }
    }

    public void removeRenderListener(@NonNull OnPageRenderedListener listener) {
        synchronized (onPageRenderedListeners) {
            onPageRenderedListeners.remove(listener);
        }
    }

    /**
     * Listeners are called on a copy of the list, so a listener that removes itself during the
     * callback does not break the loop. The lock is held for the whole loop, so listeners run
     * while it is held.
     */
    private void notifyRenderListenersOfRendering(@NonNull RenderType renderType) {
        // Hold the lock and iterate over a copy of the list to allow safe add/remove during iteration
        // and prevent concurrent modification.
        synchronized (onPageRenderedListeners) {
            for (final OnPageRenderedListener pageRenderedListener :
                    new ArrayList<>(onPageRenderedListeners)) {
                pageRenderedListener.onPageRendered(this, renderType);
            }
        }
    }

    //endregion

    public void refreshRenderedImage(boolean renderSyncIfNecessary) {
        // Passing true skips the visibility check, so an off-screen page still queues a refresh;
        // rendering stays asynchronous and debounced either way.
        if (!renderSyncIfNecessary && !getLocalVisibleRect(new Rect())) {
            // Not visible. No need to render this page at all.
            return;
        }
        renderingQueue.post(EVENT_REFRESH_RENDERING);
    }

    public GestureReceiver getGestureReceiver() {
        return pageViewGestureReceiver;
    }

    //region View Methods

    public void getPdfToPageViewTransformation(@NonNull Matrix matrix) {
        pageLayout.getPdfToViewTransformation(matrix);
    }

    public Matrix getPdfToPageViewTransformation() {
        return pageLayout.getPdfToViewTransformation(null);
    }

    public PageLayout getParentView() {
        return pageLayout;
    }

    @Override
    public boolean performClick() {
        // The super call keeps the standard click side effects such as the accessibility event,
        // but the result comes only from the page listener and no point or annotation is passed.
        super.performClick();
        return pageViewListener.onPageViewClicked(PageView.this, null, null, null);
    }

    //endregion

    //region View Methods - Drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // If the low-res layer reports it could not draw, every layer above it is skipped, so
        // tiles and annotations never appear over a blank page.
        if (!lowResSubview.draw(canvas)) {
            return;
        }

        tileSubview.draw(canvas);

        if (textBlocksSubview != null) {
            textBlocksSubview.draw(canvas);
        }

        annotationsSubview.draw(canvas);
        drawableSubview.draw(canvas);
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        return drawableSubview.managesDrawable(who) || super.verifyDrawable(who);
    }

    //endregion

    //region Public Methods

    public void updateView(boolean setFrame) {
        tileSubview.updateView(setFrame);
        annotationsSubview.updateView();

        drawableSubview.updateView();

        if (textBlocksSubview != null) {
            textBlocksSubview.updateView();
        }
    }

    @Nullable
    public RectF getPageTextBlock(int x, int y) {
        // With no bound state this returns an empty rect rather than null; null only comes from
        // the document when no text block is found near the point.
        if (state == null) return new RectF();

        final Matrix pdfToPageViewTransformation = getPdfToPageViewTransformation();
        final PointF pointPdf = new PointF(x, y);
        TransformationUtils.convertViewPointToPdfPoint(pointPdf, pdfToPageViewTransformation);
        // Accept clicks that are near given point.
        int radius = ViewUtils.dpToPx(getContext(), 4);
        // Get text block rect on page.
        final RectF textBlockRect = state.getDocument().getPageTextRect(state.getPageIndex(), pointPdf, radius);
        if (textBlockRect != null) {
            TransformationUtils.convertPdfRectToViewRect(textBlockRect, pdfToPageViewTransformation);
            // A negative inset grows the rect by the radius on every side. For example, 4 dp at
            // density 2.0 is 8 px, so a 100×20 block becomes 116×36.
            textBlockRect.inset(-radius, -radius);
        }

        return textBlockRect;
    }

    public void setDrawableProviders(@NonNull List<PdfDrawableProvider> drawableProviders) {
        drawableSubview.setDrawableProviders(drawableProviders);
    }

    public boolean isPageVisibleToUser() {
        return pageLayout.isPageVisibleToUser();
    }

    public Rect getLocalVisibleRect() {
        return pageLayout.getLocalVisibleRect();
    }

    //endregion

    //region Annotation Updated Listener

    @Override
    public void onAnnotationCreated(@NonNull Annotation annotation) {
    }

    @Override
    public void onAnnotationRemoved(@NonNull Annotation annotation) {
    }

    @Override
    public void onAnnotationUpdated(@NonNull Annotation annotation) {
        this.annotationsSubview.onAnnotationUpdated(annotation);
    }

    @Override
    public void onAnnotationZOrderChanged(int pageIndex, @NonNull List<Annotation> oldOrder, @NonNull List<Annotation> newOrder) {
    }

    //endregion

    //region Annotation Rendering Overlay

    public void onAnnotationOverlayReady() {
        lowResSubview.onPageReadyForDisplay();
    }

    //endregion


    public boolean hasRenderedLowRes() {
        return lowResSubview.hasRendered();
    }


    public boolean hasRenderedHighRes() {
        return tileSubview.allTilesRendered();
    }

    //region Gesture Events

    private class PageViewClickManager extends SimpleGestureReceiver {

        @Override
        public boolean onTap(MotionEvent event) {
            // We store if we clicked an annotation, because otherwise we would trigger two events, one for
            // the annotation, and one for the page.
            if (annotationClicked) {
                annotationClicked = false;
                return false;
            }

            // Ignoring clicks if the event happened outside of this view. This can happen if this view
            // is zoomed in and you click outside of the page bounds.
            if (!ViewUtils.isInView(PageView.this, event)) {
                return false;
            }

            PointF pdfPoint = new PointF(event.getX(), event.getY());
            Matrix pdfToPageViewTransformation = getPdfToPageViewTransformation();
            TransformationUtils.convertViewPointToPdfPoint(pdfPoint, pdfToPageViewTransformation);
            return pageViewListener.onPageViewClicked(PageView.this, event, pdfPoint, null);
        }

        @Override
        public boolean isInterestedInTap(MotionEvent event) {
            return true;
        }
    }

    private class PageViewLongPressManager extends SimpleGestureReceiver {
        @Override
        public boolean onLongPress(MotionEvent event) {
            // We store if we long pressed an annotation, because otherwise we would trigger two events, one for
            // the annotation, and one for the page.
            if (annotationLongPressed) {
                annotationLongPressed = false;
                return false;
            }

            // Ignoring long presses if the event happened outside of this view. This can happen if this view
            // is zoomed in and you long press outside of the page bounds.
            if (!ViewUtils.isInView(PageView.this, event)) {
                return false;
            }

            PointF pdfPoint = new PointF(event.getX(), event.getY());
            TransformationUtils.convertViewPointToPdfPoint(pdfPoint, getPdfToPageViewTransformation());
            return pageViewListener.onPageViewLongPress(PageView.this, event, pdfPoint, null);
        }

        @Override
        public boolean isInterestedInLongPress(MotionEvent event) {
            return true;
        }
    }

    private class AnnotationClickListener implements AnnotationsSubview.OnAnnotationClickListener {
        @Override
        public boolean onAnnotationClicked(
                AnnotationsSubview annotationsSubview,
                Annotation annotation,
                MotionEvent motionEvent,
                PointF viewPoint,
                PointF pdfPoint) {
            annotationClicked = true;
            return pageViewListener.onPageViewClicked(
                    PageView.this, motionEvent, viewPoint, annotation);
        }
    }

    private class AnnotationLongPressListener
            implements AnnotationsSubview.OnAnnotationLongPressListener {
        @Override
        public boolean onAnnotationLongPress(
                AnnotationsSubview annotationsSubview,
                Annotation annotation,
                MotionEvent me,
                PointF viewPoint,
                PointF pdfPoint) {
            // This follows a different rule from clicks: the page long press is suppressed only
            // when the listener does not ask for a fallback.
            final boolean shouldFallback =
                    pageViewListener.onPageViewLongPress(PageView.this, me, viewPoint, annotation);
            annotationLongPressed = !shouldFallback;
            return shouldFallback;
        }
    }

    //endregion
}
