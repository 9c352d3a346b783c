package com.pspdfkit.internal.specialMode;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.utilities.ListenerCollection;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;

/** The fragment's annotation manager: keeps the special modes' listeners and tells them what happened. */
public class AnnotationEventDispatcher implements AnnotationManager {

    /**
     * There is one collection per listener kind, and each notify method reaches only its own kind.
     */
    private final ListenerCollection<OnAnnotationCreationModeSettingsChangeListener> creationModeSettingsChangeListeners = new ListenerCollection<>();
    private final ListenerCollection<OnAnnotationDeselectedListener> deselectedListeners = new ListenerCollection<>();
    private final ListenerCollection<OnAnnotationEditingModeChangeListener> editingModeChangeListeners = new ListenerCollection<>();

    @Override
    public void addOnAnnotationCreationModeSettingsChangeListener(@NonNull OnAnnotationCreationModeSettingsChangeListener listener) {
        creationModeSettingsChangeListeners.add(listener);
    }

    @Override
    public void removeOnAnnotationCreationModeSettingsChangeListener(@NonNull OnAnnotationCreationModeSettingsChangeListener listener) {
        creationModeSettingsChangeListeners.remove(listener);
    }

    @Override
    public void addOnAnnotationDeselectedListener(@NonNull OnAnnotationDeselectedListener listener) {
        deselectedListeners.add(listener);
    }

    @Override
    public void removeOnAnnotationDeselectedListener(@NonNull OnAnnotationDeselectedListener listener) {
        deselectedListeners.remove(listener);
    }

    @Override
    public void addOnAnnotationEditingModeChangeListener(@NonNull OnAnnotationEditingModeChangeListener listener) {
        editingModeChangeListeners.add(listener);
    }

    @Override
    public void removeOnAnnotationEditingModeChangeListener(@NonNull OnAnnotationEditingModeChangeListener listener) {
        editingModeChangeListeners.remove(listener);
    }

    public void notifyAnnotationEditingModeEntered(@NonNull com.pspdfkit.ui.special_mode.controller.AnnotationEditingController controller) {
        // Listeners are called one after another on the calling thread. One that throws ends the
        // loop, and the rest aren't told.
        for (OnAnnotationEditingModeChangeListener listener : editingModeChangeListeners) {
            listener.onEnterAnnotationEditingMode(controller);
        }
    }

    public void notifyAnnotationEditingModeChanged(@NonNull com.pspdfkit.ui.special_mode.controller.AnnotationEditingController controller) {
        // Enter, change and exit share one listener list, so each registered listener receives all
        // three.
        for (OnAnnotationEditingModeChangeListener listener : editingModeChangeListeners) {
            listener.onChangeAnnotationEditingMode(controller);
        }
    }

    public void notifyAnnotationEditingModeExited(@NonNull com.pspdfkit.ui.special_mode.controller.AnnotationEditingController controller) {
        for (OnAnnotationEditingModeChangeListener listener : editingModeChangeListeners) {
            listener.onExitAnnotationEditingMode(controller);
        }
    }
}
