package com.pspdfkit.internal.annotations.actions;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.AnnotationTriggerEvent;

import java.util.HashMap;

/** The additional actions of an annotation (/AA), by the event that triggers them. */
public class AdditionalActions extends HashMap<AnnotationTriggerEvent, Action> {

    /**
     * initialCapacity only sizes the map and does not limit the number of entries.
     */
    public AdditionalActions(int initialCapacity) {
        super(initialCapacity);
    }

    public void setAction(@NonNull AnnotationTriggerEvent triggerEvent, @NonNull Action action) {
        // Each trigger event holds one action, and setting another for the same event replaces it.
        put(triggerEvent, action);
    }
}
