/*
 * Binds the note-editor style box card: a header whose click asks the adapter to expand or
 * collapse the box, a preview of the selected note icon tinted over the selected color, the style
 * name, and a detail picker for icons and colors. Whether the box is expanded comes from the card,
 * not from local state: each bind rotates the chevron and shows or hides the detail area to match,
 * with an animated layout transition.
 */
package com.pspdfkit.internal.annotations.note.adapter.viewholder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.ViewCompat;

import com.pspdfkit.R;
import com.pspdfkit.internal.annotations.note.adapter.NoteEditorRecyclerViewHolder;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorStyleBoxCard;
import com.pspdfkit.internal.annotations.note.ui.NoteEditorStyleBoxDetailsView;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.internal.utilities.ViewUtils;

public class StyleBoxCardItemViewHolder extends NoteEditorRecyclerViewHolder<NoteEditorStyleBoxCard> {
    private final LinearLayout styleBoxRootView;
    private final View styleBoxHeaderRootView;
    private final LinearLayout styleBoxDetailRootView;
    private final ImageView stylePreviewImageView;
    private final TextView styleNameTextView;
    private final ImageView chevronImageView;
    private final NoteEditorStyleBoxDetailsView noteEditorStyleBoxDetailsView;

    public StyleBoxCardItemViewHolder(View itemView) {
        super(itemView);

        this.styleBoxRootView = itemView.findViewById(R.id.pspdf__style_box_card);
        this.styleBoxHeaderRootView = itemView.findViewById(R.id.pspdf__note_item_style_box_header);
        this.styleBoxDetailRootView = itemView.findViewById(R.id.pspdf__note_item_style_box_detail_view_root);
        this.stylePreviewImageView = itemView.findViewById(R.id.pspdf__note_item_style_box_preview_image);
        this.styleNameTextView = itemView.findViewById(R.id.pspdf__note_item_style_box_current_style);
        this.chevronImageView = itemView.findViewById(R.id.pspdf__note_item_style_box_chevron);
        this.noteEditorStyleBoxDetailsView = itemView.findViewById(R.id.pspdf__note_item_style_box_details);
    }

    @Override
    public void bind(@NonNull NoteEditorStyleBoxCard styleBoxCard, NoteEditorContract.AdapterCallbacks adapterCallbacks) {
        styleBoxHeaderRootView.setOnClickListener(view -> {
            if (adapterCallbacks != null) {
                adapterCallbacks.onStyleBoxExpandCollapseButtonClicked();
            }
        });
        // The preview is updated only when an icon name, a color and a matching drawable all
        // exist; otherwise it keeps whatever it showed before.
        String currentIconName = styleBoxCard.getSelectedIconItem();
        if (currentIconName != null) {
            final Context context = stylePreviewImageView.getContext();
            final Drawable noteIcon = ViewUtils.getDrawable(context, PresentationUtils.getNoteAnnotationIconRes(currentIconName));
            Integer annotationColor = styleBoxCard.getSelectedColor();
            if (noteIcon != null && annotationColor != null) {
                final ColorDrawable newBackgroundDrawable = new ColorDrawable(annotationColor);

                int defaultIconTint = ContextCompat.getColor(context, R.color.pspdf__note_editor_style_box_icon_tint);
                // The default tint is composited over the annotation color, and SRC_ATOP applies
                // the result only where the icon itself is drawn, keeping its transparent areas.
                noteIcon.setColorFilter(ColorUtils.compositeColors(defaultIconTint, annotationColor), PorterDuff.Mode.SRC_ATOP);
                stylePreviewImageView.setImageDrawable(noteIcon);
                stylePreviewImageView.setContentDescription(LocalizationUtils.getString(context, PresentationUtils.getNoteAnnotationIconDisplayNameRes(currentIconName)));

                // The new solid-color background is passed to ViewUtils.animateBackgroundChange
                // rather than set directly.
                ViewUtils.animateBackgroundChange(stylePreviewImageView, newBackgroundDrawable, 300);
            }
        }
        styleNameTextView.setText(styleBoxCard.getStyleText());
        // Old picker views are removed first, so rebinding the same holder does not stack
        // duplicate icon and color rows.
        noteEditorStyleBoxDetailsView.removeAllViews();
        noteEditorStyleBoxDetailsView.createViewsForItems(
                styleBoxCard.getPickerIcons(), styleBoxCard.getPickerColors()
        );
        // The picker gets the same callbacks and the selected icon name, which may be null.
        noteEditorStyleBoxDetailsView.setAdapterCallbacks(adapterCallbacks);
        noteEditorStyleBoxDetailsView.setSelectedIconItem(currentIconName);

        // The chevron is rotated 180 degrees when expanded and back to 0 when collapsed, animated
        // from its current angle.
        ViewCompat.animate(chevronImageView)
            .rotation(styleBoxCard.isExpanded() ? 180f : 0f);
        // Animate the expansion of style box view.
        TransitionManager.beginDelayedTransition(styleBoxRootView);
        // Show/Hide the attached style view
        if (styleBoxCard.isExpanded()) {
            styleBoxDetailRootView.setVisibility(View.VISIBLE);
        } else {
            styleBoxDetailRootView.setVisibility(View.GONE);
        }
    }
}
