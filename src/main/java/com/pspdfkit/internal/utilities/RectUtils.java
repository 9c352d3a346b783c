package com.pspdfkit.internal.utilities;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/** Rectangle helpers. */
public final class RectUtils {

    private RectUtils() {
    }

    /** Copies of the rects, so the copies can be changed without touching the originals. */
    @NonNull
    public static List<RectF> copyList(@NonNull List<RectF> rects) {
        final List<RectF> copies = new ArrayList<>(rects.size());
        for (RectF rect : rects) {
            copies.add(new RectF(rect));
        }
        return copies;
    }

    /**
     * Removes from the list each PDF rect (top > bottom) that lies inside another one of it; of
     * equal rects, the first stays.
     */
    public static void removeContainedPdfRects(@NonNull List<RectF> pdfRects) {
        final RectF outer = new RectF();
        final RectF inner = new RectF();
        // Walks backwards so that removing index i leaves the indexes still to visit unchanged.
        for (int i = pdfRects.size() - 1; i >= 0; i--) {
            inner.set(pdfRects.get(i));
            // Sorted copies are used because contains expects top < bottom, while PDF rects have
            // it reversed.
            inner.sort();
            for (int j = 0; j < pdfRects.size(); j++) {
                if (j == i) {
                    continue;
                }
                outer.set(pdfRects.get(j));
                outer.sort();
                // Equal rects contain each other; only the later one of the pair is removed, so
                // the first stays.
                if (outer.contains(inner) && (j < i || !inner.contains(outer))) {
                    pdfRects.remove(i);
                    break;
                }
            }
        }
    }
}
