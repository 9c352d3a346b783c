package com.pspdfkit.configuration.theming;

/** How the selection of annotations looks, set through the selection controller. */
public class AnnotationSelectionViewThemeConfiguration {
}
