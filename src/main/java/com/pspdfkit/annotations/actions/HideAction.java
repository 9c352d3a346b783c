package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** A PDF hide action: hides or shows annotations, by their object numbers. */
public class HideAction extends Action {

    @NonNull
    private final List<Integer> annotationObjectNumbers;
    private final boolean hide;

    public HideAction(@NonNull List<Integer> annotationObjectNumbers, boolean hide, @Nullable List<Action> subActions) {
        super(subActions);
        // The list is kept as given, not copied, so the caller must not change it afterwards.
        this.annotationObjectNumbers = annotationObjectNumbers;
        this.hide = hide;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.HIDE;
    }

    @NonNull
    public List<Integer> getAnnotationObjectNumbers() {
        return annotationObjectNumbers;
    }

    /**
     * False means the listed annotations are shown instead of hidden.
     */
    public boolean shouldHide() {
        return hide;
    }
}
