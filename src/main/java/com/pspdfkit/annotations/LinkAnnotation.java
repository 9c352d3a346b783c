package com.pspdfkit.annotations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.internal.jni.NativeAnnotation;

/** A link on a page: an area that runs an action when it is tapped. */
public class LinkAnnotation extends Annotation {

    public LinkAnnotation(@NonNull NativeAnnotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    /** The link's action (/A), or null. */
    @Nullable
    public Action getAction() {
        return readAction();
    }

    /**
     * Replaces the link's action. Null is passed on to writeAction unchanged, and getAction may
     * then return null.
     */
    public void setAction(@Nullable Action action) {
        writeAction(action);
    }
}
