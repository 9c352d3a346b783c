package com.pspdfkit.internal.views.page.handler;

import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.internal.views.page.helpers.AnnotationHitDetector;
import com.pspdfkit.signatures.Signature;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.utils.PdfLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A drag signs the page: the stroke becomes an ink signature where it was drawn. A touch that
 * starts on an annotation (a signature field, for one) goes on to it.
 */
public class SignatureAnnotationModeHandler extends BaseAnnotationPageModeHandler {

    @NonNull private final AnnotationHitDetector annotationHitDetector;

    public SignatureAnnotationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant,
                                          @NonNull AnnotationHitDetector annotationHitDetector) {
        super(handler, toolVariant);
        this.annotationHitDetector = annotationHitDetector;
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Only the down is checked: Android stops sending the rest of a gesture to a view that
        // declines its down. Without a page layout there is nothing to test against, so the base
        // handling runs.
        if (pageLayout != null && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && !annotationHitDetector.getTouchedAnnotations(event, pageLayout.getPdfToViewTransformation(null)).isEmpty()) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDragEnd(@NonNull List<PointF> points) {
        // One point is a tap, not a stroke; without a page layout there is no document or page to
        // add to.
        if (pageLayout == null || points.size() < 2) {
            return;
        }
        // A signature's strokes are drawn on a canvas, whose y grows downwards.
        final List<PointF> stroke = new ArrayList<>(points.size());
        // For example (50, 700) becomes (50, -700).
        for (PointF point : points) {
            stroke.add(new PointF(point.x, -point.y));
        }
        try {
            // The bounds are taken from the unflipped PDF points, so the signature sits where it
            // was drawn.
            final Annotation signature = Signature.createInkSignature(handler.getColor(), Collections.singletonList(stroke), null, null)
                    .toInkAnnotation(pageLayout.getState().getDocument(), pageLayout.getState().getPageIndex(), BaseShapeAnnotationModeHandler.boundsOf(points));
            // The new signature is rendered right away rather than on the next page redraw.
            pageLayout.getAnnotationRenderingCoordinator().refreshRenderingForAnnotations(Collections.singletonList(signature), true, null);
        } catch (IOException e) {
            // On failure the stroke is logged and dropped; nothing is retried.
            PdfLog.e("PSPDFKit.Signatures", e, "Can't add the signature.");
        }
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.SIGNATURE;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.SIGNATURE;
    }
}
