package com.pspdfkit.internal.views.inspector;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.NonNull;

import com.pspdfkit.R;

/** Helpers for the property inspector's views. */
public final class PropertyInspectorViewHelper {

    private PropertyInspectorViewHelper() {
    }

    /**
     * The property inspector's style attributes as the context's theme gives them: from the
     * theme's property inspector style, else the default style. The caller recycles the array.
     */
    @NonNull
    public static TypedArray getPropertyInspectorStyle(@NonNull Context context) {
        // No attribute set is passed, so no view's own XML applies. An attribute absent from both
        // styles comes back unset, and callers read it with their default.
        return context.getTheme().obtainStyledAttributes(null, R.styleable.pspdf__PropertyInspector,
                R.attr.pspdf__propertyInspectorStyle, R.style.PSPDFKit_PropertyInspector);
    }
}
