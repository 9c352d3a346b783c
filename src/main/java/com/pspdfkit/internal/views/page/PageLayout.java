package com.pspdfkit.internal.views.page;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.ActionSender;
import com.pspdfkit.annotations.actions.RenditionAction;
import com.pspdfkit.annotations.actions.RichMediaExecuteAction;
import com.pspdfkit.annotations.actions.UriAction;
import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.media.MediaContent;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig;
import com.pspdfkit.internal.rendering.options.InternalPageRenderConfigHelperKt;
import com.pspdfkit.internal.utilities.ConfigurationUtils;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.views.annotations.AnnotationViewsFactory;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.page.helpers.AnnotationHitDetector;
import com.pspdfkit.internal.views.utils.gestures.Gesture;
import com.pspdfkit.internal.views.utils.gestures.GestureReceiver;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.overlay.OverlayLayoutParams;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * One page of the document view: its {@link PageView}, which shows the page as the engine renders
 * it, with the outlines of its form widgets over it. A tap on a widget goes, with the forms licence,
 * to the fragment's form element click listeners and, unless one consumes it, to the page's form
 * editor; other taps go to the fragment's document listeners, in PDF coordinates.
 */
public class PageLayout extends FrameLayout implements AnnotationProvider.OnAnnotationUpdatedListener {

    /** The engine's renderer context for the document view's pages. */
    private static final int RENDERER_CONTEXT_PAGE = 0;

    @NonNull
    private final InternalPdfDocument document;
    private final int pageIndex;
    @NonNull
    private final PdfFragment fragment;
    @NonNull
    private final FormEditor formEditor;
    @NonNull
    private final PageEditor pageEditor;
    /**
     * Stroke only, in blue: the outlines of form widgets drawn in dispatchDraw.
     */
    private final Paint widgetPaint = new Paint();
    @NonNull
    private final State state;
    @NonNull
    private final PageView pageView;
    @NonNull
    private final MediaPlayer mediaPlayer;
    /** Decides which annotations the page bitmap shows and which its overlay draws as views. */
    @NonNull
    private final AnnotationRenderingCoordinator annotationRenderingCoordinator;
    /** Over the page and its overlays: gets the page's touches while a special mode is on. */
    @NonNull
    private final SpecialModeView specialModeView;

    public PageLayout(@NonNull Context context, @NonNull InternalPdfDocument document, int pageIndex, @NonNull PdfFragment fragment,
                      @NonNull AnnotationViewsFactory annotationViewsFactory) {
        super(context);
        this.document = document;
        this.pageIndex = pageIndex;
        this.fragment = fragment;
        formEditor = new FormEditor(this, fragment.getConfiguration());
        pageEditor = new PageEditor(this, fragment.getConfiguration());
        // Clears the ViewGroup default that skips this view's own drawing pass.
        setWillNotDraw(false);
        setBackgroundColor(Color.WHITE);
        widgetPaint.setStyle(Paint.Style.STROKE);
        widgetPaint.setColor(Color.BLUE);
        state = new State(document, pageIndex, ConfigurationUtils.getPageRenderConfiguration(fragment.getConfiguration(), document));
        // The media player, page view and special mode view share this one hit detector.
        final AnnotationHitDetector annotationHitDetector = new AnnotationHitDetector(context, document, pageIndex);
        mediaPlayer = new MediaPlayer(this, document, fragment.getConfiguration(), this::executeAction, annotationHitDetector);
        pageView = new PageView(this, new PageViewListener(), fragment.getConfiguration(), this::executeAction, annotationHitDetector);
        // Added before the special mode view, so the page draws beneath it.
        addView(pageView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        annotationRenderingCoordinator = new AnnotationRenderingCoordinator(this, fragment.getConfiguration(), annotationViewsFactory);
        specialModeView = new SpecialModeView(context, annotationHitDetector);
        addView(specialModeView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Opens a URI action's address, unless it is a link's media that the page's media player plays;
     * rendition and rich media actions go to the media player.
     */
    private void executeAction(@NonNull Action action, @Nullable ActionSender sender) {
        if (action instanceof UriAction) {
            if (sender != null && fragment.getConfiguration().isVideoPlaybackEnabled() && MediaContent.fromAnnotation(sender.getAnnotation()) != null) {
                return;
            }
            try {
                // FLAG_ACTIVITY_NEW_TASK lets the activity start from this view's context even
                // when that context is not an activity.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(((UriAction) action).getUri()))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (ActivityNotFoundException ignored) {
                // No installed app handles the link: it is ignored.
            }
        } else if (action instanceof RenditionAction) {
            mediaPlayer.executeRenditionAction((RenditionAction) action);
        } else if (action instanceof RichMediaExecuteAction) {
            mediaPlayer.executeRichMediaExecuteAction((RichMediaExecuteAction) action);
        }
    }

    /** What a page view shows: the page of the document, and how it is rendered. */
    public static class State {
        @NonNull
        private final InternalPdfDocument document;
        private final int pageIndex;
        @NonNull
        private final PageRenderConfiguration pageRenderConfiguration;
        /** Annotations and types left out of the rendered page: the overlay draws them, or nothing does. */
        private final List<Annotation> excludedAnnotations = new ArrayList<>();
        /**
         * An EnumSet, so excluding a type twice has no further effect.
         */
        private final EnumSet<AnnotationType> excludedAnnotationTypes = EnumSet.noneOf(AnnotationType.class);
        /** The page's zoom as of its last layout. */
        private float zoom = 1f;

        State(@NonNull InternalPdfDocument document, int pageIndex, @NonNull PageRenderConfiguration pageRenderConfiguration) {
            this.document = document;
            this.pageIndex = pageIndex;
            this.pageRenderConfiguration = pageRenderConfiguration;
        }

        /** Options to render the page into the bitmap, placed at the region (null: the whole bitmap). */
        @NonNull
        public InternalPageRenderConfig createRenderOptions(@NonNull Bitmap bitmap, @Nullable RectF region) {
            // The exclusion lists are copied, so later changes to them do not reach options
            // already made.
            return InternalPageRenderConfigHelperKt.createRenderOptionsFromJava(document, pageIndex, bitmap, region,
                    pageRenderConfiguration, RENDERER_CONTEXT_PAGE, null, false,
                    new ArrayList<>(excludedAnnotationTypes), Collections.emptyList(), 0, new ArrayList<>(excludedAnnotations));
        }

        @NonNull
        public InternalPdfDocument getDocument() {
            return document;
        }

        public boolean isAnnotationExcludedFromRendering(@NonNull Annotation annotation) {
            return excludedAnnotations.contains(annotation);
        }

        public void disableRenderingForAnnotation(@NonNull Annotation annotation) {
            // The list is kept free of duplicates, so one enableRenderingForAnnotation call is
            // enough to render the annotation again.
            if (!excludedAnnotations.contains(annotation)) {
                excludedAnnotations.add(annotation);
            }
        }

        public void enableRenderingForAnnotation(@NonNull Annotation annotation) {
            excludedAnnotations.remove(annotation);
        }

        public void disableRenderingForAnnotationType(@NonNull AnnotationType type) {
            excludedAnnotationTypes.add(type);
        }

        public void enableRenderingForAnnotationType(@NonNull AnnotationType type) {
            excludedAnnotationTypes.remove(type);
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public float getZoom() {
            return zoom;
        }
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /** What the page shows; the layout managers place the page by its index. */
    @NonNull
    public State getState() {
        return state;
    }

    @NonNull
    public AnnotationRenderingCoordinator getAnnotationRenderingCoordinator() {
        return annotationRenderingCoordinator;
    }

    /** Renders the page again if it is visible; the listener is told once, when it is rendered. */
    public void refreshRendering(@Nullable PageView.OnPageRenderedListener listener) {
        refreshRendering(false, listener);
    }

    /** Renders the page again, when forced even if it is not visible; the listener is told once. */
    public void refreshRendering(boolean force, @Nullable PageView.OnPageRenderedListener listener) {
        if (listener != null) {
            // The wrapper removes itself before calling on, so a listener that starts another
            // refresh is not told again by it.
            pageView.addRenderListener(new PageView.OnPageRenderedListener() {
                @Override
                public void onPageRendered(PageView view, PageView.RenderType renderType) {
                    pageView.removeRenderListener(this);
                    listener.onPageRendered(view, renderType);
                }
            });
        }
        pageView.refreshRenderedImage(force);
    }

    /** The whole page in PDF coordinates (top > bottom). */
    @NonNull
    public RectF getPdfRect() {
        final Size size = document.getPageSize(pageIndex);
        // Example: a 612 × 792 page gives left 0, top 792, right 612, bottom 0.
        return new RectF(0, size.height, size.width, 0);
    }

    public float getZoomScale() {
        // Until the page is in a document view, its zoom is taken as 1.
        return getParentView() == null ? 1f : getParentView().getZoomScale(pageIndex);
    }

    /** The overlay shows its annotation views: the page may show its low-resolution rendering. */
    public void onAnnotationOverlayReady() {
        pageView.onAnnotationOverlayReady();
    }

    /** The text block around the point (in this view's coordinates), in them too, or null. */
    @Nullable
    public RectF getPageTextBlock(int x, int y) {
        // The point is moved into the page view's coordinates and the block moved back, since the
        // page view may be offset inside this layout.
        final RectF block = pageView.getPageTextBlock(x - pageView.getLeft(), y - pageView.getTop());
        if (block != null) {
            block.offset(pageView.getLeft(), pageView.getTop());
        }
        return block;
    }

    @NonNull
    public FormEditor getFormEditor() {
        return formEditor;
    }

    @NonNull
    public PageEditor getPageEditor() {
        return pageEditor;
    }

    @NonNull
    public SpecialModeView getSpecialModeView() {
        return specialModeView;
    }

    @NonNull
    public PageView getPageView() {
        return pageView;
    }

    /** An annotation of this page changed (its style in the note editor, for one): the page shows it again. */
    @Override
    public void onAnnotationUpdated(@NonNull Annotation annotation) {
        annotationRenderingCoordinator.onAnnotationUpdated(annotation);
    }

    @Override
    public void onAnnotationCreated(@NonNull Annotation annotation) {
    }

    @Override
    public void onAnnotationRemoved(@NonNull Annotation annotation) {
    }

    @Override
    public void onAnnotationZOrderChanged(int pageIndex, @NonNull List<Annotation> oldOrder, @NonNull List<Annotation> newOrder) {
    }

    @NonNull
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    @NonNull
    public DocumentView getParentView() {
        // The parent must be a DocumentView: any other parent throws a ClassCastException here.
        return (DocumentView) getParent();
    }

    public boolean isPageVisibleToUser() {
        // False when no part of the page is on screen.
        return getLocalVisibleRect(new Rect());
    }

    @NonNull
    public Rect getLocalVisibleRect() {
        final Rect rect = new Rect();
        getLocalVisibleRect(rect);
        return rect;
    }

    /** Whether the page has its state to show: a page layout is made with it. */
    public boolean hasState() {
        return true;
    }

    @NonNull
    public Matrix getPdfToViewTransformation(@Nullable Matrix matrix) {
        // Same as getPdfToPageTransformation, since this layout is the page.
        return getPdfToPageTransformation(matrix);
    }

    /** Maps the page's PDF coordinates (y up) to this view's (y down), at the page's scale. */
    @NonNull
    public Matrix getPdfToPageTransformation(@Nullable Matrix matrix) {
        final Matrix result = matrix != null ? matrix : new Matrix();
        final Size size = document.getPageSize(pageIndex);
        // The width alone sets the scale for both axes; the height is used only to flip y.
        // Example: a 612-point page in a 1224-pixel view gives scale 2, and PDF (0, 0) maps to (0,
        // height), the bottom-left corner.
        final float scale = getWidth() / size.width;
        result.setScale(scale, -scale);
        result.postTranslate(0, getHeight());
        return result;
    }

    /** The PDF rect (top > bottom) in this view's coordinates. */
    @NonNull
    RectF toPageRect(@NonNull RectF pdfRect) {
        // mapRect returns the bounds of the mapped corners, so the result has top < bottom even
        // though the PDF rect has top > bottom.
        final RectF rect = new RectF(pdfRect);
        getPdfToPageTransformation(null).mapRect(rect);
        return rect;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Bound on every attach and recycled on every detach, so a layout can be detached and
        // attached again.
        pageView.bind(state);
        mediaPlayer.bind(state);
        // The playback states the document view keeps are applied to this page again.
        mediaPlayer.setState(getParentView().getMediaContentStates());
        mediaPlayer.onPageVisible();
        // Each update notice from the coordinator redraws this layout, widget outlines included.
        annotationRenderingCoordinator.onBindToPage(state, index -> invalidate());
        // The overlay was added on binding: the special mode view goes back on top of it.
        specialModeView.bringToFront();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Playback ends before the player is recycled, and everything is released before the super
        // call.
        mediaPlayer.onPageNotVisible();
        mediaPlayer.recycle();
        pageView.recycle();
        annotationRenderingCoordinator.recycle();
        specialModeView.recycle();
        super.onDetachedFromWindow();
    }

    /** Views with overlay layout params (the media player's) go on their PDF rects. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The zoom is refreshed on every layout, changed or not.
        state.zoom = getZoomScale();
        if (changed) {
            // The page view is updated only when this layout's bounds changed.
            pageView.updateView(true);
        }
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child.getLayoutParams() instanceof OverlayLayoutParams) {
                final RectF rect = toPageRect(((OverlayLayoutParams) child.getLayoutParams()).pageRect.getPageRect());
                // Overlay children are measured and placed again on every layout from their PDF
                // rects, so they follow the zoom. Sizes and edges are truncated to whole pixels.
                child.measure(MeasureSpec.makeMeasureSpec((int) rect.width(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec((int) rect.height(), MeasureSpec.EXACTLY));
                child.layout((int) rect.left, (int) rect.top, (int) rect.right, (int) rect.bottom);
            }
        }
    }

    /** The widget outlines go over the rendered page. */
    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // Children draw first, so the outlines land over the rendered page and over every child.
        super.dispatchDraw(canvas);
        // The widgets are read from the provider on each draw, so the outlines need no separate
        // refresh.
        for (Annotation annotation : document.getAnnotationProvider().getAnnotations(pageIndex)) {
            if (annotation instanceof WidgetAnnotation) {
                canvas.drawRect(toPageRect(annotation.getBoundingBox()), widgetPaint);
            }
        }
    }

    /** Handles a tap at the point (in this view's coordinates) through the page view's gestures. */
    public boolean onTap(float x, float y) {
        // An up event at the point, moved into the page view's coordinates, which both receivers
        // use.
        final MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x - pageView.getLeft(), y - pageView.getTop(), 0);
        try {
            // A tap on media plays it.
            final GestureReceiver mediaReceiver = mediaPlayer.getGestureReceiver();
            // onDown comes first, as in a real gesture, before the receiver is asked about the
            // tap.
            mediaReceiver.onDown(event);
            if (mediaReceiver.isInterestedInGesture(Gesture.Tap, event) && mediaReceiver.onTap(event)) {
                return true;
            }
            final GestureReceiver receiver = pageView.getGestureReceiver();
            return receiver.isInterestedInGesture(Gesture.Tap, event) && receiver.onTap(event);
        } finally {
            // Obtained events come from a pool; this one is recycled on every path, returns
            // included.
            event.recycle();
        }
    }

    /**
     * Clicks the form element, past the forms licence check: the fragment's form element click
     * listeners get it and, unless one consumes it, the form editor.
     */
    public void clickFormElement(@NonNull FormElement element) {
        if (!fragment.notifyFormElementClicked(element)) {
            formEditor.startEditing(element);
        }
    }

    /**
     * A tap on a form widget clicks its element when the forms licence allows it; any other tap
     * ends the form editing and goes to the fragment's document listeners.
     */
    private class PageViewListener implements PageView.PageViewListener {
        @Override
        public boolean onPageViewClicked(PageView pageView, @Nullable MotionEvent event, @Nullable PointF point, @Nullable Annotation clickedAnnotation) {
            // Only a widget with a form element, under the forms licence, counts as a form click;
            // any other tap goes on as a page tap.
            if (clickedAnnotation instanceof WidgetAnnotation && ((WidgetAnnotation) clickedAnnotation).getFormElement() != null
                    && Modules.getFeatures().hasFormsLicenseAndIsEnabled(fragment.getConfiguration(), document)) {
                clickFormElement(((WidgetAnnotation) clickedAnnotation).getFormElement());
                return true;
            }
            // Any other tap ends text editing, committing its text, before the listeners run.
            formEditor.finishEditing();
            // The listeners get the tapped point in PDF coordinates, on an annotation or not.
            final PointF pdfPoint = event == null ? null : new PointF(event.getX(), event.getY());
            if (pdfPoint != null) {
                // The point is converted in place.
                TransformationUtils.convertViewPointToPdfPoint(pdfPoint, pageView.getPdfToPageViewTransformation());
            }
            if (fragment.onPageClick(document, pageIndex, event, pdfPoint, clickedAnnotation)) {
                return true;
            }
            // A tap on a note that no listener took opens the note editor.
            if (clickedAnnotation instanceof NoteAnnotation) {
                getParentView().showAnnotationEditor(clickedAnnotation, false);
                return true;
            }
            return false;
        }

        @Override
        public boolean onPageViewLongPress(PageView pageView, @Nullable MotionEvent event, @Nullable PointF pdfPoint, @Nullable Annotation clickedAnnotation) {
            // Long presses are not handled here.
            return false;
        }

        @Override
        public void onPageRendered(PageView pageView, PageView.RenderType renderType) {
            // Each finished rendering lets the coordinator update the overlay's annotation views.
            annotationRenderingCoordinator.onPageLayoutRendered();
        }
    }
}
