package com.pspdfkit.internal.undo.contentediting

import com.pspdfkit.internal.contentediting.models.Vec2
import java.util.UUID

/**
 * Edit created when moving and or resizing a text block. It has old and new anchors, and sizes.
 * Any one of these four may be null, which indicates that no change was made to it.
 */
internal class ContentEditingTextBlockMoveAndResizeEdit(
    pageIndex: Int,
    textBlockId: UUID,
    private val oldAnchor: Vec2? = null,
    private val newAnchor: Vec2? = null,
    private val oldSize: Float? = null,
    private val newSize: Float? = null
) : ContentEditingEdit(pageIndex, textBlockId) {

    /**
     * Undo returns the old size and redo the new one; null means the size was unchanged and must
     * be left alone.
     */
    fun getSize(forUndo: Boolean) = if (forUndo) oldSize else newSize

    /**
     * Same rule as the size: a null anchor means the block was not moved in that direction.
     */
    fun getAnchor(forUndo: Boolean) = if (forUndo) oldAnchor else newAnchor
}
