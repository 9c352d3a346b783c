package com.pspdfkit.internal.contentediting.models

/** State of a text block: where it is anchored and how its lines are aligned. */
internal abstract class TextBlockStateBase {
    /**
     * Top left of the block, in content editing's y-down coordinates.
     */
    abstract val anchor: Vec2
    abstract val alignment: Alignment
}
