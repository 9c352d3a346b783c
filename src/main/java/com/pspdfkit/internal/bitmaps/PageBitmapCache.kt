package com.pspdfkit.internal.bitmaps

import com.pspdfkit.internal.jni.NativePageCache
import com.pspdfkit.internal.model.InternalPdfDocument
import io.reactivex.rxjava3.core.Completable

/** Cache of rendered page bitmaps, over the engine's page cache; nothing renders pages yet. */
class PageBitmapCache(private val nativePageCache: NativePageCache) {
    /**
     * Nothing to drop, as no bitmap is ever stored here.
     */
    fun clear() {
        // Nothing is cached.
    }

    /** Drops the page's cached bitmaps; with nothing cached, completes at once. */
    fun invalidateForPage(document: InternalPdfDocument, pageIndex: Int): Completable = Completable.complete()
}
