package com.pspdfkit.ui.inspector.views;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.pspdfkit.ui.inspector.PropertyInspectorView;

/** The preview, at the top of the inspector, of a free text annotation being created. */
public class FreeTextAnnotationPreviewInspectorView extends View implements PropertyInspectorView {

    public FreeTextAnnotationPreviewInspectorView(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public View getView() {
        // The view is its own inspector entry, so the inspector adds it directly.
        return this;
    }
}
