package com.pspdfkit.signatures

/** Bitmaps of signatures while they are shown; signing needs a licence feature that is refused here. */
class SignatureBitmapStorage {
    /**
     * Holds nothing, so it may be called any number of times.
     */
    fun release() {
        // Nothing is stored.
    }
}
