package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.annotations.AnnotationPropertyInfo;
import com.pspdfkit.internal.datastructures.Quadrilateral;
import com.pspdfkit.internal.fbs.AnnotationProperties;
import com.pspdfkit.internal.jni.NativeAnnotation;

import java.util.ArrayList;
import java.util.List;

/** An annotation that covers a list of rectangles of the page (/QuadPoints): text markup and redaction. */
public abstract class BaseRectsAnnotation extends Annotation {

    BaseRectsAnnotation(@NonNull NativeAnnotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    /** The covered rectangles in PDF coordinates (top > bottom), one per quadrilateral. */
    @NonNull
    @SuppressWarnings("unchecked")
    public List<RectF> getRects() {
        final AnnotationProperties engine = readProperties();
        final List<Quadrilateral> engineQuads = new ArrayList<>();
        for (int i = 0; i < engine.quadrilateralsLength(); i++) {
            final com.pspdfkit.internal.fbs.Quadrilateral q = engine.quadrilaterals(i);
            engineQuads.add(new Quadrilateral(q.topLeftX(), q.topLeftY(), q.topRightX(), q.topRightY(),
                    q.bottomLeftX(), q.bottomLeftY(), q.bottomRightX(), q.bottomRightY()));
        }
        final List<RectF> rects = new ArrayList<>();
        for (Quadrilateral q : (List<Quadrilateral>) getProperty(AnnotationPropertyInfo.FIELD_QUADRILATERALS, List.class, engineQuads)) {
            // The rectangle spans the outer edges of the quadrilateral: the leftmost left x, the
            // highest top y, the rightmost right x and the lowest bottom y.
            rects.add(new RectF(Math.min(q.topLeftX, q.bottomLeftX), Math.max(q.topLeftY, q.topRightY),
                    Math.max(q.topRightX, q.bottomRightX), Math.min(q.bottomLeftY, q.bottomRightY)));
        }
        return rects;
    }

    public void setRects(@NonNull List<RectF> rects) {
        final List<Quadrilateral> quads = new ArrayList<>();
        for (RectF rect : rects) {
            // Each quadrilateral is written as top left, top right, bottom left, bottom right, as
            // x then y. So a rectangle (10, 50, 30, 20) comes back from getRects unchanged.
            quads.add(new Quadrilateral(rect.left, rect.top, rect.right, rect.top, rect.left, rect.bottom, rect.right, rect.bottom));
        }
        writeProperty(AnnotationPropertyInfo.FIELD_QUADRILATERALS, quads);
    }
}
