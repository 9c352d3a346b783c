package com.pspdfkit.internal.utilities

import com.pspdfkit.internal.utilities.threading.PriorityScheduler

/** Where the SDK's work runs. */
interface Threading {
    /** A new scheduler with its own threads, for work that must run in order off the main thread. */
    fun getNewPriorityScheduler(name: String, threadCount: Int): PriorityScheduler
}
