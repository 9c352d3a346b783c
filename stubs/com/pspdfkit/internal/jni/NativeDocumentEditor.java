package com.pspdfkit.internal.jni;

import android.graphics.Bitmap;
import android.util.SizeF;

import com.pspdfkit.utils.Size;

import java.io.IOException;

/**
 * Stand-in for the PDF engine's document editor (native code that can't be had here): the pages
 * of the document as the editor has them, here the document's own pages.
 */
public final class NativeDocumentEditor {

    private final NativeDocument document;

    public NativeDocumentEditor(NativeDocument document) {
        this.document = document;
    }

    public int getPageCount() {
        return document.getPageCount();
    }

    /** The page's size in PDF points with its rotation applied. */
    public Size getRotatedPageSize(int pageIndex) {
        final SizeF size = document.getPageSize(pageIndex);
        return new Size(size.getWidth(), size.getHeight());
    }

    public void renderPage(int pageIndex, Bitmap bitmap, int paperColor, boolean invertColors) throws IOException {
        document.renderPage(pageIndex, bitmap, paperColor, invertColors);
    }
}
