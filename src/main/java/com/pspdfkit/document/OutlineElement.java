package com.pspdfkit.document;

import android.graphics.Color;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.actions.Action;

import java.util.List;

/** An entry of the document's outline (its table of contents), with the entries nested under it. */
public class OutlineElement {

    @NonNull private final String title;
    @Nullable private final Action action;
    @Nullable private final String pageLabel;
    @ColorInt private final int color;
    /**
     * A Typeface style whose bits combine: 0 is normal, 1 bold, 2 italic and 3 bold and italic.
     */
    private final int style;
    private final boolean expanded;
    @NonNull private final List<OutlineElement> children;

    /**
     * @param color the title's colour; {@link Color#BLACK} where the entry sets none.
     * @param style the title's {@link android.graphics.Typeface} style (bold, italic).
     */
    public OutlineElement(@NonNull String title, @Nullable Action action, @Nullable String pageLabel,
                          @ColorInt int color, int style, boolean expanded, @NonNull List<OutlineElement> children) {
        this.title = title;
        this.action = action;
        this.pageLabel = pageLabel;
        this.color = color;
        this.style = style;
        this.expanded = expanded;
        // The list is kept as passed, not copied. A leaf entry needs an empty list, since children
        // is non-null.
        this.children = children;
    }

    @NonNull
    public String getTitle() {
        return title;
    }

    /** What selecting the entry does, usually a GoToAction; null when it does nothing. */
    @Nullable
    public Action getAction() {
        return action;
    }

    /** The label of the target page, where the document labels its pages. */
    @Nullable
    public String getPageLabel() {
        return pageLabel;
    }

    @ColorInt
    public int getColor() {
        return color;
    }

    public int getStyle() {
        return style;
    }

    /** Whether the entry's children are shown when the outline opens. */
    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Returns the stored list itself. Nesting can go to any depth, and each child holds its own
     * list.
     */
    @NonNull
    public List<OutlineElement> getChildren() {
        return children;
    }
}
