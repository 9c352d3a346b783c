package com.pspdfkit.internal.views.inspector.style;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pspdfkit.R;
import com.pspdfkit.internal.utilities.ThemeUtils;
import com.pspdfkit.internal.views.inspector.PropertyInspectorViewHelper;

/**
 * This class holds style information about the property inspector
 * to be applied to views of it.
 *
 */
public class PropertyInspectorStyle {

    /**
     * All fields are final and set once in the constructor, so a style is a snapshot of the theme
     * at creation time. Theme changes need a new instance.
     */
    private final int itemHeight;
    private final int backgroundColor;
    private final int textColor;
    private final int errorColor;
    private final int disabledTextColor;

    private final int accentColor;

    private final float textSize;

    private final int horizontalPadding;
    private final int verticalPadding;

    private final int previewHeight;

    private final boolean searchBarVisible;

    /**
     * Returns an instance of {@link PropertyInspectorStyle} based on the property inspector
     * theme attribute defined in the passed context.
     *
     * @param context The context to get a {@link PropertyInspectorStyle} instance for.
     * @return New instance of {@link PropertyInspectorStyle} that was created based on
     * the inspector theme defined in the given context.
     */
    public static PropertyInspectorStyle from(@NonNull Context context) {
        // Each call reads the theme again and returns a new instance. Nothing is cached.
        return new PropertyInspectorStyle(context);
    }

    private PropertyInspectorStyle(@NonNull Context context) {
        // Read style attributes from property inspector style.
        final TypedArray a = PropertyInspectorViewHelper.getPropertyInspectorStyle(context);
        // Each attribute missing from the theme falls back to a default: a library dimension or
        // colour resource, or a fixed white, gray or false.
        itemHeight = a.getDimensionPixelSize(R.styleable.pspdf__PropertyInspector_pspdf__itemHeight,
            context.getResources().getDimensionPixelSize(R.dimen.pspdf__inspector_item_height));
        backgroundColor = a.getColor(R.styleable.pspdf__PropertyInspector_pspdf__backgroundColor, Color.WHITE);
        textColor = a.getColor(R.styleable.pspdf__PropertyInspector_pspdf__textColor, Color.GRAY);
        errorColor = a.getColor(R.styleable.pspdf__PropertyInspector_pspdf__errorColor,
            ContextCompat.getColor(context, R.color.pspdf__color_error));
        // This colour is read only from the colour resource, never from the theme's typed array,
        // so a theme cannot override it.
        disabledTextColor =
            ContextCompat.getColor(context, R.color.pspdf__inspector_text_color_disabled);
        searchBarVisible = a.getBoolean(R.styleable.pspdf__PropertyInspector_pspdf__searchVisible, false);
        // Recycling the typed array must come after the last read from it. Every value taken from
        // the theme is read above this line.
        a.recycle();

        // Load accent color from themes based on our or users custom theme.
        accentColor = ThemeUtils.getThemeColor(context, androidx.appcompat.R.attr.colorAccent, R.color.pspdf__color_dark);

        // Load dimensions.
        textSize = context.getResources().getDimension(R.dimen.pspdf__inspector_text_size);
        // Pixel-size dimensions are rounded to whole pixels, while the text size below is kept as
        // an unrounded float in pixels.
        previewHeight =
            context.getResources().getDimensionPixelSize(R.dimen.pspdf__inspector_preview_item_height);
        horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.pspdf__inspector_padding);
        verticalPadding = context.getResources().getDimensionPixelSize(R.dimen.pspdf__inspector_vertical_padding);
    }

    public int getItemHeight() {
        return itemHeight;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getErrorColor() {
        return errorColor;
    }

    public int getDisabledTextColor() {
        return disabledTextColor;
    }

    /**
     * @return Font size in pixels.
     */
    public float getTextSize() {
        return textSize;
    }

    public int getHorizontalPadding() {
        return horizontalPadding;
    }

    public int getVerticalPadding() {
        return verticalPadding;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public boolean isSearchBarVisible() {
        return searchBarVisible;
    }
}
