package com.pspdfkit.ui.rendering;

/** Decides how annotations shown in the overlay above the page are drawn. */
public interface AnnotationOverlayRenderStrategy {
}
