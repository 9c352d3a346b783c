package com.pspdfkit.internal.views.annotations;

import android.content.Context;

import androidx.annotation.NonNull;

/** Shows a text markup annotation as rendered; the overlay keeps it below the other annotation views. */
public class RenderedMarkupAnnotationView extends RenderedAnnotationView {

    /**
     * It acts just as its parent does; only its type sets it apart. The factory makes it for
     * TextMarkupAnnotation.
     */
    public RenderedMarkupAnnotationView(@NonNull Context context) {
        super(context);
    }
}
