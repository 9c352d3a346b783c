package com.pspdfkit.internal.bitmaps

/** Bitmaps kept for reuse; nothing renders pages into pooled bitmaps yet. */
class BitmapPool {
    fun clear() {
        // Nothing is pooled.
    }
}
