package com.pspdfkit.annotations.actions;

/** A PDF action that goes to a page of the same document. */
public class GoToAction extends Action {

    private final int pageIndex;

    public GoToAction(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /** The zero-based index of the target page. */
    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public ActionType getType() {
        return ActionType.GOTO;
    }
}
