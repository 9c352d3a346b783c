/*
 * Combines optional undo and redo icons into one drawable. When both exist, undo is drawn at
 * intrinsic size from the top-left, and redo at half its intrinsic size in the bottom-right
 * corner, on top. The intrinsic size grows by a quarter of redo's. Tint, tint list, tint mode and
 * color filter are forwarded to both, and the enabled state shows as a per-icon alpha.
 */
package com.pspdfkit.internal.views.drawables;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

public class UndoRedoDrawable extends Drawable {

    /**
     * Null when not requested or when the resource lookup returned null; every method checks
     * before use.
     */
    @Nullable
    private Drawable undoDrawable;
    @Nullable
    private Drawable redoDrawable;

    public UndoRedoDrawable(@NonNull Context context,
                               boolean showUndo,
                               boolean showRedo,
                               @DrawableRes int undoDrawableId,
                               @DrawableRes int redoDrawableId) {
        if (showUndo) {
            Drawable drawable = AppCompatResources.getDrawable(context, undoDrawableId);

            if (drawable != null) {
                // mutate() gives this icon its own state, so the alpha and tint changes made here
                // do not carry over to other drawables loaded from the same resource.
                undoDrawable = drawable.mutate();
            }
        }

        if (showRedo) {
            Drawable drawable = AppCompatResources.getDrawable(context, redoDrawableId);

            if (drawable != null) {
                redoDrawable = drawable.mutate();
            }
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // Redo is drawn second, so it covers undo where their bounds overlap.
        if (undoDrawable != null) {
            undoDrawable.draw(canvas);
        }
        if (redoDrawable != null) {
            redoDrawable.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {

        // We have to use this interface, but this functionality is not used.
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        if (undoDrawable != null) {
            undoDrawable.setColorFilter(colorFilter);
        }

        if (redoDrawable != null) {
            redoDrawable.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        if (undoDrawable != null) {
            // Example: two 24 px icons give 24 + 24 / 4 = 30.
            return undoDrawable.getIntrinsicWidth() + (redoDrawable == null ? 0 : (redoDrawable.getIntrinsicWidth() / 4));
        } else if (redoDrawable != null) {
            return redoDrawable.getIntrinsicWidth();
        }

        // With neither icon, the Drawable default is returned, which is -1.
        return super.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        if (undoDrawable != null) {
            return undoDrawable.getIntrinsicHeight() + (redoDrawable == null ? 0 : (redoDrawable.getIntrinsicHeight() / 4));
        } else if (redoDrawable != null) {
            return redoDrawable.getIntrinsicHeight();
        }

        return super.getIntrinsicHeight();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);

        if (undoDrawable != null && redoDrawable != null) {
            // Undo keeps its intrinsic size from the top-left whatever the bounds. Example: bounds
            // 0..30 wide with 24 px icons put undo at 0..24 and redo at 18..30, so they overlap by
            // 6 px.
            undoDrawable.setBounds(left, top, left + undoDrawable.getIntrinsicWidth(), top + undoDrawable.getIntrinsicHeight());
            redoDrawable.setBounds(right - (redoDrawable.getIntrinsicWidth() / 2), bottom - (redoDrawable.getIntrinsicHeight() / 2), right, bottom);
        } else if (undoDrawable != null) {
            // A single icon fills the whole bounds.
            undoDrawable.setBounds(left, top, right, bottom);
        } else if (redoDrawable != null) {
            redoDrawable.setBounds(left, top, right, bottom);
        }
    }

    @Override
    public void setTint(@ColorInt int tintColor) {
        if (undoDrawable != null) {
            undoDrawable.setTint(tintColor);
        }
        if (redoDrawable != null) {
            redoDrawable.setTint(tintColor);
        }
    }

    @Override
    public void setTintList(@Nullable ColorStateList tint) {
        if (undoDrawable != null) {
            undoDrawable.setTintList(tint);
        }
        if (redoDrawable != null) {
            redoDrawable.setTintList(tint);
        }
    }

    @Override
    public void setTintMode(@Nullable PorterDuff.Mode tintMode) {
        if (undoDrawable != null) {
            undoDrawable.setTintMode(tintMode);
        }
        if (redoDrawable != null) {
            redoDrawable.setTintMode(tintMode);
        }
    }

    public void setUndoEnabled(boolean undoEnabled) {
        if (undoDrawable != null) {
            // 255 is fully opaque and 128 about half. These per-icon alphas are the only alpha
            // applied, since this drawable's setAlpha does nothing.
            undoDrawable.setAlpha(undoEnabled ? 255 : 128);
            // Invalidates only when the icon exists.
            invalidateSelf();
        }
    }

    public void setRedoEnabled(boolean redoEnabled) {
        if (redoDrawable != null) {
            redoDrawable.setAlpha(redoEnabled ? 255 : 128);
            invalidateSelf();
        }
    }
}
