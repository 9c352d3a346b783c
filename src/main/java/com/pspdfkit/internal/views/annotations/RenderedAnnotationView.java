package com.pspdfkit.internal.views.annotations;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;

/** Shows an annotation as the engine renders it; told when a new rendering is shown. */
public class RenderedAnnotationView extends View implements AnnotationView<Annotation> {

    /** Told when the view shows a new rendering of its annotation. */
    public interface OnRenderedListener {
        void onRendered();
    }

    @Nullable private Annotation annotation;
    @Nullable private OnRenderedListener onRenderedListener;
    private boolean refreshBoundingBoxAfterRendering;

    public RenderedAnnotationView(@NonNull Context context) {
        super(context);
    }

    public void setAnnotation(@Nullable Annotation annotation) {
        this.annotation = annotation;
        refresh();
    }

    @Nullable
    @Override
    public Annotation getAnnotation() {
        return annotation;
    }

    @NonNull
    @Override
    public View asView() {
        return this;
    }

    /** Whether the view takes the annotation's bounding box again once a new rendering is shown. */
    public void setRefreshBoundingBoxAfterRendering(boolean refreshBoundingBoxAfterRendering) {
        this.refreshBoundingBoxAfterRendering = refreshBoundingBoxAfterRendering;
    }

    public void setOnRenderedListener(@Nullable OnRenderedListener onRenderedListener) {
        this.onRenderedListener = onRenderedListener;
    }

    /** The engine stand-in renders nothing, so a refresh is shown at once. */
    @Override
    public void refresh() {
        if (refreshBoundingBoxAfterRendering) requestLayout();
        invalidate();
        if (onRenderedListener != null) onRenderedListener.onRendered();
    }
}
