/*
 * Builds the editor card for one existing annotation. The constructor copies its object number,
 * subject, creator, contents, color, type, note icon and a formatted creation date, and the
 * setters change only this card's fields, not the annotation. equals and hashCode use every copied
 * and mutable field but leave out the annotation reference, so cards holding different annotation
 * objects can still compare equal when all copied values match.
 */
package com.pspdfkit.internal.annotations.note.adapter.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.note.AnnotationReviewSummary;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard;

import java.text.DateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.Objects;
import java.util.Set;

public class NoteEditorAnnotationContentCard implements NoteEditorContentCard {

    /**
     * The annotation's object number, read once in the constructor and widened to long by getId.
     */
    private final int id;
    private final Annotation annotation;

    @Nullable
    private final String subject;

    @Nullable
    private final String authorName;

    @Nullable
    private final String creationDateText;

    /**
     * Starts as the annotation's contents and is then replaced only through setContentText.
     */
    @NonNull
    private String contentText;

    @Nullable
    private AnnotationReviewSummary annotationReviewSummary;

    /**
     * Starts empty. The setter stores the caller's set itself and the getter returns that same
     * set, so later changes to it show up in this card and in equals.
     */
    private Set<NoteEditorContract.AdapterView.ContextualMenuItem> enabledContextualMenuItems = EnumSet.noneOf(NoteEditorContract.AdapterView.ContextualMenuItem.class);

    private int color;

    @NonNull
    private final AnnotationType annotationType;

    /**
     * Filled from the annotation only when it is a NoteAnnotation; other types keep null unless
     * setIconName is called.
     */
    @Nullable
    private String iconName = null;

    /**
     * Backs isReviewStatusBoxExpanded; each new card starts collapsed.
     */
    private boolean isReplyStatusBoxExpanded = false;

    /**
     * Set once in the constructor; there is no setter.
     */
    private final boolean isContentEditingTextBoxEnabled;

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }

        // instanceof also rejects null, so equals(null) returns false.
        if (!(o instanceof NoteEditorAnnotationContentCard)) {
            return false;
        }

        final NoteEditorAnnotationContentCard that = (NoteEditorAnnotationContentCard) o;
        // annotationType is an enum, so == is enough for it; the nullable strings go through
        // Objects.equals, so two null subjects count as equal.
        return id == that.id &&
                this.color == that.color &&
                this.isReplyStatusBoxExpanded == that.isReplyStatusBoxExpanded &&
                this.isContentEditingTextBoxEnabled == that.isContentEditingTextBoxEnabled &&
                Objects.equals(subject, that.subject) &&
                Objects.equals(authorName, that.authorName) &&
                Objects.equals(creationDateText, that.creationDateText) &&
                Objects.equals(contentText, that.contentText) &&
                Objects.equals(annotationReviewSummary, that.annotationReviewSummary) &&
                Objects.equals(enabledContextualMenuItems, that.enabledContextualMenuItems) &&
                this.annotationType == that.annotationType &&
                Objects.equals(iconName, that.iconName);
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve fields that equals compares, so equal cards get equal hashes.
        // Several of these fields are mutable, so changing a card changes its hash.
        return Objects.hash(
            id,
            subject,
            authorName,
            creationDateText,
            contentText,
            annotationReviewSummary,
            enabledContextualMenuItems,
            color,
            this.annotationType,
            iconName,
            isReplyStatusBoxExpanded,
            isContentEditingTextBoxEnabled
        );
    }

    public NoteEditorAnnotationContentCard(@NonNull final Annotation annotation, @Nullable final AnnotationReviewSummary annotationReviewSummary, final boolean isContentEditingTextBoxEnabled) {
        this.annotation = annotation;
        // The object number becomes the card id, so two cards built from the same annotation get
        // the same id.
        this.id = annotation.getObjectNumber();
        this.subject = annotation.getSubject();
        this.authorName = annotation.getCreator();
        this.contentText = annotation.getContents();
        this.color = annotation.getColor();
        this.annotationType = annotation.getType();
        if (annotation instanceof NoteAnnotation) {
            this.iconName = ((NoteAnnotation) annotation).getIconName();
        }

        final Date date = annotation.getCreatedDate();
        if (date != null) {
            // Formatted once with the default locale's medium date and short time styles, so the
            // stored text does not change when the locale changes later.
            this.creationDateText = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(date);
        } else {
            // A missing creation date leaves the text null rather than empty.
            this.creationDateText = null;
        }

        this.annotationReviewSummary = annotationReviewSummary;
        this.isContentEditingTextBoxEnabled = isContentEditingTextBoxEnabled;
    }

    @Override
    public boolean isAddNewReplyPlaceholder() {
        return false;
    }

    @Override
    public long getId() {
        return id;
    }

    @NonNull
    @Override
    public Annotation getAnnotation() {
        return annotation;
    }

    @Nullable
    @Override
    public String getSubject() {
        return subject;
    }

    @Nullable
    @Override
    public String getAuthorName() {
        return authorName;
    }

    @Nullable
    @Override
    public String getCreationDateText() {
        return creationDateText;
    }

    @NonNull
    @Override
    public String getContentText() {
        return contentText;
    }

    @Override
    public void setContentText(@NonNull final String contentText) {
        // Updates only this card's copy; the annotation's contents stay as they were.
        this.contentText = contentText;
    }

    @Override
    public void setEnabledContextualMenuItems(final Set<NoteEditorContract.AdapterView.ContextualMenuItem> enabledContextualMenuItems) {
        this.enabledContextualMenuItems = enabledContextualMenuItems;
    }

    @Override
    public Set<NoteEditorContract.AdapterView.ContextualMenuItem> getEnabledContextualToolbarItems() {
        return enabledContextualMenuItems;
    }

    @Override
    public boolean isReviewStatusBoxExpanded() {
        return isReplyStatusBoxExpanded;
    }

    @Override
    public boolean shouldReceiveContentChanges() {
        // Unlike the add-new-reply placeholder, a card backed by an annotation takes content
        // changes.
        return true;
    }

    @Override
    public void setReviewStatusBoxExpanded(boolean isExpanded) {
        this.isReplyStatusBoxExpanded = isExpanded;
    }

    @Nullable
    @Override
    public AnnotationReviewSummary getAnnotationReviewSummary() {
        return annotationReviewSummary;
    }

    @Override
    public void setAnnotationReviewSummary(@Nullable final AnnotationReviewSummary annotationReviewSummary) {
        this.annotationReviewSummary = annotationReviewSummary;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void setColor(final int color) {
        // Only the card's color changes here; the annotation's color is not written.
        this.color = color;
    }

    @NonNull
    @Override
    public AnnotationType getAnnotationType() {
        return annotationType;
    }

    @Nullable
    @Override
    public String getIconName() {
        return iconName;
    }

    @Override
    public void setIconName(@Nullable String iconName) {
        this.iconName = iconName;
    }

    @Override
    public boolean isContentEditingTextAreaEnabled() {
        return isContentEditingTextBoxEnabled;
    }

    @Override
    public boolean prefersExplicitInteractionForCommentCreation() {
        return false;
    }

    @Override
    public boolean shouldBeSaved() {
        // Returns true, the opposite of the placeholder card.
        return true;
    }
}
