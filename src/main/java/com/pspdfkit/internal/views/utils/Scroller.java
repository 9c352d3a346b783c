package com.pspdfkit.internal.views.utils;

import android.content.Context;
import android.widget.OverScroller;

/**
 * An {@link OverScroller} whose fling has no bounds: the layout managers clamp the positions they
 * read from it.
 */
public class Scroller extends OverScroller {

    public Scroller(Context context) {
        super(context);
    }

    public void fling(int startX, int startY, int velocityX, int velocityY) {
        // The extreme bounds let a fling run freely on both axes; the fling itself clamps nothing.
        fling(startX, startY, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }
}
