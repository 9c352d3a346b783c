package com.pspdfkit.internal.undo.annotations

import com.pspdfkit.internal.undo.PageEdit

/**
 * A change of one property (a field of AnnotationPropertyInfo) of the annotation with the given
 * object number; a null value means the property was not set.
 */
internal class AnnotationPropertyEdit(
    pageIndex: Int,
    val objectNumber: Int,
    val field: Int,
    val oldValue: Any?,
    val newValue: Any?
) : PageEdit(pageIndex)
