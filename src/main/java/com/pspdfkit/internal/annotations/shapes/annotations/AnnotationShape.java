package com.pspdfkit.internal.annotations.shapes.annotations;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.internal.views.page.PageLayout;

import java.util.List;

/** The shape a creation mode draws: makes its annotation from the points touched on the page. */
public interface AnnotationShape {

    /**
     * The new annotation, on no page yet, or null when the points make none (too few of them).
     *
     * @param points the touched points in PDF coordinates, in order; one for a tap.
     */
    @Nullable
    Annotation createAnnotation(@NonNull PageLayout.State state, @NonNull List<PointF> points);
}
