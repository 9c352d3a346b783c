package com.pspdfkit.annotations;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.jni.NativeAnnotation;

/** A text box on the page (/FreeText). */
public class FreeTextAnnotation extends Annotation {

    public FreeTextAnnotation(@NonNull NativeAnnotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    /** Turns the text box; its text keeps its size, so the bounding box is fitted around it turned. */
    public void setRotation(int rotation) {
        getInternal().setRotation(rotation);
        getInternal().adjustBoundsForRotation(1f);
    }
}
