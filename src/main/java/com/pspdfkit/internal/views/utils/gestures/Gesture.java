package com.pspdfkit.internal.views.utils.gestures;

/**
 * List of all available gestures a {@link GestureReceiver} can be interested in.
 */
public enum Gesture {
    /**
     * Each constant selects its own receiver list in GestureCoordinator.
     */
    Tap,
    DoubleTap,
    LongPress,
    Scroll
}
