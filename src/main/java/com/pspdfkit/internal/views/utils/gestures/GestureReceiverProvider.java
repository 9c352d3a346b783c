/*
 * Supplies the receivers for one gesture in priority order. OrderedGestureReceiverProvider wraps
 * the varargs array it is given.
 */
package com.pspdfkit.internal.views.utils.gestures;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.List;

public interface GestureReceiverProvider {

    class OrderedGestureReceiverProvider implements GestureReceiverProvider {

        private final List<GestureReceiver> gestureReceivers;

        public OrderedGestureReceiverProvider(@NonNull GestureReceiver... orderedGestureReceivers) {
            // Arrays.asList returns a fixed-size list backed by the array, so adding or removing
            // receivers throws.
            this.gestureReceivers = Arrays.asList(orderedGestureReceivers);
        }

        @NonNull
        @Override
        public List<GestureReceiver> getOrderedGestureReceivers() {
            return gestureReceivers;
        }

    }

    @NonNull
    List<GestureReceiver> getOrderedGestureReceivers();

}
