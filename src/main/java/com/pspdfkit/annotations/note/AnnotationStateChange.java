package com.pspdfkit.annotations.note;

import androidx.annotation.NonNull;

import java.util.Date;

/** A review state that an author gives an annotation at a time. */
public final class AnnotationStateChange {

    @NonNull
    private final String author;
    @NonNull
    private final AuthorState authorState;
    @NonNull
    private final Date creationDate;

    /**
     * The given Date is kept itself, so a caller that later changes it changes this record too.
     */
    public AnnotationStateChange(@NonNull String author, @NonNull AuthorState authorState, @NonNull Date creationDate) {
        this.author = author;
        this.authorState = authorState;
        this.creationDate = creationDate;
    }

    @NonNull
    public String getAuthor() {
        return author;
    }

    @NonNull
    public AuthorState getAuthorState() {
        return authorState;
    }

    /**
     * Returns the kept Date itself, not a copy.
     */
    @NonNull
    public Date getCreationDate() {
        return creationDate;
    }
}
