package com.pspdfkit.annotations;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.jni.NativeAnnotation;

/** A note (PDF text annotation): an icon on the page that opens its text. */
public class NoteAnnotation extends Annotation {

    public NoteAnnotation(@NonNull NativeAnnotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    /** The name of the note's icon (/Name), "Note" when it has none. */
    @NonNull
    public String getIconName() {
        return getNativeAnnotation().getIconName();
    }
}
