package com.pspdfkit.internal.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Small helpers for views, drawables, touches and pixel sizes.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** The activity the context belongs to, unwrapping context wrappers; null if none. */
    @Nullable
    public static Activity getActivity(@Nullable Context context) {
        // Wrappers can nest. Activity is itself a ContextWrapper, so it is checked before
        // unwrapping. The chain ends at a context that is not a wrapper, and a null context also
        // gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Converts density-independent pixels to pixels of the context's display, rounded. */
    public static int dpToPx(@NonNull Context context, int dp) {
        // At density 2.625, 16 dp is 42 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /** Converts density-independent pixels to pixels of the context's display. */
    public static float dpToPx(@NonNull Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** A tinted copy of the drawable; the drawable itself is left as it was. */
    @Nullable
    public static Drawable tintDrawable(@Nullable Drawable drawable, @ColorInt int color) {
        if (drawable == null) {
            return null;
        }
        // mutate gives the drawable its own state, so the tint does not reach other drawables
        // loaded from the same resource. wrap makes tinting work on older platforms.
        final Drawable tinted = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(tinted, color);
        return tinted;
    }

    /** The drawable resource, or null if there is none. */
    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /** Gives the view a background of the colour with the corners rounded by the eight radii (x and y of each corner, clockwise from top left). */
    public static void setRoundedCornersBackground(@NonNull View view, @ColorInt int color, @NonNull float[] radii) {
        final GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        // radii needs at least eight values.
        background.setCornerRadii(radii);
        view.setBackground(background);
    }

    /** The drawable resource tinted with the colour. */
    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int drawableRes, @ColorInt int color) {
        return tintDrawable(ContextCompat.getDrawable(context, drawableRes), color);
    }

    /** Whether the event's point (in the view's coordinates) lies within the view's bounds. */
    public static boolean isInView(@NonNull View view, @NonNull MotionEvent event) {
        // Right and bottom are exclusive: x equal to the width is outside. The event must be in
        // this view's own coordinates.
        return event.getX() >= 0 && event.getY() >= 0 && event.getX() < view.getWidth() && event.getY() < view.getHeight();
    }

    /** Whether the finger moved from the first point to the second (in pixels) farther than the touch slop: then it was no tap. */
    public static boolean slopThresholdHit(@NonNull Context context, int x1, int y1, int x2, int y2) {
        // The slop is in pixels for this display. A move of exactly the slop still counts as a
        // tap.
        final int slop = ViewConfiguration.get(context).getScaledTouchSlop();
        return Math.hypot(x2 - x1, y2 - y1) > slop;
    }

    /** Hands the event (in the parent's coordinates) to the child view, in the child's coordinates. */
    public static boolean dispatchTouchToChildView(@NonNull View child, @NonNull MotionEvent event) {
        // A copy is used so the parent's event keeps its coordinates. recycle in finally returns
        // the copy even if dispatch throws.
        final MotionEvent childEvent = MotionEvent.obtain(event);
        childEvent.offsetLocation(-child.getLeft(), -child.getTop());
        try {
            return child.dispatchTouchEvent(childEvent);
        } finally {
            childEvent.recycle();
        }
    }

    /** Cross-fades the view's background (transparent if it has none) to the given one over the duration in milliseconds. */
    public static void animateBackgroundChange(@NonNull View view, @NonNull Drawable background, int durationMs) {
        // If the background is a transition from an earlier call, its second layer is what shows
        // now. The fade starts from that layer, so transitions never nest.
        final Drawable current = view.getBackground() instanceof TransitionDrawable
                ? ((TransitionDrawable) view.getBackground()).getDrawable(1) : view.getBackground();
        final TransitionDrawable transition = new TransitionDrawable(new Drawable[]{
                current != null ? current : new ColorDrawable(Color.TRANSPARENT), background});
        view.setBackground(transition);
        // The transition must be set as the background before it starts, or the fade is not seen.
        transition.startTransition(durationMs);
    }
}
