package com.pspdfkit.bookmarks;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.UUID;

/**
 * A bookmark of a page, kept in the document. Bookmarks sort by their sort key, the place the
 * user gave them in the list; those without one come after, by page.
 */
public class Bookmark implements Comparable<Bookmark> {

    /**
     * A new random id for every instance; no constructor argument sets it.
     */
    @NonNull private final String uuid = UUID.randomUUID().toString();
    @Nullable private String name;
    private final int pageIndex;
    @Nullable private Integer sortKey;
    private boolean dirty;

    public Bookmark(@Nullable String name, int pageIndex) {
        this.name = name;
        this.pageIndex = pageIndex;
    }

    @NonNull
    public String getUuid() {
        return uuid;
    }

    @Nullable
    public String getName() {
        return name;
    }

    public void setName(@Nullable String name) {
        this.name = name;
        dirty = true;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Nullable
    public Integer getSortKey() {
        return sortKey;
    }

    /**
     * Once set, the sort key can't go back to null through this class.
     */
    public void setSortKey(int sortKey) {
        this.sortKey = sortKey;
        dirty = true;
    }

    /** Whether the bookmark was changed since the document was last saved. */
    public boolean isDirty() {
        return dirty;
    }

    public void clearDirty() {
        dirty = false;
    }

    /**
     * Keyed bookmarks come first, by key; unkeyed ones follow, by page. Keys 2 and 5 come before
     * pages 0 and 3.
     */
    @Override
    public int compareTo(@NonNull Bookmark other) {
        if (sortKey != null && other.sortKey != null) {
            return Integer.compare(sortKey, other.sortKey);
        } else if (sortKey != null || other.sortKey != null) {
            // Exactly one side has a key here, and that side sorts first.
            return sortKey != null ? -1 : 1;
        }
        return Integer.compare(pageIndex, other.pageIndex);
    }
}
