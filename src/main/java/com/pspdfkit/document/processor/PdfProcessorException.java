package com.pspdfkit.document.processor;

/** Thrown when processing a document fails. */
public class PdfProcessorException extends Exception {

    /**
     * A checked exception, so callers of processing must catch or declare it.
     */
    public PdfProcessorException(String message) {
        super(message);
    }
}
