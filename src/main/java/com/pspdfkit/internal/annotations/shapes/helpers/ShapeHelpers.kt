package com.pspdfkit.internal.annotations.shapes.helpers

import com.pspdfkit.annotations.AnnotationType

/** Whether the annotation is drawn along its points (lines, polylines, polygons), which its edit handles move. */
fun isBaseLineAnnotation(type: AnnotationType): Boolean =
    type == AnnotationType.LINE || type == AnnotationType.POLYLINE || type == AnnotationType.POLYGON
