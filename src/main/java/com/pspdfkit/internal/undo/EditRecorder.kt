package com.pspdfkit.internal.undo

import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener

/**
 * Collects edits while a recording session is open and hands them on to the listener when it is
 * stopped; an edit added with no session open is handed on at once.
 */
internal open class EditRecorder<T : Edit>(private val listener: OnEditRecordedListener) {

    private var session: MutableList<T>? = null

    fun startRecording() {
        // A second start keeps the open session and the edits already in it.
        if (session == null) session = mutableListOf()
    }

    fun stopRecording() {
        val edits = session ?: return
        // The session is cleared before the edits are handed on, so an edit added by the listener
        // is handed on at once.
        session = null
        edits.forEach { listener.onEditRecorded(it) }
    }

    protected fun addEditToCurrentRecordingSession(edit: T) {
        session?.add(edit) ?: listener.onEditRecorded(edit)
    }
}
