package com.pspdfkit.internal.contentediting;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/** The content editor's preferences (font, size and colour) as the user last set them. */
public class ContentEditingPreferencesManagerImpl {

    /**
     * A file apart from the annotation preferences. Renaming it leaves the stored values behind.
     */
    private static final String PREFERENCES_NAME = "pspdfkit-content-editing-preferences";

    @NonNull
    private final SharedPreferences preferences;

    public ContentEditingPreferencesManagerImpl(@NonNull Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
