package com.pspdfkit.instant.internal.annotations;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.instant.internal.annotations.comments.InstantComment;
import com.pspdfkit.instant.internal.server.CommentsServer;
import com.pspdfkit.internal.annotations.AnnotationProviderImpl;
import com.pspdfkit.internal.jni.NativeDocument;
import com.pspdfkit.internal.model.InternalPdfDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * The annotation provider of a document synced through the comments service: the annotations as
 * any document's, and the comments on each, kept by the comments server under the annotation's id.
 */
public class InstantAnnotationProviderImpl extends AnnotationProviderImpl {

    @NonNull private final CommentsServer server;
    @NonNull private final String documentId;

    public InstantAnnotationProviderImpl(@NonNull InternalPdfDocument document, @NonNull NativeDocument nativeDocument,
                                         @NonNull CommentsServer server, @NonNull String documentId) {
        super(document, nativeDocument);
        this.server = server;
        this.documentId = documentId;
    }

    /** The comments on the annotation, in the order they were posted; an annotation with comments is marked as their root. */
    @NonNull
    public List<InstantComment> getCommentsForAnnotation(@NonNull Annotation annotation) {
        final List<InstantComment> comments = new ArrayList<>();
        // Asks the server on every call; no comments are kept here between calls.
        for (CommentsServer.Comment comment : server.getComments(documentId, annotation.getUuid())) {
            comments.add(new InstantComment(comment.id, comment.authorName, comment.text, comment.createdAt));
        }
        // Reading comments also sets the annotation's flag, and it clears the flag when there are
        // no comments.
        annotation.getInternal().setHasInstantComments(!comments.isEmpty());
        return comments;
    }

    /** Posts a comment on the annotation; gives the annotation's comments after it. */
    @NonNull
    public List<InstantComment> attachNewCommentWithTextToAnnotation(@NonNull String text, @NonNull String authorName, @NonNull Annotation annotation) {
        server.postComment(documentId, annotation.getUuid(), authorName, text);
        // Reads the list back after posting, which also sets the annotation's comments flag.
        return getCommentsForAnnotation(annotation);
    }

    /** Deletes the comment; gives the annotation's remaining comments. */
    @NonNull
    public List<InstantComment> removeCommentFromAnnotation(@NonNull InstantComment comment, @NonNull Annotation annotation) {
        // Deletes by comment id only. The annotation decides only which comments are read back,
        // and its flag is cleared when the last comment goes.
        server.deleteComment(documentId, comment.getCommentId());
        return getCommentsForAnnotation(annotation);
    }
}
