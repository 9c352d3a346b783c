/*
 * Stands in for the "add a new reply" entry in the note editor list instead of an existing
 * annotation. It has no annotation, reports empty text and no review summary, and drops every
 * value passed to its setters. It says it is a placeholder, should not be saved and should not
 * receive content changes, which is the opposite of the annotation-backed card.
 */
package com.pspdfkit.internal.annotations.note.adapter.item;

import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.note.AnnotationReviewSummary;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard;

import java.util.HashSet;
import java.util.Set;

public class NoteEditorAddNewReplyCard implements NoteEditorContentCard {
    @Override
    public long getId() {
        // Every placeholder instance reports id 0, so any two placeholders share the same id.
        return 0;
    }

    @Override
    public boolean isAddNewReplyPlaceholder() {
        return true;
    }

    @Override
    public Annotation getAnnotation() {
        // No annotation backs this card, so callers get null here.
        return null;
    }

    @Override
    public String getSubject() {
        return "";
    }

    @Override
    public String getAuthorName() {
        return "";
    }

    @Override
    public String getCreationDateText() {
        return "";
    }

    @Override
    public String getContentText() {
        return "";
    }

    /**
     * The value is dropped, so getContentText still returns an empty string after this call.
     */
    @Override
    public void setContentText(String contentText) {
    }

    @Override
    public AnnotationReviewSummary getAnnotationReviewSummary() {
        return null;
    }

    @Override
    public void setAnnotationReviewSummary(AnnotationReviewSummary annotationStatus) {
    }

    @Override
    public void setEnabledContextualMenuItems(Set<NoteEditorContract.AdapterView.ContextualMenuItem> enabledContextualMenuItems) {
    }

    @Override
    public Set<NoteEditorContract.AdapterView.ContextualMenuItem> getEnabledContextualToolbarItems() {
        // A new empty set is built on each call, so changes made to the returned set are not kept.
        return new HashSet<>();
    }

    @Override
    public boolean isContentEditingTextAreaEnabled() {
        // Reports the text area as editable even though this card stores no text.
        return true;
    }

    @Override
    public int getColor() {
        return 0;
    }

    @Override
    public void setColor(int color) {
    }

    @Override
    public boolean isReviewStatusBoxExpanded() {
        return false;
    }

    @Override
    public boolean shouldReceiveContentChanges() {
        // Returns false, so content changes are not taken by this card.
        return false;
    }

    @Override
    public void setReviewStatusBoxExpanded(boolean isExpanded) {
    }

    @Override
    public AnnotationType getAnnotationType() {
        // NONE marks that no real annotation type applies to the placeholder.
        return AnnotationType.NONE;
    }

    @Nullable
    @Override
    public String getIconName() {
        return null;
    }

    @Override
    public void setIconName(@Nullable String iconName) {
    }

    @Override
    public boolean prefersExplicitInteractionForCommentCreation() {
        return false;
    }

    @Override
    public boolean shouldBeSaved() {
        // Returns false, unlike the annotation-backed card, which returns true.
        return false;
    }
}
