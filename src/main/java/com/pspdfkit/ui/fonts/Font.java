package com.pspdfkit.ui.fonts;

import android.graphics.Typeface;

import androidx.annotation.NonNull;

/** A font that annotations can be written in, by its name. */
public class Font {

    @NonNull
    private final String name;

    public Font(@NonNull String name) {
        this.name = name;
    }

    @NonNull
    public String getName() {
        return name;
    }

    /** The font's regular typeface, as the system gives it for the name. */
    @NonNull
    public Typeface getDefaultTypeface() {
        // A name the system doesn't know gives its default family.
        return Typeface.create(name, Typeface.NORMAL);
    }
}
