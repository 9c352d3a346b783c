package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.Destination;

import java.util.List;

/** A PDF remote go-to action: shows a page of another PDF file. */
public class GoToRemoteAction extends Action {

    @NonNull
    private final String pdfPath;
    private final int pageIndex;

    /**
     * The path is stored as given; it is neither resolved nor checked to exist here.
     */
    public GoToRemoteAction(@NonNull String pdfPath, int pageIndex, @Nullable List<Action> subActions) {
        super(subActions);
        this.pdfPath = pdfPath;
        this.pageIndex = pageIndex;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.GOTO_REMOTE;
    }

    @NonNull
    public String getPdfPath() {
        return pdfPath;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @NonNull
    public Destination getDestination() {
        // Always FIT_PAGE, as only the page index is kept.
        return Destination.FIT_PAGE;
    }
}
