package com.pspdfkit.internal.views.annotations

import android.graphics.RectF
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.internal.views.annotations.AnnotationSelection.Companion.NO_EDIT_HANDLE
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout.ScaleHandle

/** The handle a touch on the selection holds: a scale handle, or the index of an edit handle (a point of the annotation). */
internal class EditModeHandle(val scaleHandle: ScaleHandle?, val editHandle: Int = NO_EDIT_HANDLE)

/**
 * What a touch on the selection edits: a point of the annotation, the selection's size from one
 * of its scale handles, or its position.
 */
internal class EditMode private constructor(
    val editModeHandle: EditModeHandle,
    /** The selection's PDF rect when the edit began. */
    val selectionBoundingBox: RectF,
    /** The annotations selected when the edit began. */
    val annotations: List<Annotation>
) {
    /** How far resize guides have moved the selection past the touch so far, added back to the next touch delta. */
    var snappedDeltaX = 0f
    var snappedDeltaY = 0f

    /** The edges the edit keeps in place: a scale handle moves only the edges it sits on. */
    val lockLeft: Boolean
    val lockRight: Boolean
    val lockTop: Boolean
    val lockBottom: Boolean

    init {
        val handle = editModeHandle.scaleHandle
        // Rotation and a drag (no scale handle) lock no edge, so all four flags stay false.
        val resizing = handle != null && handle != ScaleHandle.ROTATION
        // For a handle named TOP_LEFT, the left and top edges move and the right and bottom edges
        // are locked. A side handle such as RIGHT also locks the top and bottom edges.
        val name = handle?.name ?: ""
        lockLeft = resizing && !name.endsWith("LEFT")
        lockRight = resizing && !name.endsWith("RIGHT")
        lockTop = resizing && !name.startsWith("TOP")
        lockBottom = resizing && !name.startsWith("BOTTOM")
    }

    companion object {
        /**
         * An edit handle moves a point, not the box, so no box or annotations are kept.
         */
        fun editWithHandle(editHandle: Int) = EditMode(EditModeHandle(null, editHandle), RectF(), emptyList())

        fun scaleWithHandle(scaleHandle: ScaleHandle, selectionBoundingBox: RectF, annotations: List<Annotation>) =
            EditMode(EditModeHandle(scaleHandle), selectionBoundingBox, annotations)

        /**
         * A drag keeps no box and no annotations, and locks no edge.
         */
        fun drag() = EditMode(EditModeHandle(null), RectF(), emptyList())
    }
}
