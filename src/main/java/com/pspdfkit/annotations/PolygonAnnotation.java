package com.pspdfkit.annotations;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.jni.NativeAnnotation;

import java.util.List;

/** A polygon through points (/Polygon). */
public class PolygonAnnotation extends BaseLineAnnotation {

    public PolygonAnnotation(@NonNull NativeAnnotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    @NonNull
    public List<PointF> getPoints() {
        // The polygon closes itself: the last point joins the first without being repeated in the
        // list.
        return readPoints();
    }

    public void setPoints(@NonNull List<PointF> points) {
        writePoints(points);
    }
}
