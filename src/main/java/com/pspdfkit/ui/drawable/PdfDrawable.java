package com.pspdfkit.ui.drawable;

import android.graphics.drawable.Drawable;

/** A drawable drawn over a page, in the page's coordinates. */
public abstract class PdfDrawable extends Drawable {
}
