package com.pspdfkit.exceptions;

/** Thrown when the SDK is used before it has been initialized. */
public class PSPDFKitNotInitializedException extends RuntimeException {

    /**
     * Unchecked because it extends RuntimeException, so no method has to declare it.
     */
    public PSPDFKitNotInitializedException(String message) {
        super(message);
    }
}
