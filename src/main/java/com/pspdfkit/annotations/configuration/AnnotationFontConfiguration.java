package com.pspdfkit.annotations.configuration;

import androidx.annotation.NonNull;

import com.pspdfkit.ui.fonts.Font;

/** The font new annotations of the tool are written in. */
public interface AnnotationFontConfiguration extends AnnotationConfiguration {

    /**
     * Never null, so callers need no fallback font of their own.
     */
    @NonNull
    Font getDefaultFont();
}
