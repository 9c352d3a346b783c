package com.pspdfkit.annotations.note;

/** The review state an author gave an annotation. */
public enum AuthorState {
    /**
     * AnnotationReviewSummary compares these with ==, so each constant is a state of its own.
     */
    MARKED, UNMARKED, ACCEPTED, REJECTED, CANCELLED, COMPLETED, NONE
}
