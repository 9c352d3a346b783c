package com.pspdfkit.ui.special_mode.controller;

/** Controls the annotation creation mode: its tool and the settings new annotations take. */
public interface AnnotationCreationController {
}
