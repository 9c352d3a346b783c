package com.pspdfkit.internal.utilities

/** A copy of the list as an ArrayList, the list type the engine's calls take. */
internal fun <T> List<T>.toArrayList() = ArrayList(this)
