package com.pspdfkit.internal.views.adapters.bookmarks;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.bookmarks.Bookmark;
import com.pspdfkit.utils.Size;

import io.reactivex.rxjava3.core.Maybe;
import io.reactivex.rxjava3.core.Single;

/** Gives the bookmark list what it shows of each bookmark's page: label, text and thumbnail. */
public interface BookmarkMetadataResolver {

    /**
     * The label of the bookmark's page; null if it has none.
     */
    @Nullable
    String getPageLabel(@NonNull Bookmark bookmark);

    /** The page's text if it was read already, else null. */
    @Nullable
    String getCachedPageText(@NonNull Bookmark bookmark);

    /** The page's text; empty where the page has none. */
    @NonNull
    Maybe<String> getPageText(@NonNull Bookmark bookmark);

    /** Identifies how thumbnails are rendered; a change means they must be rendered again. */
    int getRenderConfigurationId();

    /**
     * A thumbnail of the bookmark's page rendered at the given size.
     */
    @NonNull
    Single<Bitmap> getPageThumbnail(@NonNull Bookmark bookmark, @NonNull Size size);
}
