package com.pspdfkit.internal.views.utils.gestures;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

/**
 * This interface is used for objects that want to receive touch events but do care about controlling them like the
 * {@link android.view.GestureDetector} that serves as the base for all touch event processing.
 */
public interface GestureReceiver {

    /**
     * Tells the caller whether this {@link GestureReceiver} is interested in receiving information about a specific gesture. The
     * decision can depend on the touch event associated with the gesture.
     *
     * @param gesture   The gesture to be checked for.
     * @param touchEvent The touch event that is associated to the gesture.
     * @return {@code true} if the {@link GestureReceiver} is interested in receiving notifications about that gesture at that point, {@code false} if it is not.
     */
    boolean isInterestedInGesture(@NonNull Gesture gesture, @NonNull MotionEvent touchEvent);

    /**
     * Returns whether the touch stream should be completely controlled by the gesture receiver, and no other gesture receivers
     * should be allowed to respond to any other event.
     *
     * @param touchEvent is the initial touch event the event stream started with.
     * @return {@code true} if the whole touch stream for the event in {@code touchEvent} should be exclusive to this {@link GestureReceiver}.
     */
    boolean isDisallowInterceptGesture(@NonNull MotionEvent touchEvent);

    /**
     * The callback is used to notify the {@link GestureReceiver} about normal {@code ACTION_DOWN} touch events.
     *
     * @param evt is the touch event containing the position of the down event.
     */
    void onDown(@NonNull MotionEvent evt);

    /**
     * The callback is used to notify the {@link GestureReceiver} about normal {@code ACTION_UP} touch events.
     *
     * @param evt is the touch event containing the position of the up event.
     */
    void onUp(@NonNull MotionEvent evt);

    /**
     * The callback is used to notify the {@link GestureReceiver} about normal {@code ACTION_CANCEL} touch events.
     *
     * @param evt is the touch event containing the position of the cancel event.
     */
    void onCancel(@NonNull MotionEvent evt);

    /**
     * The callback is used to notify the {@link GestureReceiver} about {@link Gesture#LongPress} gestures.
     *
     * @param evt represents the current touch event that should be the {@code ACTION_DOWN} event of the {@link Gesture#LongPress} gesture.
     * @return {@code true} if the long press is supported at the current touch location, {@code false} otherwise.
     */
    boolean onLongPress(@NonNull MotionEvent evt);

    /**
     * The callback is used to notify the {@link GestureReceiver} about {@link Gesture#Scroll} gestures.
     *
     * @param e1 is the {@code ACTION_DOWN} event that marks the beginning of the {@link Gesture#Scroll} gesture.
     * @param e2 is the {@code ACTION_MOVE} event that has moved the finger for {@code distX/distY}.
     * @param distX is the scrolled distance along the x axis.
     * @param distY is the scrolled distance along the y axis.
     * @return {@code true} if the {@code ACTION_DOWN} of {@code e1} still needs to be treated as a {@link Gesture#Scroll},
     * {@code false} otherwise. In the latter case the gesture is usually ignored.
     */
    boolean onScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distX, float distY);

    /**
     * The callback is used to notify the {@link GestureReceiver} about {@link Gesture#DoubleTap} gestures.
     *
     * @param evt represents the current touch event that should be the {@code ACTION_DOWN} event of the {@link Gesture#DoubleTap} gesture.
     * @return {@code true} if the double tap is supported at the current touch location, {@code false} otherwise.
     */
    boolean onDoubleTap(@NonNull MotionEvent evt);

    /**
     * The callback is used to notify the {@link GestureReceiver} about {@link Gesture#Tap} gestures.
     *
     * @param evt represents the current touch event that should be the {@code ACTION_DOWN} event of the {@link Gesture#Tap} gesture.
     * @return {@code true} if the tap is supported at the current touch location, {@code false} otherwise.
     */
    boolean onTap(@NonNull MotionEvent evt);

}
