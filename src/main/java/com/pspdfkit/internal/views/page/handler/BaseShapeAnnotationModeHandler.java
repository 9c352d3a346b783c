package com.pspdfkit.internal.views.page.handler;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.BaseLineAnnotation;
import com.pspdfkit.annotations.PolygonAnnotation;
import com.pspdfkit.internal.annotations.shapes.annotations.AnnotationShape;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.List;

/**
 * Base of the creation modes that draw their annotation: the mode's shape makes it from the
 * dragged points, and it goes on the page with the creation mode's settings.
 */
public abstract class BaseShapeAnnotationModeHandler<T extends AnnotationShape> extends BaseAnnotationPageModeHandler {

    BaseShapeAnnotationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant) {
        super(handler, toolVariant);
    }

    @NonNull
    protected abstract T getShape();

    @Override
    protected void onDragEnd(@NonNull List<PointF> points) {
        if (pageLayout == null) {
            return;
        }
        // The shape returns null for a drag it can't use, such as a one-point ink or a line that
        // ends where it starts; nothing is added then.
        final Annotation annotation = getShape().createAnnotation(pageLayout.getState(), points);
        if (annotation == null) {
            return;
        }
        applyDefaults(annotation);
        handler.getFragment().addAnnotationToPage(annotation, false);
    }

    /** The creation mode's settings that a new annotation of the mode takes: colour, opacity, line width, fill, border and line ends. */
    protected void applyDefaults(@NonNull Annotation annotation) {
        // Runs first, so the settings below override anything it set for the same properties.
        handler.applyAnnotationDefaults(annotation);
        annotation.setColor(handler.getColor());
        annotation.setAlpha(handler.getAlpha());
        annotation.setBorderWidth(handler.getThickness());
        annotation.setFillColor(handler.getFillColor());
        final BorderStylePreset borderStylePreset = getBorderStylePreset();
        annotation.setBorderStyle(borderStylePreset.getBorderStyle());
        annotation.setBorderEffect(borderStylePreset.getBorderEffect());
        annotation.setBorderEffectIntensity(borderStylePreset.getBorderEffectIntensity());
        annotation.setBorderDashArray(borderStylePreset.getDashArray());
        // Polygons are line annotations too, but take no line ends here.
        if (annotation instanceof BaseLineAnnotation && !(annotation instanceof PolygonAnnotation)) {
            ((BaseLineAnnotation) annotation).setLineEnds(handler.getLineEnds().first, handler.getLineEnds().second);
        }
    }

    /** The border new annotations of the mode take: the creation mode's. */
    BorderStylePreset getBorderStylePreset() {
        return handler.getBorderStylePreset();
    }

    /** The box around the points (PDF coordinates: top > bottom). */
    @NonNull
    static RectF boundsOf(@NonNull List<PointF> points) {
        // Starts from the first point, so the list must not be empty. Example: (1, 5) and (3, 2)
        // give left 1, top 5, right 3, bottom 2.
        final RectF bounds = new RectF(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
        for (PointF point : points) {
            bounds.set(Math.min(bounds.left, point.x), Math.max(bounds.top, point.y), Math.max(bounds.right, point.x), Math.min(bounds.bottom, point.y));
        }
        return bounds;
    }
}
