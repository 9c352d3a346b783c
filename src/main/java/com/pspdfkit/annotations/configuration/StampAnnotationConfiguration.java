package com.pspdfkit.annotations.configuration;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.stamps.StampPickerItem;

import java.util.List;

/** Settings for stamp annotations. */
public interface StampAnnotationConfiguration extends AnnotationConfiguration {

    /** The stamps the stamp picker offers, in its order. */
    @NonNull
    List<StampPickerItem> getStampsForPicker();
}
