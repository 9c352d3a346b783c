package com.pspdfkit.internal.specialMode.handler;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener;
import com.pspdfkit.ui.PdfFragment;

/** Base of the fragment's special modes (annotation creation and editing): what each mode works in and where its edits go. */
public abstract class SpecialModeHandler {

    @NonNull private final Context context;
    @NonNull private final PdfFragment fragment;
    /**
     * It is set once, in the constructor, and is protected so subclasses hand their edits to it
     * directly.
     */
    @NonNull protected final OnEditRecordedListener onEditRecordedListener;

    /**
     * All three are required, and subclasses pass them up before setting their own fields.
     */
    protected SpecialModeHandler(@NonNull Context context, @NonNull PdfFragment fragment, @NonNull OnEditRecordedListener onEditRecordedListener) {
        this.context = context;
        this.fragment = fragment;
        this.onEditRecordedListener = onEditRecordedListener;
    }

    @NonNull
    public Context getContext() {
        return context;
    }

    @NonNull
    public PdfFragment getFragment() {
        return fragment;
    }
}
