package com.pspdfkit.ui.special_mode.controller;

/** Shows and hides the inspector of the selected annotations' properties. */
public interface AnnotationInspectorController {

    boolean hasAnnotationInspector();

    /**
     * With animate false, the inspector is shown or hidden at once.
     */
    void toggleAnnotationInspector(boolean animate);
}
