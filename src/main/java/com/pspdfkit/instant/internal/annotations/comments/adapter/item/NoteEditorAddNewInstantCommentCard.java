/*
 * Represents a comment draft as a note-editor card. The card holds a fixed icon name, the author,
 * an id chosen by the caller, and the text the user types. Its color, type and annotation are read
 * from the root annotation on each call. InstantCommentEditorModel creates one draft at a time
 * with the icon "Note" and the next value of its id counter, adds it after the posted comment
 * cards, and sends text updates only to this card. The text is read again when the draft is
 * posted. The style, review and icon setters do nothing.
 */
package com.pspdfkit.instant.internal.annotations.comments.adapter.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.note.AnnotationReviewSummary;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard;
import com.pspdfkit.internal.utilities.Preconditions;

import java.text.DateFormat;
import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

public class NoteEditorAddNewInstantCommentCard implements NoteEditorContentCard {
    @NonNull private final Annotation rootAnnotation;
    @NonNull private final String authorName;
    @NonNull private final String iconName;
    /**
     * The id is not derived from content. The model passes 1, 2, 3 and so on from its counter, so
     * each new draft gets a different id even when the text is the same.
     */
    private final long cardId;
    @NonNull private final Set<NoteEditorContract.AdapterView.ContextualMenuItem> enabledMenuItems;
    /**
     * The text stays null until setContentText is called. The model's
     * createNewEmptyReplyAnnotationCardItem skips posting a draft whose text is null or empty, but
     * saveCurrentEdits posts whatever value is here.
     */
    @Nullable private String text;

    public NoteEditorAddNewInstantCommentCard(@NonNull String iconName, @NonNull Annotation rootAnnotation, @NonNull String authorName, long cardId) {
        Preconditions.requireArgumentNotNull(iconName, "iconName");
        Preconditions.requireArgumentNotNull(rootAnnotation, "rootAnnotation");
        Preconditions.requireArgumentNotNull(authorName, "authorName");
        this.iconName = iconName;
        this.rootAnnotation = rootAnnotation;
        this.authorName = authorName;
        this.cardId = cardId;
        this.enabledMenuItems = EnumSet.noneOf(NoteEditorContract.AdapterView.ContextualMenuItem.class);
    }

    @Override
    public long getId() {
        return cardId;
    }

    @NonNull
    @Override
    public String getAuthorName() {
        return authorName;
    }

    @NonNull
    @Override
    public String getCreationDateText() {
        // The date is formatted from the current time on every call, as a medium date and short
        // time in the default locale. A redrawn draft therefore shows the time of the redraw.
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date());
    }

    @Override
    public void setContentText(@Nullable String text) {
        this.text = text;
    }

    @Nullable
    @Override
    public String getContentText() {
        return this.text;
    }

    @Override
    public boolean shouldBeSaved() {
        // Returns false because the draft is never saved as an annotation item. The model posts
        // its text as a comment instead.
        return false;
    }

    @Override
    public void setEnabledContextualMenuItems(@NonNull Set<NoteEditorContract.AdapterView.ContextualMenuItem> enabledItems) {
        // Clearing and then adding replaces the whole set. Copying the elements means later
        // changes to the caller's set do not reach this card.
        enabledMenuItems.clear();
        enabledMenuItems.addAll(enabledItems);
    }

    @NonNull
    @Override
    public Set<NoteEditorContract.AdapterView.ContextualMenuItem> getEnabledContextualToolbarItems() {
        // A copy is returned so callers cannot change the stored set. EnumSet.copyOf accepts an
        // empty EnumSet, so this works before any items are enabled.
        return EnumSet.copyOf(enabledMenuItems);
    }

    @Override
    public int getColor() {
        return rootAnnotation.getColor();
    }

    @Override
    public void setColor(int color) {
        // Unimplemented
    }

    @Nullable
    @Override
    public String getIconName() {
        return iconName;
    }

    @Override
    public void setIconName(@NonNull String name) {
        // Unimplemented
    }

    @Override
    public AnnotationType getAnnotationType() {
        return rootAnnotation.getType();
    }

    @NonNull
    @Override
    public Annotation getAnnotation() {
        return rootAnnotation;
    }

    @Nullable
    @Override
    public AnnotationReviewSummary getAnnotationReviewSummary() {
        return null;
    }

    @Override
    public void setAnnotationReviewSummary(@Nullable AnnotationReviewSummary annotationReviewSummary) {
        // Unimplemented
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
        // Unimplemented
    }

    @Override
    public boolean isAddNewReplyPlaceholder() {
        return false;
    }

    @Override
    public boolean prefersExplicitInteractionForCommentCreation() {
        // Returns true where posted comment cards return false. The comment is created only on an
        // explicit action, not as the user types.
        return true;
    }

    @Override
    public boolean isContentEditingTextAreaEnabled() {
        // Both this and shouldReceiveContentChanges return true, so typed text reaches
        // setContentText through the model's updateAnnotationContents.
        return true;
    }

    @Override
    public boolean shouldReceiveContentChanges() {
        return true;
    }
}
