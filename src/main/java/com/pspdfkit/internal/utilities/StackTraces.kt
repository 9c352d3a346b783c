package com.pspdfkit.internal.utilities

/** The method that called into the class calling this: the first frame outside that class, as Class.method. */
internal fun getCallingMethodName(): String {
    val frames = Thread.currentThread().stackTrace
    val self = frames.indexOfFirst { it.methodName == "getCallingMethodName" }
    val caller = frames.getOrNull(self + 1)?.className ?: return "unknown"
    // Frames of the caller's class are skipped, and its inner and lambda classes too, since their
    // names share its prefix.
    val frame = frames.drop(self + 2).firstOrNull { !it.className.startsWith(caller) } ?: return "unknown"
    return frame.className.substringAfterLast('.') + "." + frame.methodName
}
