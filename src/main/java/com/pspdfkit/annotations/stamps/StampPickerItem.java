package com.pspdfkit.annotations.stamps;

import android.content.Context;
import android.graphics.RectF;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.internal.annotations.drawing.StampDrawableUtils;

/** A stamp that the stamp picker offers: its kind, texts, colour and size in PDF points. */
public final class StampPickerItem {

    /** Size a picked stamp gets on the page unless its item gives another, in PDF points. */
    private static final float DEFAULT_PDF_WIDTH = 200f;
    private static final float DEFAULT_PDF_HEIGHT = 60f;

    @NonNull private final StampType stampType;
    @Nullable private final String title;
    @Nullable private final String subtitle;
    private final float defaultPdfWidth;
    private final float defaultPdfHeight;
    /**
     * Boxed so that null can mean no colour of its own, which createStampAnnotation replaces with
     * its kind's colour.
     */
    @Nullable private final Integer textColor;

    private StampPickerItem(@NonNull StampType stampType, @Nullable String title, @Nullable String subtitle,
            float defaultPdfWidth, float defaultPdfHeight, @Nullable Integer textColor) {
        this.stampType = stampType;
        this.title = title;
        this.subtitle = subtitle;
        this.defaultPdfWidth = defaultPdfWidth;
        this.defaultPdfHeight = defaultPdfHeight;
        this.textColor = textColor;
    }

    /** A builder for an item of the predefined kind, which shows its kind's name until a title is given. */
    @NonNull
    public static Builder fromPredefinedType(@NonNull Context context, @NonNull PredefinedStampType predefinedStampType) {
        // The context isn't read here; the builder starts with no title, subtitle or colour.
        return new Builder(predefinedStampType.getStampType());
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getSubtitle() {
        return subtitle;
    }

    public float getDefaultPdfWidth() {
        return defaultPdfWidth;
    }

    public float getDefaultPdfHeight() {
        return defaultPdfHeight;
    }

    /** The colour of the stamp's text and border, or null for its kind's colour. */
    @Nullable
    public Integer getTextColor() {
        return textColor;
    }

    /** A copy of the item, which later changes to this one don't reach. */
    @NonNull
    public StampPickerItem mutate() {
        return new StampPickerItem(stampType, title, subtitle, defaultPdfWidth, defaultPdfHeight, textColor);
    }

    /** A new stamp annotation for the page with the item's kind, texts and colour (its kind's without one), at the origin in its default size. */
    @NonNull
    public StampAnnotation createStampAnnotation(int pageIndex) {
        final StampAnnotation annotation =
                new StampAnnotation(pageIndex, new RectF(0, defaultPdfHeight, defaultPdfWidth, 0), stampType);
        annotation.setTitle(title);
        annotation.setSubtitle(subtitle);
        // Any explicit colour wins, even 0; only a null colour falls back to the kind's colour.
        annotation.setColor(textColor != null ? textColor : StampDrawableUtils.getStampColor(annotation));
        return annotation;
    }

    public static final class Builder {
        @NonNull private final StampType stampType;
        @Nullable private String title;
        @Nullable private String subtitle;
        /**
         * Every builder starts at the default size of 200 by 60 points.
         */
        private float width = DEFAULT_PDF_WIDTH;
        private float height = DEFAULT_PDF_HEIGHT;
        @Nullable private Integer textColor;

        private Builder(@NonNull StampType stampType) {
            this.stampType = stampType;
        }

        @NonNull
        public Builder withTitle(@Nullable String title) {
            this.title = title;
            return this;
        }

        @NonNull
        public Builder withSubtitle(@Nullable String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        /** The size in PDF points. */
        @NonNull
        public Builder withSize(float width, float height) {
            // Stored as given; they become the right and top edges of the stamp's rectangle.
            this.width = width;
            this.height = height;
            return this;
        }

        @NonNull
        public Builder withTextColor(@ColorInt int textColor) {
            // Once a colour is set, this builder can't clear it back to null.
            this.textColor = textColor;
            return this;
        }

        @NonNull
        public StampPickerItem build() {
            // Makes a new item on every call, so one builder can make several items.
            return new StampPickerItem(stampType, title, subtitle, width, height, textColor);
        }
    }
}
