package com.pspdfkit.ui.audio;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.SoundAnnotation;

/** Plays and records the sound of sound annotations. */
public interface AudioModeManager {

    boolean canPlay(@NonNull SoundAnnotation annotation);

    boolean canRecord(@NonNull SoundAnnotation annotation);

    void enterAudioPlaybackMode(@NonNull SoundAnnotation annotation);

    void enterAudioRecordingMode(@NonNull SoundAnnotation annotation);
}
