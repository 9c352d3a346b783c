package com.pspdfkit.internal.annotations.note.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;
import com.pspdfkit.internal.utilities.LocalizationUtils;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.internal.utilities.ViewUtils;

import java.util.List;

/**
 * The expanded part of the note editor's style box: a row of the note icons to pick from, the
 * selected one marked, and a row of the colours to pick from; a pick goes to the adapter callbacks.
 */
public class NoteEditorStyleBoxDetailsView extends LinearLayout {
    @Nullable
    private NoteEditorContract.AdapterCallbacks adapterCallbacks;
    private final LinearLayout iconRow;
    private final LinearLayout colorRow;

    public NoteEditorStyleBoxDetailsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The rows are made once and refilled by createViewsForItems.
        iconRow = new LinearLayout(context);
        colorRow = new LinearLayout(context);
    }

    /** Adds a view for each icon and each colour, each row only when it has items. */
    public void createViewsForItems(@NonNull List<String> iconNames, @NonNull List<Integer> colors) {
        final int size = ViewUtils.dpToPx(getContext(), 32);
        // The old icon and colour views are dropped before the new ones are added.
        iconRow.removeAllViews();
        colorRow.removeAllViews();
        for (String iconName : iconNames) {
            final ImageView icon = new ImageView(getContext());
            icon.setImageResource(PresentationUtils.getNoteAnnotationIconRes(iconName));
            icon.setContentDescription(LocalizationUtils.getString(getContext(), PresentationUtils.getNoteAnnotationIconDisplayNameRes(iconName)));
            // The tag holds the icon name, which setSelectedIconItem compares against.
            icon.setTag(iconName);
            icon.setOnClickListener(v -> {
                // The callbacks are read at click time, so they may be set after the views; while
                // null, a pick is ignored.
                if (adapterCallbacks != null) {
                    adapterCallbacks.onStyleBoxIconClicked(iconName);
                }
            });
            iconRow.addView(icon, new LayoutParams(size, size));
        }
        for (Integer color : colors) {
            final View swatch = new View(getContext());
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(v -> {
                if (adapterCallbacks != null) {
                    adapterCallbacks.onStyleBoxColorClicked(color);
                }
            });
            colorRow.addView(swatch, new LayoutParams(size, size));
        }
        // An empty list adds no row, so no blank row shows. The icons come above the colours.
        if (!iconNames.isEmpty()) {
            addView(iconRow);
        }
        if (!colors.isEmpty()) {
            addView(colorRow);
        }
    }

    public void setAdapterCallbacks(@Nullable NoteEditorContract.AdapterCallbacks adapterCallbacks) {
        this.adapterCallbacks = adapterCallbacks;
    }

    /** Marks the icon of that name as selected, and no other. */
    public void setSelectedIconItem(@Nullable String iconName) {
        // A null name selects no icon, since no tag equals null.
        for (int i = 0; i < iconRow.getChildCount(); i++) {
            final View icon = iconRow.getChildAt(i);
            icon.setSelected(icon.getTag().equals(iconName));
        }
    }
}
