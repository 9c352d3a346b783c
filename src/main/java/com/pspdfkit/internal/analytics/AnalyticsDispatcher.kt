package com.pspdfkit.internal.analytics

/** Hands analytics events on to analytics clients; this app registers none. */
internal class AnalyticsDispatcher {
    fun removeAllAnalyticsClients() {
        // No clients are ever added.
    }
}
