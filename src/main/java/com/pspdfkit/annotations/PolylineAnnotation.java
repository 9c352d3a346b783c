package com.pspdfkit.annotations;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.jni.NativeAnnotation;

import java.util.List;

/** A polyline through points (/Polyline). */
public class PolylineAnnotation extends BaseLineAnnotation {

    public PolylineAnnotation(@NonNull NativeAnnotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    @NonNull
    public List<PointF> getPoints() {
        // The polyline stays open: unlike a polygon, the last point is not joined back to the
        // first.
        return readPoints();
    }

    public void setPoints(@NonNull List<PointF> points) {
        writePoints(points);
    }
}
