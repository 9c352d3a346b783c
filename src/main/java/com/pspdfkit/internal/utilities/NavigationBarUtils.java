package com.pspdfkit.internal.utilities;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** The navigation bar's size. */
public final class NavigationBarUtils {

    private NavigationBarUtils() {
    }

    /** The navigation bar's height as the window's insets give it, 0 before they are known. */
    public static int getNavigationBarHeight(@NonNull Activity activity) {
        final WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        // Ignoring visibility gives the bar's height even while it is hidden. Root insets are null
        // until the decor view is attached.
        return insets == null ? 0 : insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars()).bottom;
    }
}
