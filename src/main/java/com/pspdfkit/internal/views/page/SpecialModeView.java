/*
 * Overlays a page with at most one active interaction mode, such as annotation creation, text
 * selection or content editing, and routes that mode's touches, drawing and view-transformation
 * updates to a PageModeHandler. Each enter method first ends or changes the previous handler, then
 * builds a new one and hands it this view through onEnterMode. exitSpecialMode and recycle both
 * drop the handler, and updateView schedules a redraw. A second handler, the view holder, is set
 * from outside and kept apart from the active mode. It is drawn and updated alongside the active
 * mode but never gets touch events and is left alone by the enter, exit and recycle paths.
 */
package com.pspdfkit.internal.views.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.view.ViewCompat;

import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.instant.internal.views.page.InstantCommentMarkerCreationModeHandler;
import com.pspdfkit.instant.internal.views.page.InstantHighlightCommentCreationModeHandler;
import com.pspdfkit.internal.annotations.shapes.SimpleShape;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.internal.specialMode.handler.ContentEditingSpecialModeHandler;
import com.pspdfkit.internal.specialMode.handler.TextSelectionSpecialModeHandler;
import com.pspdfkit.internal.ui.ImmersiveModeManager;
import com.pspdfkit.internal.utilities.ImmersiveModeUtils;
import com.pspdfkit.internal.utilities.recycler.Recyclable;
import com.pspdfkit.internal.views.page.handler.AnnotationMultiSelectionModeHandler;
import com.pspdfkit.internal.views.page.handler.AnnotationPageModeHandler;
import com.pspdfkit.internal.views.page.handler.CameraImageStampAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.CircleAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.ContentEditingModeHandler;
import com.pspdfkit.internal.views.page.handler.EraserAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.FreeTextAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.GalleryImageStampAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.HighlightAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.InkAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.LineAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.MagicInkAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.MeasurementAreaPolygonAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.MeasurementAreaSimpleShapeAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.MeasurementDistanceAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.MeasurementPerimeterAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.NoneAnnotationSelectedModeHandler;
import com.pspdfkit.internal.views.page.handler.NoteCreationModeHandler;
import com.pspdfkit.internal.views.page.handler.PageModeHandler;
import com.pspdfkit.internal.views.page.handler.PageModeHandlerType;
import com.pspdfkit.internal.views.page.handler.PolygonAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.PolylineAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.RedactionModeHandler;
import com.pspdfkit.internal.views.page.handler.SignatureAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.SoundAnnotationCreationModeHandler;
import com.pspdfkit.internal.views.page.handler.SquareAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.SquigglyAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.StampAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.StrikeoutAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.TextSelectionModeHandler;
import com.pspdfkit.internal.views.page.handler.UnderlineAnnotationModeHandler;
import com.pspdfkit.internal.views.page.handler.utils.EraserToolsProvider;
import com.pspdfkit.internal.views.page.helpers.AnnotationHitDetector;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.utils.PdfLog;

/**
 * Handles creation of various annotations on top of {@link PageLayout}
 * If you want to add support for new annotation please also consider adding the appropriate creation handler to {@link SpecialModeView#enterAnnotationCreationMode(AnnotationTool, AnnotationToolVariant, AnnotationCreationSpecialModeHandler)}.
 */
@SuppressLint("ViewConstructor")
public class SpecialModeView extends View implements Recyclable {

    /**
     * The active mode, or null when no special mode is running; enter methods replace it,
     * exitSpecialMode and recycle clear it, and only this handler receives touch events.
     */
    private PageModeHandler currentModeHandler;
    /**
     * Extra handler that only draws and gets transformation updates; enter, exit and recycle never
     * read or clear it, so its lifetime is governed only by the setter and
     * removePageModeHandlerViewHolder.
     */
    private PageModeHandler pageModeHandlerViewHolder;
    /**
     * May be null, which onTouchEvent checks before restoring immersive mode.
     */
    private final ImmersiveModeManager immersiveModeManager;
    /**
     * Kept only to pass to the signature handler when the SIGNATURE tool is entered.
     */
    private final AnnotationHitDetector annotationHitDetector;

    /**
     * Looks up the immersive mode manager once from the context; the hit detector is stored for
     * later signature handlers.
     */
    public SpecialModeView(@NonNull Context context, @NonNull AnnotationHitDetector annotationHitDetector) {
        super(context);
        this.immersiveModeManager = ImmersiveModeUtils.getImmersiveModeManager(context);
        this.annotationHitDetector = annotationHitDetector;
    }

    /**
     * Change current mode to specified one and update view.
     *
     * @param annotationTool        Annotation tool for which we start annotation creation.
     * @param annotationToolVariant Annotation tool variant for which we start annotation creation.
     *                              See create methods in {@link AnnotationToolVariant} to learn more.
     * @param specialModeHandler    Handler to be called when annotation is created or special mode is exited.
     */
    public void enterAnnotationCreationMode(AnnotationTool annotationTool,
                                            AnnotationToolVariant annotationToolVariant,
                                            AnnotationCreationSpecialModeHandler specialModeHandler) {
        PdfLog.d("PSPDFKit.PdfView", "Entering annotation creation mode for " + annotationTool + ".");

        // Exit any previous special mode.
        if (currentModeHandler != null) {
            // Text selection mode is different when compared to annotation mode.
            if (currentModeHandler.getPageModeHandlerType() == PageModeHandlerType.TEXT_SELECTION) {
                exitSpecialMode();
            } else {
                // Entering the tool and variant that are already active is a no-op: the existing
                // handler is kept and the new specialModeHandler argument is ignored, so calling
                // this twice with INK and the same variant creates only one handler.
                if (((AnnotationPageModeHandler) currentModeHandler).getAnnotationTool().equals(annotationTool) &&
                        ((AnnotationPageModeHandler) currentModeHandler).getAnnotationToolVariant().equals(annotationToolVariant)) {
                    return;
                }

                // onChangeMode is used instead of onExitMode when moving between annotation tools;
                // a true result asks for a redraw, which runs while the old handler is still
                // current so it receives the final transformation update.
                if (this.currentModeHandler.onChangeMode()) {
                    updateView();
                }
            }
        }

        // Maps each tool to its handler; FREETEXT and FREETEXT_CALLOUT share one class that is
        // also given the tool to tell them apart, as do MEASUREMENT_DISTANCE and
        // MEASUREMENT_SCALE_CALIBRATION.
        switch (annotationTool) {
            case INK:
                currentModeHandler = new InkAnnotationModeHandler(specialModeHandler, annotationToolVariant);
                break;
            case MAGIC_INK:
                currentModeHandler = new MagicInkAnnotationModeHandler(specialModeHandler, annotationToolVariant);
                break;
            case ERASER:
                // The eraser takes no variant; its circle paint and extracted-annotations view are
                // both derived from the special mode handler through EraserToolsProvider.
                currentModeHandler = new EraserAnnotationModeHandler(
                        specialModeHandler,
                        EraserToolsProvider.getEraserCirclePaint(specialModeHandler),
                        EraserToolsProvider.getExtractedAnnotationsView(specialModeHandler));
                break;
            case NOTE:
                currentModeHandler = new NoteCreationModeHandler(specialModeHandler, annotationToolVariant);
                break;
            case HIGHLIGHT:
                currentModeHandler = new HighlightAnnotationModeHandler(specialModeHandler, annotationToolVariant);
                break;
            case SQUIGGLY:
                currentModeHandler = new SquigglyAnnotationModeHandler(specialModeHandler, annotationToolVariant);
                break;
            case UNDERLINE:
                currentModeHandler = new UnderlineAnnotationModeHandler(specialModeHandler, annotationToolVariant);
                break;
            case STRIKEOUT:
                currentModeHandler = new StrikeoutAnnotationModeHandler(specialModeHandler, annotationToolVariant);
                break;
            case FREETEXT:
            case FREETEXT_CALLOUT:
                currentModeHandler = new FreeTextAnnotationModeHandler(specialModeHandler, annotationTool, annotationToolVariant);
                break;
            case STAMP:
                currentModeHandler = new StampAnnotationModeHandler(specialModeHandler, annotationToolVariant);
                break;
            case IMAGE:
                currentModeHandler = new GalleryImageStampAnnotationModeHandler(specialModeHandler, annotationToolVariant);
                break;
            case CAMERA:
                currentModeHandler = new CameraImageStampAnnotationModeHandler(specialModeHandler, annotationToolVariant);
                break;
            case LINE:
                currentModeHandler = new LineAnnotationModeHandler(specialModeHandler, annotationToolVariant);
                break;
            case SQUARE:
                currentModeHandler = new SquareAnnotationModeHandler(specialModeHandler, annotationToolVariant);
                break;
            case CIRCLE:
                currentModeHandler = new CircleAnnotationModeHandler(specialModeHandler, annotationToolVariant);
                break;
            case POLYGON:
                currentModeHandler = new PolygonAnnotationModeHandler(specialModeHandler, annotationToolVariant);
                break;
            case POLYLINE:
                currentModeHandler = new PolylineAnnotationModeHandler(specialModeHandler, annotationToolVariant);
                break;
            case SIGNATURE:
                // Only the signature handler needs hit detection against existing annotations, so
                // it alone receives the detector.
                currentModeHandler = new SignatureAnnotationModeHandler(specialModeHandler, annotationToolVariant, annotationHitDetector);
                break;
            case REDACTION:
                currentModeHandler = new RedactionModeHandler(specialModeHandler, annotationToolVariant);
                break;
            case SOUND:
                currentModeHandler = new SoundAnnotationCreationModeHandler(specialModeHandler, annotationToolVariant);
                break;
            case INSTANT_COMMENT_MARKER:
                currentModeHandler = new InstantCommentMarkerCreationModeHandler(specialModeHandler, annotationToolVariant);
                break;
            case INSTANT_HIGHLIGHT_COMMENT:
                currentModeHandler = new InstantHighlightCommentCreationModeHandler(specialModeHandler, annotationToolVariant);
                break;
            case MEASUREMENT_DISTANCE:
            case MEASUREMENT_SCALE_CALIBRATION:
                currentModeHandler = new MeasurementDistanceAnnotationModeHandler(specialModeHandler, annotationToolVariant, annotationTool);
                break;
            case MEASUREMENT_PERIMETER:
                currentModeHandler = new MeasurementPerimeterAnnotationModeHandler(specialModeHandler, annotationToolVariant);
                break;
            case MEASUREMENT_AREA_POLYGON:
                currentModeHandler = new MeasurementAreaPolygonAnnotationModeHandler(specialModeHandler, annotationToolVariant);
                break;
            case MEASUREMENT_AREA_ELLIPSE:
                // Ellipse and rectangle area measurement share one handler class, distinguished
                // only by the SimpleShape type passed in: CIRCLE here, SQUARE below.
                currentModeHandler = new MeasurementAreaSimpleShapeAnnotationModeHandler(specialModeHandler, annotationToolVariant, SimpleShape.Type.CIRCLE);
                break;
            case MEASUREMENT_AREA_RECT:
                currentModeHandler = new MeasurementAreaSimpleShapeAnnotationModeHandler(specialModeHandler, annotationToolVariant, SimpleShape.Type.SQUARE);
                break;
            case ANNOTATION_MULTI_SELECTION:
                // Multi-selection and NONE handlers are built without a variant, taking only the
                // special mode handler.
                currentModeHandler = new AnnotationMultiSelectionModeHandler(specialModeHandler);
                break;
            case NONE:
                currentModeHandler = new NoneAnnotationSelectedModeHandler(specialModeHandler);
                break;
        }

        // The handler must be given this view before updateView, so that it is attached when it
        // receives its first transformation and the redraw that follows.
        currentModeHandler.onEnterMode(this);

        updateView();
    }

    /**
     * Enters special mode of text selection with specified {@link TextSelection}.
     *
     * @param textSelection Text that should be selected.
     * @param handler       Handler to be called when text is selected or deselected or special mode is exited.
     */
    public void enterTextSelectionMode(TextSelection textSelection, TextSelectionSpecialModeHandler handler) {
        // When text selection is already active, only the selection is swapped; the handler and
        // its original callback stay, so the new handler argument goes unused.
        if (this.currentModeHandler != null) {
            if (this.currentModeHandler instanceof TextSelectionModeHandler) {
                ((TextSelectionModeHandler) this.currentModeHandler).setTextSelection(textSelection);
                return;
            }
            // Any other mode is ended with onExitMode before the text selection handler replaces
            // it; the boolean it returns is not used here.
            this.currentModeHandler.onExitMode();
        }

        currentModeHandler = new TextSelectionModeHandler(textSelection, handler);
        currentModeHandler.onEnterMode(this);
    }

    /**
     * Enters special mode of content editing.
     *
     * @param handler Handler to be called when content editing is finished or special mode is exited.
     */
    public void enterContentEditingMode(ContentEditingSpecialModeHandler handler) {
        if (this.currentModeHandler != null) {
            this.currentModeHandler.onExitMode();
        }

        // The page index comes from the parent PageLayout's state, so this needs the view attached
        // to a PageLayout whose state is set.
        currentModeHandler = new ContentEditingModeHandler(handler, getContext(), getParentView().getState().getPageIndex());
        currentModeHandler.onEnterMode(this);
    }

    /**
     * Exits currently active special mode.
     *
     * @see SpecialModeView#enterAnnotationCreationMode(AnnotationTool, AnnotationToolVariant, AnnotationCreationSpecialModeHandler)
     */
    public void exitSpecialMode() {
        // Calling this with no active mode does nothing, so it can be called repeatedly.
        if (currentModeHandler != null) {
            PdfLog.d("PSPDFKit.PdfView", "Exiting special mode.");
            // A true result from onExitMode means the handler changed what is drawn; updateView
            // runs before the field is nulled, so the exiting handler still gets the
            // transformation update.
            if (currentModeHandler.onExitMode()) {
                updateView();
            }
            currentModeHandler = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Any finger-down on this view restores immersive mode, even when no mode is active, and
        // this happens before the event is dispatched.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && immersiveModeManager != null) {
            immersiveModeManager.restoreImmersiveMode(false);
        }
        // Returning false when no mode is active lets touches pass through to views beneath this
        // overlay.
        return currentModeHandler != null && currentModeHandler.onTouchEvent(motionEvent);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // The active handler paints first and the view holder second, so the holder's drawing
        // appears on top.
        super.onDraw(canvas);

        if (currentModeHandler != null) {
            currentModeHandler.onDraw(canvas);
        }

        if (pageModeHandlerViewHolder != null) {
            pageModeHandlerViewHolder.onDraw(canvas);
        }
    }

    @Override
    public void recycle() {
        // Mirrors exitSpecialMode but calls onRecycleMode, so a handler can treat view recycling
        // differently from a user-initiated exit.
        if (currentModeHandler != null) {
            PdfLog.d("PSPDFKit.PdfView", "Exiting special mode.");
            if (currentModeHandler.onRecycleMode()) {
                updateView();
            }
            currentModeHandler = null;
        }
    }

    @UiThread
    public boolean isInSpecialMode() {
        // True only when this page has a handler and the PageLayout's own parent also reports
        // special mode; it reads through both parents, so it needs the view attached two levels
        // deep.
        return currentModeHandler != null && getParentView().getParentView().isInSpecialMode();
    }

    public void updateView() {
        // A detached view or a parent without state skips both the handler updates and the
        // invalidate, so no redraw is scheduled.
        if (getParentView() == null || !getParentView().hasState()) {
            return;
        }

        if (currentModeHandler != null) {
            // Both handlers are given the parent's current PDF-to-view transformation so their
            // drawing follows page zoom and scroll.
            currentModeHandler.onPageViewUpdated(getParentView().getPdfToViewTransformation(null));
        }

        if (pageModeHandlerViewHolder != null) {
            pageModeHandlerViewHolder.onPageViewUpdated(getParentView().getPdfToViewTransformation(null));
        }

        // Schedules onDraw for the next animation frame rather than drawing synchronously, so
        // several updates in one frame cause one redraw.
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Nullable
    public PageLayout getParentView() {
        // The cast assumes the parent is a PageLayout or null; any other parent type throws
        // ClassCastException.
        return (PageLayout) getParent();
    }

    @Nullable
    public PageModeHandler getCurrentMode() {
        // Null whenever no special mode is active.
        return currentModeHandler;
    }

    /**
     * Replaces any previous holder without calling a lifecycle method on it and without scheduling
     * a redraw; the new holder first draws on the next updateView or invalidate.
     */
    public void setPageModeHandlerViewHolder(@NonNull PageModeHandler pageModeHandlerViewHolder) {
        this.pageModeHandlerViewHolder = pageModeHandlerViewHolder;
    }

    public void removePageModeHandlerViewHolder() {
        // Clearing the holder does not invalidate, so its last drawing stays until the next
        // redraw.
        this.pageModeHandlerViewHolder = null;
    }
}
