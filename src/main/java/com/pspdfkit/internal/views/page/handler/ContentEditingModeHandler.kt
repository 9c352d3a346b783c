package com.pspdfkit.internal.views.page.handler

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.view.MotionEvent
import com.pspdfkit.internal.contentediting.models.TextBlock
import com.pspdfkit.internal.contentediting.models.Vec2
import com.pspdfkit.internal.specialMode.handler.ContentEditingSpecialModeHandler
import com.pspdfkit.internal.views.page.SpecialModeView
import java.util.UUID

/** Content editing on one page: moves and resizes its text blocks and keeps the selected one. */
internal class ContentEditingModeHandler(
    private val handler: ContentEditingSpecialModeHandler,
    @Suppress("UNUSED_PARAMETER") context: Context,
    val pageIndex: Int,
) : PageModeHandler {

    var selectedTextBlockId: UUID? = null
        private set

    init {
        // Registers on construction, since onEnterMode does nothing; onExitMode and onRecycleMode
        // take it off again.
        handler.activePageModeHandlers.add(this)
    }

    /** Moves the block's anchor and sets its width; a null leaves that part as it is. */
    fun moveAndResizeTextBlock(block: TextBlock, anchor: PointF?, width: Float?) {
        // The anchor moves before the width changes; the new width's result is stored as the
        // block's update info.
        anchor?.let { block.moveAnchorTo(Vec2(it.x, it.y)) }
        width?.let { block.setNewUpdateInfo(handler.setWidth(block, it).convertedJSONResult, null) }
        // The block is reported as modified for this page even when both anchor and width are
        // null.
        handler.setModifiedTextBlock(pageIndex, block)
    }

    fun setSelectedTextBlock(id: UUID?) {
        selectedTextBlockId = id
    }

    override fun onExitMode(): Boolean {
        handler.activePageModeHandlers.remove(this)
        return true
    }

    /**
     * Recycling drops the handler from the active ones exactly as exiting does.
     */
    override fun onRecycleMode(): Boolean = onExitMode()

    override fun onEnterMode(specialModeView: SpecialModeView) = Unit

    /** Blocks are moved and resized through the text block calls; touches go on to the page. */
    override fun onTouchEvent(event: MotionEvent): Boolean = false

    override fun onChangeMode(): Boolean = false

    override fun onPageViewUpdated(matrix: Matrix) = Unit

    override fun onDraw(canvas: Canvas) = Unit

    override fun getPageModeHandlerType(): PageModeHandlerType = PageModeHandlerType.CONTENT_EDITING
}
