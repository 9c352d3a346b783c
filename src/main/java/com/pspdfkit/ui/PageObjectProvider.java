package com.pspdfkit.ui;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Set;

/** Gives objects to show on the pages of a document, on all pages or only on some. */
public abstract class PageObjectProvider {

    /** Returned by {@link #getFilteredPages()} when the provider gives objects for every page. */
    public static final Set<Integer> NO_FILTERED_PAGES = Collections.emptySet();

    /** The page indexes that this provider gives objects for, or {@link #NO_FILTERED_PAGES}. */
    @NonNull
    public Set<Integer> getFilteredPages() {
        // An empty set means every page, not none; subclasses override it to return the pages they
        // cover.
        return NO_FILTERED_PAGES;
    }
}
