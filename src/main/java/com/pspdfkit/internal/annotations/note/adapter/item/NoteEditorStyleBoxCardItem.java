package com.pspdfkit.internal.annotations.note.adapter.item;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorStyleBoxCard;

import java.util.ArrayList;
import java.util.List;

public class NoteEditorStyleBoxCardItem implements NoteEditorStyleBoxCard {

  /**
   * Null means no picker icon is selected.
   */
  @Nullable
  private String selectedIconItem;

  @Nullable
  private Integer displayedColor;

  private final List<Integer> colorItems = new ArrayList<>();

  private final List<String> iconItems = new ArrayList<>();

  private boolean isExpanded = false;

  private String styleText = "";

  @Override
  public boolean isExpanded() {
    return isExpanded;
  }

  @Override
  public void setExpanded(boolean expanded) {
    isExpanded = expanded;
  }

  @Nullable
  @Override
  public String getSelectedIconItem() {
    return selectedIconItem;
  }

  /**
   * Set the currently selected icon, received as a String. Icons that are not among the picker
   * icons clear the selection; {@code null} leaves it unchanged.
   * @param selectedIcon The String representation of the icon.
   */
  @Override
  public void setSelectedIcon(@Nullable final String selectedIcon) {
    if (selectedIcon == null) {
      return;
    }
    for (final String icon : getPickerIcons()) {
      // Stores the list's own entry, which is equal to the argument.
      if (icon.equals(selectedIcon)) {
        selectedIconItem = icon;
        return;
      }
    }
    selectedIconItem = null;
  }

  @Nullable
  @Override
  public Integer getSelectedColor() {
    return displayedColor;
  }

  @Override
  public void setSelectedColor(@Nullable Integer selectedColor) {
    this.displayedColor = selectedColor;
  }

  @Override
  public String getStyleText() {
    return styleText;
  }

  @Override
  public void setStyleText(String styleText) {
    this.styleText = styleText;
  }

  @Override
  public void setPickerColors(@NonNull List<Integer> colors) {
    this.colorItems.clear();
    this.colorItems.addAll(colors);
  }

  @Override
  public List<Integer> getPickerColors() {
    return colorItems;
  }

  @Override
  public void setPickerIcons(@NonNull List<String> icons) {
    this.iconItems.clear();
    this.iconItems.addAll(icons);
  }

  /**
   * Get the icons to display on the {@link NoteEditorStyleBoxCard}.
   * @return A list representing the icons to display as String elements.
   */
  @Override
  public List<String> getPickerIcons() {
    return iconItems;
  }
}
