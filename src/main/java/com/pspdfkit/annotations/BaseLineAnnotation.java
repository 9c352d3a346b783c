package com.pspdfkit.annotations;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.pspdfkit.internal.annotations.AnnotationPropertyInfo;
import com.pspdfkit.internal.fbs.AnnotationProperties;
import com.pspdfkit.internal.jni.NativeAnnotation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** An annotation drawn as a line through points: a line, polyline or polygon. */
public abstract class BaseLineAnnotation extends Annotation {

    BaseLineAnnotation(@NonNull NativeAnnotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    public float getLineWidth() {
        return getBorderWidth();
    }

    public void setLineWidth(float lineWidth) {
        setBorderWidth(lineWidth);
    }

    /** The ends of the line at its first and last point (/LE); NONE where it has none. */
    @NonNull
    public Pair<LineEndType, LineEndType> getLineEnds() {
        final AnnotationProperties engine = readProperties();
        final List<LineEndType> engineEnds = new ArrayList<>();
        for (int i = 0; i < engine.lineEndsLength(); i++) {
            // The engine's value is taken as an ordinal of LineEndType, so both must list the ends
            // in the same order.
            engineEnds.add(LineEndType.values()[engine.lineEnds(i)]);
        }
        @SuppressWarnings("unchecked")
        final List<LineEndType> ends = getProperty(AnnotationPropertyInfo.FIELD_LINE_ENDS, List.class, engineEnds);
        // A missing end reads as NONE, so a list of one or none still gives a pair.
        return new Pair<>(ends.size() > 0 ? ends.get(0) : LineEndType.NONE, ends.size() > 1 ? ends.get(1) : LineEndType.NONE);
    }

    public void setLineEnds(@NonNull LineEndType lineEnd1, @NonNull LineEndType lineEnd2) {
        // A mutable list is stored so that it is never the fixed-size view of Arrays.asList.
        writeProperty(AnnotationPropertyInfo.FIELD_LINE_ENDS, new ArrayList<>(Arrays.asList(lineEnd1, lineEnd2)));
    }

    /** The points of the line, in PDF coordinates. */
    @NonNull
    @SuppressWarnings("unchecked")
    List<PointF> readPoints() {
        final AnnotationProperties engine = readProperties();
        final List<PointF> enginePoints = new ArrayList<>();
        for (int i = 0; i < engine.pointsLength(); i++) {
            enginePoints.add(new PointF(engine.points(i).x(), engine.points(i).y()));
        }
        // The caller gets its own list, so changing it changes nothing until writePoints is
        // called.
        return new ArrayList<>(getProperty(AnnotationPropertyInfo.FIELD_POINTS, List.class, enginePoints));
    }

    void writePoints(@NonNull List<PointF> points) {
        writeProperty(AnnotationPropertyInfo.FIELD_POINTS, new ArrayList<>(points));
    }
}
