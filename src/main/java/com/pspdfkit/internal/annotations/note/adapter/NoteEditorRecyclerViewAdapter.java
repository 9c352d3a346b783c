package com.pspdfkit.internal.annotations.note.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.R;
import com.pspdfkit.internal.annotations.note.adapter.viewholder.ContentCardItemViewHolder;
import com.pspdfkit.internal.annotations.note.adapter.viewholder.StyleBoxCardItemViewHolder;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorStyleBoxCard;

import java.util.ArrayList;
import java.util.List;

/** The note editor's list: the content cards, then the style box card when there is one. */
public class NoteEditorRecyclerViewAdapter extends RecyclerView.Adapter<NoteEditorRecyclerViewHolder<Object>> {

    /**
     * The type is chosen by the item's class, not by its position.
     */
    private static final int TYPE_CONTENT_CARD = 0;
    private static final int TYPE_STYLE_BOX = 1;

    /**
     * Content cards first, then at most one style box card, always last.
     */
    private final List<Object> items = new ArrayList<>();
    @NonNull
    private final NoteEditorContract.AdapterCallbacks adapterCallbacks;

    public NoteEditorRecyclerViewAdapter(@NonNull NoteEditorContract.AdapterCallbacks adapterCallbacks) {
        this.adapterCallbacks = adapterCallbacks;
    }

    /**
     * The cards are copied, so later changes to the caller's list show only after another call.
     * Every row is rebound.
     */
    public void setItems(@NonNull List<NoteEditorContentCard> contentCards, @Nullable NoteEditorStyleBoxCard styleBoxCard) {
        items.clear();
        items.addAll(contentCards);
        if (styleBoxCard != null) {
            items.add(styleBoxCard);
        }
        notifyDataSetChanged();
    }

    /** Shows the card in the row at the position; the other rows keep their cards and views. */
    public void setItem(int position, @NonNull NoteEditorContentCard contentCard) {
        // The position must be a content card row, so the row keeps its view type.
        items.set(position, contentCard);
        notifyItemChanged(position);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof NoteEditorStyleBoxCard ? TYPE_STYLE_BOX : TYPE_CONTENT_CARD;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public NoteEditorRecyclerViewHolder<Object> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_STYLE_BOX) {
            // The double cast goes through a wildcard because the generic types do not convert
            // directly. Each holder only gets items of its own type, since getItemViewType decides
            // by class.
            return (NoteEditorRecyclerViewHolder<Object>) (NoteEditorRecyclerViewHolder<?>)
                    new StyleBoxCardItemViewHolder(inflater.inflate(R.layout.pspdf__note_editor_style_box_card_layout, parent, false));
        }
        return (NoteEditorRecyclerViewHolder<Object>) (NoteEditorRecyclerViewHolder<?>)
                new ContentCardItemViewHolder(inflater.inflate(R.layout.pspdf__note_editor_content_card_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NoteEditorRecyclerViewHolder<Object> holder, int position) {
        // The callbacks are passed on each bind, never kept by the adapter.
        holder.bind(items.get(position), adapterCallbacks);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
