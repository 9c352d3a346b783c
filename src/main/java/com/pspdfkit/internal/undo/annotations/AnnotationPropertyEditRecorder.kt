package com.pspdfkit.internal.undo.annotations

import com.pspdfkit.annotations.Annotation

/**
 * Records the property changes of annotations: the properties as set when recording starts are
 * compared with those when it stops, and each changed one is handed to the listener as an edit.
 */
internal class AnnotationPropertyEditRecorder private constructor(
    private val annotations: List<Annotation>,
    private val listener: OnEditRecordedListener?
) {

    private var startValues: List<Map<Int, Any>>? = null

    fun startRecording() {
        // A second start keeps the first snapshot; toMap copies, so later property changes don't
        // alter it.
        if (startValues == null) startValues = annotations.map { it.internal.properties.toMap() }
    }

    fun stopRecording() {
        val allBefore = startValues ?: return
        startValues = null
        annotations.forEachIndexed { index, annotation ->
            val before = allBefore[index]
            val after = annotation.internal.properties.toMap()
            // A field set on one side only compares with null on the other, so setting or clearing
            // a property counts as an edit. The key union is a set, so each field is reported
            // once.
            for (field in before.keys + after.keys) {
                if (before[field] != after[field]) {
                    listener?.onEditRecorded(
                        AnnotationPropertyEdit(annotation.pageIndex, annotation.objectNumber, field, before[field], after[field])
                    )
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun forAnnotation(annotation: Annotation, listener: OnEditRecordedListener?) =
            forAnnotations(listOf(annotation), listener)

        /**
         * The list is copied so its indexes keep matching the snapshots even if the caller's list
         * changes.
         */
        @JvmStatic
        fun forAnnotations(annotations: List<Annotation>, listener: OnEditRecordedListener?) =
            AnnotationPropertyEditRecorder(annotations.toList(), listener)
    }
}
