/*
 * Reads the activity's system UI flags and window insets to report how much space the status and
 * navigation bars take, and forwards lock, unlock and restore requests to the activity's
 * ImmersiveModeManager. The size getters check the visibility flags first and return 0 for a
 * hidden bar, so insets are only measured for a bar that is shown. Every manager call first
 * resolves an Activity from the given context, and becomes a no-op or returns null when no
 * activity or manager is found.
 */
package com.pspdfkit.internal.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.ui.ImmersiveModeManager;

/**
 * Helper class used to access the immersive mode manager and different utils used by immersive mode.
 */
public class ImmersiveModeUtils {
    /**
     * @return Current height of the status bar.
     */
    public static int getStatusBarHeight(@NonNull Activity activity) {
        // Hiding the status bar with SYSTEM_UI_FLAG_FULLSCREEN makes this return 0; otherwise it
        // returns the stable top inset.
        return isStatusBarVisible(activity) ? getStatusBarStableHeight(activity) : 0;
    }

    /**
     * @return The height of the navigation bar.
     */
    public static int getNavigationBarSize(@NonNull Activity activity) {
        return isNavigationBarVisible(activity) ? NavigationBarUtils.getNavigationBarHeight(activity) : 0;
    }

    /**
     * @return The height of the status bar.
     */
    public static int getStatusBarStableHeight(@NonNull Activity activity) {
        // Stable insets describe the bars as if they were shown, so the height stays the same
        // while the bars are being hidden or shown.
        Rect insets = getStableRootWindowInsets(activity);
        // When the decor view reports no root insets, this falls back to getRootWindowInsets,
        // which never returns null because it can rebuild insets from the visible frame.
        insets = insets == null ? getRootWindowInsets(activity) : insets;
        // A negative top value is clamped to 0.
        return Math.max(0, insets.top);
    }

    private static int getSystemUiVisibility(@NonNull Activity activity) {
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    public static boolean isSystemUiFullscreen(@NonNull Activity activity) {
        // Either flag is enough, so an activity that hides only the navigation bar still counts as
        // fullscreen.
        return (getSystemUiVisibility(activity) & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)) != 0;
    }

    /**
     * @param activity The activity to check.
     * @return True if the status bar is currently visible.
     */
    public static boolean isStatusBarVisible(@NonNull Activity activity) {
        return (getSystemUiVisibility(activity) & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
    }

    /**
     * @param activity Activity to check.
     * @return True whether navigation bar is currently visible, false otherwise.
     */
    public static boolean isNavigationBarVisible(@NonNull Activity activity) {
        return (getSystemUiVisibility(activity) & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
    }

    @Nullable
    private static Rect getStableRootWindowInsets(@NonNull Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null ? new Rect(insets.getStableInsetLeft(), insets.getStableInsetTop(), insets.getStableInsetRight(), insets.getStableInsetBottom()) : null;
    }

    @NonNull
    public static Rect getRootWindowInsets(@NonNull Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        Rect windowInsets = null;
        final WindowInsets insets = decorView.getRootWindowInsets();
        // System window insets shrink to 0 for a bar that is hidden, unlike the stable insets used
        // above.
        windowInsets = insets != null ? new Rect(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom()) : null;

        // Without root insets, the visible display frame is used instead. Left and top stay as the
        // frame's coordinates, while right and bottom become the gaps to the decor view's edges,
        // clamped at 0. For example, a 1080x1920 decor with frame (0,63,1080,1794) gives
        // (0,63,0,126).
        if (windowInsets == null) {
            final int rootWidth = decorView.getWidth();
            final int rootHeight = decorView.getHeight();
            windowInsets = new Rect();
            decorView.getWindowVisibleDisplayFrame(windowInsets);
            windowInsets.set(windowInsets.left, windowInsets.top,
                    Math.max(0, rootWidth - windowInsets.right), Math.max(0, rootHeight - windowInsets.bottom));
        }

        return windowInsets;
    }

    @Nullable
    public static ImmersiveModeManager getImmersiveModeManager(@NonNull Context context) {
        // If no activity can be resolved from the context, no manager lookup is made.
        final Activity activity = ViewUtils.getActivity(context);
        if (activity != null) {
            return Modules.getActivityServices().getService(activity, ImmersiveModeManager.class);
        }
        return null;
    }

    @Nullable
    public static ImmersiveModeManager.SystemUiVisibleLock lockSystemUiVisible(@NonNull Context c, @Nullable ImmersiveModeManager.SystemUiVisibleLock currentLock) {
        final ImmersiveModeManager immersiveModeManager = getImmersiveModeManager(c);
        if (immersiveModeManager != null) {
            // The new lock is taken before the old one is released, so the caller always holds at
            // least one lock. If there is no manager, null is returned and currentLock is left
            // untouched.
            final ImmersiveModeManager.SystemUiVisibleLock newLock = immersiveModeManager.lockSystemUiVisible();
            if (currentLock != null) {
                // Unlock the old one.
                immersiveModeManager.unlockSystemUiVisible(currentLock);
            }
            return newLock;
        }
        return null;
    }

    public static void unlockSystemUiVisible(@NonNull Context c, @NonNull ImmersiveModeManager.SystemUiVisibleLock currentLock) {
        final ImmersiveModeManager immersiveModeManager = getImmersiveModeManager(c);
        if (immersiveModeManager != null) {
            immersiveModeManager.unlockSystemUiVisible(currentLock);
        }
    }

    /**
     * Does nothing when no manager is available for the context.
     */
    public static void restoreImmersiveMode(@NonNull Context c, boolean isFullscreen) {
        final ImmersiveModeManager immersiveModeManager = getImmersiveModeManager(c);
        if (immersiveModeManager != null) {
            immersiveModeManager.restoreImmersiveMode(isFullscreen);
        }
    }
}
