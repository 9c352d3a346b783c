package com.pspdfkit.undo.exceptions;

/** Thrown when an edit could not be undone or redone. */
public class UndoEditFailedException extends RuntimeException {

    /**
     * Unchecked, so undo and redo callers need not declare it.
     */
    public UndoEditFailedException(String message, Throwable cause) {
        super(message, cause);
    }
}
