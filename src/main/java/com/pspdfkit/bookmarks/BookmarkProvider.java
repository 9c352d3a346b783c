package com.pspdfkit.bookmarks;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.jni.NativeDocument;

import java.util.ArrayList;
import java.util.List;

/** The document's bookmarks; changes are written with the document's next save. */
public class BookmarkProvider {

    @NonNull private final NativeDocument nativeDocument;

    public BookmarkProvider(@NonNull NativeDocument nativeDocument) {
        this.nativeDocument = nativeDocument;
    }

    /** The bookmarks in the order they were kept, as a list of the caller's own. */
    @NonNull
    public List<Bookmark> getBookmarks() {
        // A new ArrayList on every call, so sorting or editing it leaves the document's list
        // alone; the Bookmark objects in it are shared.
        return new ArrayList<>(nativeDocument.getBookmarks());
    }

    public void addBookmark(@NonNull Bookmark bookmark) {
        nativeDocument.addBookmark(bookmark);
    }

    /** @return whether the document had the bookmark. */
    public boolean removeBookmark(@NonNull Bookmark bookmark) {
        return nativeDocument.removeBookmark(bookmark);
    }
}
