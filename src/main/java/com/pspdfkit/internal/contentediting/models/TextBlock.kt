package com.pspdfkit.internal.contentediting.models

import java.util.UUID

/** A text block of a page being content-edited. */
internal class TextBlock(
    override val id: UUID,
    override var state: TextBlockState,
    override var updateInfo: UpdateInfo,
) : TextBlockBase() {

    fun moveAnchorTo(anchor: Vec2) {
        // The state is immutable, so a copy with the new anchor replaces it. The page rect derives
        // from the anchor and is recomputed after each move.
        state = state.copy(anchor = anchor)
        calculatePageRectFromInstantJsonCoordinates(null)
    }

    /** Takes a new layout, and a new state when one is given. */
    fun setNewUpdateInfo(updateInfo: UpdateInfo, state: TextBlockState?) {
        this.updateInfo = updateInfo
        // A null state keeps the current one. The rect is recomputed either way, as the size may
        // have changed.
        state?.let { this.state = it }
        calculatePageRectFromInstantJsonCoordinates(null)
    }
}

internal data class TextBlockState(override val anchor: Vec2, override val alignment: Alignment) :
    TextBlockStateBase()

internal data class UpdateInfo(override val text: String, override val width: Float, override val height: Float) :
    UpdateInfoBase()
