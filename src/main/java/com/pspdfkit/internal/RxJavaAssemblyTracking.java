package com.pspdfkit.internal;

/**
 * Places for RxJava assembly tracking hooks.
 */
public class RxJavaAssemblyTracking {

    /**
     * Intentionally empty; calling it has no effect.
     */
    public static void startTracking() {
    }

}
