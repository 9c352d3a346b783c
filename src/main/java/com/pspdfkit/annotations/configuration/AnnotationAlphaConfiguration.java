package com.pspdfkit.annotations.configuration;

/** The opacity, 0 to 1, new annotations of the tool start with. */
public interface AnnotationAlphaConfiguration extends AnnotationConfiguration {

    /**
     * 0 leaves new annotations invisible and 1 draws them fully opaque.
     */
    float getDefaultAlpha();
}
