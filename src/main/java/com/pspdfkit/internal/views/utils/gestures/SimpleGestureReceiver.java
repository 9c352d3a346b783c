package com.pspdfkit.internal.views.utils.gestures;

import android.view.MotionEvent;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * A {@link GestureReceiver} that takes no gesture unless a subclass says it is interested in it;
 * subclasses override only the gestures they handle.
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
     * Hands each gesture to every receiver that is interested in it, in order; it is consumed if
     * any of them consumes it.
     */
    public static class OrderedGestureReceiverGroup extends SimpleGestureReceiver {

        @NonNull private final List<GestureReceiver> receivers;

        public OrderedGestureReceiverGroup(@NonNull List<GestureReceiver> receivers) {
            this.receivers = receivers;
        }

        @Override
        public boolean isInterestedInGesture(@NonNull Gesture gesture, @NonNull MotionEvent touchEvent) {
            for (GestureReceiver receiver : receivers) {
                if (receiver.isInterestedInGesture(gesture, touchEvent)) return true;
            }
            return false;
        }

        @Override
        public boolean onTap(@NonNull MotionEvent evt) {
            boolean consumed = false;
            for (GestureReceiver receiver : receivers) {
                if (receiver.isInterestedInGesture(Gesture.Tap, evt)) consumed |= receiver.onTap(evt);
            }
            return consumed;
        }

        @Override
        public boolean onLongPress(@NonNull MotionEvent evt) {
            boolean consumed = false;
            for (GestureReceiver receiver : receivers) {
                if (receiver.isInterestedInGesture(Gesture.LongPress, evt)) consumed |= receiver.onLongPress(evt);
            }
            return consumed;
        }
    }
}
