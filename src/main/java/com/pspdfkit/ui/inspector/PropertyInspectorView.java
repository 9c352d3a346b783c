package com.pspdfkit.ui.inspector;

import android.view.View;

import androidx.annotation.NonNull;

/** One entry of a {@link PropertyInspector}: a view for a property, or a preview. */
public interface PropertyInspectorView {

    /** The view shown in the inspector. */
    @NonNull
    View getView();
}
