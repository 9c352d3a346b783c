package com.pspdfkit.internal.annotations.shapes;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.internal.annotations.shapes.annotations.AnnotationShape;
import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.internal.views.page.PageLayout;

import java.util.List;

/** A square or circle (ellipse) filling the box from the first to the last point. */
public class SimpleShape implements AnnotationShape {

    public enum Type {
        SQUARE, CIRCLE
    }

    @NonNull
    private final Type type;

    public SimpleShape(@NonNull Type type) {
        this.type = type;
    }

    @Nullable
    @Override
    public Annotation createAnnotation(@NonNull PageLayout.State state, @NonNull List<PointF> points) {
        final PointF start = points.get(0);
        final PointF end = points.get(points.size() - 1);
        // A tap, or a stroke that ends where it began, spans no box, so no annotation is made. The
        // list must hold at least one point.
        if (start.equals(end)) {
            return null;
        }
        // Top takes the larger y, as PDF coordinates grow upward: from (10, 50) to (30, 20) the
        // box is left 10, top 50, right 30, bottom 20.
        final RectF box = new RectF(Math.min(start.x, end.x), Math.max(start.y, end.y), Math.max(start.x, end.x), Math.min(start.y, end.y));
        return new Annotation(NativeAnnotation.create(state.getPageIndex(), type == Type.SQUARE ? "Square" : "Circle", box));
    }
}
