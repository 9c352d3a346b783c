package com.pspdfkit.internal.utilities

import java.util.UUID

/**
 * Generates a completely random UUID.
 */
internal class RandomUuidGenerator : UuidGenerator {
    override fun generateUuid() = UUID.randomUUID().toString()
}
