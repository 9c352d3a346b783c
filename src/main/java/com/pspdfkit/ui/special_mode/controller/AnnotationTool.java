package com.pspdfkit.ui.special_mode.controller;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;

/** Tools that create or edit annotations, with the annotation type each one makes. */
public enum AnnotationTool {
    NONE(AnnotationType.NONE),
    ERASER(AnnotationType.NONE),
    ANNOTATION_MULTI_SELECTION(AnnotationType.NONE),
    SIGNATURE(AnnotationType.NONE),
    REDACTION(AnnotationType.REDACT),
    MAGIC_INK(AnnotationType.INK),
    SOUND(AnnotationType.SOUND),
    LINE(AnnotationType.LINE),
    MEASUREMENT_DISTANCE(AnnotationType.LINE),
    MEASUREMENT_PERIMETER(AnnotationType.POLYLINE),
    MEASUREMENT_AREA_POLYGON(AnnotationType.POLYGON),
    MEASUREMENT_AREA_ELLIPSE(AnnotationType.CIRCLE),
    MEASUREMENT_AREA_RECT(AnnotationType.SQUARE),
    MEASUREMENT_SCALE_CALIBRATION(AnnotationType.LINE),
    NOTE(AnnotationType.NOTE);

    private final AnnotationType annotationType;

    AnnotationTool(AnnotationType annotationType) {
        this.annotationType = annotationType;
    }

    @NonNull
    public AnnotationType toAnnotationType() {
        return annotationType;
    }
}
