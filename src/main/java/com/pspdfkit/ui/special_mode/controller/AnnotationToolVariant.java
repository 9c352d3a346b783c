package com.pspdfkit.ui.special_mode.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

/** A variant of an annotation tool, such as a dashed or cloudy shape; variants of one name are equal. */
public class AnnotationToolVariant {

    /** The variants that the SDK's own tools come in. */
    public enum Preset {
        HIGHLIGHTER, CLOUDY, DASHED
    }

    /** The variant's name; null for a tool's default variant. */
    @Nullable
    private final String name;

    /**
     * Private, so variants come only from defaultVariant and fromPreset.
     */
    private AnnotationToolVariant(@Nullable String name) {
        this.name = name;
    }

    @NonNull
    public static AnnotationToolVariant defaultVariant() {
        return new AnnotationToolVariant(null);
    }

    @NonNull
    public static AnnotationToolVariant fromPreset(@NonNull Preset preset) {
        // Stores the constant's name, such as "DASHED". Renaming a Preset constant changes which
        // variants compare equal.
        return new AnnotationToolVariant(preset.name());
    }

    @Override
    public boolean equals(Object other) {
        // Two default variants are equal, since both names are null.
        return other instanceof AnnotationToolVariant && Objects.equals(name, ((AnnotationToolVariant) other).name);
    }

    @Override
    public int hashCode() {
        // Matches equals. Objects.hashCode gives 0 for the default variant.
        return Objects.hashCode(name);
    }
}
