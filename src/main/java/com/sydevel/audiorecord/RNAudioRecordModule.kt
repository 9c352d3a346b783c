package com.sydevel.audiorecord

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.sydevel.audiorecord.libffmpeg.FFmpeg
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import kotlin.concurrent.thread
import kotlin.coroutines.suspendCoroutine

/**
 * Records the microphone as raw 16-bit mono PCM; stop converts the recording with FFmpeg and
 * resolves the converted file's path.
 */
class RNAudioRecordModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    /**
     * Fixed names in the cache directory: each recording overwrites the last PCM and M4A files.
     */
    private val pcmFile = File(reactContext.cacheDir, "record.pcm")
    private val outputFile = File(reactContext.cacheDir, "record.m4a")
    private val scope = CoroutineScope(Dispatchers.IO)
    private var audioRecord: AudioRecord? = null
    private var recordingThread: Thread? = null

    override fun getName(): String {
        return "RNAudioRecord"
    }

    @ReactMethod
    fun start() {
        // The size is in bytes: the smallest the device accepts for 44.1 kHz, 16-bit mono.
        val bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val record = AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT, bufferSize)
        audioRecord = record
        record.startRecording()
        // Recording is read on a separate thread, so start returns at once.
        recordingThread = thread {
            val buffer = ByteArray(bufferSize)
            FileOutputStream(pcmFile).use { out ->
                while (record.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                    val read = record.read(buffer, 0, buffer.size)
                    // read returns the number of bytes read. Zero or a negative error code writes
                    // nothing.
                    if (read > 0) out.write(buffer, 0, read)
                }
            }
        }
    }

    @ReactMethod
    fun stop(promise: Promise) {
        audioRecord?.stop()
        // Join before release, so the thread has stopped reading and the PCM file is closed before
        // FFmpeg opens it.
        recordingThread?.join()
        audioRecord?.release()
        audioRecord = null
        scope.launch {
            // Raw PCM has no header, so its format, rate and channel count go before -i and must
            // match start(). -y overwrites the old output.
            val command = arrayOf("-y", "-f", "s16le", "-ar", SAMPLE_RATE.toString(), "-ac", "1",
                "-i", pcmFile.path, outputFile.path)
            if (execFFmpegBinary(command)) {
                promise.resolve(outputFile.path)
            } else {
                promise.reject("ffmpeg_failed", "Could not convert " + pcmFile.path)
            }
        }
    }

    /**
     * Suspends until the handler resumes with the run's result.
     */
    suspend fun execFFmpegBinary(command: Array<String>): Boolean = suspendCoroutine { continuation ->
        FFmpeg.execute(command, FFmpegResultHandler(continuation))
    }

    companion object {
        /**
         * Used for both the recorder and the -ar argument, so one change keeps them matched.
         */
        const val SAMPLE_RATE = 44100
    }
}
