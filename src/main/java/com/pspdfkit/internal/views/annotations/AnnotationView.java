package com.pspdfkit.internal.views.annotations;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;

/** A view that shows an annotation above its page. */
public interface AnnotationView<T extends Annotation> {

    /** The annotation shown, or null when the view is bound to none. */
    @Nullable
    T getAnnotation();

    @NonNull
    View asView();

    /** Shows the annotation's current state again. */
    void refresh();
}
