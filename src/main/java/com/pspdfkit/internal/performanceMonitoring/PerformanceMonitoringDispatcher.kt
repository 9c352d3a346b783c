package com.pspdfkit.internal.performanceMonitoring

/** Hands performance measurements on to monitoring clients; none are registered in this app. */
internal class PerformanceMonitoringDispatcher
