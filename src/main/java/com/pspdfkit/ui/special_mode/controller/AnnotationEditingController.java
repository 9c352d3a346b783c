package com.pspdfkit.ui.special_mode.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;

import java.util.List;

/** Controls the annotation editing mode: the selected annotations and what can be done with them. */
public interface AnnotationEditingController {

    @NonNull
    List<Annotation> getCurrentlySelectedAnnotations();

    /**
     * True when at least one annotation is selected. This relies on the selection list never being
     * null.
     */
    default boolean hasCurrentlySelectedAnnotations() {
        return !getCurrentlySelectedAnnotations().isEmpty();
    }

    @NonNull
    AnnotationManager getAnnotationManager();

    @NonNull
    PdfFragment getFragment();

    @NonNull
    PdfConfiguration getConfiguration();

    /** Writes the changes of the selected annotations and tells the fragment's listeners. */
    void saveCurrentlySelectedAnnotations();

    void deleteCurrentlySelectedAnnotations();

    /**
     * Both checks take the annotations to test, which need not be the current selection. Null is
     * allowed.
     */
    boolean isDeleteEnabled(@Nullable List<Annotation> annotations);

    boolean isCopyEnabled(@Nullable List<Annotation> annotations);

    /** Starts recording the property changes of the selected annotations for undo. */
    void startRecording();

    /** Stops recording and hands on the recorded changes. */
    void stopRecording();

    /**
     * Records one annotation's move in z-order, from oldZIndex to newZIndex, as an edit.
     */
    void recordAnnotationZIndexEdit(@NonNull Annotation annotation, int oldZIndex, int newZIndex);

    boolean shouldDisplayPicker();

    void toggleAnnotationInspector();

    /**
     * The controller stays bound until unbindAnnotationInspectorController is called.
     */
    void bindAnnotationInspectorController(@NonNull AnnotationInspectorController annotationInspectorController);

    void unbindAnnotationInspectorController();

    /** Opens the annotation's editor (the note editor). */
    void showAnnotationEditor(@NonNull Annotation annotation);

    void enterAudioPlaybackMode();

    void enterAudioRecordingMode();

    boolean shouldDisplayPlayAudioButton();

    boolean shouldDisplayRecordAudioButton();

    void showEditedAnnotationPositionOnThePage(int pageIndex);
}
