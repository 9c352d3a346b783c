package com.pspdfkit.instant.internal.server;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the comments server that a document synced through the comments service talks to
 * (a server that can't be had here). It keeps the comments the app posts, per document and root
 * annotation, in memory, gives each an id and the time it arrived, and deletes them on request.
 */
public final class CommentsServer {

    /** A comment as the server keeps it. */
    public static final class Comment {
        public final String id;
        public final String rootId;
        public final String authorName;
        public final String text;
        public final Date createdAt;

        Comment(String id, String rootId, String authorName, String text, Date createdAt) {
            this.id = id;
            this.rootId = rootId;
            this.authorName = authorName;
            this.text = text;
            this.createdAt = createdAt;
        }
    }

    private final Map<String, List<Comment>> commentsByDocument = new HashMap<>();

    /** The comments on the root annotation, in the order they were posted. */
    public synchronized List<Comment> getComments(String documentId, String rootId) {
        final List<Comment> result = new ArrayList<>();
        for (Comment comment : documentComments(documentId)) {
            if (comment.rootId.equals(rootId)) {
                result.add(comment);
            }
        }
        return result;
    }

    public synchronized Comment postComment(String documentId, String rootId, String authorName, String text) {
        final Comment comment = new Comment(UUID.randomUUID().toString(), rootId, authorName, text, new Date());
        documentComments(documentId).add(comment);
        return comment;
    }

    /** Deletes the comment; false when the document has no comment with that id. */
    public synchronized boolean deleteComment(String documentId, String commentId) {
        return documentComments(documentId).removeIf(comment -> comment.id.equals(commentId));
    }

    private List<Comment> documentComments(String documentId) {
        List<Comment> comments = commentsByDocument.get(documentId);
        if (comments == null) {
            comments = new ArrayList<>();
            commentsByDocument.put(documentId, comments);
        }
        return comments;
    }
}
