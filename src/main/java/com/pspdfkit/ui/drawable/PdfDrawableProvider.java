package com.pspdfkit.ui.drawable;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.PageObjectProvider;

import java.util.List;

/** Gives the drawables to draw over each page of a document. */
public abstract class PdfDrawableProvider extends PageObjectProvider {

    /** The page's drawables; null or empty for none. */
    @Nullable
    public abstract List<? extends PdfDrawable> getDrawablesForPage(@NonNull Context context, @NonNull PdfDocument document, int pageIndex);
}
