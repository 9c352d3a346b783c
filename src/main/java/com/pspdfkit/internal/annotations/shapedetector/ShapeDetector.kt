package com.pspdfkit.internal.annotations.shapedetector

import android.content.Context

/** Recognizes shapes drawn with the magic ink tool. */
internal class ShapeDetector(context: Context) {
    /**
     * Answers without a detector instance, so callers can check first.
     */
    companion object {
        /** No shape templates ship with this app, so shapes can't be recognized. */
        @JvmStatic
        fun isSupported() = false
    }
}
