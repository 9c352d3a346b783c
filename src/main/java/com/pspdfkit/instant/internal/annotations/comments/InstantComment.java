package com.pspdfkit.instant.internal.annotations.comments;

import androidx.annotation.NonNull;

import java.util.Date;

/** A comment posted on an annotation of a document synced through the comments service. */
public final class InstantComment {

    @NonNull private final String commentId;
    @NonNull private final String authorName;
    @NonNull private final String text;
    /**
     * The Date is kept as passed and getCreationDate returns it. Date is mutable, so changing it
     * changes this comment.
     */
    @NonNull private final Date creationDate;

    public InstantComment(@NonNull String commentId, @NonNull String authorName, @NonNull String text, @NonNull Date creationDate) {
        this.commentId = commentId;
        this.authorName = authorName;
        this.text = text;
        this.creationDate = creationDate;
    }

    @NonNull
    public String getCommentId() {
        return commentId;
    }

    @NonNull
    public String getAuthorName() {
        return authorName;
    }

    @NonNull
    public String getText() {
        return text;
    }

    @NonNull
    public Date getCreationDate() {
        return creationDate;
    }
}
