/*
 * Creates free text or callout annotations where the user taps on one page. A confirmed single tap
 * within slop finishes the free text editors of every active free text handler, committing only
 * this one's edit. It then builds a new annotation at the tap and adds it through the fragment.
 * While that annotation is being edited, touches go to the page editor first and to the gesture
 * detector only if the editor does not consume them. Style changes from the controller update the
 * open edit. Deselecting it or moving to a page while this one is off screen ends the edit.
 */
package com.pspdfkit.internal.views.page.handler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.configuration.FreeTextAnnotationConfiguration;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.internal.utilities.DrawingUtils;
import com.pspdfkit.internal.utilities.FreeTextAnnotationExtensions;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.utilities.ViewUtils;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.page.SpecialModeView;
import com.pspdfkit.listeners.SimpleDocumentListener;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;
import com.pspdfkit.utils.FreeTextAnnotationUtils;
import com.pspdfkit.utils.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * AnnotationPageModeHandler for {@link AnnotationTool#FREETEXT} and {@link AnnotationTool#FREETEXT_CALLOUT}.
 */
public class FreeTextAnnotationModeHandler
    implements AnnotationPageModeHandler,
    AnnotationManager.OnAnnotationCreationModeSettingsChangeListener,
    AnnotationManager.OnAnnotationDeselectedListener {

    /**
     * Default edge length in dp. It is scaled by screen density and zoom, then converted to PDF
     * units.
     */
    private static final int DEFAULT_ANNOTATION_SIZE_DP = 80;
    private final @NonNull AnnotationCreationSpecialModeHandler handler;
    private final @NonNull AnnotationTool annotationTool;
    private final @NonNull AnnotationToolVariant toolVariant;
    private final Context context;
    private final GestureDetectorCompat gestureDetector;

    private @Nullable PageLayout pageLayout;
    private @Nullable PdfDocument document;
    private @Nullable SimpleDocumentListener documentListener;
    /**
     * Raw screen point of the last down event, used for the slop check on tap.
     */
    private @Nullable Point lastDownEvent;
    /**
     * The annotation currently open for editing, or null. It is set in startFreeTextEditor and
     * cleared by deselection or finishFreeTextEditor.
     */
    private FreeTextAnnotation editedAnnotation = null;

    public FreeTextAnnotationModeHandler(
        @NonNull AnnotationCreationSpecialModeHandler handler,
        @NonNull AnnotationTool annotationTool,
        @NonNull AnnotationToolVariant toolVariant) {
        this.handler = handler;
        this.toolVariant = toolVariant;
        this.context = handler.getContext();
        this.annotationTool = annotationTool;
        gestureDetector = new GestureDetectorCompat(handler.getContext(), new FreeTextAnnotationGestureListener());
    }

    @Override
    public void onEnterMode(@NonNull SpecialModeView specialModeView) {
        this.pageLayout = specialModeView.getParentView();
        this.document = pageLayout.getState().getDocument();

        handler.getAnnotationEventDispatcher().addOnAnnotationCreationModeSettingsChangeListener(this);
        handler.getAnnotationEventDispatcher().addOnAnnotationDeselectedListener(this);
        // Notify our controller that we entered annotation creation mode.
        handler.onEnterAnnotationCreationMode(this);
        // Closes the edit without committing once the document moves to another page and this
        // page's layout is no longer visible at all.
        documentListener = new SimpleDocumentListener() {
            @Override
            public void onPageChanged(@NonNull final PdfDocument document, final int pageIndex) {
                if (pageIndex != pageLayout.getState().getPageIndex()) {
                    // getLocalVisibleRect returns false when no part of the view is on screen.
                    if (!pageLayout.getLocalVisibleRect(new Rect())) {
                        finishFreeTextEditor(false);
                    }
                }
            }
        };
        handler.getFragment().addDocumentListener(documentListener);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Clearing the down point on cancel stops a later confirmed tap from counting.
            lastDownEvent = null;
        }
        // The || short-circuits. While an edit is open the page editor sees the event first, and
        // the gesture detector sees it only when the editor does not consume it.
        return (editedAnnotation != null && pageLayout.getPageEditor().dispatchTouchEvent(event))
            || gestureDetector.onTouchEvent(event);
    }

    @Override
    public boolean onChangeMode() {
        // Only detaches listeners; an open edit is not finished here.
        removeListeners();
        return false;
    }

    @Override
    public boolean onExitMode() {
        onChangeMode();
        handler.onExitAnnotationCreationMode(this);

        return false;
    }

    @Override
    public boolean onRecycleMode() {
        // Recycling detaches listeners and notifies the handler but leaves editedAnnotation as it
        // is.
        removeListeners();
        handler.onRecycleAnnotationCreationMode(this);
        return false;
    }

    @Override
    public void onPageViewUpdated(@NonNull Matrix matrix) {}

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        // Nothing to draw.
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        // The same class serves both tools, so the type follows the tool chosen at construction.
        if (annotationTool == AnnotationTool.FREETEXT_CALLOUT) {
            return PageModeHandlerType.FREETEXT_CALLOUT_ANNOTATIONS;
        } else {
            return PageModeHandlerType.FREETEXT_ANNOTATIONS;
        }
    }

    private void startFreeTextEditor(float pageX, float pageY) {
        // A null document means onEnterMode has not run yet, so no annotation is created.
        if (document == null) {
            return;
        }
        Matrix viewToPdfMatrix = pageLayout.getPdfToViewTransformation(null);
        // For example, 80 dp at density 2 is 160 px, and at zoom 1.5 that becomes 240 px before
        // conversion to PDF units.
        float defaultAnnotationSizePx = ViewUtils.dpToPx(pageLayout.getContext(), DEFAULT_ANNOTATION_SIZE_DP)
            * pageLayout.getState().getZoom();
        float defaultAnnotationSizePt = TransformationUtils.convertViewSizeToPdfSize(
            defaultAnnotationSizePx,
            viewToPdfMatrix);

        // Compensate for very high line thickness, where it would be too big to fit.
        float minimumFreeTextSize = FreeTextAnnotationExtensions.getMinimalFreeTextSize(
            handler.getThickness(),
            handler.getTextSize());

        // The larger size wins, so a thick border or large text still fits inside the box.
        final float desiredAnnotationSize = Math.max(minimumFreeTextSize, defaultAnnotationSizePt);

        // Convert the tap position to PDF coordinates.
        PointF pdfPoint = new PointF(pageX, pageY);
        TransformationUtils.convertViewPointToPdfPoint(pdfPoint, viewToPdfMatrix);

        // PDF y grows upward, so the box runs right and down from the tap. A tap at PDF (100, 700)
        // with size 60 gives left 100, top 700, right 160, bottom 640.
        RectF annotationBoundingBox = new RectF(
            pdfPoint.x,
            pdfPoint.y,
            pdfPoint.x + desiredAnnotationSize,
            pdfPoint.y - desiredAnnotationSize);

        // Clamp resizing rect to page boundaries.
        Size pageSize = document.getPageSize(pageLayout.getState().getPageIndex());
        // The page rectangle uses the same top-above-bottom layout as the box, so the two can be
        // clamped against each other.
        RectF pageRect = new RectF(0, pageSize.height, pageSize.width, 0f);
        // Keeps the box inside the page when the tap is near an edge.
        DrawingUtils.clampPdfRectToRect(annotationBoundingBox, pageRect);

        pageLayout.getParentView().scrollTo(
            annotationBoundingBox,
            pageLayout.getState().getPageIndex(),
            200,
            false);

        editedAnnotation =
            new FreeTextAnnotation(pageLayout.getState().getPageIndex(), annotationBoundingBox, "");
        // Defaults go first, so the explicit values from the handler below override them.
        handler.applyAnnotationDefaults(editedAnnotation);

        editedAnnotation.setColor(handler.getColor());
        editedAnnotation.setTextSize(handler.getTextSize());
        editedAnnotation.setFillColor(handler.getFillColor());
        editedAnnotation.setAlpha(handler.getAlpha());
        BorderStylePreset borderStylePreset = handler.getBorderStylePreset();
        editedAnnotation.setBorderStyle(borderStylePreset.getBorderStyle());
        editedAnnotation.setBorderEffect(borderStylePreset.getBorderEffect());
        editedAnnotation.setBorderEffectIntensity(borderStylePreset.getBorderEffectIntensity());
        editedAnnotation.setBorderDashArray(borderStylePreset.getDashArray());

        // Border width follows the thickness setting only when the preset draws a border.
        if (borderStylePreset.hasBorder()) {
            editedAnnotation.setBorderWidth(handler.getThickness());
        } else {
            // Without a border, fall back to the minimal width.
            editedAnnotation.setBorderWidth(1f);
        }

        editedAnnotation.setFontName(handler.getFont().getName());

        if (annotationTool == AnnotationTool.FREETEXT_CALLOUT) {
            // Callouts get the callout intent and take the first line end from the handler.
            editedAnnotation.setIntent(FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT);
            //noinspection ConstantConditions
            editedAnnotation.setLineEnd(handler.getLineEnds().first);

            // Ensure sensible resizing when defining the line.
            FreeTextAnnotationExtensions.resizeAnnotationToFitText(
                editedAnnotation,
                pageSize,
                FreeTextAnnotationUtils.ScaleMode.SCALE,
                FreeTextAnnotationUtils.ScaleMode.SCALE,
                null);

            // The box is read back after the resize, so the callout points below use the resized
            // box.
            annotationBoundingBox =
                editedAnnotation.getBoundingBox(annotationBoundingBox);
            // Set the initial callout points.
            final List<PointF> callOutPoints = new ArrayList<>();
            // For example, a box with left 150 and centerY 400 gives (50, 350). With left 60 the x
            // value is clamped to 0.
            callOutPoints.add(
                new PointF(
                    Math.max(0f, annotationBoundingBox.left - 100f),
                    Math.max(0f, annotationBoundingBox.centerY() - 50f)));
            // Placeholders for the remaining two points, which positionCallOutPoints fills in.
            callOutPoints.add(new PointF());
            callOutPoints.add(new PointF());

            editedAnnotation.setCallOutPoints(callOutPoints);

            // We position the last and middle points of the callout rectangle at the "best" location.
            FreeTextAnnotationExtensions.positionCallOutPoints(editedAnnotation);
        } else {
            // Get the annotation configuration to check if the annotation should automatically be resized.
            FreeTextAnnotationConfiguration config =
                handler.getFragment()
                    .getAnnotationConfiguration()
                    .get(annotationTool, toolVariant, FreeTextAnnotationConfiguration.class);

            // Plain free text always starts unrotated.
            editedAnnotation.setRotation(0);
            if (config != null) {
                // Horizontal resizing scales both directions and takes precedence. Vertical
                // resizing keeps the width fixed and scales only the height. With no config, or
                // neither flag set, the clamped box is kept.
                if (config.isHorizontalResizingEnabled()) {
                    FreeTextAnnotationExtensions.resizeAnnotationToFitText(
                        editedAnnotation,
                        pageSize,
                        FreeTextAnnotationUtils.ScaleMode.SCALE,
                        FreeTextAnnotationUtils.ScaleMode.SCALE,
                        null);
                } else if (config.isVerticalResizingEnabled()) {
                    FreeTextAnnotationExtensions.resizeAnnotationToFitText(
                        editedAnnotation,
                        pageSize,
                        FreeTextAnnotationUtils.ScaleMode.FIXED,
                        FreeTextAnnotationUtils.ScaleMode.SCALE,
                        null);
                }
            }
        }

        // The annotation is added only after all of its properties are set.
        handler.getFragment().addAnnotationToPage(editedAnnotation, true);
    }

    /** Removes all listeners. */
    private void removeListeners() {
        handler.getAnnotationEventDispatcher().removeOnAnnotationCreationModeSettingsChangeListener(this);
        handler.getAnnotationEventDispatcher().removeOnAnnotationDeselectedListener(this);
        // Guards the case where onEnterMode never ran, so no listener was created.
        if (documentListener != null) {
            handler.getFragment().removeDocumentListener(documentListener);
        }
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return annotationTool;
    }

    @NonNull
    @Override
    public AnnotationToolVariant getAnnotationToolVariant() {
        return toolVariant;
    }

    @Override
    public void onAnnotationDeselected(@NonNull Annotation annotation, boolean annotationValuesWillBeLost) {
        // Compares by identity; deselecting any other annotation leaves the current edit open.
        if (annotation == editedAnnotation) {
            editedAnnotation = null;
        }
    }

    @Override
    public void onAnnotationCreationModeSettingsChange(@NonNull AnnotationCreationController controller) {
        // Only color, text size, fill color and alpha are pushed to an open edit; border and font
        // settings are not.
        if (editedAnnotation != null) {
            editedAnnotation.setColor(controller.getColor());
            editedAnnotation.setTextSize(controller.getTextSize());
            editedAnnotation.setFillColor(controller.getFillColor());
            editedAnnotation.setAlpha(controller.getAlpha());

            // Refreshes the editor views so they show the new values.
            pageLayout.getPageEditor().refreshSelectedAnnotationViews();
        }
    }

    /** Finishes the freetext annotation editor. */
    public void finishFreeTextEditor(boolean commitChanges) {
        // Without an open edit there is nothing to finish.
        if (editedAnnotation == null) {
            return;
        }

        // The commit flag is passed on to the page editor, which decides whether the edit is kept
        // before the field is cleared.
        pageLayout.getPageEditor().clearSelection(false, commitChanges);
        editedAnnotation = null;
    }

    private class FreeTextAnnotationGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true from onDown is what lets GestureDetector go on delivering the rest of
            // this gesture, including the tap callback.
            lastDownEvent = new Point((int) e.getRawX(), (int) e.getRawY());
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(@NonNull MotionEvent e) {
            // onSingleTapConfirmed fires only once the tap cannot become a double tap, so a double
            // tap does not create an annotation.
            if (lastDownEvent != null
                && !ViewUtils.slopThresholdHit(
                context,
                lastDownEvent.x,
                lastDownEvent.y,
                (int) e.getRawX(),
                (int) e.getRawY())) {
                // Every active free text handler is finished, but only this handler commits its
                // edit.
                for (AnnotationPageModeHandler pageModeHandler : handler.getActivePageModeHandlers()) {
                    if (pageModeHandler instanceof FreeTextAnnotationModeHandler) {
                        FreeTextAnnotationModeHandler freeTextModeHandler =
                            (FreeTextAnnotationModeHandler) pageModeHandler;
                        final boolean commitChanges = pageModeHandler == FreeTextAnnotationModeHandler.this;
                        freeTextModeHandler.finishFreeTextEditor(commitChanges);
                    }
                }

                startFreeTextEditor(e.getX(), e.getY());
                return true;
            }

            return false;
        }
    }
}
