package com.sydevel.audiorecord.libffmpeg

/**
 * Callbacks of one FFmpeg run: onStart, each output line as progress, then exactly one of
 * onSuccess or onFailure with the whole output, then onFinish.
 */
open class ExecuteBinaryResponseHandler {
    /**
     * Every callback is empty, so subclasses override only what they need.
     */
    open fun onStart() {
    }

    open fun onProgress(message: String) {
    }

    open fun onSuccess(message: String) {
    }

    open fun onFailure(message: String) {
    }

    open fun onFinish() {
    }
}
