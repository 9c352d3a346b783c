package com.pspdfkit.exceptions;

/** Thrown when something is asked for that the licence does not allow. */
public class InvalidPSPDFKitLicenseException extends RuntimeException {

    /**
     * Unchecked because it extends RuntimeException, so no method has to declare it.
     */
    public InvalidPSPDFKitLicenseException(String message) {
        super(message);
    }
}
