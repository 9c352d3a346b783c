package com.pspdfkit.internal.annotations.note.mvp;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.R;
import com.pspdfkit.annotations.note.AnnotationStateChange;
import com.pspdfkit.internal.annotations.note.adapter.item.NoteEditorAnnotationContentCard;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard;

import io.reactivex.rxjava3.core.Observable;

import java.util.List;

/** The parts of the note editor: the model that holds an annotation's cards, the adapter's view and its callbacks. */
public interface NoteEditorContract {

    /** What the editor shows and edits for one annotation: its card, its replies or comments, and its style. */
    interface Model {
        /**
         * Shown as the dialog's title.
         */
        @NonNull String getTitle();

        boolean isAnnotationEditingEnabled();

        boolean canDeleteAnnotation();

        /**
         * Asked on each thread update; when true, the placeholder for a new reply ends the list.
         */
        boolean canAddNewComments();

        /**
         * Asked once, when the dialog is made; only then is the style box shown.
         */
        boolean isAnnotationStyleEditingEnabled();

        boolean allowsShowingCommentThreads();

        boolean isAnnotationContentSharingEnabled();

        /**
         * A picker is shown only when it is enabled and its list below is non-null.
         */
        boolean isAnnotationStyleColorPickerEnabled();

        boolean isAnnotationStyleIconPickerEnabled();

        boolean allowsSettingStatusForItemOfCard(@NonNull NoteEditorContentCard contentCard);

        boolean allowsDeletingItemOfCard(@NonNull NoteEditorContentCard contentCard);

        @NonNull String getCurrentAuthorName();

        /**
         * The dialog casts this to NoteEditorAnnotationContentCard for colour and icon changes.
         */
        @NonNull NoteEditorContentCard getEditedAnnotationCardItem();

        boolean hasImmediateCardItem();

        int getNoteAnnotationColor();

        void setLastNoteColor(int color);

        void setLastNoteIcon(@NonNull String iconName);

        /**
         * When null, the style box gets no style text.
         */
        @Nullable String getCurrentIconName();

        /** The cards of the thread: the edited annotation's first, then its replies or comments. */
        @NonNull Observable<List<NoteEditorContentCard>> getCommentThreadObservable();

        @Nullable List<Integer> getStyleBoxPickerColors();

        @Nullable List<String> getStyleBoxPickerIcons();

        void appendAnnotationStateChange(@NonNull NoteEditorAnnotationContentCard contentCard, @NonNull AnnotationStateChange annotationStateChange);

        void updateAnnotationContents(@NonNull NoteEditorContentCard contentCard, @NonNull String content);

        void updateAnnotationIconName(@NonNull NoteEditorAnnotationContentCard contentCard, @NonNull String iconName);

        void updateAnnotationColor(@NonNull NoteEditorAnnotationContentCard contentCard, int color);

        /**
         * Takes the placeholder's place in the list.
         */
        @NonNull NoteEditorContentCard createNewEmptyReplyAnnotationCardItem();

        void saveAnnotation(@NonNull NoteEditorContentCard item);

        void saveAnnotations(@NonNull List<NoteEditorContentCard> items);

        /**
         * True when the card should leave the editor's list.
         */
        boolean deleteAnnotation(@NonNull NoteEditorContentCard item);

        void deleteAnnotationReplies(@NonNull NoteEditorContentCard contentCard);

        /**
         * Called just before the dialog dismisses, as is discardCurrentEdits.
         */
        void saveCurrentEdits();

        void discardCurrentEdits();

        void setModelChangeListener(@Nullable ModelChangeListener modelChangeListener);

        /**
         * Called on dismiss, after the thread subscription is disposed.
         */
        void unsubscribeAnnotation();
    }

    /** Told when what the model allows changes, or when its annotation goes away. */
    interface ModelChangeListener {
        void onCapabilitiesChanged(@NonNull Model model);

        void onExternalInvalidation(@NonNull Model model);
    }

    /** The editor's state kept over a recreation. */
    interface State {
        boolean isStyleBoxExpanded();
    }

    /** The list of cards. */
    interface AdapterView {

        /** The items of a card's options menu, by their menu item id. */
        enum ContextualMenuItem {
            /**
             * Each item knows its menu item id, so a clicked id maps back to the item.
             */
            DELETE(R.id.pspdf__note_editor_option_delete_reply),
            SET_STATUS(R.id.pspdf__note_editor_option_set_reply_status),
            SHARE(R.id.pspdf__note_editor_option_share);

            @IdRes
            private final int menuItemId;

            ContextualMenuItem(@IdRes int menuItemId) {
                this.menuItemId = menuItemId;
            }

            @IdRes
            public int getMenuItemId() {
                return menuItemId;
            }
        }
    }

    /** What the cards' views tell when the user acts on them. */
    interface AdapterCallbacks {
        void onContentTextUpdated(@NonNull NoteEditorContentCard contentCard, @NonNull String text);

        /** The placeholder for a new reply got focus; true when the focus should be dropped again. */
        boolean onAddNewReplyCardClicked();

        void onSaveButtonClicked();

        void onCancelButtonClicked();

        void onContentCardItemStatusBarClicked(@NonNull NoteEditorContentCard contentCard);

        void onContextualMenuItemClicked(@NonNull NoteEditorContentCard contentCard, @NonNull AdapterView.ContextualMenuItem menuItem);

        void onStyleBoxExpandCollapseButtonClicked();

        /** An icon of the style box was picked. */
        void onStyleBoxIconClicked(@NonNull String iconName);

        /** A colour of the style box was picked. */
        void onStyleBoxColorClicked(@ColorInt int color);
    }
}
