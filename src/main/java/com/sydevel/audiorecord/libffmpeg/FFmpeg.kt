package com.sydevel.audiorecord.libffmpeg

import java.io.IOException
import kotlin.concurrent.thread

/**
 * Runs the ffmpeg binary on a background thread. Its path is the system property ffmpeg.path,
 * by default the ffmpeg found on the PATH.
 */
object FFmpeg {
    fun execute(command: Array<String>, handler: ExecuteBinaryResponseHandler) {
        thread {
            handler.onStart()
            val output = StringBuilder()
            val succeeded = try {
                // The program path comes first, then the command's arguments.
                val process = ProcessBuilder(listOf(System.getProperty("ffmpeg.path", "ffmpeg")) + command)
                    .redirectErrorStream(true)
                    .start()
                // ffmpeg gets nothing on its standard input.
                process.outputStream.close()
                // stderr is merged into stdout, so reading one stream to its end drains both, and
                // the process cannot block on a full pipe.
                process.inputStream.bufferedReader().forEachLine { line ->
                    output.appendLine(line)
                    handler.onProgress(line)
                }
                // Only exit code 0 counts as success.
                process.waitFor() == 0
            } catch (e: IOException) {
                // A failure to start or read becomes onFailure with the exception message.
                output.append(e.message)
                false
            }
            // Exactly one of onSuccess and onFailure runs, always followed by onFinish.
            if (succeeded) handler.onSuccess(output.toString()) else handler.onFailure(output.toString())
            handler.onFinish()
        }
    }
}
