package com.pspdfkit.internal.views.document.editor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.widget.TextViewCompat;

/** One page of the thumbnail grid: the page's image with its label over the bottom. */
public class ThumbnailGridItemView extends FrameLayout {

    /**
     * Alpha 0x66 is 102 of 255, so the page shows through the tint.
     */
    private static final int HIGHLIGHT_COLOR = 0x661E88E5;

    @NonNull private final ImageView thumbnailView;
    @NonNull private final TextView itemLabel;

    public ThumbnailGridItemView(@NonNull Context context) {
        super(context);
        thumbnailView = new ImageView(context);
        addView(thumbnailView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        itemLabel = new TextView(context);
        // Added after the image so the label draws on top of it, anchored at the bottom centre.
        addView(itemLabel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @NonNull
    public ImageView getThumbnailView() {
        return thumbnailView;
    }

    /**
     * Null while no thumbnail drawable has been set.
     */
    @Nullable
    public Drawable getThumbnailDrawable() {
        return thumbnailView.getDrawable();
    }

    public void setThumbnailDrawable(@Nullable Drawable drawable) {
        thumbnailView.setImageDrawable(drawable);
    }

    public void setItemLabelText(@Nullable String text) {
        itemLabel.setText(text);
    }

    public void setItemLabelStyle(@StyleRes int style) {
        // Applies the style's text attributes only; the label's background is set by
        // setItemLabelBackground.
        TextViewCompat.setTextAppearance(itemLabel, style);
    }

    public void setItemLabelBackground(@DrawableRes int background) {
        itemLabel.setBackgroundResource(background);
    }

    /** Marks the thumbnail of the page that is open, with a tint over it. */
    public void setHighlighted(boolean highlighted) {
        // A transparent filter leaves the image unchanged, so this also clears an earlier
        // highlight.
        thumbnailView.setColorFilter(highlighted ? HIGHLIGHT_COLOR : Color.TRANSPARENT);
    }
}
