/*
 * Base for content editing undo executors, which passes the edit class and the optional listener
 * to BaseUndoExecutor.
 */
package com.pspdfkit.internal.undo.contentediting

import com.pspdfkit.internal.undo.BaseUndoExecutor

/** Undo executor for content editing related edits. */
internal abstract class ContentEditingUndoExecutor<T : ContentEditingEdit>(
    editClass: Class<T>,
    listener: BaseUndoExecutor.UndoExecutorListener<in T>?
) : BaseUndoExecutor<T>(editClass, listener) {

    /**
     * Undo and redo are allowed for every edit, with no check of its state.
     */
    override fun canUndo(edit: T): Boolean = true

    override fun canRedo(edit: T): Boolean = true
}
