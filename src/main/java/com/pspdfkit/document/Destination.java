package com.pspdfkit.document;

import androidx.annotation.NonNull;

/** Where on its page a go-to action leads, and how the page is shown. */
public class Destination {

    /** The whole page. */
    public static final Destination FIT_PAGE = new Destination(DestinationType.FitPage, 0, 0, 0, 0, 0);

    /**
     * The fields are final, so a destination is fixed once made. FIT_PAGE passes zero for every
     * number because the whole page needs no position or zoom.
     */
    @NonNull
    public final DestinationType type;
    public final float left;
    public final float top;
    public final float width;
    public final float height;
    public final float zoom;

    public Destination(@NonNull DestinationType type, float left, float top, float width, float height, float zoom) {
        this.type = type;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.zoom = zoom;
    }
}
