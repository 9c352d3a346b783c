package com.pspdfkit.listeners.scrolling;

/** Told when the document view scrolls. */
public interface DocumentScrollListener {

    /** The document view's content moved; x and y are its new scroll position in pixels. */
    default void onDocumentScrolled(int x, int y) {
    }
}
