/*
 * Bridges a callback-based binary run to a suspended coroutine, turning the two terminal callbacks
 * into a Boolean; a Continuation can be resumed only once, so each instance serves a single run.
 */
package com.sydevel.audiorecord

import com.sydevel.audiorecord.libffmpeg.ExecuteBinaryResponseHandler
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

// Resumes the waiting coroutine with whether the FFmpeg run succeeded.
class FFmpegResultHandler(private val continuation: Continuation<Boolean>) :
    ExecuteBinaryResponseHandler() {

        override fun onFailure(message: String) {
            continuation.resume(false)
        }

        /**
         * Progress, start and finish events are ignored, so only the outcome reaches the
         * coroutine.
         */
        override fun onProgress(message: String) {
        }

        override fun onSuccess(message: String) {
            continuation.resume(true)
        }

        override fun onStart() {
        }

        override fun onFinish() {
        }
}
