/*
 * A ShapeDrawable whose paint color follows a ColorStateList: the color for the current state is
 * picked at construction and again on each state change, falling back to the paint's existing
 * color when the list has no entry for that state.
 */
package com.pspdfkit.internal.ui.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class StateTintableShapeDrawable extends ShapeDrawable {

    private final ColorStateList tintStateList;

    public StateTintableShapeDrawable(final Shape shape, final ColorStateList tintStateList) {
        super(shape);
        this.tintStateList = tintStateList;
        updateTintColor();
    }

    @Override
    protected boolean onStateChange(final int[] stateSet) {
        // Non-short-circuit | makes the tint update run even when super reports no change.
        return super.onStateChange(stateSet) | updateTintColor();
    }

    @Override
    public boolean isStateful() {
        return tintStateList != null;
    }

    private boolean updateTintColor() {
        if (tintStateList != null) {
            final int color = tintStateList.getColorForState(getState(), getPaint().getColor());
            getPaint().setColor(color);
            invalidateSelf();
            return true;
        }
        return false;
    }
}
