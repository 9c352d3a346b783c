/*
 * Reads the popup toolbar's background color and item tints from the context's theme once, at
 * construction, into final public fields. Any color the resolved style leaves unset falls back to
 * a library color resource.
 */
package com.pspdfkit.internal.ui.popup;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.core.content.ContextCompat;

import com.pspdfkit.R;

/**
 * This class grabs all the attributes that PopupToolbar uses and exposes them as a convenient config
 * object with values defaulted to sane defaults.
 */
public class PopupToolbarThemeConfiguration {

    private static final int[] ATTRIBUTES = R.styleable.pspdf__PopupToolbar;
    private static final int ATTRIBUTES_RESOURCE = R.attr.pspdf__popupToolbarStyle;
    private static final int DEFAULT_STYLE_RESOURCE = R.style.PSPDFKit_PopupToolbar;

    public final int backgroundColor;
    public final int itemTint;
    public final int itemTintDisabled;

    public PopupToolbarThemeConfiguration(final Context context) {
        // With no AttributeSet, values come from the style the theme attribute points to, or from
        // the default style when the theme does not set that attribute.
        final TypedArray array = context.getTheme().obtainStyledAttributes(null, ATTRIBUTES, ATTRIBUTES_RESOURCE, DEFAULT_STYLE_RESOURCE);
        backgroundColor = array.getColor(R.styleable.pspdf__PopupToolbar_pspdf__backgroundColor, ContextCompat.getColor(context, R.color.pspdf__popup_toolbar_background_color));
        itemTint = array.getColor(R.styleable.pspdf__PopupToolbar_pspdf__itemTint, ContextCompat.getColor(context, R.color.pspdf__popup_toolbar_item_tint));
        itemTintDisabled = array.getColor(R.styleable.pspdf__PopupToolbar_pspdf__itemTintDisabled, ContextCompat.getColor(context, R.color.pspdf__dark_popup_toolbar_item_tint_disabled));
        // The TypedArray must be recycled only after all three reads.
        array.recycle();
    }
}
