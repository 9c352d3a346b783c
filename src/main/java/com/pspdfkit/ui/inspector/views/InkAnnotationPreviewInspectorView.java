package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.pspdfkit.ui.inspector.PropertyInspectorView;

/** The preview, at the top of the inspector, of an ink drawing being created. */
public class InkAnnotationPreviewInspectorView extends View implements PropertyInspectorView {

    public InkAnnotationPreviewInspectorView(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public View getView() {
        // The view is its own inspector entry and is added as it is.
        return this;
    }
}
