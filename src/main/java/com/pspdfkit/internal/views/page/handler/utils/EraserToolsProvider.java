package com.pspdfkit.internal.views.page.handler.utils;

import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;

/** What the eraser mode draws with and where the annotations it changes are shown. */
public final class EraserToolsProvider {

    private EraserToolsProvider() {
    }

    /** The outline of the eraser's circle, in the creation mode's colour. */
    @NonNull
    public static Paint getEraserCirclePaint(@NonNull AnnotationCreationSpecialModeHandler handler) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // In pixels: Paint doesn't scale by density, so the outline is thinner on denser screens.
        paint.setStrokeWidth(2f);
        paint.setColor(handler.getColor());
        return paint;
    }

    /** The view that shows the annotations the eraser takes off: the fragment's, redrawn after each erase. */
    @NonNull
    public static View getExtractedAnnotationsView(@NonNull AnnotationCreationSpecialModeHandler handler) {
        // requireView throws when the fragment has no view, so call only while the fragment's view
        // exists.
        return handler.getFragment().requireView();
    }
}
