package com.pspdfkit.internal.utilities

import com.pspdfkit.internal.utilities.threading.PriorityScheduler

/** Runs the SDK's work on Android's threads. */
internal class AndroidThreading : Threading {
    override fun getNewPriorityScheduler(name: String, threadCount: Int) = PriorityScheduler(name, threadCount)
}
