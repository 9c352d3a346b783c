package com.pspdfkit.internal.undo

/** A recorded change that an undo executor can undo and redo. */
abstract class Edit

/** An edit of something on the page with the given index. */
abstract class PageEdit(val pageIndex: Int) : Edit()
