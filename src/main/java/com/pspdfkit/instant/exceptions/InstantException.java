package com.pspdfkit.instant.exceptions;

/** An error of a document synced through the comments service. */
public class InstantException extends RuntimeException {

    public InstantException(String message) {
        super(message);
    }
}
