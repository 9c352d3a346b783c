package com.pspdfkit.internal.annotations.note;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.internal.annotations.note.adapter.NoteEditorRecyclerViewAdapter;
import com.pspdfkit.internal.annotations.note.adapter.NoteEditorRecyclerViewItemAnimator;
import com.pspdfkit.internal.annotations.note.adapter.item.NoteEditorAddNewReplyCard;
import com.pspdfkit.internal.annotations.note.adapter.item.NoteEditorAnnotationContentCard;
import com.pspdfkit.internal.annotations.note.adapter.item.NoteEditorStyleBoxCardItem;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.internal.utilities.PresentationUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * The note editor: the cards of the edited annotation's thread (its content, its replies and a new
 * reply where replies may be added) and the style box where its style may be edited, in a dialog
 * over the document. What the cards tell goes to the model.
 */
public class NoteEditorDialog extends Dialog implements NoteEditorContract.AdapterCallbacks {

    @NonNull private final NoteEditorContract.Model model;
    @NonNull private final NoteEditorRecyclerViewAdapter adapter = new NoteEditorRecyclerViewAdapter(this);
    /**
     * The dialog's own list of cards; the adapter copies it in setItems, so a change here shows
     * only after setItems or setItem.
     */
    private final List<NoteEditorContentCard> contentCards = new ArrayList<>();
    /**
     * Null until showStyleBox runs.
     */
    @Nullable private NoteEditorStyleBoxCardItem styleBoxCard;
    @NonNull private final Disposable threadLoading;

    public NoteEditorDialog(@NonNull Context context, @NonNull NoteEditorContract.Model model) {
        super(context);
        this.model = model;
        setTitle(model.getTitle());
        final RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setItemAnimator(new NoteEditorRecyclerViewItemAnimator());
        list.setAdapter(adapter);
        setContentView(list);
        // The style box may show before any thread arrives. setItems always puts it after the
        // content cards, so it stays the last row.
        if (model.isAnnotationStyleEditingEnabled()) {
            showStyleBox();
        }
        // Each emission replaces every card. It is observed on the main thread because showThread
        // changes the adapter. canAddNewComments is asked again on each emission.
        threadLoading = model.getCommentThreadObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(thread -> showThread(thread, model.canAddNewComments()));
        // Disposing first keeps any later thread from reaching the adapter of a dismissed dialog.
        setOnDismissListener(dialog -> {
            threadLoading.dispose();
            model.unsubscribeAnnotation();
        });
    }

    /** Shows the thread's cards, then the card for a new reply where one may be added. */
    public void showThread(@NonNull List<NoteEditorContentCard> thread, boolean withNewReplyCard) {
        // The placeholder for a new reply is always added last; onAddNewReplyCardClicked looks for
        // it only there.
        contentCards.clear();
        contentCards.addAll(thread);
        if (withNewReplyCard) {
            contentCards.add(new NoteEditorAddNewReplyCard());
        }
        adapter.setItems(contentCards, styleBoxCard);
    }

    /** Shows the style box: the model's style of the note, and its pickers. */
    public void showStyleBox() {
        // The card is rebuilt from the model each time, so it loses its expanded state.
        styleBoxCard = createStyleBoxCard(getContext(), model);
        adapter.setItems(contentCards, styleBoxCard);
    }

    @NonNull
    private static NoteEditorStyleBoxCardItem createStyleBoxCard(@NonNull Context context, @NonNull NoteEditorContract.Model model) {
        final NoteEditorStyleBoxCardItem card = new NoteEditorStyleBoxCardItem();
        final String iconName = model.getCurrentIconName();
        card.setSelectedColor(model.getNoteAnnotationColor());
        if (iconName != null) {
            card.setStyleText(LocalizationUtils.getString(context, PresentationUtils.getNoteAnnotationIconDisplayNameRes(iconName)));
        }
        // Without an enabled picker and the model's colours, the card gets no picker colours; the
        // same holds for icons below.
        if (model.isAnnotationStyleColorPickerEnabled() && model.getStyleBoxPickerColors() != null) {
            card.setPickerColors(model.getStyleBoxPickerColors());
        }
        if (model.isAnnotationStyleIconPickerEnabled() && model.getStyleBoxPickerIcons() != null) {
            card.setPickerIcons(model.getStyleBoxPickerIcons());
        }
        // Only an icon among the picker's is selected, so the pickers come first.
        card.setSelectedIcon(iconName);
        return card;
    }

    @Override
    public void onContentTextUpdated(@NonNull NoteEditorContentCard contentCard, @NonNull String text) {
        model.updateAnnotationContents(contentCard, text);
    }

    /** The new reply's placeholder becomes the card of a new, empty reply. */
    @Override
    public boolean onAddNewReplyCardClicked() {
        // With no cards the position is -1 and nothing changes.
        final int position = contentCards.size() - 1;
        if (position < 0 || !contentCards.get(position).isAddNewReplyPlaceholder()) {
            return false;
        }
        // Positions in contentCards match the adapter's rows, since the style box, if any, comes
        // after them. Only that row is redrawn.
        contentCards.set(position, model.createNewEmptyReplyAnnotationCardItem());
        adapter.setItem(position, contentCards.get(position));
        // Always false, so the new reply's row keeps the focus.
        return false;
    }

    @Override
    public void onSaveButtonClicked() {
        // The edits are saved before dismissing, since dismissing runs the listener that
        // unsubscribes the model.
        model.saveCurrentEdits();
        dismiss();
    }

    @Override
    public void onCancelButtonClicked() {
        model.discardCurrentEdits();
        dismiss();
    }

    @Override
    public void onContentCardItemStatusBarClicked(@NonNull NoteEditorContentCard contentCard) {
        // The index in contentCards is the adapter row of the card.
        contentCard.setReviewStatusBoxExpanded(!contentCard.isReviewStatusBoxExpanded());
        adapter.notifyItemChanged(contentCards.indexOf(contentCard));
    }

    @Override
    public void onContextualMenuItemClicked(@NonNull NoteEditorContentCard contentCard, @NonNull NoteEditorContract.AdapterView.ContextualMenuItem menuItem) {
        switch (menuItem) {
            case DELETE:
                // The card leaves the list only when the model reports it deleted. The whole list
                // is reset because the rows after it shift.
                if (model.deleteAnnotation(contentCard)) {
                    contentCards.remove(contentCard);
                    adapter.setItems(contentCards, styleBoxCard);
                }
                break;
            case SET_STATUS:
                onContentCardItemStatusBarClicked(contentCard);
                break;
            case SHARE:
                // The card's text is shared as plain text through a chooser.
                getContext().startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .putExtra(Intent.EXTRA_TEXT, contentCard.getContentText()), null));
                break;
        }
    }

    @Override
    public void onStyleBoxExpandCollapseButtonClicked() {
        if (styleBoxCard == null) {
            return;
        }
        styleBoxCard.setExpanded(!styleBoxCard.isExpanded());
        // Whenever the style box exists, it is the last row.
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    /** The picked icon goes to the note, and the style box shows it. */
    @Override
    public void onStyleBoxIconClicked(@NonNull String iconName) {
        // The edited card must be a NoteEditorAnnotationContentCard, or the cast throws. The model
        // is updated before the style box shows the icon.
        model.updateAnnotationIconName((NoteEditorAnnotationContentCard) model.getEditedAnnotationCardItem(), iconName);
        styleBoxCard.setSelectedIcon(iconName);
        // The style text follows the icon's display name, as in createStyleBoxCard.
        styleBoxCard.setStyleText(LocalizationUtils.getString(getContext(), PresentationUtils.getNoteAnnotationIconDisplayNameRes(iconName)));
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }

    /** The picked colour goes to the note, and the style box shows it. */
    @Override
    public void onStyleBoxColorClicked(int color) {
        // The same cast and order as for an icon.
        model.updateAnnotationColor((NoteEditorAnnotationContentCard) model.getEditedAnnotationCardItem(), color);
        styleBoxCard.setSelectedColor(color);
        adapter.notifyItemChanged(adapter.getItemCount() - 1);
    }
}
