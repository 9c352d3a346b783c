package com.pspdfkit.internal.jni;

/** Stand-in for the PDF engine's page text parser; no text is parsed here. */
public abstract class NativeTextParser {
}
