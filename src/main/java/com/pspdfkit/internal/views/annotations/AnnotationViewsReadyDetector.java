package com.pspdfkit.internal.views.annotations;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/** Tells once all added annotation views are ready for display: each has been laid out. */
public class AnnotationViewsReadyDetector {

    private final List<View> pendingViews = new ArrayList<>();

    public void add(@NonNull AnnotationView<?> annotationView) {
        final View view = annotationView.asView();
        // A view that is already laid out is never waited for. A view added twice is listed twice,
        // and its next layout clears both entries.
        if (!view.isLaidOut()) {
            pendingViews.add(view);
        }
    }

    /** Runs the action at once when every view is laid out, else after the last one's layout. */
    public void onceAllViewsReady(@NonNull Runnable action) {
        // With nothing pending, the action runs at once, on the calling thread.
        if (pendingViews.isEmpty()) {
            action.run();
            return;
        }
        for (View view : new ArrayList<>(pendingViews)) {
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // Each listener fires once, on its view's next layout.
                    v.removeOnLayoutChangeListener(this);
                    pendingViews.remove(v);
                    // The action runs from the layout that empties the list.
                    if (pendingViews.isEmpty()) {
                        action.run();
                    }
                }
            });
        }
    }
}
