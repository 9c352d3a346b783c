package com.pspdfkit.internal.contentediting.models

import android.graphics.RectF
import com.pspdfkit.utils.PageRect
import com.pspdfkit.utils.Size

/** Layout of a text block: its text, the size of its box and the rect it takes on the page. */
internal abstract class UpdateInfoBase {
    abstract val text: String
    abstract val width: Float
    abstract val height: Float
    /**
     * Empty until calculated from an anchor.
     */
    val pageRect = PageRect(RectF())

    /** Sets [pageRect] (PDF coordinates, y up) from the state's anchor, the block's top left. */
    fun calculatePageRectFromInstantJsonCoordinates(pageSize: Size, state: TextBlockStateBase) {
        val left = state.anchor.x
        // Flips y: on a page 792 high, an anchor at y 100 gives top 692 and, with height 50,
        // bottom 642.
        val top = pageSize.height - state.anchor.y
        pageRect.set(RectF(left, top, left + width, top - height))
    }
}
