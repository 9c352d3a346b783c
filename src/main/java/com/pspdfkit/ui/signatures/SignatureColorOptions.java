package com.pspdfkit.ui.signatures;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.pspdfkit.R;

/** The three ink colours offered for drawing an electronic signature, as colour resources. */
public final class SignatureColorOptions {

    /**
     * These are resource ids, not colour values. Each getter resolves its id against the context
     * passed in at that call.
     */
    @ColorRes private final int option1;
    @ColorRes private final int option2;
    @ColorRes private final int option3;

    public SignatureColorOptions() {
        this(R.color.pspdf__electronic_signature_color_option_1, R.color.pspdf__electronic_signature_color_option_2,
                R.color.pspdf__electronic_signature_color_option_3);
    }

    /**
     * The ids are not checked here. An unknown id throws Resources.NotFoundException only when its
     * colour is read.
     */
    public SignatureColorOptions(@ColorRes int option1, @ColorRes int option2, @ColorRes int option3) {
        this.option1 = option1;
        this.option2 = option2;
        this.option3 = option3;
    }

    @ColorInt
    public int option1(@NonNull Context context) {
        // Resolved on every call, so the context's current resources decide the colour.
        return ContextCompat.getColor(context, option1);
    }

    @ColorInt
    public int option2(@NonNull Context context) {
        return ContextCompat.getColor(context, option2);
    }

    @ColorInt
    public int option3(@NonNull Context context) {
        return ContextCompat.getColor(context, option3);
    }
}
