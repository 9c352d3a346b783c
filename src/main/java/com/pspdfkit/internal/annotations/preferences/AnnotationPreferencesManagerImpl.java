package com.pspdfkit.internal.annotations.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

/** The annotation tools' preferences (colours, thickness and the like) as the user last set them. */
public class AnnotationPreferencesManagerImpl {

    private static final String PREFERENCES_NAME = "pspdfkit-annotation-preferences";

    @NonNull
    private final SharedPreferences preferences;

    public AnnotationPreferencesManagerImpl(@NonNull Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
