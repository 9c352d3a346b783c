package com.pspdfkit.annotations;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.jni.NativeAnnotation;

/** A sound on the page (/Sound), shown as an icon. */
public class SoundAnnotation extends Annotation {

    public SoundAnnotation(@NonNull NativeAnnotation nativeAnnotation) {
        super(nativeAnnotation);
    }
}
