package com.pspdfkit.annotations.configuration;

/** The text size, in PDF points, new annotations of the tool start with. */
public interface AnnotationTextSizeConfiguration extends AnnotationConfiguration {

    /**
     * A float, so fractional sizes such as 10.5 pt can be kept.
     */
    float getDefaultTextSize();
}
