package com.pspdfkit.internal.undo.annotations;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.undo.Edit;

/** Told about each edit recorded for undo and redo. */
public interface OnEditRecordedListener {

    /**
     * Called once for each recorded edit, never with null.
     */
    void onEditRecorded(@NonNull Edit edit);
}
