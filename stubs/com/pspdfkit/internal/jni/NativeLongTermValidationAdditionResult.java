package com.pspdfkit.internal.jni;

/** Stand-in for the PDF engine's result of adding long-term validation data to a signature. */
public final class NativeLongTermValidationAdditionResult {
}
