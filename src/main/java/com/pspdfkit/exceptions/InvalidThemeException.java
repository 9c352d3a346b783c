package com.pspdfkit.exceptions;

/** Thrown when a context's theme lacks what the SDK's screens need. */
public class InvalidThemeException extends RuntimeException {

    /**
     * Unchecked because it extends RuntimeException, so no method has to declare it.
     */
    public InvalidThemeException(String message) {
        super(message);
    }
}
