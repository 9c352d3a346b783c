package com.pspdfkit.internal.utilities

/** Makes ids for new objects. */
interface UuidGenerator {
    /**
     * Each call is expected to return an id not given before.
     */
    fun generateUuid(): String
}
