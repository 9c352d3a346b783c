package com.pspdfkit.internal.utilities

import com.pspdfkit.utils.PdfLog
import java.util.Locale
import java.util.concurrent.Callable

/**
 * A timer to measure how long certain operations take.
 */
class ProfilingTimer @JvmOverloads constructor(val message: String? = null) {
    private var lastIntervalStart: Long = 0
    private val start = System.nanoTime()

    init {
        lastIntervalStart = start
    }

    /**
     * Will by default log the time since the last call to this method or since the creation of this object if this is the first call.
     */
    @JvmOverloads
    fun logInterval(message: String? = null) {
        val interval = System.nanoTime() - lastIntervalStart
        PdfLog.v("Profiling", createMessage(message) + ": " + formatDuration(interval) + "")
        lastIntervalStart = System.nanoTime()
    }

    /**
     * Will by default log the time since the last call to this method or since the creation of this object if this is the first call.
     */
    @JvmOverloads
    fun <T> logInterval(callable: Callable<T>, message: String? = null): T {
        val result = callable.call()
        logInterval(message)
        return result
    }

    /**
     * Logs the time since the creation of this object.
     */
    @JvmOverloads
    fun logTime(message: String? = null) {
        val totalTime = System.nanoTime() - start
        PdfLog.i("Profiling", createMessage(message) + ": " + formatDuration(totalTime) + " ms (since start)")
    }

    private fun createMessage(message: String?): String {
        val resolvedMessage = message ?: getCallingMethodName()

        val builder = StringBuilder()

        if (this.message != null) {
            builder.append(this.message)
            builder.append(" - ")
        }

        builder.append(resolvedMessage)
        return builder.toString()
    }

    private fun formatDuration(duration: Long): String {
        return String.format(Locale.US, "", duration.toFloat() / 1000000)
    }

    companion object {

        @JvmStatic
        fun <T> logTime(callable: Callable<T>): T {
            return ProfilingTimer().logInterval(callable)
        }
    }
}
