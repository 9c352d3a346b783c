package com.pspdfkit.document;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.bookmarks.BookmarkProvider;
import com.pspdfkit.forms.FormProvider;
import com.pspdfkit.utils.Size;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/** An open PDF document: its pages, annotations and form. */
public interface PdfDocument {

    /**
     * Page indexes run from 0 to this count minus one. With rotation applied, a 612 by 792 page
     * turned 90 degrees has the size 792 by 612.
     */
    int getPageCount();

    /** Size of the page in PDF points, with its rotation applied. */
    @NonNull
    Size getPageSize(int pageIndex);

    /**
     * The document information dictionary by key: Title, Author, Subject, Keywords, Creator,
     * Producer, CreationDate and ModDate (PDF date strings), where the document sets them.
     */
    @NonNull
    Map<String, PdfValue> getMetadata();

    /** The document's outline (table of contents): its top entries. */
    @NonNull
    List<OutlineElement> getOutline() throws IOException;

    @NonNull
    BookmarkProvider getBookmarkProvider();

    @NonNull
    AnnotationProvider getAnnotationProvider();

    @NonNull
    FormProvider getFormProvider();

    /**
     * Asks about one permission at a time, so FILL_FORMS and ANNOTATIONS_AND_FORMS are checked
     * separately.
     */
    boolean hasPermission(@NonNull DocumentPermissions permission);

    /**
     * Writes changes made since opening or the last save back to the document's file.
     *
     * @return whether there was anything to save.
     */
    boolean saveIfModified() throws IOException;
}
