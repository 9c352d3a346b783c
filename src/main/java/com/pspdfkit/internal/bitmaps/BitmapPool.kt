package com.pspdfkit.internal.bitmaps

import android.graphics.Bitmap
import android.graphics.Color

/** Bitmaps kept for reuse, so that rendering pages doesn't allocate a bitmap for each render. */
class BitmapPool {
    private val bitmaps = ArrayList<Bitmap>()

    /** A cleared bitmap of the size: a pooled one where there is one, else a new one. */
    @Synchronized
    fun getBitmap(width: Int, height: Int): Bitmap {
        // Only an exact size match is reused. Recycled bitmaps are skipped and never handed out.
        val pooled = bitmaps.firstOrNull { it.width == width && it.height == height && !it.isRecycled }
        if (pooled == null) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }
        bitmaps.remove(pooled)
        // Cleared so the previous render doesn't show through.
        pooled.eraseColor(Color.TRANSPARENT)
        return pooled
    }

    /** Gives the bitmap back for reuse; it must no longer be shown. */
    @Synchronized
    fun putBitmap(bitmap: Bitmap?) {
        // Immutable bitmaps can't be erased, so they are not pooled. The pool has no size limit. A
        // bitmap must be put back only once, or two callers could get it.
        if (bitmap != null && !bitmap.isRecycled && bitmap.isMutable) {
            bitmaps.add(bitmap)
        }
    }

    @Synchronized
    fun clear() {
        bitmaps.clear()
    }
}
