package com.pspdfkit.internal.annotations.note.mvp.item;

import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.note.AnnotationReviewSummary;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;

import java.util.Set;

/** One card of the note editor: an annotation's text, a reply, a comment, or the place for a new one. */
public interface NoteEditorContentCard {
    long getId();

    /**
     * When present, it is the last card, and a click replaces it with an empty reply.
     */
    boolean isAddNewReplyPlaceholder();

    @Nullable Annotation getAnnotation();

    @Nullable String getSubject();

    @Nullable String getAuthorName();

    @Nullable String getCreationDateText();

    /**
     * May be null; it is shared as it is.
     */
    @Nullable String getContentText();

    void setContentText(@Nullable String contentText);

    @Nullable AnnotationReviewSummary getAnnotationReviewSummary();

    void setAnnotationReviewSummary(@Nullable AnnotationReviewSummary annotationReviewSummary);

    void setEnabledContextualMenuItems(Set<NoteEditorContract.AdapterView.ContextualMenuItem> enabledContextualMenuItems);

    Set<NoteEditorContract.AdapterView.ContextualMenuItem> getEnabledContextualToolbarItems();

    boolean isContentEditingTextAreaEnabled();

    int getColor();

    void setColor(int color);

    /**
     * Toggled both by the status bar and by the set status menu item, after which the card's row
     * is redrawn.
     */
    boolean isReviewStatusBoxExpanded();

    void setReviewStatusBoxExpanded(boolean isExpanded);

    /** Whether typed text is kept in the card. */
    boolean shouldReceiveContentChanges();

    AnnotationType getAnnotationType();

    @Nullable String getIconName();

    void setIconName(@Nullable String iconName);

    /** Whether a new comment is made only with the card's save button. */
    boolean prefersExplicitInteractionForCommentCreation();

    boolean shouldBeSaved();
}
