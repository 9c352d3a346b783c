/*
 * Bundles a byte array with a width, a height and a Bitmap.CompressFormat, all set once in the
 * constructor and only read back through the getters.
 */
package com.pspdfkit.internal.utilities.bitmap;

import android.graphics.Bitmap;

/**
 * Bitmap data holder.
 */
public class BitmapData {
    /**
     * Stored and returned by reference, so a caller changing the array after construction changes
     * what getData returns.
     */
    private final byte[] data;
    private final int width;
    private final int height;
    private final Bitmap.CompressFormat compressFormat;

    public BitmapData(final byte[] data, final int width, final int height, final Bitmap.CompressFormat compressFormat) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.compressFormat = compressFormat;
    }

    public byte[] getData() {
        return data;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Bitmap.CompressFormat getCompressFormat() { return compressFormat; }
}
