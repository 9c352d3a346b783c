package com.pspdfkit.internal.jni;

/**
 * Stand-in for the PDF engine's native page bitmap cache: it keeps its byte limit; no page
 * bitmaps are cached natively here.
 */
public final class NativePageCache {

    private final long maxSizeBytes;

    private NativePageCache(long maxSizeBytes) {
        this.maxSizeBytes = maxSizeBytes;
    }

    public static NativePageCache create(long maxSizeBytes) {
        return new NativePageCache(maxSizeBytes);
    }
}
