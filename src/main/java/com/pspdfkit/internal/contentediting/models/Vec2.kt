package com.pspdfkit.internal.contentediting.models

import android.graphics.PointF

/** A point of content editing's coordinates (origin at the page's top left, y down). */
internal data class Vec2(val x: Float, val y: Float) {

    /**
     * A new PointF on each access, so changing it leaves the vector unchanged.
     */
    val asPointF: PointF
        get() = PointF(x, y)
}
