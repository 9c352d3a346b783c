package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.Destination;

import java.util.List;

/** A PDF go-to action: shows a page of this document. */
public class GoToAction extends Action {

    private final int pageIndex;

    /**
     * Null sub-actions become an empty list in Action.
     */
    public GoToAction(int pageIndex, @Nullable List<Action> subActions) {
        super(subActions);
        this.pageIndex = pageIndex;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.GOTO;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @NonNull
    public Destination getDestination() {
        // Always FIT_PAGE: the action keeps only a page index, with no zoom or position.
        return Destination.FIT_PAGE;
    }
}
