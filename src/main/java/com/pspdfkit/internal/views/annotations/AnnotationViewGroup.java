package com.pspdfkit.internal.views.annotations;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;

import java.util.List;

/** An annotation view that shows several annotations at once. */
public interface AnnotationViewGroup extends AnnotationView<Annotation> {

    /** All annotations the view shows. */
    @NonNull
    List<Annotation> getAnnotations();
}
