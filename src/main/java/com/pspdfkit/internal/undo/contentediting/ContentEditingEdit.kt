package com.pspdfkit.internal.undo.contentediting

import com.pspdfkit.internal.undo.PageEdit
import java.util.UUID

/**
 * Base class for content editing related edits.
 */
internal abstract class ContentEditingEdit(
    pageIndex: Int = 0,
    val textBlockId: UUID
) : PageEdit(pageIndex)
