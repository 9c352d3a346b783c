package com.pspdfkit.internal.views.utils.gestures;

import android.content.Context;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class manages the interplay of multiple {@link GestureReceiver} implementations. It asks those receivers
 * if they are currently interested in receiving an event for each gesture before dispatching the event to them.
 * <p>
 * If multiple receivers are interested in an event, only the first one returning {@code true} in the corresponding callback in
 * {@link #onTouchEvent(MotionEvent)}, will be able to process it further. Except when those events affect the complete chain
 * separately, like it the case for normal touch events and  {@link GestureReceiver#isDisallowInterceptGesture(MotionEvent)}.
 */
public class GestureCoordinator {

    private final GestureDetectorCompat gestureDetector;

    /**
     * Pairs of Gestures, and GestureReceivers that implement and are potentially interested in them. {@link GestureReceiver}s are
     * prioritized in descending order.
     **/
    private final Map<Gesture, GestureReceiverProvider> coordinatedGestureReceivers;

    /**
     * Currently active list of gesture receivers. Setup during {@code onDown} for each gesture
     * separately and then consumed (and cleared) by {@code onDoubleTap}, {@code onLongPress} and
     * {@code onSingleTapConfirmed}.
     */
    private final Map<Gesture, List<GestureReceiver>> interestedGestureReceivers;

    /**
     * Keeps track of the currently running exclusive {@link GestureReceiver}, or {@code null} if there is none. This happens if an
     * exclusive {@link GestureReceiver} is identified during {@code onDown} and hence exclusively claims all further gestures
     * from the specific touch sequence.
     **/
    private GestureReceiver exclusiveReceiver;

    /**
     * All distinct receivers of normal touch events. This is required to ensure that every touch event is dispatched to the receiver,
     * irrespective of it being registered with multiple gestures or not.
     **/
    private final Set<GestureReceiver> bareEventReceivers = new HashSet<>();

    /**
     * Every gesture gets an empty interested list up front, so later lookups never return null.
     */
    GestureCoordinator(@NonNull Context context, @Nullable Handler handler) {
        gestureDetector = new GestureDetectorCompat(context, new InternalGestureListener(), handler);
        // Long presses are needed so onLongPress reaches the LongPress receivers.
        gestureDetector.setIsLongpressEnabled(true);

        coordinatedGestureReceivers = new HashMap<>();
        interestedGestureReceivers = new HashMap<>();

        for (Gesture gesture : Gesture.values()) {
            interestedGestureReceivers.put(gesture, new ArrayList<GestureReceiver>());
        }
    }

    public GestureCoordinator(@NonNull Context context) {
        this(context, null);
    }

    public void setOrderedGestureReceivers(@NonNull Gesture gesture, @NonNull GestureReceiver... orderedGestureReceivers) {
        setGestureReceivers(gesture, new GestureReceiverProvider.OrderedGestureReceiverProvider(orderedGestureReceivers));
    }

    /**
     * Sets an ordered list of {@link GestureReceiver}s for the specified {@link Gesture}. Any previous receivers
     * registered for this gesture type will be replaced by the new ones.
     */
    public void setGestureReceivers(@NonNull Gesture gesture,
                                    @NonNull GestureReceiverProvider gestureReceivers) {
        coordinatedGestureReceivers.put(gesture, gestureReceivers);
        // Rebuilt on every change so each distinct receiver gets bare events exactly once.
        updateBareEventReceivers();
    }

    /**
     * Updates the list of bare event receivers that are used for distributing normal touch events. This method can be called whenever
     * a new {@link GestureReceiver} provider is registered, or when existing sources are modified.
     */
    private void updateBareEventReceivers() {
        bareEventReceivers.clear();
        for (GestureReceiverProvider gestureReceiverProvider : coordinatedGestureReceivers.values()) {
            bareEventReceivers.addAll(gestureReceiverProvider.getOrderedGestureReceivers());
        }
    }

    private class InternalGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(@NonNull MotionEvent evt) {
            // We clear the exclusive receiver, and we will setup it again if some
            // of our receivers wants that.
            exclusiveReceiver = null;

            // Check for exclusive receivers.
            for (GestureReceiver gestureReceiver : bareEventReceivers) {
                if (gestureReceiver.isDisallowInterceptGesture(evt)) {
                    exclusiveReceiver = gestureReceiver;
                    break;
                }
            }

            // If we have an exclusive receiver we dispatch only to it.
            if (exclusiveReceiver != null) {
                exclusiveReceiver.onDown(evt);
                boolean receiversFound = false;
                for (final Gesture gestureType : coordinatedGestureReceivers.keySet()) {
                    final List<GestureReceiver> receivers = interestedGestureReceivers.get(gestureType);
                    // While exclusive, the exclusive receiver is the only candidate, and only for
                    // gestures it is registered for and interested in.
                    receivers.clear();
                    if (coordinatedGestureReceivers.get(gestureType).getOrderedGestureReceivers().contains(exclusiveReceiver) &&
                            exclusiveReceiver.isInterestedInGesture(gestureType, evt)) {
                        receivers.add(exclusiveReceiver);
                        receiversFound = true;
                    }
                }
                // Returning false means no receiver wants this sequence, so the detector reports
                // no gestures for it.
                return receiversFound;
            }

            for (GestureReceiver gestureReceiver : bareEventReceivers) {
                gestureReceiver.onDown(evt);
            }

            boolean result = false;
            for (final Gesture gestureType : coordinatedGestureReceivers.keySet()) {
                final List<GestureReceiver> receivers = interestedGestureReceivers.get(gestureType);
                receivers.clear();
                // Keeps the provider order, because the tap, double-tap and long-press handlers
                // stop at the first receiver that accepts.
                for (final GestureReceiver gestureReceiver : coordinatedGestureReceivers.get(gestureType).getOrderedGestureReceivers()) {
                    if (gestureReceiver.isInterestedInGesture(gestureType, evt)) {
                        receivers.add(gestureReceiver);
                        result = true;
                    }
                }
            }
            return result;
        }

        @Override
        public boolean onSingleTapConfirmed(@NonNull MotionEvent evt) {
            boolean result = false;
            for (final GestureReceiver gestureReceiver : interestedGestureReceivers.get(Gesture.Tap)) {
                result = gestureReceiver.onTap(evt);
                if (result) {
                    break;
                }
            }
            interestedGestureReceivers.get(Gesture.Tap).clear();
            return result;
        }

        @Override
        public boolean onDoubleTap(@NonNull MotionEvent evt) {
            boolean result = false;
            for (final GestureReceiver gestureReceiver : interestedGestureReceivers.get(Gesture.DoubleTap)) {
                result = gestureReceiver.onDoubleTap(evt);
                if (result) {
                    break;
                }
            }
            interestedGestureReceivers.get(Gesture.DoubleTap).clear();
            return result;
        }

        @Override
        public void onLongPress(@NonNull MotionEvent evt) {
            // Only the first receiver that accepts the long press keeps it; every other interested
            // receiver gets onCancel.
            final int size = interestedGestureReceivers.get(Gesture.LongPress).size();
            for (int i = 0; i < size; i++) {
                if (interestedGestureReceivers.get(Gesture.LongPress).get(i).onLongPress(evt)) {
                    // Some receiver is interested in that long press:
                    // Cancel the event for everybody else.
                    for (int j = 0; j < size; j++) {
                        if (j != i) {
                            interestedGestureReceivers.get(Gesture.LongPress).get(j).onCancel(evt);
                        }
                    }
                    break;
                }
            }
        }

        @Override
        public boolean onScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distX, float distY) {
            // A receiver that declines a scroll is dropped for the rest of the sequence. The first
            // one that accepts becomes the only one left, so later scroll events go only to it.
            final List<GestureReceiver> receivers = interestedGestureReceivers.get(Gesture.Scroll);
            final Iterator<GestureReceiver> iterator = receivers.iterator();
            while (iterator.hasNext()) {
                final GestureReceiver receiver = iterator.next();
                if (receiver.onScroll(e1, e2, distX, distY)) {
                    // Some receiver is interested in scrolling.
                    if (receivers.size() > 1) {
                        // We will disregard other scrolling receivers after this one.
                        receivers.clear();
                        receivers.add(receiver);
                    }

                    return true;
                } else {
                    // The receiver is not interested in scrolling any longer,
                    // we can remove from the list of potential receivers
                    iterator.remove();
                }
            }

            return false;
        }

    }

    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Up and cancel go to the bare receivers, or to the exclusive one only, before the
        // detector runs, whatever the gesture outcome.
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
                if (exclusiveReceiver != null) {
                    exclusiveReceiver.onCancel(event);
                } else {
                    for (final GestureReceiver gestureReceiver : bareEventReceivers) {
                        gestureReceiver.onCancel(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Send an ACTION_UP event to every receiver interested in receiving
                // bare ACTION_UP events.
                if (exclusiveReceiver != null) {
                    exclusiveReceiver.onUp(event);
                } else {
                    for (final GestureReceiver gestureReceiver : bareEventReceivers) {
                        gestureReceiver.onUp(event);
                    }
                }
                break;
        }
        return gestureDetector.onTouchEvent(event);
    }

}
