package com.pspdfkit.internal.contentediting.models

import com.pspdfkit.utils.PageRect
import com.pspdfkit.utils.Size
import java.util.UUID

/**
 * A base of model data representing a block of text.
 */
internal abstract class TextBlockBase {

    /**
     *  ID of the text block.
     */
    abstract val id: UUID

    /**
     * Current state of this text block.
     */
    abstract val state: TextBlockStateBase

    /**
     * Update data used to update this text block.
     */
    abstract val updateInfo: UpdateInfoBase

    /**
     * Transient, so the deleted flag is not part of the serialized block and reads false after
     * deserialization.
     */
    @Transient
    private var isDeleted: Boolean = false

    /**
     * Last page size used for the calculation, kept so later calls may pass null; not serialized.
     */
    @Transient
    private var pageSize: Size? = null

    fun getPageRect(): PageRect = updateInfo.pageRect

    fun isDeleted(): Boolean {
        return isDeleted
    }

    fun setDeleted(deleted: Boolean) {
        isDeleted = deleted
    }

    /**
     * Value of text. Currently is the same as `updateInfo.text`.
     */
    fun getText(): String = updateInfo.text

    /**
     * Calculates the page rect from instant JSON coordinates, using the given page size or,
     * if none is given, the last known one.
     */
    fun calculatePageRectFromInstantJsonCoordinates(pageSize: Size?) {
        // With no size passed and none remembered, nothing is calculated and the page rect stays
        // as it was; a passed size replaces the remembered one.
        val size = pageSize ?: this.pageSize ?: return
        this.pageSize = size
        updateInfo.calculatePageRectFromInstantJsonCoordinates(size, state)
    }

    /**
     * Proxy length of text.
     */
    fun getTextLength(): Int = getText().length

    /**
     * Helper method used to determine if the text is left aligned.
     *
     * @return true if the text is left aligned, false otherwise.
     */
    fun isLeftAligned() = with(state.alignment) { this == Alignment.BEGIN || this == Alignment.JUSTIFIED }
}
