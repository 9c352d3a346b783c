/*
 * Keeps the set of annotations being edited and serves it to the editing UI through the
 * AnnotationEditingController contract. selectAnnotationForEditing replaces that selection, builds
 * a property-edit recorder for it and tells the event dispatcher whether editing was entered,
 * changed or exited. The other methods read the shared selection to save or delete annotations,
 * decide whether copy and delete are allowed, drive sound playback or recording, and return page
 * views. An inspector controller may be bound after the picker is first queried, so a flag
 * remembers that query and binding then sends a change notification. Undo edits reach the listener
 * passed in, either through the recorder or directly for z-index changes.
 */
package com.pspdfkit.internal.specialMode.handler

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.SoundAnnotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.specialMode.AnnotationEventDispatcher
import com.pspdfkit.internal.undo.annotations.AnnotationPropertyEditRecorder
import com.pspdfkit.internal.undo.annotations.AnnotationZIndexEdit
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener
import com.pspdfkit.internal.views.document.AnnotationEditorController
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.audio.AudioModeManager
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController
import com.pspdfkit.ui.special_mode.controller.AnnotationInspectorController
import com.pspdfkit.ui.special_mode.manager.AnnotationManager

internal class AnnotationEditingSpecialModeHandler(
    private val annotationEventDispatcher: AnnotationEventDispatcher,
    private val annotationEditorController: AnnotationEditorController,
    private val audioModeManager: AudioModeManager,
    private val fragment: PdfFragment,
    private val documentView: DocumentView,
    onEditRecordedListener: OnEditRecordedListener,
) : SpecialModeHandler(fragment.requireContext(), fragment, onEditRecordedListener), AnnotationEditingController {

    /**
     * The live selection list. It is cleared and refilled in place, and the getter returns this
     * same instance, so callers holding it see later selection changes.
     */
    private val currentlySelectedAnnotations: MutableList<Annotation> = mutableListOf()
    private val pdfConfiguration: PdfConfiguration = fragment.configuration
    /**
     * Null whenever nothing is selected, which makes startRecording and stopRecording do nothing
     * outside editing.
     */
    private var recorder: AnnotationPropertyEditRecorder? = null

    private var inspectorController: AnnotationInspectorController? = null
    /**
     * Set when the picker was asked for before any inspector was bound, or when an inspector is
     * replaced. Once set it is never cleared, so every later bind also sends a change
     * notification.
     */
    private var notifyBindAnnotationInspectorController = false

    /**
     * Selects the given annotations for editing, or exits the editing mode when none are given.
     *
     * @param annotations The annotations to select, or `null`/empty to exit the editing mode.
     */
    fun selectAnnotationForEditing(annotations: List<Annotation>?) {
        // Turns an empty list into null so the checks below treat empty and null input the same
        // way.
        val newAnnotations = if (annotations.isNullOrEmpty()) {
            null
        } else {
            annotations
        }
        val inEditingMode: Boolean = hasCurrentlySelectedAnnotations()
        val isSelectionEmpty: Boolean = currentlySelectedAnnotations.isEmpty()
        if (isSelectionEmpty && newAnnotations.isNullOrEmpty()) {
            // Do nothing if we are not in an editing mode and the user tried to initiate it without having something selected.
            return
        }

        // The comparison ignores order: with [A, B] selected, passing [B, A] has the same size and
        // is fully contained, so no event fires and the current recorder is kept.
        if (annotations != null &&
                annotations.size == currentlySelectedAnnotations.size &&
                currentlySelectedAnnotations.containsAll(annotations)
        ) {
            // The currently selected annotations are the same, so don't do anything.
            return
        }

        // Cleared before both branches, so an exit leaves an empty selection.
        currentlySelectedAnnotations.clear()
        if (newAnnotations == null) {
            // Exit annotation mode
            annotationEventDispatcher.notifyAnnotationEditingModeExited(this)
            recorder = null
        } else {
            // A fresh recorder replaces the previous one, bound to the new set of annotations.
            recorder = AnnotationPropertyEditRecorder.forAnnotations(newAnnotations, onEditRecordedListener)

            // Filled before notifying so listeners that read getCurrentlySelectedAnnotations see
            // the new set.
            currentlySelectedAnnotations.addAll(newAnnotations)

            // Entering the editing state or just changing the selection?
            if (inEditingMode) {
                annotationEventDispatcher.notifyAnnotationEditingModeChanged(this)
            } else {
                annotationEventDispatcher.notifyAnnotationEditingModeEntered(this)
            }
        }
    }

    override fun getCurrentlySelectedAnnotations(): List<Annotation> {
        return currentlySelectedAnnotations
    }

    override fun getAnnotationManager(): AnnotationManager {
        return annotationEventDispatcher
    }

    override fun saveCurrentlySelectedAnnotations() {
        // Does nothing while the fragment is not attached to an activity.
        if (fragment.activity == null) return

        for (annotation in currentlySelectedAnnotations) {
            // Each annotation is synchronized first, and only then is the fragment told it
            // changed.
            annotation.internal.synchronizeToNativeObjectIfAttached()
            fragment.notifyAnnotationHasChanged(annotation)
        }
    }

    override fun deleteCurrentlySelectedAnnotations() {
        deleteAnnotations(currentlySelectedAnnotations)
    }

    /**
     * Deletes a list of annotations.
     *
     * @param annotations The list of annotations to delete.
     */
    fun deleteAnnotations(annotations: List<Annotation>) {
        // Empty input or a detached fragment makes this a no-op, and a missing document also
        // returns without doing anything.
        if (annotations.isEmpty() || fragment.activity == null) return

        val document = documentView.getDocument() ?: return
        val provider = document.annotationProvider

        // Create a compound edit.
        provider.createCompoundEditForAction {
            // Locked annotations and annotations with instant comments are skipped without notice.
            // filter also builds a separate list, so the loop does not walk the list passed in,
            // which may be the live selection.
            val deletedAnnotations = annotations.filter { isDeleteEnabled(it) }
            for (annotation in deletedAnnotations) {
                provider.removeAnnotationFromPage(annotation)

                // One analytics event is sent for each removed annotation.
                Modules.getAnalytics().event(
                    "delete_annotation",
                ).addAnnotationData(annotation)
                    .send()
            }
        }
    }

    override fun shouldDisplayPicker(): Boolean {
        // If no inspector is bound yet, this returns false and sets the flag so the later bind
        // tells listeners to ask again.
        return if (inspectorController != null) {
            inspectorController!!.hasAnnotationInspector()
        } else {
            // We wait until the controller is set. Then we should notify dispatcher.
            notifyBindAnnotationInspectorController = true
            false
        }
    }

    override fun toggleAnnotationInspector() {
        inspectorController?.toggleAnnotationInspector(true)
    }

    override fun bindAnnotationInspectorController(annotationInspectorController: AnnotationInspectorController) {
        // Replacing an existing controller also forces a change notification.
        if (inspectorController != null) {
            notifyBindAnnotationInspectorController = true
        }
        inspectorController = annotationInspectorController
        if (notifyBindAnnotationInspectorController) {
            annotationEventDispatcher.notifyAnnotationEditingModeChanged(this)
        }
    }

    override fun unbindAnnotationInspectorController() {
        inspectorController = null
    }

    override fun getConfiguration(): PdfConfiguration {
        return pdfConfiguration
    }

    override fun startRecording() {
        recorder?.startRecording()
    }

    override fun stopRecording() {
        recorder?.stopRecording()
    }

    /**
     * Sent straight to the listener instead of through the recorder, identified by page index and
     * object number.
     */
    override fun recordAnnotationZIndexEdit(annotation: Annotation, oldZIndex: Int, newZIndex: Int) {
        onEditRecordedListener.onEditRecorded(
            AnnotationZIndexEdit(
                annotation.pageIndex,
                annotation.objectNumber,
                oldZIndex,
                newZIndex
            )
        )
    }

    override fun isDeleteEnabled(annotations: List<Annotation>?): Boolean {
        // Null gives false and empty gives true. Otherwise every annotation must pass, so one
        // locked annotation among three makes the result false.
        return if (annotations == null) {
            false
        } else if (annotations.isEmpty()) {
            true
        } else {
            annotations.none { !isDeleteEnabled(it) }
        }
    }

    private fun isDeleteEnabled(annotation: Annotation): Boolean {
        // An annotation can be deleted only when it is unlocked and has no instant comments.
        return !annotation.internal.hasInstantComments() && !annotation.isLocked
    }

    override fun isCopyEnabled(annotations: List<Annotation>?): Boolean {
        // Copying needs both the configuration switch and the clipboard check to pass.
        return configuration.isCopyPasteEnabled && Modules.getAnnotationClipboard().canAnnotationsBeCopied(annotations)
    }

    override fun getFragment(): PdfFragment {
        return fragment
    }

    override fun showAnnotationEditor(annotation: Annotation) {
        annotationEditorController.showAnnotationEditor(annotation, false)
    }

    override fun enterAudioPlaybackMode() {
        // singleOrNull returns null for zero or several sound annotations, so with two selected
        // nothing happens. The three methods below follow the same rule.
        currentlySelectedAnnotations.filterIsInstance<SoundAnnotation>().singleOrNull()?.let {
            audioModeManager.enterAudioPlaybackMode(it)
        }
    }

    override fun enterAudioRecordingMode() {
        currentlySelectedAnnotations.filterIsInstance<SoundAnnotation>().singleOrNull()?.let {
            audioModeManager.enterAudioRecordingMode(it)
        }
    }

    override fun shouldDisplayPlayAudioButton(): Boolean {
        // Returns false unless exactly one sound annotation is selected and the audio manager
        // allows playing it.
        return currentlySelectedAnnotations.filterIsInstance<SoundAnnotation>().singleOrNull()?.let {
            audioModeManager.canPlay(it)
        } ?: false
    }

    override fun shouldDisplayRecordAudioButton(): Boolean {
        return currentlySelectedAnnotations.filterIsInstance<SoundAnnotation>().singleOrNull()?.let {
            audioModeManager.canRecord(it)
        } ?: false
    }

    override fun showEditedAnnotationPositionOnThePage(pageIndex: Int) {
        // Does nothing when no page view exists for the index or when its editor holds no
        // selection.
        val pageLayout = documentView.getChildWithPageIndex(pageIndex)
        pageLayout?.let {
            val selectedPageView = if (it.pageEditor.hasSelection()) {
                it
            } else {
                null
            }
            selectedPageView?.let { pageView ->
                val selectedItem = pageView.pageEditor.selectedAnnotations.first()
                val isOverlayEnabled = pageView.annotationRenderingCoordinator.isAnnotationOverlayEnabled(selectedItem)
                if (isOverlayEnabled) {
                    // Views are handed back only when that annotation is drawn on the overlay.
                    pageView.pageEditor.returnSelectedAnnotationViewsTemporarily()
                }
            }
        }
    }
}
