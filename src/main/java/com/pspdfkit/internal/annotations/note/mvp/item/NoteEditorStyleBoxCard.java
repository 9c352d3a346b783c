package com.pspdfkit.internal.annotations.note.mvp.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/** The note editor's style box: the note's colour and icon, and the pickers for them. */
public interface NoteEditorStyleBoxCard {
    /**
     * Toggled by the expand and collapse button, after which the dialog redraws the last row.
     */
    boolean isExpanded();

    void setExpanded(boolean expanded);

    @Nullable String getSelectedIconItem();

    void setSelectedIcon(@Nullable String selectedIcon);

    @Nullable Integer getSelectedColor();

    void setSelectedColor(@Nullable Integer selectedColor);

    String getStyleText();

    void setStyleText(String styleText);

    /**
     * Set only when the colour picker is enabled and the model has colours.
     */
    void setPickerColors(@NonNull List<Integer> colors);

    List<Integer> getPickerColors();

    void setPickerIcons(@NonNull List<String> icons);

    List<String> getPickerIcons();
}
