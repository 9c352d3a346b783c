/*
 * Backs the note editor for one annotation: it answers permission questions (editing, deleting,
 * styling, replies, sharing), builds content cards for the annotation and its reply thread, and
 * applies card edits back onto annotations. Permission checks build on each other, with
 * areRepliesReadWrite requiring reply features enabled, unlocked contents, the replies license and
 * general edit permission. The methods that edit card properties first call
 * updateCurrentlyEditedAnnotation, which keeps one AnnotationPropertyEditRecorder running for the
 * annotation being changed and stops the previous one when the target switches. saveAnnotations
 * copies card text, color and icon onto the annotations, stops the recorder and syncs dirty
 * changes to the core.
 */
package com.pspdfkit.internal.annotations.note;

import android.content.Context;
import android.text.TextUtils;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.configuration.AnnotationColorConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.annotations.configuration.AnnotationNoteIconConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationProperty;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.annotations.note.AnnotationReviewSummary;
import com.pspdfkit.annotations.note.AnnotationStateChange;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.annotations.AnnotationReplyFeatures;
import com.pspdfkit.configuration.sharing.ShareFeatures;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.annotations.AnnotationProviderImpl;
import com.pspdfkit.internal.annotations.note.adapter.item.NoteEditorAnnotationContentCard;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard;
import com.pspdfkit.internal.jni.NativeLicenseFeatures;
import com.pspdfkit.internal.undo.annotations.AnnotationPropertyEditRecorder;
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener;
import com.pspdfkit.internal.utilities.Preconditions;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

public class NoteEditorModel implements NoteEditorContract.Model {
    /**
     * Null when the configuration registry has no color configuration for the note tool and
     * variant; color picking is then disabled.
     */
    private final AnnotationColorConfiguration annotationDefaultsColorProvider;
    /**
     * Null when no note-icon configuration exists; icon picking is then disabled and noteIcons
     * stays empty.
     */
    private final AnnotationNoteIconConfiguration annotationDefaultsNoteIconProvider;
    private final AnnotationPreferencesManager annotationPreferences;
    private final AnnotationProviderImpl annotationProvider;
    /**
     * Recorder for lastEditedAnnotation; null when nothing is being recorded.
     */
    private AnnotationPropertyEditRecorder currentRecorder;
    private final int defaultNoteColor;
    private final Annotation editedAnnotation;
    /**
     * Created lazily and then reused, so the root card seen in the thread list, by
     * getCurrentIconName and by later edits is one object.
     */
    private NoteEditorAnnotationContentCard editedAnnotationCardItem;
    private final String fallbackTitle;
    /**
     * The annotation currentRecorder is tracking; compared by identity to decide whether a new
     * recorder is needed.
     */
    private Annotation lastEditedAnnotation;
    private final List<Integer> noteColors;
    private final List<String> noteIcons;
    private final OnEditRecordedListener onEditRecordedListener;
    private final PdfConfiguration pdfConfiguration;
    private final AnnotationToolVariant toolVariant;

    /**
     * Intentionally empty; edits are applied to annotations immediately and persisted by
     * saveAnnotations.
     */
    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public void discardCurrentEdits() {
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public boolean hasImmediateCardItem() {
        return true;
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public void saveCurrentEdits() {
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public void setModelChangeListener(NoteEditorContract.ModelChangeListener modelChangeListener) {
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public void unsubscribeAnnotation() {
    }

    public NoteEditorModel(Context context, Annotation editedAnnotation, AnnotationToolVariant toolVariant, PdfConfiguration pdfConfiguration, AnnotationPreferencesManager annotationPreferences, AnnotationProviderImpl annotationProvider, OnEditRecordedListener onEditRecordedListener, AnnotationConfigurationRegistry annotationConfiguration) {
        Preconditions.requireArgumentNotNull(context, "context");
        Preconditions.requireArgumentNotNull(editedAnnotation, "editedAnnotation");
        Preconditions.requireArgumentNotNull(pdfConfiguration, "pdfConfiguration");
        Preconditions.requireArgumentNotNull(annotationPreferences, "annotationPreferences");
        Preconditions.requireArgumentNotNull(annotationProvider, "annotationProvider");
        Preconditions.requireArgumentNotNull(annotationConfiguration, "annotationConfiguration");
        this.editedAnnotation = editedAnnotation;
        this.pdfConfiguration = pdfConfiguration;
        this.annotationPreferences = annotationPreferences;
        this.annotationProvider = annotationProvider;
        this.onEditRecordedListener = onEditRecordedListener;
        this.toolVariant = toolVariant;
        // Localized title used when the edited annotation has no subject.
        this.fallbackTitle = context.getString(R.string.pspdf__annotation_type_note);
        // Either configuration lookup may return null, so both are checked below before use.
        AnnotationColorConfiguration annotationColorConfiguration = annotationConfiguration.get(AnnotationTool.NOTE, toolVariant, AnnotationColorConfiguration.class);
        this.annotationDefaultsColorProvider = annotationColorConfiguration;
        this.annotationDefaultsNoteIconProvider = annotationConfiguration.get(AnnotationTool.NOTE, toolVariant, AnnotationNoteIconConfiguration.class);
        this.noteColors = new ArrayList<>();
        if (annotationColorConfiguration != null) {
            this.noteColors.addAll(annotationColorConfiguration.getAvailableColors());
            this.defaultNoteColor = annotationColorConfiguration.getDefaultColor();
        } else {
            // Without a color configuration the picker list stays empty and the default color
            // comes from presentation settings for the note tool and variant.
            this.defaultNoteColor = PresentationUtils.getDefaultAnnotationColorSetting(context, AnnotationTool.NOTE, toolVariant);
        }
        this.noteIcons = new ArrayList<>();
        if (this.annotationDefaultsNoteIconProvider != null) {
            this.noteIcons.addAll(this.annotationDefaultsNoteIconProvider.getAvailableIconNames());
        }
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public String getTitle() {
        String subject = this.editedAnnotation.getSubject();
        // Null and empty subjects both fall back to the localized note title.
        return TextUtils.isEmpty(subject) ? this.fallbackTitle : subject;
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public boolean isAnnotationEditingEnabled() {
        // Requires both the license and configuration check and the annotation's own editability.
        return Modules.getFeatures().canEditAnnotation(this.pdfConfiguration, this.editedAnnotation) && PresentationUtils.isAnnotationEditable(this.editedAnnotation);
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public boolean canDeleteAnnotation() {
        // Free-text annotations and locked annotations can never be deleted from the editor, even
        // when editing is otherwise enabled.
        return isAnnotationEditingEnabled() && this.editedAnnotation.getType() != AnnotationType.FREETEXT && !this.editedAnnotation.isLocked();
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public boolean canAddNewComments() {
        return areRepliesReadWrite();
    }

    private boolean areRepliesReadWrite() {
        // Replies are writable only when all four checks pass; a card-level check like
        // allowsSettingStatusForItemOfCard ignores the card and uses this same answer.
        return this.pdfConfiguration.getAnnotationReplyFeatures() == AnnotationReplyFeatures.ENABLED && !this.editedAnnotation.hasLockedContents() && allowsShowingCommentThreads() && isAnnotationEditingEnabled();
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public boolean isAnnotationStyleEditingEnabled() {
        // Style editing applies only to NOTE annotations and needs at least one of the color or
        // icon pickers to be available.
        return isAnnotationEditingEnabled() && this.editedAnnotation.getType() == AnnotationType.NOTE && !this.editedAnnotation.hasLockedContents() && (isAnnotationStyleColorPickerEnabled() || isAnnotationStyleIconPickerEnabled());
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public boolean allowsShowingCommentThreads() {
        return Modules.getFeatures().hasAnnotationRepliesLicenseAndIsEnabled(this.pdfConfiguration);
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public boolean isAnnotationContentSharingEnabled() {
        return this.pdfConfiguration.getEnabledShareFeatures().contains(ShareFeatures.NOTE_EDITOR_CONTENT_SHARING);
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public boolean isAnnotationStyleColorPickerEnabled() {
        return this.annotationDefaultsColorProvider != null && this.annotationDefaultsColorProvider.getSupportedProperties().contains(AnnotationProperty.COLOR);
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public boolean isAnnotationStyleIconPickerEnabled() {
        return this.annotationDefaultsNoteIconProvider != null && this.annotationDefaultsNoteIconProvider.getSupportedProperties().contains(AnnotationProperty.NOTE_ICON);
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public boolean allowsSettingStatusForItemOfCard(NoteEditorContentCard contentCard) {
        return areRepliesReadWrite();
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public boolean allowsDeletingItemOfCard(NoteEditorContentCard contentCard) {
        // The root card of a measurement annotation cannot be deleted, while its replies still can
        // when replies are writable.
        return (!this.editedAnnotation.isMeasurement() || this.editedAnnotation != contentCard.getAnnotation()) && areRepliesReadWrite();
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public String getCurrentAuthorName() {
        String annotationCreator = this.annotationPreferences.getAnnotationCreator();
        // Mapped to an empty string so new replies never get a null creator.
        return annotationCreator == null ? "" : annotationCreator;
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public NoteEditorContentCard getEditedAnnotationCardItem() {
        if (this.editedAnnotationCardItem == null) {
            this.editedAnnotationCardItem = createCardItemForAnnotation(this.editedAnnotation);
        }
        return this.editedAnnotationCardItem;
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public int getNoteAnnotationColor() {
        int annotationColor = PresentationUtils.getAnnotationColor(this.editedAnnotation);
        // A color of 0 is treated as unset; for example an annotation with color 0 reports
        // defaultNoteColor instead.
        return annotationColor == 0 ? this.defaultNoteColor : annotationColor;
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public void setLastNoteColor(int color) {
        // Stores the color as the default for future notes of this tool variant; the edited
        // annotation is not changed here.
        this.annotationPreferences.setColor(AnnotationTool.NOTE, this.toolVariant, color);
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public void setLastNoteIcon(String iconName) {
        this.annotationPreferences.setNoteAnnotationIcon(AnnotationTool.NOTE, this.toolVariant, iconName);
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public String getCurrentIconName() {
        return getEditedAnnotationCardItem().getIconName();
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public Observable<List<NoteEditorContentCard>> getCommentThreadObservable() {
        if (!allowsShowingCommentThreads()) {
            // Without the replies feature the thread is just the root card, emitted once.
            return Observable.just(Collections.singletonList(getEditedAnnotationCardItem()));
        }
        // The root card always comes first, followed by one card per flattened reply; for example
        // three replies give a list of four cards, sized up front as size plus one.
        return this.annotationProvider.getFlattenedAnnotationRepliesAsync(this.editedAnnotation).map(list -> {
            List<NoteEditorContentCard> arrayList = new ArrayList<>(list.size() + 1);
            arrayList.add(getEditedAnnotationCardItem());
            Iterator it = list.iterator();
            while (it.hasNext()) {
                arrayList.add(createCardItemForAnnotation((Annotation) it.next()));
            }
            return arrayList;
        }).toObservable();
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public List<Integer> getStyleBoxPickerColors() {
        return this.noteColors;
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public List<String> getStyleBoxPickerIcons() {
        return this.noteIcons;
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public void appendAnnotationStateChange(NoteEditorAnnotationContentCard contentCard, AnnotationStateChange annotationStateChange) {
        Annotation annotation = contentCard.getAnnotation();
        // Switching the recorder first keeps the state change recorded against the right
        // annotation.
        updateCurrentlyEditedAnnotation(annotation);
        this.annotationProvider.appendAnnotationState(annotation, annotationStateChange);
        // The review summary is read after the state is appended so the card shows the new state.
        contentCard.setAnnotationReviewSummary(getReviewSummary(annotation));
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public void updateAnnotationContents(NoteEditorContentCard contentCard, String content) {
        Annotation annotation = contentCard.getAnnotation();
        // Cards without an annotation are ignored rather than failing.
        if (annotation == null) {
            return;
        }
        updateCurrentlyEditedAnnotation(annotation);
        annotation.setContents(content);
        contentCard.setContentText(content);
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public void updateAnnotationIconName(NoteEditorAnnotationContentCard contentCard, String iconName) {
        Annotation annotation = contentCard.getAnnotation();
        updateCurrentlyEditedAnnotation(annotation);
        // Only note annotations carry an icon; for other types only the card's icon changes.
        if (annotation instanceof NoteAnnotation) {
            ((NoteAnnotation) annotation).setIconName(iconName);
        }
        contentCard.setIconName(iconName);
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public void updateAnnotationColor(NoteEditorAnnotationContentCard contentCard, int color) {
        Annotation annotation = contentCard.getAnnotation();
        updateCurrentlyEditedAnnotation(annotation);
        annotation.setColor(color);
        contentCard.setColor(color);
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public NoteEditorAnnotationContentCard createNewEmptyReplyAnnotationCardItem() {
        // The reply shares the parent's page and bounding box and starts with empty contents.
        NoteAnnotation noteAnnotation = new NoteAnnotation(this.editedAnnotation.getPageIndex(), this.editedAnnotation.getBoundingBox(), "", null);
        noteAnnotation.setInReplyTo(this.editedAnnotation);
        noteAnnotation.setCreator(getCurrentAuthorName());
        noteAnnotation.setCreatedDate(Calendar.getInstance().getTime());
        EnumSet<AnnotationFlags> flags = noteAnnotation.getFlags();
        // Marked hidden so the reply is not drawn as a separate note on the page; flags are read,
        // modified and set back.
        flags.add(AnnotationFlags.HIDDEN);
        noteAnnotation.setFlags(flags);
        // The tool variant is set before the reply is added so it is stored with the annotation.
        noteAnnotation.getInternal().setVariant(this.toolVariant);
        // The reply is added to the page right away, before any text is entered, and recording
        // starts only after it exists.
        this.annotationProvider.addAnnotationToPage(noteAnnotation);
        updateCurrentlyEditedAnnotation(noteAnnotation);
        return createCardItemForAnnotation(noteAnnotation);
    }

    private void updateCurrentlyEditedAnnotation(Annotation annotation) {
        Annotation previousAnnotation = this.lastEditedAnnotation;
        // Repeated edits to the same annotation keep the running recorder, so they are captured in
        // one recording.
        if (previousAnnotation == annotation) {
            return;
        }
        if (this.currentRecorder != null && previousAnnotation != null) {
            // The previous annotation's variant is reset before its recorder stops, whenever the
            // target changes.
            previousAnnotation.getInternal().setVariant(this.toolVariant);
            this.currentRecorder.stopRecording();
            this.currentRecorder = null;
        }
        this.lastEditedAnnotation = annotation;
        // Passing null stops recording without starting a new recorder, as deleteAnnotation does
        // after removing a note.
        if (annotation != null) {
            this.currentRecorder = AnnotationPropertyEditRecorder.forAnnotation(annotation, this.onEditRecordedListener);
            this.currentRecorder.startRecording();
        }
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public void saveAnnotation(NoteEditorContentCard item) {
        saveAnnotations(Collections.singletonList(item));
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public void saveAnnotations(List<NoteEditorContentCard> items) {
        // Without the annotation-editing license nothing is written, the recorder keeps running
        // and no sync happens.
        if (!Modules.getFeatures().hasLicenseFeature(NativeLicenseFeatures.ANNOTATION_EDITING)) {
            return;
        }
        for (NoteEditorContentCard noteEditorContentCard : items) {
            // A null card in the list throws, possibly after earlier cards were already applied.
            Preconditions.requireArgumentNotNull(noteEditorContentCard, "contentCard");
            Annotation annotation = noteEditorContentCard.getAnnotation();
            if (annotation != null) {
                // Each card switches the recorder to its annotation, so with several cards only
                // the last recorder is still running after the loop.
                updateCurrentlyEditedAnnotation(annotation);
                String contentText = noteEditorContentCard.getContentText();
                // A null card text always clears the contents; otherwise contents are written only
                // when they differ.
                if (contentText == null || !contentText.equals(annotation.getContents())) {
                    annotation.setContents(noteEditorContentCard.getContentText());
                }
                annotation.getInternal().setVariant(this.toolVariant);
                // Color and icon are set only when they differ from the card to avoid recording
                // unchanged properties.
                if (annotation.getColor() != noteEditorContentCard.getColor()) {
                    annotation.setColor(noteEditorContentCard.getColor());
                }
                if ((annotation instanceof NoteAnnotation) && !((NoteAnnotation) annotation).getIconName().equals(noteEditorContentCard.getIconName())) {
                    ((NoteAnnotation) annotation).setIconName(noteEditorContentCard.getIconName());
                }
            }
        }
        // Stopping here ends the last recording before the sync, so a later edit starts a fresh
        // recorder.
        if (this.currentRecorder != null) {
            this.currentRecorder.stopRecording();
            this.currentRecorder = null;
        }
        // Pushes all dirty annotation changes to the core in one step after every card has been
        // applied.
        this.annotationProvider.syncDirtyChangesToCore();
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public boolean deleteAnnotation(NoteEditorContentCard item) {
        Annotation annotation = item.getAnnotation();
        if (annotation == null) {
            return false;
        }
        // Non-note annotations stay on the page and only lose their contents; NOTE annotations are
        // removed entirely.
        if (annotation.getType() != AnnotationType.NOTE) {
            annotation.setContents(null);
        } else {
            this.annotationProvider.removeAnnotationFromPage(annotation);
            updateCurrentlyEditedAnnotation(null);
        }
        // Returns false only when the card has no annotation.
        return true;
    }

    @Override // com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract.Model
    public void deleteAnnotationReplies(NoteEditorContentCard contentCard) {
        Annotation annotation = contentCard.getAnnotation();
        if (annotation == null) {
            return;
        }
        // With no scheduler specified, the callable runs and the replies are removed synchronously
        // on the calling thread during subscribe.
        Single.fromCallable(() -> this.annotationProvider.getFlattenedAnnotationReplies(annotation, true))
                .subscribe(replies -> {
                    for (Annotation reply : replies) {
                        this.annotationProvider.removeAnnotationFromPage(reply);
                    }
                });
    }

    private AnnotationReviewSummary getReviewSummary(Annotation annotation) {
        // The summary is computed relative to the current author name from preferences.
        return this.annotationProvider.getReviewSummary(annotation, this.annotationPreferences.getAnnotationCreator());
    }

    private NoteEditorAnnotationContentCard createCardItemForAnnotation(Annotation annotation) {
        // Review summaries are attached only when comment threads are allowed; a card is editable
        // only with edit permission, a non-free-text type and unlocked contents.
        return new NoteEditorAnnotationContentCard(annotation, allowsShowingCommentThreads() ? getReviewSummary(annotation) : null, isAnnotationEditingEnabled() && annotation.getType() != AnnotationType.FREETEXT && !annotation.hasLockedContents());
    }
}
