package com.pspdfkit.internal.views.document;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.instant.internal.annotations.InstantAnnotationProviderImpl;
import com.pspdfkit.instant.internal.annotations.comments.InstantCommentEditorModel;
import com.pspdfkit.internal.annotations.note.NoteEditorDialog;
import com.pspdfkit.internal.annotations.note.NoteEditorModel;
import com.pspdfkit.internal.annotations.preferences.AnnotationPreferencesManagerImpl;
import com.pspdfkit.internal.contentediting.ContentEditingState;
import com.pspdfkit.internal.document.PageIndexConverter;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.signatures.SignatureFormSigningHandler;
import com.pspdfkit.internal.specialMode.AnnotationEventDispatcher;
import com.pspdfkit.internal.specialMode.handler.AnnotationEditingSpecialModeHandler;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.views.annotations.AnnotationViewsFactory;
import com.pspdfkit.internal.views.document.manager.LayoutManager;
import com.pspdfkit.internal.views.document.manager.double_page.paginated.HorizontalPaginatedDoublePageLayoutManager;
import com.pspdfkit.internal.views.document.manager.single_page.continuous.ScrollingLayoutManager;
import com.pspdfkit.internal.views.document.manager.single_page.paginated.HorizontalPaginatedLayoutManager;
import com.pspdfkit.internal.views.document.media.MediaContentState;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.utils.gestures.Gesture;
import com.pspdfkit.internal.views.utils.gestures.GestureCoordinator;
import com.pspdfkit.internal.views.utils.gestures.GestureReceiver;
import com.pspdfkit.internal.views.utils.gestures.SimpleGestureReceiver;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.listeners.scrolling.DocumentScrollListener;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.audio.AudioModeManager;
import com.pspdfkit.ui.fonts.Font;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows the pages of a document, one {@link PageLayout} each, placed by the layout manager that the
 * fragment's configuration picks: double-page spreads for the double page layout mode (or the auto
 * mode while the view is wider than high), else a continuous strip along the scroll direction for
 * continuous scrolling, else one page at a time side by side. Drags, flings, pinches and double taps go to
 * the layout manager; a tap goes to the page under it.
 */
public class DocumentView extends ViewGroup implements AnnotationEditorController {

    /** Told about the first touch on the document. */
    public interface OnDocumentInteractionListener {
        void onDocumentInteraction();
    }

    /** Told once the visible pages have been drawn. */
    public interface OnVisiblePagesRenderedListener {
        void onVisiblePagesRendered();
    }

    /**
     * The zoom limits given to every layout manager; 1 is the lowest zoom.
     */
    private static final float MIN_ZOOM_SCALE = 1f;
    private static final float MAX_ZOOM_SCALE = 10f;

    /**
     * Copy-on-write, so a listener can remove itself while the posted loop in onLayout is telling
     * it.
     */
    private final List<OnVisiblePagesRenderedListener> visiblePagesRenderedListeners = new CopyOnWriteArrayList<>();
    /**
     * Kept in page-index order: setDocument adds one layout per page in order, and
     * getChildWithPageIndex and getVisiblePdfRect index into it.
     */
    private final List<PageLayout> pages = new ArrayList<>();
    /** The annotation creation mode the pages are in, or null. */
    @Nullable
    private AnnotationCreationSpecialModeHandler annotationCreationHandler;
    private final GestureCoordinator gestureCoordinator;
    private final GestureDetector flingDetector;
    private final ScaleGestureDetector scaleDetector;
    /**
     * One converter, shared by every layout manager that this view creates.
     */
    private final PageIndexConverter pageIndexConverter = new PageIndexConverter();
    /**
     * A single instance, so removeCallbacks can cancel a pending step.
     */
    private final Runnable scrollStep = this::computeScroll;

    @Nullable private PdfFragment fragment;
    /** Tells the fragment's annotation listeners about the special modes. */
    @NonNull private final AnnotationEventDispatcher annotationEventDispatcher = new AnnotationEventDispatcher();
    /** The annotation editing mode, made once the fragment is known. */
    @Nullable private AnnotationEditingSpecialModeHandler annotationEditingSpecialModeHandler;
    @Nullable private OnEditRecordedListener onEditRecordedListener;
    @Nullable private AnnotationPreferencesManagerImpl annotationPreferences;
    /** Makes the annotation views of the pages' overlays; the fragment's, from configureWithFragment. */
    @Nullable private AnnotationViewsFactory annotationViewsFactory;
    @Nullable private PdfConfiguration configuration;
    @Nullable private InternalPdfDocument document;
    @Nullable private LayoutManager layoutManager;
    @Nullable private DocumentListener documentListener;
    @Nullable private DocumentScrollListener documentScrollListener;
    @Nullable private OnDocumentInteractionListener documentInteractionListener;
    @NonNull private List<MediaContentState> mediaContentStates = new ArrayList<>();

    private int currentPage;
    /**
     * The current page's zoom at the last notifyIfZoomed.
     */
    private float lastZoomScale = 1f;
    /**
     * Makes sure the document listener is told once per document; recycle clears it.
     */
    private boolean documentLoadedNotified;
    /**
     * True from ACTION_DOWN until UP or CANCEL; isIdle reads it.
     */
    private boolean touching;
    /** Whether the current touch scrolled, flung or pinched. */
    private boolean gestureMoved;
    private boolean scrollingEnabled = true;
    private boolean zoomingEnabled = true;

    public DocumentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        gestureCoordinator = new GestureCoordinator(context);
        final GestureReceiver documentGestures = new DocumentGestureReceiver();
        // Taps, double taps and drags all go to one receiver. Flings and pinches have their own
        // detectors below.
        gestureCoordinator.setOrderedGestureReceivers(Gesture.Tap, documentGestures);
        gestureCoordinator.setOrderedGestureReceivers(Gesture.DoubleTap, documentGestures);
        gestureCoordinator.setOrderedGestureReceivers(Gesture.Scroll, documentGestures);
        flingDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float velocityX, float velocityY) {
                // No fling while scrolling is off.
                if (layoutManager == null || !scrollingEnabled) {
                    return false;
                }
                // Marks the touch as moved for onUp when the touch ends. A leftward fling of
                // velocityX -3000 is passed on as 3000.
                gestureMoved = true;
                // Like scroll distances, the layout managers take velocities as positive toward the document's end.
                return layoutManager.onFling(-(int) velocityX, -(int) velocityY);
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(@NonNull ScaleGestureDetector detector) {
                // Returning false makes the detector ignore the rest of this pinch.
                if (layoutManager == null || !zoomingEnabled) {
                    return false;
                }
                gestureMoved = true;
                return layoutManager.onScaleBegin(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            }

            @Override
            public boolean onScale(@NonNull ScaleGestureDetector detector) {
                // A false result makes the detector keep adding up the scale until a step is
                // handled.
                return layoutManager != null && layoutManager.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            }

            @Override
            public void onScaleEnd(@NonNull ScaleGestureDetector detector) {
                if (layoutManager != null) {
                    layoutManager.onScaleEnd(detector.getScaleFactor());
                }
            }
        });
    }

    /** Taps go to the page under them, double taps, drags to the layout manager. */
    private class DocumentGestureReceiver extends SimpleGestureReceiver {
        @Override
        public boolean isInterestedInTap(@NonNull MotionEvent event) {
            // Every tap is taken; onTap decides whether a page uses it.
            return true;
        }

        @Override
        public boolean isInterestedInDoubleTap(@NonNull MotionEvent event) {
            return zoomingEnabled;
        }

        @Override
        public boolean isInterestedInScroll(@NonNull MotionEvent event) {
            return scrollingEnabled;
        }

        @Override
        public boolean onTap(@NonNull MotionEvent evt) {
            // Event coordinates are relative to the screen. Adding the scroll puts them in the
            // pages' layout coordinates, where getLeft and getTop are measured.
            final int x = (int) evt.getX() + getScrollX();
            final int y = (int) evt.getY() + getScrollY();
            for (PageLayout page : pages) {
                // The right and bottom edges are excluded, so a point on the border between two
                // pages goes to one page only. Only the first page that holds the point is asked.
                if (x >= page.getLeft() && x < page.getRight() && y >= page.getTop() && y < page.getBottom()) {
                    // The page gets the point relative to its own top left corner.
                    return page.onTap(x - page.getLeft(), y - page.getTop());
                }
            }
            // A tap between pages, or outside all of them, isn't taken.
            return false;
        }

        @Override
        public boolean onDoubleTap(@NonNull MotionEvent evt) {
            // A double tap passes screen coordinates, without the scroll that onTap adds.
            return layoutManager != null && layoutManager.onDoubleTap((int) evt.getX(), (int) evt.getY());
        }

        @Override
        public boolean onScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distX, float distY) {
            // A drag is ignored while a pinch runs, so the two never move the pages at once.
            if (layoutManager == null || scaleDetector.isInProgress()) {
                return false;
            }
            gestureMoved = true;
            // Casting to int drops fractions on each step: a distX of 0.7 scrolls 0.
            final boolean scrolled = layoutManager.onScroll((int) distX, (int) distY);
            // The layout managers start each drag step from the current position: it moves now, before the next one.
            computeScroll();
            return scrolled;
        }
    }

    /**
     * Takes what the document view needs from the fragment. This may run off the main thread; the
     * ready callback runs once the view can be used.
     */
    public void configureWithFragment(@NonNull PdfFragment fragment, @Nullable OnEditRecordedListener onEditRecordedListener,
                                      @Nullable SignatureFormSigningHandler signatureFormSigningHandler,
                                      @NonNull AnnotationViewsFactory annotationViewsFactory, @NonNull AudioModeManager audioModeManager,
                                      @NonNull AnnotationPreferencesManagerImpl annotationPreferences, @Nullable Font defaultFont,
                                      @NonNull Runnable onReady) {
        // Kept for setDocument, the layout manager and the note editor.
        this.fragment = fragment;
        this.configuration = fragment.getConfiguration();
        this.annotationViewsFactory = annotationViewsFactory;
        this.annotationPreferences = annotationPreferences;
        // Without an undo history to take them, recorded edits are dropped.
        this.onEditRecordedListener = onEditRecordedListener != null ? onEditRecordedListener : edit -> { };
        // Must come after onEditRecordedListener is set, since the handler is given the listener
        // that is never null.
        annotationEditingSpecialModeHandler = new AnnotationEditingSpecialModeHandler(annotationEventDispatcher, this,
                audioModeManager, fragment, this, this.onEditRecordedListener);
        // Runs at once, on the calling thread, before this method returns.
        onReady.run();
    }

    /** Shows the document: one page layout per page. The document listener is told once they are laid out. */
    public void setDocument(@NonNull InternalPdfDocument document, @NonNull PdfFragment fragment) {
        // Recycle first: it removes the old pages and resets the load notice, so the new document
        // is reported and its pages aren't added to the old ones.
        recycle();
        this.document = document;
        this.fragment = fragment;
        this.configuration = fragment.getConfiguration();
        // A document with no pages adds no layouts, and onLayout then never reports it as loaded.
        for (int pageIndex = 0; pageIndex < document.getPageCount(); pageIndex++) {
            // annotationViewsFactory is null unless configureWithFragment has run first.
            final PageLayout page = new PageLayout(getContext(), document, pageIndex, fragment, annotationViewsFactory);
            pages.add(page);
            addView(page);
        }
        // The layout manager is made in onMeasure, once the view has a size.
        requestLayout();
    }

    @Nullable
    public InternalPdfDocument getDocument() {
        return document;
    }

    public int getPageCount() {
        return document == null ? 0 : document.getPageCount();
    }

    @Nullable
    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    /** The layout manager that the configuration picks for a view of this size. */
    @NonNull
    private LayoutManager createLayoutManager(int width, int height) {
        // Without a configuration, the defaults of a new PdfConfiguration pick the manager.
        final PdfConfiguration configuration = this.configuration != null ? this.configuration : new PdfConfiguration();
        final int pageSpacing = configuration.getPagePadding();
        final PageLayoutMode layoutMode = configuration.getLayoutMode();
        // AUTO shows spreads only while width is greater than height: 1920×1080 gets double pages,
        // while 1080×1920 and a square view don't.
        if (layoutMode == PageLayoutMode.DOUBLE || (layoutMode == PageLayoutMode.AUTO && width > height)) {
            return new HorizontalPaginatedDoublePageLayoutManager(this, width, height, 1f, MIN_ZOOM_SCALE, MAX_ZOOM_SCALE,
                    pageSpacing, false, false, pageIndexConverter);
        }
        if (configuration.getScrollMode() == PageScrollMode.CONTINUOUS) {
            return new ScrollingLayoutManager(this, width, height, 1f, MIN_ZOOM_SCALE, MAX_ZOOM_SCALE, pageSpacing,
                    configuration.getFitMode() == PageFitMode.FIT_TO_SCREEN,
                    configuration.getScrollDirection() == PageScrollDirection.VERTICAL, pageIndexConverter);
        }
        // Single pages side by side are the fallback for any other scroll mode.
        return new HorizontalPaginatedLayoutManager(this, width, height, MIN_ZOOM_SCALE, MAX_ZOOM_SCALE, 1f, pageSpacing,
                zoomingEnabled, pageIndexConverter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        // With no document or a zero size there is nothing to lay out, and the layout manager is
        // kept as it was.
        if (document == null || width == 0 || height == 0) {
            return;
        }
        // A manager is kept until the view's size changes. A change of configuration alone doesn't
        // make a new one.
        if (layoutManager == null || layoutManager.getScreenWidth() != width || layoutManager.getScreenHeight() != height) {
            // Page sizes follow the view's size: a new size lays the pages out anew, on the same page.
            final int page = currentPage;
            // View.scrollTo, which resets the scroll offset, not the PDF-rect overload.
            scrollTo(0, 0);
            layoutManager = createLayoutManager(width, height);
            // No animation. Page 0 is not passed to setPage.
            if (page != 0) {
                layoutManager.setPage(page, false);
            }
        }
        for (PageLayout page : pages) {
            // Every page is measured on each pass, whether it is visible or not.
            layoutManager.measureChild(page, MeasureSpec.EXACTLY, MeasureSpec.EXACTLY);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutManager == null) {
            return;
        }
        for (PageLayout page : pages) {
            layoutManager.layoutChild(page);
        }
        // Happens once per document, after the first layout that has pages.
        if (document != null && !pages.isEmpty() && !documentLoadedNotified) {
            documentLoadedNotified = true;
            final InternalPdfDocument loaded = document;
            // Posted, so the listeners run after this layout pass rather than inside it.
            post(() -> {
                // A document replaced before the post runs isn't reported, but the visible-pages
                // listeners are still told.
                if (documentListener != null && document == loaded) {
                    documentListener.onDocumentLoaded(loaded);
                }
                for (OnVisiblePagesRenderedListener listener : visiblePagesRenderedListeners) {
                    listener.onVisiblePagesRendered();
                }
            });
        }
    }

    @Override
    public PageLayout getChildAt(int index) {
        // Throws a ClassCastException for a child that isn't a PageLayout.
        return (PageLayout) super.getChildAt(index);
    }

    /** Moves the layout manager's scrolling and zooming on, and asks for the next frame while they run. */
    @Override
    public void computeScroll() {
        // A pending step is dropped first, so at most one is queued, whether this runs from a
        // frame or from a direct call.
        removeCallbacks(scrollStep);
        if (layoutManager == null) {
            return;
        }
        final boolean scrolling = layoutManager.computeScroll();
        // Runs on every step, including the last one, where scrolling has stopped.
        layoutManager.executeOnScrollRunnables();
        if (scrolling) {
            scheduleScrollStep();
        }
    }

    /** The layout managers ask for a frame by invalidating the view; the scrolling runs in that frame. */
    @Override
    public void postInvalidateOnAnimation() {
        // Every such request also queues one scroll step, and scheduleScrollStep keeps repeated
        // requests to one.
        super.postInvalidateOnAnimation();
        scheduleScrollStep();
    }

    private void scheduleScrollStep() {
        // Replacing the pending step keeps only one queued, however often a frame is asked for.
        removeCallbacks(scrollStep);
        postOnAnimation(scrollStep);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (documentScrollListener != null) {
            documentScrollListener.onDocumentScrolled(l, t);
        }
    }

    /** Tells the document listener when a layout manager has made another page current. */
    public void notifyIfPageChanged(int pageIndex) {
        // An index out of range, or the current page, is ignored, so listeners hear about each
        // change once.
        if (pageIndex == currentPage || pageIndex < 0 || pageIndex >= getPageCount()) {
            return;
        }
        currentPage = pageIndex;
        if (documentListener != null && document != null) {
            documentListener.onPageChanged(document, pageIndex);
        }
    }

    /** Redraws the pages when the current page's zoom has changed. */
    public void notifyIfZoomed() {
        final float zoomScale = getZoomScale(currentPage);
        // An exact float comparison, so any change, however small, redraws all pages.
        if (zoomScale == lastZoomScale) {
            return;
        }
        lastZoomScale = zoomScale;
        for (PageLayout page : pages) {
            page.invalidate();
        }
    }

    /** Makes the page current and scrolls to it. */
    public void setPage(int pageIndex) {
        if (document == null || pageIndex < 0 || pageIndex >= document.getPageCount()) {
            return;
        }
        if (layoutManager == null) {
            // Laid out later, on this page.
            notifyIfPageChanged(pageIndex);
            return;
        }
        // Takes one scroll step at once; computeScroll queues more while the move lasts.
        layoutManager.setPage(pageIndex);
        computeScroll();
    }

    public int getPage() {
        return currentPage;
    }

    /** The page diff pages from the current one, or -1 if there is none. */
    public int getSiblingPageIndex(int diff) {
        // Example: on page 3, a diff of -1 gives 2; on page 0, a diff of -1 gives -1.
        final int pageIndex = currentPage + diff;
        return document != null && pageIndex >= 0 && pageIndex < document.getPageCount() ? pageIndex : -1;
    }

    public void gotoNextPage(boolean animated) {
        // Never moves past the last page. currentPage changes only when notifyIfPageChanged is
        // called with the new page.
        if (layoutManager != null && currentPage + 1 < getPageCount()) {
            layoutManager.setPage(currentPage + 1, animated);
        }
    }

    public void gotoPreviousPage(boolean animated) {
        if (layoutManager != null && currentPage > 0) {
            layoutManager.setPage(currentPage - 1, animated);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getActionMasked();
        // Reset on each touch, so gestureMoved from the last touch doesn't reach this touch's
        // onUp.
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            gestureMoved = false;
            if (documentInteractionListener != null) {
                documentInteractionListener.onDocumentInteraction();
            }
            if (layoutManager != null) {
                layoutManager.onDown();
            }
        }
        if (zoomingEnabled) {
            // Pinch events aren't passed on while zooming is off, so no pinch can start.
            scaleDetector.onTouchEvent(event);
        }
        // The pinch detector sees each event before the coordinator, so isInProgress in onScroll
        // is already up to date.
        flingDetector.onTouchEvent(event);
        gestureCoordinator.onTouchEvent(event);
        // CANCEL ends the touch just as UP does, so isIdle doesn't stay false.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            if (layoutManager != null) {
                layoutManager.onUp(gestureMoved);
            }
            // One step after the touch ends; further steps are queued while scrolling lasts.
            computeScroll();
        }
        // Every event is consumed, so the view keeps getting the rest of each gesture.
        return true;
    }

    /** Maps the page's PDF coordinates to this view's coordinates (the scroll position taken into account). */
    @Nullable
    public Matrix getPdfToDocumentViewTransformation(int pageIndex, @Nullable Matrix matrix) {
        // Null before a layout manager exists, or for a page index out of range.
        if (document == null || layoutManager == null || pageIndex < 0 || pageIndex >= pages.size()) {
            return null;
        }
        final Matrix result = layoutManager.getPdfToPageLayoutTransformation(pageIndex, matrix);
        // Adds the page's position minus the scroll: a page at y 2000 with a scroll of 1500 lands
        // at y 500.
        result.postTranslate(layoutManager.getPageX(pageIndex) - getScrollX(), layoutManager.getPageY(pageIndex) - getScrollY());
        return result;
    }

    /** Sets the target to the visible part of the page in PDF coordinates; false if none of it is visible. */
    public boolean getVisiblePdfRect(@NonNull RectF targetRect, int pageIndex) {
        final Matrix pdfToView = getPdfToDocumentViewTransformation(pageIndex, null);
        if (pdfToView == null) {
            return false;
        }
        final PageLayout page = pages.get(pageIndex);
        // The page's bounds are in scrolled layout coordinates; the offset puts them on screen.
        final RectF pageRect = new RectF(page.getLeft(), page.getTop(), page.getRight(), page.getBottom());
        pageRect.offset(-getScrollX(), -getScrollY());
        // intersect trims pageRect to the view in place.
        if (!pageRect.intersect(0, 0, getWidth(), getHeight())) {
            return false;
        }
        TransformationUtils.convertViewRectToPdfRect(pageRect, pdfToView);
        targetRect.set(pageRect);
        return true;
    }

    @NonNull
    public List<Integer> getVisiblePages() {
        final List<Integer> visible = new ArrayList<>();
        final Rect viewport = new Rect(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
        for (PageLayout page : pages) {
            if (viewport.intersects(page.getLeft(), page.getTop(), page.getRight(), page.getBottom())) {
                // Reports each page's own index from its state, in layout order.
                visible.add(page.getState().getPageIndex());
            }
        }
        return visible;
    }

    @Nullable
    public PageLayout getChildWithPageIndex(int pageIndex) {
        // Relies on the pages being kept in page-index order.
        return pageIndex >= 0 && pageIndex < pages.size() ? pages.get(pageIndex) : null;
    }

    public LayoutManager.ViewState getViewState() {
        if (layoutManager != null) {
            return layoutManager.getViewState();
        }
        // Before the first measure: the current page at zoom 1, with an empty rect.
        return new LayoutManager.ViewState(new RectF(), currentPage, 1f);
    }

    public float getZoomScale(int pageIndex) {
        return layoutManager == null ? 1f : layoutManager.getZoomScale(pageIndex);
    }

    /** Told by a layout manager that a saved view state has been applied. */
    public void onViewStateRestored(@NonNull LayoutManager.ViewState viewState) {
        // Only the page change is reported; the state's zoom isn't.
        notifyIfPageChanged(viewState.currentPageIndex);
    }

    public boolean isScrollingEnabled() {
        return scrollingEnabled;
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        // Applies to the next drag or fling; a scroll already running isn't stopped.
        this.scrollingEnabled = scrollingEnabled;
    }

    public boolean isZoomingEnabled() {
        return zoomingEnabled;
    }

    public void setZoomingEnabled(boolean zoomingEnabled) {
        // Also stops pinches and double taps. The paginated manager reads this only when it is
        // created.
        this.zoomingEnabled = zoomingEnabled;
    }

    /** Idle while no finger is on the document and the pages neither scroll nor zoom. */
    public boolean isIdle() {
        return !touching && (layoutManager == null || layoutManager.isIdle());
    }

    /** The form element being edited on any page, or null. */
    @Nullable
    public FormElement getSelectedFormElement() {
        for (PageLayout page : pages) {
            // The first page with an element being edited wins.
            if (page.getFormEditor().getFormElement() != null) {
                return page.getFormEditor().getFormElement();
            }
        }
        return null;
    }

    /** The annotations selected for editing (selecting needs annotation editing, a licence feature). */
    @NonNull
    public List<Annotation> getSelectedAnnotations() {
        // Null before configureWithFragment, so nothing is selected.
        return annotationEditingSpecialModeHandler == null
                ? Collections.emptyList() : annotationEditingSpecialModeHandler.getCurrentlySelectedAnnotations();
    }

    /** Leaves the annotation editing mode; false if nothing was selected. */
    public boolean clearSelectedAnnotations() {
        if (annotationEditingSpecialModeHandler == null || !annotationEditingSpecialModeHandler.hasCurrentlySelectedAnnotations()) {
            return false;
        }
        annotationEditingSpecialModeHandler.selectAnnotationForEditing(null);
        return true;
    }

    @Nullable
    public AnnotationEditingSpecialModeHandler getAnnotationEditingSpecialModeHandler() {
        return annotationEditingSpecialModeHandler;
    }

    @NonNull
    public AnnotationEventDispatcher getAnnotationEventDispatcher() {
        return annotationEventDispatcher;
    }

    /** Opens the note editor over the document for the annotation's contents, its replies and its style. */
    @Override
    public void showAnnotationEditor(@NonNull Annotation annotation, boolean isNewAnnotation) {
        // Does nothing before configureWithFragment and setDocument have both run.
        if (document == null || fragment == null || annotationPreferences == null || onEditRecordedListener == null) {
            return;
        }
        final PageLayout page = getChildWithPageIndex(annotation.getPageIndex());
        if (page != null) {
            // The page shows what the editor changes as it changes.
            annotation.getInternal().addOnAnnotationUpdatedListener(page);
        }
        // A document synced through the comments service shows the note's comments in the editor.
        if (document.getAnnotationProvider() instanceof InstantAnnotationProviderImpl) {
            new NoteEditorDialog(getContext(), new InstantCommentEditorModel(getContext(), annotation, annotationPreferences,
                    (InstantAnnotationProviderImpl) document.getAnnotationProvider())).show();
            return;
        }
        // Style choices use the default tool variant.
        new NoteEditorDialog(getContext(), new NoteEditorModel(getContext(), annotation, AnnotationToolVariant.defaultVariant(),
                fragment.getConfiguration(), annotationPreferences, document.getAnnotationProvider(), onEditRecordedListener,
                fragment.getAnnotationConfiguration())).show();
    }

    /**
     * Puts the pages in the annotation creation mode of the handler. The fragment enters it only
     * for a tool that the licence lets be used.
     */
    public void enterAnnotationCreationMode(@NonNull AnnotationCreationSpecialModeHandler handler) {
        annotationCreationHandler = handler;
        for (PageLayout page : pages) {
            page.getSpecialModeView().enterAnnotationCreationMode(handler.getActiveAnnotationTool(), handler.getActiveAnnotationToolVariant(), handler);
        }
    }

    public boolean isInSpecialMode() {
        // Only the creation mode counts; a selection being edited doesn't.
        return annotationCreationHandler != null;
    }

    /** The tool of the annotation creation mode, or null outside it. */
    @Nullable
    public AnnotationTool getActiveAnnotationTool() {
        return annotationCreationHandler == null ? null : annotationCreationHandler.getActiveAnnotationTool();
    }

    @Nullable
    public AnnotationToolVariant getActiveAnnotationToolVariant() {
        return annotationCreationHandler == null ? null : annotationCreationHandler.getActiveAnnotationToolVariant();
    }

    /** Scrolls (and zooms out if needed) so that the PDF rect of the page is shown. */
    public void scrollTo(@NonNull RectF pdfRect, int pageIndex, long durationMs, boolean forceScroll) {
        if (layoutManager != null) {
            // Does nothing before the first measure.
            layoutManager.scrollTo(pdfRect, pageIndex, durationMs, forceScroll);
        }
    }

    /** Text selection needs the engine's text parser, which the engine stand-in doesn't have. */
    @Nullable
    public TextSelection getTextSelection() {
        return null;
    }

    /** Content editing needs a licence feature refused here. */
    @Nullable
    public ContentEditingState getContentEditingState() {
        return null;
    }

    @NonNull
    public List<MediaContentState> getMediaContentStates() {
        return mediaContentStates;
    }

    public void setMediaContentStates(@NonNull List<MediaContentState> mediaContentStates) {
        // A copy, so later changes by the caller don't reach the view. The getter returns the
        // view's own list.
        this.mediaContentStates = new ArrayList<>(mediaContentStates);
    }

    public void setDocumentListener(@Nullable DocumentListener documentListener) {
        this.documentListener = documentListener;
    }

    public void setDocumentScrollListener(@Nullable DocumentScrollListener documentScrollListener) {
        this.documentScrollListener = documentScrollListener;
    }

    public void setOnDocumentInteractionListener(@Nullable OnDocumentInteractionListener listener) {
        this.documentInteractionListener = listener;
    }

    public void addOnVisiblePagesRenderedListener(@NonNull OnVisiblePagesRenderedListener listener) {
        visiblePagesRenderedListeners.add(listener);
    }

    public void removeOnVisiblePagesRenderedListener(@NonNull OnVisiblePagesRenderedListener listener) {
        visiblePagesRenderedListeners.remove(listener);
    }

    public void removeListeners() {
        documentListener = null;
        documentScrollListener = null;
        documentInteractionListener = null;
        visiblePagesRenderedListeners.clear();
    }

    /** Closes the form editors that are open on the pages. */
    public void dismissAllPopupToolbars() {
        for (PageLayout page : pages) {
            // Runs on every page, whether or not its editor is open.
            page.getFormEditor().finishEditing();
        }
    }

    /** Drops the pages and the document. */
    public void recycle() {
        // Form editors close before their pages are removed.
        dismissAllPopupToolbars();
        removeAllViews();
        pages.clear();
        // The next measure makes a new layout manager.
        layoutManager = null;
        document = null;
        currentPage = 0;
        // Lets the next document be reported to the document listener again.
        documentLoadedNotified = false;
        // View.scrollTo, not the PDF-rect overload.
        scrollTo(0, 0);
    }
}
