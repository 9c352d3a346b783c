package com.pspdfkit.internal.specialMode.handler;

/**
 * The text selection mode of the fragment, which its page modes report to. Text selection needs
 * the engine's text parser, which the engine stand-in doesn't have, so nothing enters it.
 */
public class TextSelectionSpecialModeHandler {
}
