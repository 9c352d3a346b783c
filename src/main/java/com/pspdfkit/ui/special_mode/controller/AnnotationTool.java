package com.pspdfkit.ui.special_mode.controller;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;

/**
 * Tools that create or edit annotations, with the annotation type each one makes.
 */
public enum AnnotationTool {
    NONE(AnnotationType.NONE),
    HIGHLIGHT(AnnotationType.HIGHLIGHT),
    STRIKEOUT(AnnotationType.STRIKEOUT),
    UNDERLINE(AnnotationType.UNDERLINE),
    SQUIGGLY(AnnotationType.SQUIGGLY),
    FREETEXT(AnnotationType.FREETEXT),
    /**
     * Several tools make the same annotation type, so toAnnotationType cannot be reversed. For
     * example, FREETEXT and FREETEXT_CALLOUT both give FREETEXT.
     */
    FREETEXT_CALLOUT(AnnotationType.FREETEXT),
    INK(AnnotationType.INK),
    MAGIC_INK(AnnotationType.INK),
    NOTE(AnnotationType.NOTE),
    STAMP(AnnotationType.STAMP),
    LINE(AnnotationType.LINE),
    SQUARE(AnnotationType.SQUARE),
    CIRCLE(AnnotationType.CIRCLE),
    POLYGON(AnnotationType.POLYGON),
    POLYLINE(AnnotationType.POLYLINE),
    /**
     * SIGNATURE, ERASER and ANNOTATION_MULTI_SELECTION map to NONE.
     */
    SIGNATURE(AnnotationType.NONE),
    /**
     * The image and camera tools both give stamps.
     */
    IMAGE(AnnotationType.STAMP),
    CAMERA(AnnotationType.STAMP),
    SOUND(AnnotationType.SOUND),
    /**
     * Measurement tools reuse shape types. For example, distance gives a line and an area ellipse
     * gives a circle.
     */
    MEASUREMENT_DISTANCE(AnnotationType.LINE),
    MEASUREMENT_PERIMETER(AnnotationType.POLYLINE),
    MEASUREMENT_AREA_POLYGON(AnnotationType.POLYGON),
    MEASUREMENT_AREA_ELLIPSE(AnnotationType.CIRCLE),
    MEASUREMENT_AREA_RECT(AnnotationType.SQUARE),
    MEASUREMENT_SCALE_CALIBRATION(AnnotationType.LINE),
    ERASER(AnnotationType.NONE),
    REDACTION(AnnotationType.REDACT),
    INSTANT_COMMENT_MARKER(AnnotationType.NOTE),
    INSTANT_HIGHLIGHT_COMMENT(AnnotationType.HIGHLIGHT),
    ANNOTATION_MULTI_SELECTION(AnnotationType.NONE);

    private final AnnotationType annotationType;

    AnnotationTool(AnnotationType annotationType) {
        this.annotationType = annotationType;
    }

    @NonNull
    public AnnotationType toAnnotationType() {
        return annotationType;
    }
}
