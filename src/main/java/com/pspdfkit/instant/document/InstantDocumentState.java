package com.pspdfkit.instant.document;

/** The sync state of a document synced through the comments service. */
public enum InstantDocumentState {
    /**
     * Ordinals follow the order of declaration, so anything that relies on ordinal() depends on
     * this order.
     */
    UNKNOWN,
    CLEAN,
    DIRTY,
    SENDING_CHANGES,
    RECEIVING_CHANGES,
    INVALID
}
