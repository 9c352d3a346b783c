package com.pspdfkit.internal.undo

/** Undoes and redoes the edits of one class, telling the listener after each. */
internal abstract class BaseUndoExecutor<T : Edit>(
    val editClass: Class<T>,
    private val listener: UndoExecutorListener<in T>?
) {

    /** Told after an edit was undone or redone. */
    interface UndoExecutorListener<T : Edit> {
        fun onUndo(edit: T)
        fun onRedo(edit: T)
    }

    abstract fun canUndo(edit: T): Boolean

    abstract fun canRedo(edit: T): Boolean

    protected abstract fun performUndo(edit: T)

    protected abstract fun performRedo(edit: T)

    fun undo(edit: T) {
        // The listener hears of an edit only after it was performed; if performUndo throws, the
        // listener is not told.
        performUndo(edit)
        listener?.onUndo(edit)
    }

    fun redo(edit: T) {
        performRedo(edit)
        listener?.onRedo(edit)
    }
}
