package com.pspdfkit.ui.fonts;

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
}
