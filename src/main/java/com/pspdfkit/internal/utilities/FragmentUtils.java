package com.pspdfkit.internal.utilities;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/** Fragment transactions used by more than one part. */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * Adds the fragment under the tag unless it is already added; true if a transaction was
     * committed. With allowStateLoss the transaction may run after the state was saved.
     */
    public static boolean addFragment(@NonNull FragmentManager fragmentManager, @NonNull Fragment fragment, @NonNull String tag,
                                      boolean allowStateLoss) {
        // Adding an already added fragment again would throw, so false is returned instead.
        if (fragment.isAdded()) {
            return false;
        }
        if (allowStateLoss) {
            // commitNow runs the transaction synchronously, so the fragment is added by the time
            // this returns.
            fragmentManager.beginTransaction().add(fragment, tag).commitNowAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction().add(fragment, tag).commitNow();
        }
        return true;
    }
}
