package com.pspdfkit.internal.ui.dialog.stamps;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.NonNull;

import com.pspdfkit.R;

/** The stamp picker's style: what the theme's pspdf__stampPickerStyle sets of pspdf__StampPicker. */
public final class StampPickerLayout {

    private StampPickerLayout() {
    }

    /** The style's values; the caller recycles the array. */
    @NonNull
    public static TypedArray getStampPickerStyle(@NonNull Context context) {
        // No AttributeSet, so values come only from the theme's pspdf__stampPickerStyle; default
        // style 0 leaves the rest unset.
        return context.getTheme().obtainStyledAttributes(null, R.styleable.pspdf__StampPicker, R.attr.pspdf__stampPickerStyle, 0);
    }
}
