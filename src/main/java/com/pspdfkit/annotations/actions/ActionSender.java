package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;

/** What an action was carried out from: the annotation whose action it is. */
public class ActionSender {

    /**
     * Never null; an action run without an annotation gets a null sender instead.
     */
    @NonNull private final Annotation annotation;

    public ActionSender(@NonNull Annotation annotation) {
        this.annotation = annotation;
    }

    @NonNull
    public Annotation getAnnotation() {
        return annotation;
    }
}
