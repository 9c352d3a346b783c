package com.pspdfkit.internal.jni;

/**
 * Stand-in for the PDF engine's processor callback (native code that can't be had here): the
 * processor reports its progress, errors and completion to it and asks whether to stop.
 */
public abstract class NativeProcessorDelegate {

    public abstract void progress(int current, int total);

    public abstract void error(NativeProcessorErrorType errorType, String errorMessage);

    public abstract void completion(boolean success, String error);

    public abstract boolean isCanceled();
}
