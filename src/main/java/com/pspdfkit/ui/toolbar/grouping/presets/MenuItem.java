package com.pspdfkit.ui.toolbar.grouping.presets;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

/** A group of the annotation creation toolbar: the group's id and the ids of the items it holds. */
public class MenuItem {

    @IdRes
    public final int itemId;
    /**
     * The array is kept as passed, not copied, so later writes to it show here.
     */
    @NonNull
    public final int[] subMenuItems;

    public MenuItem(@IdRes int itemId, @NonNull int[] subMenuItems) {
        this.itemId = itemId;
        this.subMenuItems = subMenuItems;
    }
}
