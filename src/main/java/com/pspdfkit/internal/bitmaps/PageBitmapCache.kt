package com.pspdfkit.internal.bitmaps

import com.pspdfkit.internal.jni.NativePageCache

/** Cache of rendered page bitmaps, over the engine's page cache; nothing renders pages yet. */
class PageBitmapCache(private val nativePageCache: NativePageCache) {
    fun clear() {
        // Nothing is cached.
    }
}
