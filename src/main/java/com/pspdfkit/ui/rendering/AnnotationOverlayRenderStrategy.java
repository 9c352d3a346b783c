package com.pspdfkit.ui.rendering;

/** Decides how annotations shown in the overlay above the page are drawn. */
public interface AnnotationOverlayRenderStrategy {

    /** How an overlaid annotation is drawn. */
    enum Strategy {
        /** By its own view, as the platform draws it. */
        PLATFORM_RENDERING
    }
}
