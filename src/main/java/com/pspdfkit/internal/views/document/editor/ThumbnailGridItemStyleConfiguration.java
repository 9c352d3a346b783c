package com.pspdfkit.internal.views.document.editor;

import androidx.annotation.DrawableRes;
import androidx.annotation.StyleRes;

/** How the page label on each thumbnail looks. */
public class ThumbnailGridItemStyleConfiguration {

    /**
     * Text appearance style resource applied to each thumbnail's page label.
     */
    @StyleRes public final int itemLabelTextStyle;
    /**
     * Drawable resource set as the page label's background.
     */
    @DrawableRes public final int itemLabelBackgroundDrawableRes;

    public ThumbnailGridItemStyleConfiguration(@StyleRes int itemLabelTextStyle, @DrawableRes int itemLabelBackgroundDrawableRes) {
        this.itemLabelTextStyle = itemLabelTextStyle;
        this.itemLabelBackgroundDrawableRes = itemLabelBackgroundDrawableRes;
    }
}
