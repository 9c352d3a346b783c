package com.pspdfkit.internal.utilities

/** The method that called into the class calling this: the first frame outside that class, as Class.method. */
internal fun getCallingMethodName(): String {
    val frames = Thread.currentThread().stackTrace
    // Frame 0 is getStackTrace, 1 is this function and 2 the class asking.
    val caller = frames.getOrNull(2)?.className ?: return "unknown"
    val frame = frames.drop(3).firstOrNull { !it.className.startsWith(caller) } ?: return "unknown"
    return frame.className.substringAfterLast('.') + "." + frame.methodName
}
