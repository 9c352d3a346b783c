package com.pspdfkit.internal.annotations.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/** The annotation tools' preferences (colours, thickness and the like) as the user last set them. */
public class AnnotationPreferencesManagerImpl implements AnnotationPreferencesManager {

    /**
     * The preference file's name; renaming it leaves the values stored under the old name behind,
     * so the user's settings start over.
     */
    private static final String PREFERENCES_NAME = "pspdfkit-annotation-preferences";
    private static final String KEY_ANNOTATION_CREATOR = "annotation_creator";

    @NonNull
    private final SharedPreferences preferences;

    public AnnotationPreferencesManagerImpl(@NonNull Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @Nullable
    @Override
    public String getAnnotationCreator() {
        // Null while no creator name is stored under the key.
        return preferences.getString(KEY_ANNOTATION_CREATOR, null);
    }

    /** Tool variants have nothing to tell them apart by yet, so the colour is kept per tool. */
    @Override
    public void setColor(@NonNull AnnotationTool annotationTool, @Nullable AnnotationToolVariant toolVariant, int color) {
        // The key holds the tool's enum name, so renaming a tool constant loses its stored colour.
        // apply writes to disk in the background without blocking.
        preferences.edit().putInt("color_" + annotationTool.name(), color).apply();
    }

    /** Kept per tool, as the colour is. */
    @Override
    public void setNoteAnnotationIcon(@NonNull AnnotationTool annotationTool, @Nullable AnnotationToolVariant toolVariant, @NonNull String iconName) {
        preferences.edit().putString("note_icon_" + annotationTool.name(), iconName).apply();
    }
}
