package com.pspdfkit.internal.undo.annotations;

/** Told about each edit recorded for undo and redo. */
public interface OnEditRecordedListener {
}
