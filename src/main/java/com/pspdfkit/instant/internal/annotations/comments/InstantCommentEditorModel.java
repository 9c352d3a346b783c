package com.pspdfkit.instant.internal.annotations.comments;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.annotations.note.AnnotationStateChange;
import com.pspdfkit.instant.internal.annotations.InstantAnnotationProviderImpl;
import com.pspdfkit.instant.internal.annotations.comments.adapter.item.NoteEditorAddNewInstantCommentCard;
import com.pspdfkit.instant.internal.annotations.comments.adapter.item.NoteEditorInstantCommentContentCard;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.annotations.note.adapter.item.NoteEditorAnnotationContentCard;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard;
import com.pspdfkit.internal.utilities.Preconditions;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.subjects.ReplaySubject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Note editor model that shows the Instant comments of an annotation and keeps a cached copy of the comment thread.
 */
public final class InstantCommentEditorModel implements NoteEditorContract.Model, AnnotationProvider.OnAnnotationUpdatedListener {
    @NonNull private final Annotation annotation;
    @NonNull private final InstantAnnotationProviderImpl annotationProvider;
    @NonNull private final AnnotationPreferencesManager annotationPreferences;
    @NonNull private final String title;
    @NonNull private final ReplaySubject<List<NoteEditorContentCard>> cardPublisher;
    @NonNull private final Scheduler cardRefreshScheduler;

    @Nullable private List<NoteEditorContentCard> currentCommentCards;
    @Nullable private NoteEditorContract.ModelChangeListener listener;

    /**
     * The currently edited comment. Only one comment can be drafted at a time.
     */
    @Nullable private NoteEditorAddNewInstantCommentCard currentlyEditedCommentDraft;

    private long lastCommentCardId = 0;
    private boolean isSubscribed;

    public InstantCommentEditorModel(@NonNull Context context,
                                     @NonNull Annotation annotation,
                                     @NonNull AnnotationPreferencesManager annotationPreferences,
                                     @NonNull InstantAnnotationProviderImpl annotationProvider) {
        Preconditions.requireArgumentNotNull(context, "context");
        Preconditions.requireArgumentNotNull(annotation, "annotation");
        Preconditions.requireArgumentNotNull(annotationPreferences, "annotationPreferences");
        Preconditions.requireArgumentNotNull(annotationProvider, "annotationProvider");

        this.annotation = annotation;
        this.title = context.getString(R.string.pspdf__annotation_type_instantComments);
        // Registers this model as an update listener on the annotation before the remaining fields
        // are assigned, so a callback arriving now would see them still unset.
        subscribe(annotation);

        this.annotationPreferences = annotationPreferences;
        this.annotationProvider = annotationProvider;
        // Replays only the latest card list, so a late subscriber gets the current thread at once
        // instead of every earlier snapshot.
        this.cardPublisher = ReplaySubject.createWithSize(1);
        // Every async refresh, post and delete runs on this IO scheduler, so the cached card list
        // is also written from that thread.
        this.cardRefreshScheduler = Modules.getThreading().getIoScheduler(5);
    }

    private void subscribe(@NonNull Annotation annotation) {
        annotation.getInternal().addOnAnnotationUpdatedListener(this);
        isSubscribed = true;
    }

    @NonNull
    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public boolean canAddNewComments() {
        return currentlyEditedCommentDraft == null && canAddComments();
    }

    @Override
    public boolean allowsSettingStatusForItemOfCard(@NonNull NoteEditorContentCard card) {
        // Disable status selection in Instant
        return false;
    }

    @Override
    public boolean allowsShowingCommentThreads() {
        return true;
    }

    @Override
    public boolean allowsDeletingItemOfCard(@NonNull NoteEditorContentCard card) {
        if (card instanceof NoteEditorInstantCommentContentCard) {
            return canDeleteComment(((NoteEditorInstantCommentContentCard)card).getComment());
        }
        return false;
    }

    @NonNull
    @Override
    public String getCurrentAuthorName() {
        String authorName = annotationPreferences.getAnnotationCreator();
        if (authorName == null) {
            authorName = "";
        }
        return authorName;
    }

    @Nullable
    @Override
    public String getCurrentIconName() {
        // Comments in Instant have no icons
        return null;
    }

    @NonNull
    @Override
    public NoteEditorContentCard getEditedAnnotationCardItem() {
        // The first card is returned as the edited annotation card; with no comments and no draft,
        // a new draft is started and returned.
        if (currentCommentCards != null && !currentCommentCards.isEmpty()) {
            return currentCommentCards.get(0);
        }

        // The comments have to be fetched synchronously here.
        currentCommentCards = fetchFreshCommentCards();
        cardPublisher.onNext(currentCommentCards);
        return currentCommentCards.isEmpty() ? createNewEmptyReplyAnnotationCardItem() : currentCommentCards.get(0);
    }

    @Override
    public int getNoteAnnotationColor() {
        return annotation.getColor();
    }

    @Nullable
    @Override
    public List<Integer> getStyleBoxPickerColors() {
        // Instant text comments cannot be styled
        return null;
    }

    @Nullable
    @Override
    public List<String> getStyleBoxPickerIcons() {
        // Instant text comments cannot be styled
        return null;
    }

    @Override
    public boolean isAnnotationEditingEnabled() {
        return false;
    }

    @Override
    public boolean isAnnotationStyleEditingEnabled() {
        return false;
    }

    @Override
    public boolean isAnnotationStyleIconPickerEnabled() {
        // Instant text comments cannot be styled
        return false;
    }

    @Override
    public boolean isAnnotationStyleColorPickerEnabled() {
        // Instant text comments cannot be styled
        return false;
    }

    @Override
    public boolean hasImmediateCardItem() {
        // False until a fetch has filled the cache, including while an async refresh is still
        // running.
        return currentCommentCards != null && currentCommentCards.size() > 0;
    }

    @Override
    public boolean isAnnotationContentSharingEnabled() {
        return false;
    }

    @NonNull
    private List<NoteEditorContentCard> fetchFreshCommentCards() {
        return cardsFromComments(annotationProvider.getCommentsForAnnotation(annotation));
    }

    @NonNull
    private List<NoteEditorContentCard> cardsFromComments(@NonNull List<InstantComment> comments) {
        Preconditions.requireArgumentNotNull(comments, "comments");
        // Posted comments come first, in provider order; the open draft, if any, is always
        // appended as the last card.
        List<NoteEditorContentCard> foundItems = new ArrayList<>(comments.size());
        for (InstantComment comment : comments) {
            foundItems.add(new NoteEditorInstantCommentContentCard(comment, annotation));
        }

        // Read once into a local so the same draft is checked and added even if another thread
        // clears the field meanwhile.
        final NoteEditorAddNewInstantCommentCard currentlyEditedCommentDraft = this.currentlyEditedCommentDraft;
        if (currentlyEditedCommentDraft != null) {
            foundItems.add(currentlyEditedCommentDraft);
        }

        return foundItems;
    }
    /**
     * Draft ids count up from 1 and are only unique within this model; they never reset.
     */
    private Long makeNewCardId() {
        lastCommentCardId += 1;
        return lastCommentCardId;
    }

    /**
     * Ownership is decided only by comparing author names; with no creator set, the name is the
     * empty string.
     */
    private boolean canDeleteComment(@NonNull InstantComment comment) {
        Preconditions.requireArgumentNotNull(comment, "comment");
        // We can only delete our own comments.
        return comment.getAuthorName().equals(getCurrentAuthorName());
    }

    @NonNull
    @Override
    public Observable<List<NoteEditorContentCard>> getCommentThreadObservable() {
        // Only the first request triggers a load; later subscribers rely on the replayed value.
        if (currentCommentCards == null) {
            refreshCommentsAsync();
        }
        return cardPublisher;
    }

    @Override
    public void appendAnnotationStateChange(@NonNull NoteEditorAnnotationContentCard parentItem, @NonNull AnnotationStateChange change) {
        annotationProvider.appendAnnotationState(annotation, change);
    }

    @Override
    public void updateAnnotationColor(@NonNull NoteEditorAnnotationContentCard item, int color) {
        // Not possible, stylable color not present
    }

    @Override
    public void updateAnnotationContents(@NonNull NoteEditorContentCard item, @NonNull String text) {
        // Only the draft card takes text updates
        if (item == currentlyEditedCommentDraft) {
            item.setContentText(text);
        }
    }

    @Override
    public void updateAnnotationIconName(@NonNull NoteEditorAnnotationContentCard item, @NonNull String iconName) {
        // Not possible, stylable icons not present
    }

    @NonNull
    @Override
    public NoteEditorContentCard createNewEmptyReplyAnnotationCardItem() {
        final NoteEditorAddNewInstantCommentCard previousDraft = currentlyEditedCommentDraft;
        final String authorName = getCurrentAuthorName();

        // A draft with text is replaced by a fresh one; an empty draft is kept and returned again,
        // so at most one draft exists.
        if (previousDraft != null && !TextUtils.isEmpty(previousDraft.getContentText())) {
            currentlyEditedCommentDraft = new NoteEditorAddNewInstantCommentCard("Note", annotation, authorName, makeNewCardId());
            // The previous draft's text is posted as a comment before it is replaced.
            final String previousText = previousDraft.getContentText();
            publishAsyncComments(() -> annotationProvider.attachNewCommentWithTextToAnnotation(
                            previousText, authorName, annotation));
        }
        else if (previousDraft == null) {
            // This can only be done if needed. If we already have a previous draft,
            // then don't create a new one.
            currentlyEditedCommentDraft = new NoteEditorAddNewInstantCommentCard("Note", annotation, authorName, makeNewCardId());

            // Fix the state before the refresh so that it gets included in the new items list.
            if (listener != null) {
                listener.onCapabilitiesChanged(this);
            }
            refreshCommentsAsync();
        }

        return currentlyEditedCommentDraft;
    }

    private void publishAsyncValue(Callable<List<NoteEditorContentCard>> callable) {
        // Errors end the replay subject, after which no further card lists are published to any
        // observer.
        Observable.fromCallable(callable)
                .subscribeOn(cardRefreshScheduler)
                .subscribe(cardPublisher::onNext, cardPublisher::onError);
    }

    private void publishAsyncComments(Callable<List<InstantComment>> commentsProvider) {
        publishAsyncValue(() -> cardsFromComments(commentsProvider.call()));
    }

    @Override
    public void saveAnnotations(@NonNull List<NoteEditorContentCard> items) {
        for (NoteEditorContentCard item : items) {
            saveAnnotation(item);
        }
    }

    @Override
    public void saveAnnotation(@NonNull NoteEditorContentCard item) {
        // Comments are posted in saveCurrentEdits().
    }

    @Override
    public boolean deleteAnnotation(@NonNull NoteEditorContentCard cardItem) {
        if (cardItem instanceof NoteEditorInstantCommentContentCard) {
            final InstantComment comment = ((NoteEditorInstantCommentContentCard)cardItem).getComment();
            if (canDeleteComment(comment)) {
                // The provider returns the remaining comments, which are published directly
                // without updating the cached card list.
                publishAsyncComments(() -> annotationProvider.removeCommentFromAnnotation(comment, annotation));
            }
        }
        // Always returns false, even when a delete is started; the result only arrives later
        // through the observable.
        return false;
    }

    @Override
    public void setLastNoteIcon(@NonNull String iconName) {
        // Unimplemented
    }

    @Override
    public void setLastNoteColor(int color) {
        annotationPreferences.setColor(AnnotationTool.NOTE, annotation.getInternal().getVariant(), color);
    }

    @Override
    public void onAnnotationUpdated(Annotation updatedAnnotation) {
        // At this point we don't need to look at what was updated, we just check if it was our
        // associated annotation and if it was updated publish updated comments.
        if (updatedAnnotation == annotation) {
            // Annotations are compared by identity, so an equal but different instance does not
            // trigger a refresh.
            refreshCommentsAsync();
        }
    }

    private void refreshCommentsAsync() {
        publishAsyncValue(() -> {
            // The cache is replaced on the IO thread before publishing, so synchronous readers may
            // see the old or the new list.
            currentCommentCards = fetchFreshCommentCards();
            return currentCommentCards;
        });
    }

    @Override
    public void onAnnotationCreated(Annotation annotation) {
        // Not relevant for the comment thread.
    }

    @Override
    public void onAnnotationRemoved(Annotation removedAnnotation) {
        // If our annotation is removed, drop the draft and invalidate the editor.
        if (removedAnnotation == annotation) {
            // The draft is dropped without being posted once the annotation is gone.
            currentlyEditedCommentDraft = null;
            unsubscribeAnnotation();
            if (listener != null) {
                listener.onExternalInvalidation(this);
            }
        }
    }

    @Override
    public void onAnnotationZOrderChanged(int pageIndex, List<Annotation> oldOrder, List<Annotation> newOrder) {
        // Z-Order is irrelevant for comment lists at this point in time.
    }

    @Override
    public void unsubscribeAnnotation() {
        // Dismiss us from publishing events about anything, as we've been removed
        // or are being discarded.
        if (!isSubscribed) {
            return;
        }
        isSubscribed = false;
        annotation.getInternal().removeOnAnnotationUpdatedListener(this);
        // Completing the subject is final; this model cannot publish again after unsubscribing.
        cardPublisher.onComplete();
    }

    @Override
    public void saveCurrentEdits() {
        // Posts the drafted comment, if there is one.
        if (currentlyEditedCommentDraft == null) {
            return;
        }

        // The draft is captured in a local and the field cleared first, so the async post uses
        // this draft even if a new one is started.
        final NoteEditorAddNewInstantCommentCard currentlyEditedCommentDraft = this.currentlyEditedCommentDraft;
        this.currentlyEditedCommentDraft = null;

        if (listener != null) {
            // Listeners are told comments can be added again before the post finishes.
            listener.onCapabilitiesChanged(this);
        }

        publishAsyncComments(() -> annotationProvider.attachNewCommentWithTextToAnnotation(
                            currentlyEditedCommentDraft.getContentText(),
                            getCurrentAuthorName(), annotation));
    }

    @Override
    public void discardCurrentEdits() {
        // Just discard the drafted comment, no edits needed.
        currentlyEditedCommentDraft = null;

        if (listener != null) {
            listener.onCapabilitiesChanged(this);
        }

        // Refreshes so the removed draft card disappears from the published list.
        refreshCommentsAsync();
    }

    @Override
    public void setModelChangeListener(@Nullable NoteEditorContract.ModelChangeListener listener) {
        this.listener = listener;
    }

    private boolean canAddComments() {
        return true;
    }

    @Override
    public boolean canDeleteAnnotation() {
        // We can never delete just the annotation.
        return false;
    }

    @Override
    public void deleteAnnotationReplies(@NonNull NoteEditorContentCard currentCommentCard) {
        // Unimplemented
    }
}
