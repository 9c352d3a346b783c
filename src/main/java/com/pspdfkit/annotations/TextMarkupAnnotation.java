package com.pspdfkit.annotations;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.jni.NativeAnnotation;

/** A highlight, underline, strikeout or squiggly line over text on the page. */
public class TextMarkupAnnotation extends BaseRectsAnnotation {

    /**
     * Takes any of the four markup subtypes; which one it is isn't checked here.
     */
    public TextMarkupAnnotation(@NonNull NativeAnnotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    /** The page's text that the annotation marks; empty when it marks none. */
    @NonNull
    public String getHighlightedText() {
        return getNativeAnnotation().getHighlightedText();
    }
}
