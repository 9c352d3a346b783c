package com.pspdfkit.internal.analytics

import com.pspdfkit.annotations.Annotation

/** Hands analytics events on to analytics clients; this app registers none. */
internal class AnalyticsDispatcher {
    fun removeAllAnalyticsClients() {
        // No clients are ever added.
    }

    /**
     * Each call builds a new event, and the dispatcher keeps none of them.
     */
    fun event(name: String) = Event(name)

    /** An event with its data, built before it is sent. */
    class Event(val name: String) {
        val data = mutableMapOf<String, String>()

        // Calling this again replaces the value under the same key.
        fun addAnnotationData(annotation: Annotation) = apply {
            data["annotation_type"] = annotation.type.name
        }

        fun send() {
            // No clients to send it to.
        }
    }
}
