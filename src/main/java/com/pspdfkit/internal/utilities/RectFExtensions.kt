package com.pspdfkit.internal.utilities

import android.graphics.RectF
import com.pspdfkit.internal.model.PdfRect

/** Swaps top and bottom: a rect sorted for the screen (top < bottom) becomes a PDF rect (top > bottom), and back. */
fun RectF.flipVertical() {
    val oldTop = top
    // Left and right stay as they are; only the vertical order flips.
    top = bottom
    bottom = oldTop
}

fun RectF.toPdfRect(): PdfRect = PdfRect(this)
