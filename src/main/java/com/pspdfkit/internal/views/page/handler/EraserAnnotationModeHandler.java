package com.pspdfkit.internal.views.page.handler;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.ArrayList;
import java.util.List;

/**
 * The eraser: the ink annotations that its circle (the creation mode's thickness across) touches
 * while it is dragged over the page are taken off the page.
 */
public class EraserAnnotationModeHandler extends BaseAnnotationPageModeHandler {

    @NonNull private final Paint eraserCirclePaint;
    @NonNull private final View extractedAnnotationsView;
    /** Where the eraser is, in view coordinates, while it is dragged. */
    @Nullable private PointF eraserPosition;

    public EraserAnnotationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull Paint eraserCirclePaint,
                                       @NonNull View extractedAnnotationsView) {
        super(handler, AnnotationToolVariant.defaultVariant());
        this.eraserCirclePaint = eraserCirclePaint;
        this.extractedAnnotationsView = extractedAnnotationsView;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        final int action = event.getActionMasked();
        // Up and cancel clear the position so the circle disappears; any other action moves it to
        // the touch.
        eraserPosition = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL ? null : new PointF(event.getX(), event.getY());
        // Erasing happens on the down and on every move, not at the drag's end.
        if (eraserPosition != null && pageLayout != null) {
            final PointF pdfPoint = new PointF(eraserPosition.x, eraserPosition.y);
            TransformationUtils.convertViewPointToPdfPoint(pdfPoint, pageLayout.getPdfToViewTransformation(null));
            erase(pdfPoint);
        }
        // The base still collects the drag and invalidates the view, which redraws the circle.
        return super.onTouchEvent(event);
    }

    /** Takes the ink annotations with a point within the eraser's circle around the PDF point off the page. */
    private void erase(@NonNull PointF pdfPoint) {
        final InternalPdfDocument document = pageLayout.getState().getDocument();
        // The thickness is the circle's diameter: a thickness of 10 erases within 5 PDF points.
        final float radius = handler.getThickness() / 2;
        boolean erased = false;
        // Iterates over a copy because annotations are removed from the page inside the loop.
        for (Annotation annotation : new ArrayList<>(document.getAnnotationProvider().getAnnotations(pageLayout.getState().getPageIndex()))) {
            if (annotation instanceof InkAnnotation && touches((InkAnnotation) annotation, pdfPoint, radius)) {
                document.getAnnotationProvider().removeAnnotationFromPage(annotation);
                erased = true;
            }
        }
        // The page is re-rendered only when something was actually removed.
        if (erased) {
            pageLayout.refreshRendering(true, null);
            extractedAnnotationsView.invalidate();
        }
    }

    private static boolean touches(@NonNull InkAnnotation ink, @NonNull PointF point, float radius) {
        for (List<PointF> line : ink.getLines()) {
            for (PointF linePoint : line) {
                if (Math.hypot(linePoint.x - point.x, linePoint.y - point.y) <= radius) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Empty, because erasing has already happened while the eraser was dragged.
     */
    @Override
    protected void onDragEnd(@NonNull List<PointF> points) {
    }

    /** The eraser's circle where it is dragged. */
    @Override
    public void onDraw(@NonNull Canvas canvas) {
        if (eraserPosition == null || pageLayout == null) {
            return;
        }
        // The PDF radius is scaled to view size so the drawn circle matches the erased area at the
        // current zoom.
        final float radius = TransformationUtils.transformSize(handler.getThickness() / 2, pageLayout.getPdfToViewTransformation(null));
        canvas.drawCircle(eraserPosition.x, eraserPosition.y, radius, eraserCirclePaint);
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.ERASER;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.ERASER;
    }
}
