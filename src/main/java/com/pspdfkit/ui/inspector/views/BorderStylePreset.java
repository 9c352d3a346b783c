package com.pspdfkit.ui.inspector.views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.BorderEffect;
import com.pspdfkit.annotations.BorderStyle;

import java.util.Arrays;
import java.util.List;

/** A border look that a shape or free text can take: its style, effect and dashes. */
public class BorderStylePreset {

    public static final BorderStylePreset NONE = new BorderStylePreset(BorderStyle.NONE, BorderEffect.NO_EFFECT, 0f, null);
    public static final BorderStylePreset SOLID = new BorderStylePreset(BorderStyle.SOLID, BorderEffect.NO_EFFECT, 0f, null);
    /**
     * Cloudy is an effect on a solid border, drawn with intensity 2.
     */
    public static final BorderStylePreset CLOUDY = new BorderStylePreset(BorderStyle.SOLID, BorderEffect.CLOUDY, 2f, null);
    /**
     * Dash and gap lengths alternate: 3 drawn, then 3 skipped.
     */
    public static final BorderStylePreset DASHED_3_3 = new BorderStylePreset(BorderStyle.DASHED, BorderEffect.NO_EFFECT, 0f, Arrays.asList(3, 3));

    @NonNull private final BorderStyle borderStyle;
    @NonNull private final BorderEffect borderEffect;
    private final float borderEffectIntensity;
    /**
     * This is null for undashed presets. The list is kept as given.
     */
    @Nullable private final List<Integer> dashArray;

    public BorderStylePreset(@NonNull BorderStyle borderStyle, @NonNull BorderEffect borderEffect, float borderEffectIntensity, @Nullable List<Integer> dashArray) {
        this.borderStyle = borderStyle;
        this.borderEffect = borderEffect;
        this.borderEffectIntensity = borderEffectIntensity;
        this.dashArray = dashArray;
    }

    @NonNull
    public BorderStyle getBorderStyle() {
        return borderStyle;
    }

    @NonNull
    public BorderEffect getBorderEffect() {
        return borderEffect;
    }

    public float getBorderEffectIntensity() {
        return borderEffectIntensity;
    }

    @Nullable
    public List<Integer> getDashArray() {
        return dashArray;
    }

    /**
     * Only the NONE style counts as no border; CLOUDY has one, being SOLID underneath.
     */
    public boolean hasBorder() {
        return borderStyle != BorderStyle.NONE;
    }
}
