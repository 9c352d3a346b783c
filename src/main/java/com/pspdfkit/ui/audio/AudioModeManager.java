package com.pspdfkit.ui.audio;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.SoundAnnotation;

/** Plays and records the sound of sound annotations. */
public interface AudioModeManager {

    /** Whether the annotation's sound can be played. */
    boolean canPlay(@NonNull SoundAnnotation annotation);

    /** Plays the annotation's sound. */
    void enterAudioPlaybackMode(@NonNull SoundAnnotation annotation);

    /** Whether a sound can be recorded into the annotation. */
    boolean canRecord(@NonNull SoundAnnotation annotation);

    /** Records a sound into the annotation. */
    void enterAudioRecordingMode(@NonNull SoundAnnotation annotation);
}
