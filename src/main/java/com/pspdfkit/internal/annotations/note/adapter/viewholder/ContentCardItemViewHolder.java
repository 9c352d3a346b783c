/*
 * Binds one note-editor content card to its row: either the empty "add new reply" placeholder or a
 * full comment with author, date, editable text, save and cancel buttons, an options popup and a
 * summary of review states. Typing goes through ContentTextWatcher, which forwards each change to
 * the adapter callbacks and flips the save button's enabled state only when the text becomes empty
 * or non-empty. The contentTextWatcher field keeps the watcher of the last bind so the next bind
 * can detach it before it sets new text. The requestFocus field is set by the three-argument bind
 * and consumed by the two-argument one, so the three-argument bind must go through it.
 */
package com.pspdfkit.internal.annotations.note.adapter.viewholder;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.pspdfkit.R;
import com.pspdfkit.annotations.note.AnnotationReviewSummary;
import com.pspdfkit.annotations.note.AuthorState;
import com.pspdfkit.internal.annotations.note.adapter.NoteEditorRecyclerViewHolder;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard;
import com.pspdfkit.internal.utilities.KeyboardUtils;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.internal.utilities.Preconditions;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContentCardItemViewHolder extends NoteEditorRecyclerViewHolder<NoteEditorContentCard> {

    /**
     * Forwards text changes to the adapter callbacks and reports changes in the emptiness of the text box.
     */
    private static class ContentTextWatcher implements TextWatcher {

        /**
         * The card passed with every text update, so the adapter knows which card's text changed.
         */
        @NonNull
        NoteEditorContentCard noteEditorContentCard;
        @NonNull
        NoteEditorContract.AdapterCallbacks adapterCallbacks;

        /**
         * Called only when the text switches between empty and non-empty; bind uses it to enable
         * the save button for non-empty text.
         */
        interface EmptyStateChangeListener {
            void onEmptyStateChanged(boolean empty);
        }

        /**
         * Written in beforeTextChanged and compared in onTextChanged, so it always holds the
         * emptiness of the text just before the current edit.
         */
        private boolean wasEmptyBeforeChange;

        private final EmptyStateChangeListener emptyStateChangeListener;

        ContentTextWatcher(@NonNull NoteEditorContentCard noteEditorContentCard, @NonNull NoteEditorContract.AdapterCallbacks adapterCallbacks, @NonNull final EmptyStateChangeListener emptyStateChangeListener) {
            this.noteEditorContentCard = noteEditorContentCard;
            this.adapterCallbacks = adapterCallbacks;
            this.emptyStateChangeListener = emptyStateChangeListener;
            this.wasEmptyBeforeChange = false;
        }

        /**
         * The s passed here is the text before the edit, so typing the first character into an
         * empty box records true.
         */
        @Override
        public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            // Remember the previous state of the text box.
            wasEmptyBeforeChange = TextUtils.isEmpty(s);
        }

        @Override
        public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            // Notify the callback about the change.
            final String text = s.toString();
            // Every change is forwarded, including ones that leave the emptiness unchanged.
            adapterCallbacks.onContentTextUpdated(noteEditorContentCard, text);

            // Notify the listener if the emptiness of the text box changed.
            final boolean isEmpty = TextUtils.isEmpty(text);
            // Example: typing "a" into an empty box gives before=true, now=false, so the listener
            // gets false and save is enabled; typing "b" next gives false/false and no call;
            // deleting both characters ends with false→true and disables save.
            if (isEmpty != wasEmptyBeforeChange) {
                emptyStateChangeListener.onEmptyStateChanged(isEmpty);
            }
        }

        /**
         * Left empty because all work is done in onTextChanged.
         */
        @Override
        public void afterTextChanged(final Editable s) {
        }
    }

    /**
     * Shown only when the card has at least one enabled contextual menu item.
     */
    private final ImageView optionsItem;
    private final TextView authorNameTextView;
    private final TextView createdDateTextView;
    private final EditText itemContentEditText;
    private final LinearLayout explicitEditingControlsLayout;
    private final Button cancelButton;
    private final Button saveButton;
    /**
     * Outer box for the review summary; hidden when there is no summary or only the current user's
     * unspecified state.
     */
    private final LinearLayout reviewsBoxLayout;
    /**
     * Clickable status bar whose click asks the adapter to toggle the detail box.
     */
    private final LinearLayout reviewStateListLayout;
    /**
     * Per-state author lists, visible only when the card reports its review box as expanded.
     */
    private final LinearLayout statusDetailsLayout;
    /**
     * Count views, one per state, selected when that state is the current user's own state.
     */
    private final TextView acceptedCountTextView;
    private final TextView completedCountTextView;
    private final TextView cancelledCountTextView;
    private final TextView rejectedCountTextView;
    private final TextView acceptedAuthorsLabel;
    private final TextView completedAuthorsLabel;
    private final TextView cancelledAuthorsLabel;
    private final TextView rejectedAuthorsLabel;
    private final TextView acceptedAuthorsTextView;
    private final TextView completedAuthorsTextView;
    private final TextView cancelledAuthorsTextView;
    private final TextView rejectedAuthorsTextView;
    /**
     * Shown whenever the explicit save and cancel controls are hidden, and hidden when they are
     * shown.
     */
    private final View bottomPadding;
    /** The watcher of the card bound last, removed when the holder is bound again. */
    private ContentTextWatcher contentTextWatcher;

    /**
     * Set by the three-argument bind and cleared by the regular-card branch of the two-argument
     * bind once it has acted; the placeholder branch leaves it untouched, so a pending request
     * waits for the next regular card.
     */
    private boolean requestFocus = false;

    /**
     * Looks up every child view once, so each later bind only updates them.
     */
    public ContentCardItemViewHolder(@NonNull View itemView) {
        super(itemView);

        this.authorNameTextView = itemView.findViewById(R.id.pspdf__note_editor_item_author_name);
        this.createdDateTextView = itemView.findViewById(R.id.pspdf__note_editor_item_created_date);
        this.optionsItem = itemView.findViewById(R.id.pspdf__note_editor_item_options_item);
        this.itemContentEditText = itemView.findViewById(R.id.pspdf__note_editor_item_content);
        this.explicitEditingControlsLayout = itemView.findViewById(R.id.pspdf__note_item_explicit_editing_controls_layout);
        this.cancelButton = itemView.findViewById(R.id.pspdf__note_editor_item_cancel_button);
        this.saveButton = itemView.findViewById(R.id.pspdf__note_editor_item_save_button);
        this.reviewsBoxLayout = itemView.findViewById(R.id.pspdf__note_item_reviews_layout);
        this.reviewStateListLayout = itemView.findViewById(R.id.pspdf__note_item_review_state_list_layout);
        this.statusDetailsLayout = itemView.findViewById(R.id.pspdf__note_item_status_details);
        this.acceptedCountTextView = itemView.findViewById(R.id.pspdf__note_status_accepted_text_view);
        this.completedCountTextView = itemView.findViewById(R.id.pspdf__note_status_completed_text_view);
        this.cancelledCountTextView = itemView.findViewById(R.id.pspdf__note_status_cancelled_text_view);
        this.rejectedCountTextView = itemView.findViewById(R.id.pspdf__note_status_rejected_text_view);
        this.acceptedAuthorsLabel = itemView.findViewById(R.id.pspdf__accepted_authors_label);
        this.completedAuthorsLabel = itemView.findViewById(R.id.pspdf__completed_authors_label);
        this.cancelledAuthorsLabel = itemView.findViewById(R.id.pspdf__cancelled_authors_label);
        this.rejectedAuthorsLabel = itemView.findViewById(R.id.pspdf__rejected_authors_label);
        this.acceptedAuthorsTextView = itemView.findViewById(R.id.pspdf__accepted_authors_text_box);
        this.completedAuthorsTextView = itemView.findViewById(R.id.pspdf__completed_authors_text_box);
        this.cancelledAuthorsTextView = itemView.findViewById(R.id.pspdf__cancelled_authors_text_box);
        this.rejectedAuthorsTextView = itemView.findViewById(R.id.pspdf__rejected_authors_text_box);
        this.bottomPadding = itemView.findViewById(R.id.pspdf__note_item_bottom_padding);
    }

    /**
     * Sets the item data for display and provides adapter callbacks, with explicit control over immediate focus and keyboard activation based on the boolean flag.
     *
     * @param contentCard      The data item to be displayed.
     * @param adapterCallbacks The adapter callbacks for handling interactions.
     * @param requestFocus     If true, the content card will be focused and the keyboard will be shown upon binding.
     */
    public void bind(@NonNull NoteEditorContentCard contentCard, NoteEditorContract.AdapterCallbacks adapterCallbacks, final boolean requestFocus) {
        // Stored before delegating because the two-argument bind reads the field, not a parameter.
        this.requestFocus = requestFocus;
        bind(contentCard, adapterCallbacks);
    }

    /**
     * Sets the item data for display.
     *
     * @param contentCard      The data item to display.
     * @param adapterCallbacks The adapter callbacks to handle interactions.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void bind(@NonNull NoteEditorContentCard contentCard, NoteEditorContract.AdapterCallbacks adapterCallbacks) {
        // Also gates the focus request below, so a disabled text box never receives focus or the
        // keyboard.
        final boolean isContentEditingEnabled = contentCard.isContentEditingTextAreaEnabled();
        itemContentEditText.setEnabled(isContentEditingEnabled);
        itemContentEditText.setHint(LocalizationUtils.getString(itemContentEditText.getContext(), R.string.pspdf__hint_add_your_comment));
        // Cleared on every bind because a recycled holder would otherwise keep the previous card's
        // status-bar listener; it is set again only for cards with a review summary.
        this.reviewStateListLayout.setOnClickListener(null);
        // The former card's watcher goes first, so text set for this card does not reach it.
        itemContentEditText.removeTextChangedListener(contentTextWatcher);
        // The placeholder shows only the text box and bottom padding; it gets no watcher, so its
        // text is never forwarded as content.
        if (contentCard.isAddNewReplyPlaceholder()) {
            explicitEditingControlsLayout.setVisibility(View.GONE);
            authorNameTextView.setVisibility(View.GONE);
            reviewsBoxLayout.setVisibility(View.GONE);
            optionsItem.setVisibility(View.GONE);
            createdDateTextView.setVisibility(View.GONE);
            bottomPadding.setVisibility(View.VISIBLE);

            // Safe to clear here because the old watcher was already detached and this branch adds
            // none.
            itemContentEditText.setText("");
            // Gaining focus asks the adapter to handle the new-reply tap; if it returns true,
            // focus is dropped again right away.
            itemContentEditText.setOnFocusChangeListener((v, hasFocus) -> {
                if (adapterCallbacks != null && hasFocus) {
                    final boolean focusShouldBeCleared = adapterCallbacks.onAddNewReplyCardClicked();
                    if (focusShouldBeCleared) {
                        itemContentEditText.clearFocus();
                    }
                }
            });
        } else {
            // Regular card branch: author, date, options and content are filled in, then the
            // review summary.
            authorNameTextView.setVisibility(View.VISIBLE);
            authorNameTextView.setText(contentCard.getAuthorName());

            createdDateTextView.setVisibility(View.VISIBLE);
            createdDateTextView.setText(contentCard.getCreationDateText());

            // Rebuilds the options popup for this card's own set of enabled menu items.
            configureOptionsItem(contentCard, adapterCallbacks);

            final String contentText = contentCard.getContentText();
            // setText runs before this bind's watcher is added, so the initial text does not count
            // as a user edit for the new watcher; the earlier bind's watcher was removed above.
            itemContentEditText.setText(contentText);
            // Regular cards don't use the placeholder focus handling.
            itemContentEditText.setOnFocusChangeListener(null);

            // A fresh watcher per bind ties updates to this card; it is stored so the next bind
            // can remove it.
            contentTextWatcher = new ContentTextWatcher(contentCard, adapterCallbacks, emptyState -> saveButton.setEnabled(!emptyState));
            itemContentEditText.addTextChangedListener(contentTextWatcher);

            // post defers focus and keyboard to a later message on the view's thread, after this
            // bind has finished.
            if (requestFocus) {
                if (isContentEditingEnabled) {
                    itemContentEditText.post(() -> {
                        itemContentEditText.requestFocus();
                        KeyboardUtils.showKeyboard(itemContentEditText);
                    });
                }
                // Focus may have been requested only once
                this.requestFocus = false;
            }

            // Sets the initial save state from the bound text, since the watcher only reports
            // later changes in emptiness.
            saveButton.setEnabled(!TextUtils.isEmpty(contentText));

            // With explicit interaction the save and cancel row is shown and the bottom padding
            // hidden; without it the reverse.
            final boolean prefersExplicitInteractionForCommentCreation = contentCard.prefersExplicitInteractionForCommentCreation();
            explicitEditingControlsLayout.setVisibility(prefersExplicitInteractionForCommentCreation ? View.VISIBLE : View.GONE);
            // Set visibility for the bottomPadding
            bottomPadding.setVisibility(prefersExplicitInteractionForCommentCreation ? View.GONE : View.VISIBLE);
            // Both buttons notify the adapter first, then drop focus from the text box.
            if (adapterCallbacks != null) {
                saveButton.setOnClickListener(v -> {
                    adapterCallbacks.onSaveButtonClicked();
                    itemContentEditText.clearFocus();
                });
                cancelButton.setOnClickListener(v -> {
                    adapterCallbacks.onCancelButtonClicked();
                    itemContentEditText.clearFocus();
                });
            }

            // Hide the reviews view box by default.
            final AnnotationReviewSummary annotationReviewSummary = contentCard.getAnnotationReviewSummary();

            // A card without a review summary shows no review box at all.
            if (annotationReviewSummary == null) {
                this.reviewsBoxLayout.setVisibility(View.GONE);
            } else {
                // Every count, label and author view is reset to hidden and unselected first,
                // because a recycled holder may still show another card's states; each state below
                // turns its own views back on only when it has names.
                this.acceptedCountTextView.setVisibility(View.GONE);
                this.completedCountTextView.setVisibility(View.GONE);
                this.cancelledCountTextView.setVisibility(View.GONE);
                this.rejectedCountTextView.setVisibility(View.GONE);
                this.acceptedCountTextView.setSelected(false);
                this.completedCountTextView.setSelected(false);
                this.cancelledCountTextView.setSelected(false);
                this.rejectedCountTextView.setSelected(false);
                this.acceptedAuthorsLabel.setVisibility(View.GONE);
                this.completedAuthorsLabel.setVisibility(View.GONE);
                this.cancelledAuthorsLabel.setVisibility(View.GONE);
                this.rejectedAuthorsLabel.setVisibility(View.GONE);
                this.acceptedAuthorsTextView.setVisibility(View.GONE);
                this.completedAuthorsTextView.setVisibility(View.GONE);
                this.cancelledAuthorsTextView.setVisibility(View.GONE);
                this.rejectedAuthorsTextView.setVisibility(View.GONE);

                // Show the reviews view box.
                this.reviewsBoxLayout.setVisibility(View.VISIBLE);

                // The listener reads adapterCallbacks at click time, so a null callback makes the
                // click do nothing.
                this.reviewStateListLayout.setClickable(true);
                this.reviewStateListLayout.setOnClickListener(view -> {
                    if (adapterCallbacks != null) {
                        adapterCallbacks.onContentCardItemStatusBarClicked(contentCard);
                    }
                });
                // Maps each review state to the names of authors in that state.
                Map<AuthorState, List<String>> reviewNames = annotationReviewSummary.getReviewNames();
                final boolean hasCurrentUserUnspecifiedReview = !reviewNames.isEmpty() && (reviewNames.size() == 1 && reviewNames.containsKey(AuthorState.NONE));
                this.reviewsBoxLayout.setVisibility(reviewNames.isEmpty() || hasCurrentUserUnspecifiedReview ? View.GONE : View.VISIBLE);

                // Example: ACCEPTED → ["Ann", "Bob"] shows count "2", authors "Ann, Bob" and
                // selects the count if the current user's own state is ACCEPTED; a missing or
                // empty list leaves these views hidden.
                final List<String> acceptedAuthorNames = reviewNames.get(AuthorState.ACCEPTED);
                if (acceptedAuthorNames != null && !acceptedAuthorNames.isEmpty()) {
                    this.acceptedCountTextView.setVisibility(View.VISIBLE);
                    this.acceptedCountTextView.setText(Integer.toString(acceptedAuthorNames.size()));
                    this.acceptedCountTextView.setSelected(annotationReviewSummary.getCurrentUserState() == AuthorState.ACCEPTED);
                    this.acceptedAuthorsTextView.setVisibility(View.VISIBLE);
                    this.acceptedAuthorsTextView.setText(listToString(acceptedAuthorNames));
                    this.acceptedAuthorsLabel.setVisibility(View.VISIBLE);
                }

                // Same pattern as the accepted block, for the COMPLETED state.
                final List<String> completedAuthorNames = reviewNames.get(AuthorState.COMPLETED);
                if (completedAuthorNames != null && !completedAuthorNames.isEmpty()) {
                    this.completedCountTextView.setVisibility(View.VISIBLE);
                    this.completedCountTextView.setText(Integer.toString(completedAuthorNames.size()));
                    this.completedCountTextView.setSelected(annotationReviewSummary.getCurrentUserState() == AuthorState.COMPLETED);
                    this.completedAuthorsTextView.setVisibility(View.VISIBLE);
                    this.completedAuthorsTextView.setText(listToString(completedAuthorNames));
                    this.completedAuthorsLabel.setVisibility(View.VISIBLE);
                }

                // Same pattern for the CANCELLED state.
                final List<String> cancelledAuthorNames = reviewNames.get(AuthorState.CANCELLED);
                if (cancelledAuthorNames != null && !cancelledAuthorNames.isEmpty()) {
                    this.cancelledCountTextView.setVisibility(View.VISIBLE);
                    this.cancelledCountTextView.setText(Integer.toString(cancelledAuthorNames.size()));
                    this.cancelledCountTextView.setSelected(annotationReviewSummary.getCurrentUserState() == AuthorState.CANCELLED);
                    this.cancelledAuthorsTextView.setVisibility(View.VISIBLE);
                    this.cancelledAuthorsTextView.setText(listToString(cancelledAuthorNames));
                    this.cancelledAuthorsLabel.setVisibility(View.VISIBLE);
                }

                // Same pattern for the REJECTED state.
                final List<String> rejectedAuthorNames = reviewNames.get(AuthorState.REJECTED);
                if (rejectedAuthorNames != null && !rejectedAuthorNames.isEmpty()) {
                    this.rejectedCountTextView.setVisibility(View.VISIBLE);
                    this.rejectedCountTextView.setText(Integer.toString(rejectedAuthorNames.size()));
                    this.rejectedCountTextView.setSelected(annotationReviewSummary.getCurrentUserState() == AuthorState.REJECTED);
                    this.rejectedAuthorsTextView.setVisibility(View.VISIBLE);
                    this.rejectedAuthorsTextView.setText(listToString(rejectedAuthorNames));
                    this.rejectedAuthorsLabel.setVisibility(View.VISIBLE);
                }

                // Show the detailed box if that card item is expanded.
                this.statusDetailsLayout.setVisibility(contentCard.isReviewStatusBoxExpanded() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Configures the options item for the bottom panel of the content card, allowing for interaction with a popup menu.
     * The method requires a non-null `contentCard` and `adapterCallbacks` to ensure functionality.
     *
     * @param contentCard      The content card being configured, providing context and data for menu actions.
     * @param adapterCallbacks Callbacks to handle the selection of menu items within the popup.
     */
    private void configureOptionsItem(@NonNull final NoteEditorContentCard contentCard, @NonNull final NoteEditorContract.AdapterCallbacks adapterCallbacks) {
        Preconditions.requireArgumentNotNull(contentCard, "contentCard");
        Preconditions.requireArgumentNotNull(adapterCallbacks, "adapterCallbacks");
        // An empty set hides the options icon entirely, so no popup can open.
        final Set<NoteEditorContract.AdapterView.ContextualMenuItem> enabledContextualToolbarItems = contentCard.getEnabledContextualToolbarItems();
        if (enabledContextualToolbarItems.isEmpty()) {
            optionsItem.setVisibility(View.GONE);
        } else {
            optionsItem.setVisibility(View.VISIBLE);
            optionsItem.setOnClickListener(v -> {
                // A new popup is inflated on every click, so the visible items always follow the
                // set captured for this card.
                PopupMenu popupMenu = new PopupMenu(itemView.getContext(), optionsItem);
                popupMenu.getMenuInflater().inflate(R.menu.pspdf__menu_note_annotation_editor_options, popupMenu.getMenu());
                // Only show the menu items that are applicable in this context.
                for (final NoteEditorContract.AdapterView.ContextualMenuItem enabledContextualToolbarItem : enabledContextualToolbarItems) {
                    // Items whose menu id is not found in the inflated menu are skipped.
                    final MenuItem menuItem = popupMenu.getMenu().findItem(enabledContextualToolbarItem.getMenuItemId());
                    if (menuItem != null) {
                        menuItem.setVisible(true);
                    }
                }
                popupMenu.setOnMenuItemClickListener(item -> {
                    // Always remove the focus from the content edit field and hide the keyboard.
                    itemContentEditText.clearFocus();
                    KeyboardUtils.hideKeyboard(itemContentEditText);

                    // Focus and keyboard are cleared even when there is no callback to notify.
                    if (adapterCallbacks == null) return false;

                    // Delete and set-status report the click as handled; share notifies the
                    // adapter but falls through to return false, as do unknown item ids.
                    if (item.getItemId() == R.id.pspdf__note_editor_option_delete_reply) {
                        adapterCallbacks.onContextualMenuItemClicked(contentCard, NoteEditorContract.AdapterView.ContextualMenuItem.DELETE);
                        return true;
                    } else if (item.getItemId() == R.id.pspdf__note_editor_option_set_reply_status) {
                        adapterCallbacks.onContextualMenuItemClicked(contentCard, NoteEditorContract.AdapterView.ContextualMenuItem.SET_STATUS);
                        return true;
                    } else if (item.getItemId() == R.id.pspdf__note_editor_option_share) {
                        adapterCallbacks.onContextualMenuItemClicked(contentCard, NoteEditorContract.AdapterView.ContextualMenuItem.SHARE);
                    }
                    return false;
                });

                popupMenu.show();
            });
        }
    }

    /**
     * Clears the focus from the content edit field and hides the keyboard if it was shown.
     */
    public void clearFocus() {
        // Lets the adapter end editing on this row from outside, hiding the keyboard as well.
        itemContentEditText.clearFocus();
        KeyboardUtils.hideKeyboard(itemContentEditText);
    }

    /**
     * Provides function for converting a List<String> to a String with all entries separated with ", ".
     *
     * @param items The string items to be concatenated
     * @return The String with ", " separators between elements.
     */
    private String listToString(List<String> items) {
        // Example: ["Ann", "Bob", "Cy"] gives "Ann, Bob, Cy"; the separator is skipped after the
        // last index, and an empty list gives an empty string.
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            String item = items.get(i);
            res.append(item);
            if (i < items.size() - 1) {
                res.append(", ");
            }
        }
        return res.toString();
    }
}
