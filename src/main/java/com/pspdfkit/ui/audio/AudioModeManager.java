package com.pspdfkit.ui.audio;

/** Plays and records the sound of sound annotations. */
public interface AudioModeManager {
}
