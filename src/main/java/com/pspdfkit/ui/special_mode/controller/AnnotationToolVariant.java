package com.pspdfkit.ui.special_mode.controller;

/** A variant of an annotation tool, such as a dashed or cloudy shape. */
public class AnnotationToolVariant {
}
