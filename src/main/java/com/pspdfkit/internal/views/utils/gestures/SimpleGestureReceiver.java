package com.pspdfkit.internal.views.utils.gestures;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A {@link GestureReceiver} that wants no gesture and handles none: subclasses say which gestures
 * they are interested in through {@code isInterestedIn...} and override the callbacks they need.
 */
public abstract class SimpleGestureReceiver implements GestureReceiver {

    @Override
    public boolean isInterestedInGesture(@NonNull Gesture gesture, @NonNull MotionEvent touchEvent) {
        switch (gesture) {
            case Tap:
                return isInterestedInTap(touchEvent);
            case DoubleTap:
                return isInterestedInDoubleTap(touchEvent);
            case LongPress:
                return isInterestedInLongPress(touchEvent);
            // Any gesture other than tap, double tap and long press asks about scrolling.
            default:
                return isInterestedInScroll(touchEvent);
        }
    }

    public boolean isInterestedInTap(@NonNull MotionEvent event) {
        return false;
    }

    public boolean isInterestedInDoubleTap(@NonNull MotionEvent event) {
        return false;
    }

    public boolean isInterestedInLongPress(@NonNull MotionEvent event) {
        return false;
    }

    public boolean isInterestedInScroll(@NonNull MotionEvent event) {
        return false;
    }

    @Override
    public boolean isDisallowInterceptGesture(@NonNull MotionEvent touchEvent) {
        return false;
    }

    @Override
    public void onDown(@NonNull MotionEvent evt) {
    }

    @Override
    public void onUp(@NonNull MotionEvent evt) {
    }

    @Override
    public void onCancel(@NonNull MotionEvent evt) {
    }

    @Override
    public boolean onLongPress(@NonNull MotionEvent evt) {
        return false;
    }

    @Override
    public boolean onScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distX, float distY) {
        return false;
    }

    @Override
    public boolean onDoubleTap(@NonNull MotionEvent evt) {
        return false;
    }

    @Override
    public boolean onTap(@NonNull MotionEvent evt) {
        return false;
    }

    /**
     * Several receivers acting as one: a gesture goes to the members that were interested in it,
     * in their order, until one handles it; a tap or long press goes to each of them (a page view's
     * page click manager follows its annotations and reads what they did with it); touch events go
     * to all of them.
     */
    public static class OrderedGestureReceiverGroup extends SimpleGestureReceiver {

        @NonNull private final List<? extends GestureReceiver> receivers;
        @NonNull private final Map<Gesture, List<GestureReceiver>> interested = new EnumMap<>(Gesture.class);

        public OrderedGestureReceiverGroup(@NonNull List<? extends GestureReceiver> receivers) {
            // The list is kept as given, not copied.
            this.receivers = receivers;
        }

        @Override
        public boolean isInterestedInGesture(@NonNull Gesture gesture, @NonNull MotionEvent touchEvent) {
            final List<GestureReceiver> members = new ArrayList<>();
            for (GestureReceiver receiver : receivers) {
                if (receiver.isInterestedInGesture(gesture, touchEvent)) {
                    members.add(receiver);
                }
            }
            // The members found here are the ones the dispatch methods below use for this gesture.
            // Dispatching a gesture without asking about it first reaches no one.
            interested.put(gesture, members);
            return !members.isEmpty();
        }

        @NonNull
        private List<GestureReceiver> interestedIn(@NonNull Gesture gesture) {
            final List<GestureReceiver> members = interested.get(gesture);
            // Empty when interest was never asked for this gesture.
            return members != null ? members : new ArrayList<>();
        }

        @Override
        public boolean isDisallowInterceptGesture(@NonNull MotionEvent touchEvent) {
            // One member that disallows intercepting is enough for the whole group.
            for (GestureReceiver receiver : receivers) {
                if (receiver.isDisallowInterceptGesture(touchEvent)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onDown(@NonNull MotionEvent evt) {
            // Down, up and cancel go to all members, whether or not they were interested in a
            // gesture, so each can reset its touch state.
            for (GestureReceiver receiver : receivers) receiver.onDown(evt);
        }

        @Override
        public void onUp(@NonNull MotionEvent evt) {
            for (GestureReceiver receiver : receivers) receiver.onUp(evt);
        }

        @Override
        public void onCancel(@NonNull MotionEvent evt) {
            for (GestureReceiver receiver : receivers) receiver.onCancel(evt);
        }

        @Override
        public boolean onTap(@NonNull MotionEvent evt) {
            boolean handled = false;
            for (GestureReceiver receiver : interestedIn(Gesture.Tap)) {
                // Not short-circuiting: every interested member gets the tap, even after one has
                // handled it. The result says whether any member did.
                handled |= receiver.onTap(evt);
            }
            return handled;
        }

        @Override
        public boolean onDoubleTap(@NonNull MotionEvent evt) {
            for (GestureReceiver receiver : interestedIn(Gesture.DoubleTap)) {
                // The first member that handles a double tap ends it; later members do not see it.
                if (receiver.onDoubleTap(evt)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean onLongPress(@NonNull MotionEvent evt) {
            boolean handled = false;
            for (GestureReceiver receiver : interestedIn(Gesture.LongPress)) {
                // As with taps, every interested member gets the long press.
                handled |= receiver.onLongPress(evt);
            }
            return handled;
        }

        @Override
        public boolean onScroll(@NonNull MotionEvent e1, @NonNull MotionEvent e2, float distX, float distY) {
            for (GestureReceiver receiver : interestedIn(Gesture.Scroll)) {
                if (receiver.onScroll(e1, e2, distX, distY)) {
                    return true;
                }
            }
            return false;
        }
    }
}
