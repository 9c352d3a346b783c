package com.pspdfkit.annotations;

import android.graphics.PointF;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.annotations.AnnotationPropertyInfo;
import com.pspdfkit.internal.fbs.AnnotationProperties;
import com.pspdfkit.internal.fbs.Line;
import com.pspdfkit.internal.jni.NativeAnnotation;

import java.util.ArrayList;
import java.util.List;

/** Freehand lines drawn on the page (/Ink). */
public class InkAnnotation extends Annotation {

    public InkAnnotation(@NonNull NativeAnnotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    public float getLineWidth() {
        return getBorderWidth();
    }

    public void setLineWidth(float lineWidth) {
        setBorderWidth(lineWidth);
    }

    /** The drawn lines, each a list of points in PDF coordinates (/InkList). */
    @NonNull
    @SuppressWarnings("unchecked")
    public List<List<PointF>> getLines() {
        final AnnotationProperties engine = readProperties();
        final List<List<PointF>> engineLines = new ArrayList<>();
        for (int i = 0; i < engine.linesLength(); i++) {
            final Line line = engine.lines(i);
            final List<PointF> points = new ArrayList<>();
            for (int j = 0; j < line.drawingPointsLength(); j++) {
                points.add(new PointF(line.drawingPoints(j).x(), line.drawingPoints(j).y()));
            }
            engineLines.add(points);
        }
        // Lines that have been set win over the engine's. The engine's are built from every line's
        // drawing points, in order.
        return getProperty(AnnotationPropertyInfo.FIELD_LINES, List.class, engineLines);
    }

    public void setLines(@NonNull List<List<PointF>> lines) {
        // Only the outer list is copied; the point lists inside it are the caller's.
        writeProperty(AnnotationPropertyInfo.FIELD_LINES, new ArrayList<>(lines));
    }
}
