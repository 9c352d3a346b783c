package com.pspdfkit.annotations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.sound.AudioEncoding;
import com.pspdfkit.internal.jni.NativeAnnotation;

/** A sound on the page (/Sound), shown as an icon. */
public class SoundAnnotation extends Annotation {

    public SoundAnnotation(@NonNull NativeAnnotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    /** Samples per second and channel (/R). */
    public int getSampleRate() {
        // Read from the engine's properties on each call; nothing is cached.
        return readProperties().soundRate();
    }

    /** The number of channels (/C). */
    public int getChannels() {
        return readProperties().soundChannels();
    }

    /** Bits per sample (/B). */
    public int getSampleSize() {
        return readProperties().soundBits();
    }

    @NonNull
    public AudioEncoding getAudioEncoding() {
        // The engine's number is used as an AudioEncoding ordinal, so the enum's order must match
        // it. A number outside the range throws ArrayIndexOutOfBoundsException.
        return AudioEncoding.values()[readProperties().soundEncoding()];
    }

    /** The samples as the PDF holds them (a sample's bytes most significant first), or null when it has no sound. */
    @Nullable
    public byte[] getAudioData() {
        return getNativeAnnotation().getSoundData();
    }
}
