package com.pspdfkit.annotations.actions;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.Destination;

import java.util.List;

/** A PDF embedded go-to action: shows a page of a PDF file embedded in this one. */
public class GoToEmbeddedAction extends Action {

    @NonNull
    private final String pdfPath;
    private final int pageIndex;
    private final boolean newWindow;

    /**
     * Package-private, so code outside this package builds it through ActionAccessors.
     */
    GoToEmbeddedAction(@NonNull String pdfPath, int pageIndex, boolean newWindow, @Nullable List<Action> subActions) {
        super(subActions);
        this.pdfPath = pdfPath;
        this.pageIndex = pageIndex;
        this.newWindow = newWindow;
    }

    @NonNull
    @Override
    public ActionType getType() {
        return ActionType.GOTO_EMBEDDED;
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

    /**
     * True asks for the embedded file to open in a new window rather than the current one.
     */
    public boolean isNewWindow() {
        return newWindow;
    }
}
