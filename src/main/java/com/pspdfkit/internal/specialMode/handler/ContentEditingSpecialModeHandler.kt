package com.pspdfkit.internal.specialMode.handler

import com.pspdfkit.internal.contentediting.models.TextBlock
import com.pspdfkit.internal.contentediting.models.UpdateInfo
import com.pspdfkit.internal.views.page.handler.ContentEditingModeHandler
import java.util.UUID

/**
 * Content editing of the document's pages: the text blocks changed so far and the page handlers
 * that show them. Content editing is a licensed feature, refused by the engine stand-in.
 */
internal class ContentEditingSpecialModeHandler {

    /** Result of a layout change, the block's new layout as read from the engine's JSON. */
    class Result<T>(val convertedJSONResult: T)

    /**
     * Keyed by page index, then by block id. A page's inner map is created with its first block.
     */
    private val modifiedTextBlocks = mutableMapOf<Int, MutableMap<UUID, TextBlock>>()

    /** The page handlers of the pages in content editing mode, added and removed by the handlers. */
    val activePageModeHandlers = mutableListOf<ContentEditingModeHandler>()

    fun getModifiedTextBlock(pageIndex: Int, id: UUID): TextBlock? = modifiedTextBlocks[pageIndex]?.get(id)

    fun setModifiedTextBlock(pageIndex: Int, block: TextBlock) {
        /**
         * Setting a block again with the same id on that page replaces the earlier one.
         */
        modifiedTextBlocks.getOrPut(pageIndex) { mutableMapOf() }[block.id] = block
    }

    /** Lays the block out at a new width; its text and line height stay. */
    fun setWidth(block: TextBlock, width: Float): Result<UpdateInfo> =
        Result(block.updateInfo.copy(width = width))
}
