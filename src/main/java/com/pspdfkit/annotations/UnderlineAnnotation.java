package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.jni.NativeAnnotation;

import java.util.List;

/** A line under text on the page (/Underline). */
public class UnderlineAnnotation extends TextMarkupAnnotation {

    /** A new underline of the rectangles (PDF coordinates) for the page, on no page yet. */
    public UnderlineAnnotation(int pageIndex, @NonNull List<RectF> rects) {
        // "Underline" is the PDF subtype created. The rectangles are passed on without a check for
        // an empty list.
        super(NativeAnnotation.createTextMarkup(pageIndex, "Underline", rects));
    }
}
