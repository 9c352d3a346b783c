/*
 * Replays a text block move or resize in either direction: undo applies the edit's old anchor and
 * size, and redo applies the new ones. A null value leaves that property unchanged. The block is
 * looked up by page index and id. If a page handler for that page is active, it makes the change
 * and selects the block; otherwise the block model is updated directly. Any exception is wrapped
 * in UndoEditFailedException.
 */
package com.pspdfkit.internal.undo.contentediting

import com.pspdfkit.internal.specialMode.handler.ContentEditingSpecialModeHandler
import com.pspdfkit.internal.undo.BaseUndoExecutor
import com.pspdfkit.undo.exceptions.UndoEditFailedException

internal class ContentEditingTextBlockMoveAndResizeUndoExecutor(
    private val handler: ContentEditingSpecialModeHandler,
    listener: BaseUndoExecutor.UndoExecutorListener<in ContentEditingTextBlockMoveAndResizeEdit>? = null
) : ContentEditingUndoExecutor<ContentEditingTextBlockMoveAndResizeEdit>(
    ContentEditingTextBlockMoveAndResizeEdit::class.java,
    listener
) {

    override fun performUndo(edit: ContentEditingTextBlockMoveAndResizeEdit) =
        performUndoRedoOperation(edit, true)

    override fun performRedo(edit: ContentEditingTextBlockMoveAndResizeEdit) =
        performUndoRedoOperation(edit, false)

    private fun performUndoRedoOperation(
        edit: ContentEditingTextBlockMoveAndResizeEdit,
        isUndo: Boolean
    ) {
        try {
            // If there is no modified block for this page and id, there is nothing to replay, so
            // the edit is skipped without error.
            val block = handler.getModifiedTextBlock(edit.pageIndex, edit.textBlockId)
                ?: return
            val pageHandler = handler.activePageModeHandlers
                .firstOrNull { it.pageIndex == edit.pageIndex }
            if (pageHandler != null) {
                pageHandler.moveAndResizeTextBlock(
                    block,
                    edit.getAnchor(isUndo)?.asPointF,
                    edit.getSize(isUndo)
                )
                pageHandler.setSelectedTextBlock(block.id)
            } else {
                // No page handler is active for this page, so update the text block model directly.
                edit.getAnchor(isUndo)?.let { block.moveAnchorTo(it) }
                // A width change goes through handler.setWidth, and its converted result becomes
                // the block's new update info.
                edit.getSize(isUndo)?.let {
                    val newInfo = handler.setWidth(block, it).convertedJSONResult
                    block.setNewUpdateInfo(newInfo, null)
                }
            }
        } catch (exception: Exception) {
            throw UndoEditFailedException(
                "Content Editing ${if (isUndo) "undo" else "redo"} operation failed",
                exception
            )
        }
    }
}
