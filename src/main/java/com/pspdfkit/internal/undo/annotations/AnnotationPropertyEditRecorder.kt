package com.pspdfkit.internal.undo.annotations

import com.pspdfkit.annotations.Annotation

/**
 * Records the property changes of an annotation: the properties as set when recording starts are
 * compared with those when it stops, and each changed one is handed to the listener as an edit.
 */
internal class AnnotationPropertyEditRecorder private constructor(
    private val annotation: Annotation,
    private val listener: OnEditRecordedListener?
) {

    private var startValues: Map<Int, Any>? = null

    fun startRecording() {
        if (startValues == null) startValues = annotation.internal.properties.toMap()
    }

    fun stopRecording() {
        val before = startValues ?: return
        startValues = null
        val after = annotation.internal.properties.toMap()
        for (field in before.keys + after.keys) {
            if (before[field] != after[field]) {
                listener?.onEditRecorded(
                    AnnotationPropertyEdit(annotation.pageIndex, annotation.objectNumber, field, before[field], after[field])
                )
            }
        }
    }

    companion object {
        @JvmStatic
        fun forAnnotation(annotation: Annotation, listener: OnEditRecordedListener?) =
            AnnotationPropertyEditRecorder(annotation, listener)
    }
}
