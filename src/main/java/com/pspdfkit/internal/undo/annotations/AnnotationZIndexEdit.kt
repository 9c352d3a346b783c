package com.pspdfkit.internal.undo.annotations

import com.pspdfkit.internal.undo.PageEdit

/** A move of the annotation with the given object number from one z-index on its page to another. */
internal class AnnotationZIndexEdit(
    pageIndex: Int,
    val objectNumber: Int,
    val oldZIndex: Int,
    val newZIndex: Int
) : PageEdit(pageIndex)
