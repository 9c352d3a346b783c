package com.pspdfkit.ui.drawable;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;

import java.util.List;

/** Gives the drawables to show over the pages of a document. */
public abstract class PdfDrawableProvider {

    /** The drawables for the page, in the page view's coordinates, or null for none. */
    @Nullable
    public abstract List<? extends Drawable> getDrawablesForPage(@NonNull Context context, @NonNull PdfDocument document, int pageIndex);
}
