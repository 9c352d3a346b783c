/*
 * Wraps one posted comment as a read-only card in the note editor. The text, author, creation date
 * and id come from the comment. The color, type and icon come from the root annotation.
 * InstantCommentEditorModel builds one of these for each fetched comment, in the order the
 * provider returns them. It uses getComment to check the author before deleting a comment and to
 * pass the comment to the provider. The content and style setters ignore their input, and the card
 * reports that it neither takes text edits nor needs saving.
 */
package com.pspdfkit.instant.internal.annotations.comments.adapter.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.note.AnnotationReviewSummary;
import com.pspdfkit.instant.internal.annotations.comments.InstantComment;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard;
import com.pspdfkit.internal.utilities.Preconditions;

import java.text.DateFormat;
import java.util.EnumSet;
import java.util.Set;

public class NoteEditorInstantCommentContentCard implements NoteEditorContentCard {
    @NonNull private final InstantComment comment;
    @NonNull private final Annotation rootAnnotation;
    /**
     * The date is formatted once in the constructor, as a medium date and short time in the
     * default locale. Each rebind of the card reuses the same string.
     */
    @NonNull private final String creationDateText;
    /**
     * The set starts empty and is replaced as a whole by setEnabledContextualMenuItems.
     */
    @NonNull private final Set<NoteEditorContract.AdapterView.ContextualMenuItem> enabledContextualMenuItems = EnumSet.noneOf(NoteEditorContract.AdapterView.ContextualMenuItem.class);

    public NoteEditorInstantCommentContentCard(@NonNull InstantComment comment, @NonNull Annotation rootAnnotation) {
        Preconditions.requireArgumentNotNull(comment, "comment");
        Preconditions.requireArgumentNotNull(rootAnnotation, "rootAnnotation");
        this.comment = comment;
        this.rootAnnotation = rootAnnotation;

        creationDateText = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                .format(comment.getCreationDate());
    }

    @Override
    public long getId() {
        // The id is the int hash code of the comment id, widened to long. Equal comment ids
        // therefore give equal card ids, so cards rebuilt on a refresh keep the same id as before.
        return comment.getCommentId().hashCode();
    }

    @NonNull
    @Override
    public String getAuthorName() {
        return comment.getAuthorName();
    }

    @NonNull
    @Override
    public String getCreationDateText() {
        return creationDateText;
    }

    @Nullable
    @Override
    public String getContentText() {
        return comment.getText();
    }

    @Override
    public void setContentText(@Nullable String text) {
        // Unimplemented. Instant comments are immutable.
    }

    @Override
    public boolean shouldBeSaved() {
        // This is immutable.
        return false;
    }

    @Override
    public void setEnabledContextualMenuItems(@NonNull Set<NoteEditorContract.AdapterView.ContextualMenuItem> enabledItems) {
        // The null check runs before clear(). A null argument throws and leaves the previous set
        // unchanged.
        Preconditions.requireArgumentNotNull(enabledItems, "contextualMenuItems");
        enabledContextualMenuItems.clear();
        enabledContextualMenuItems.addAll(enabledItems);
    }

    @NonNull
    @Override
    public Set<NoteEditorContract.AdapterView.ContextualMenuItem> getEnabledContextualToolbarItems() {
        // A copy is returned so callers cannot change the stored set. EnumSet.copyOf accepts an
        // empty EnumSet.
        return EnumSet.copyOf(enabledContextualMenuItems);
    }

    @Override
    public int getColor() {
        return rootAnnotation.getColor();
    }

    @Override
    public void setColor(int color) {
        // Unimplemented. Instant comments are styled with default values.
    }

    @Nullable
    @Override
    public String getIconName() {
        // An icon is shown only when the root annotation is a NoteAnnotation. For any other
        // annotation type, null is returned.
        if (rootAnnotation instanceof NoteAnnotation) {
            return ((NoteAnnotation) rootAnnotation).getIconName();
        } else {
            return null;
        }
    }

    @Override
    public void setIconName(@NonNull String name) {
        // Unimplemented. Instant comments are styled with default values.
    }

    @NonNull
    @Override
    public AnnotationType getAnnotationType() {
        return rootAnnotation.getType();
    }

    @NonNull
    @Override
    public Annotation getAnnotation() {
        return rootAnnotation;
    }

    /**
     * The model compares this comment's author name with the current author before deleting, and
     * passes the comment to removeCommentFromAnnotation.
     */
    @NonNull
    public InstantComment getComment() {
        return comment;
    }

    @Nullable
    @Override
    public AnnotationReviewSummary getAnnotationReviewSummary() {
        return null;
    }

    @Override
    public void setAnnotationReviewSummary(@Nullable AnnotationReviewSummary annotationReviewSummary) {
        // Unimplemented.
    }

    @Nullable
    @Override
    public String getSubject() {
        return null;
    }

    @Override
    public boolean isReviewStatusBoxExpanded() {
        return false;
    }

    @Override
    public void setReviewStatusBoxExpanded(boolean reviewStatusBoxExpanded) {
        // Comments don't support review summaries
    }

    @Override
    public boolean isAddNewReplyPlaceholder() {
        return false;
    }

    @Override
    public boolean prefersExplicitInteractionForCommentCreation() {
        // Returns false, unlike the draft card, which returns true.
        return false;
    }

    @Override
    public boolean isContentEditingTextAreaEnabled() {
        // Posted comments can't be edited.
        return false;
    }

    @Override
    public boolean shouldReceiveContentChanges() {
        // Posted comments are immutable.
        return false;
    }
}
