package com.pspdfkit.internal.undo

import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener

/**
 * An [EditRecorder] that listens to changes from an [OnEditRecordedListener] and then records the
 * edit itself
 */
internal class EditRecorderListener(listener: OnEditRecordedListener) :
    EditRecorder<Edit>(listener), OnEditRecordedListener {

    /**
     * Each edit reported by the wrapped listener is added to the current recording session, so
     * edits arriving with no session open are handled by the base recorder.
     */
    override fun onEditRecorded(edit: Edit) {
        addEditToCurrentRecordingSession(edit)
    }
}
