package com.pspdfkit.internal.model;

import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.SizeF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.bookmarks.BookmarkProvider;
import com.pspdfkit.document.DocumentPermissions;
import com.pspdfkit.document.OutlineElement;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfValue;
import com.pspdfkit.document.PdfVersion;
import com.pspdfkit.internal.annotations.AnnotationProviderImpl;
import com.pspdfkit.internal.document.MetadataConverters;
import com.pspdfkit.internal.forms.InternalFormProvider;
import com.pspdfkit.internal.jni.NativeDocument;
import com.pspdfkit.internal.jni.NativePDFVersion;
import com.pspdfkit.utils.Size;

import java.io.IOException;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/** The document as the SDK's internals see it, over the engine's native document. */
public class InternalPdfDocument implements PdfDocument {

    private final List<Uri> documentSources;
    private final NativeDocument nativeDocument;
    private final boolean readOnly;
    private final AnnotationProviderImpl annotationProvider;
    private final BookmarkProvider bookmarkProvider;
    private InternalFormProvider formProvider;
    private final Lock documentLock = new ReentrantLock();

    public InternalPdfDocument(@NonNull Uri source, @NonNull NativeDocument nativeDocument, boolean readOnly) {
        // The list is immutable, so callers of getDocumentSources can neither add nor remove a
        // source.
        this.documentSources = Collections.singletonList(source);
        this.nativeDocument = nativeDocument;
        this.readOnly = readOnly;
        // This is handed over before bookmarkProvider is set, so the annotation provider's
        // constructor must not reach getBookmarkProvider.
        this.annotationProvider = new AnnotationProviderImpl(this, nativeDocument);
        this.bookmarkProvider = new BookmarkProvider(nativeDocument);
    }

    /** The engine's document. */
    @NonNull
    public NativeDocument getNativeDocument() {
        return nativeDocument;
    }

    /**
     * The page's label, where the document labels its pages; else the plain page number
     * (starting at 1) if substituteWithPlainLabel is set, or null.
     */
    @Nullable
    public String getPageLabel(int pageIndex, boolean substituteWithPlainLabel) {
        final String label = nativeDocument.getPageLabel(pageIndex);
        // A label the document defines wins even when substituteWithPlainLabel is set. Example:
        // index 0 without a label gives "1".
        return label == null && substituteWithPlainLabel ? String.valueOf(pageIndex + 1) : label;
    }

    /** The sources the document is made of; here always one file. */
    @NonNull
    public List<Uri> getDocumentSources() {
        return documentSources;
    }

    /** The image the document was made from; null, as documents here are opened from PDF files. */
    @Nullable
    public Uri getImageDocumentSource() {
        return null;
    }

    /** The document's title (/Title of its information dictionary), or null. */
    @Nullable
    public String getTitle() {
        return nativeDocument.getTitle();
    }

    /** The index of the document source that holds the page; pages of one source only here. */
    public int getProviderIndex(int pageIndex) {
        // Always 0 for any pageIndex, even one out of range, since every page comes from the
        // single source.
        return 0;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    @Override
    public int getPageCount() {
        return nativeDocument.getPageCount();
    }

    @NonNull
    @Override
    public Size getPageSize(int pageIndex) {
        final SizeF size = nativeDocument.getPageSize(pageIndex);
        // Converts the engine's SizeF into the Size type that the PdfDocument interface returns.
        return new Size(size.getWidth(), size.getHeight());
    }

    @NonNull
    @Override
    public Map<String, PdfValue> getMetadata() {
        return MetadataConverters.nativePdfObjectToPdfValue(nativeDocument.getInfoDictionary()).getDictionary();
    }

    @NonNull
    @Override
    public List<OutlineElement> getOutline() throws IOException {
        return nativeDocument.getOutline();
    }

    @NonNull
    @Override
    public BookmarkProvider getBookmarkProvider() {
        return bookmarkProvider;
    }

    @NonNull
    @Override
    public AnnotationProviderImpl getAnnotationProvider() {
        return annotationProvider;
    }

    @NonNull
    @Override
    public synchronized InternalFormProvider getFormProvider() {
        // Created on first use: reading the form needs the annotation provider's widgets.
        if (formProvider == null) {
            formProvider = new InternalFormProvider(this, nativeDocument.getFormManager());
        }
        return formProvider;
    }

    @Override
    public boolean hasPermission(@NonNull DocumentPermissions permission) {
        // Only these two permissions are asked of the engine. Every other permission reads as not
        // granted.
        switch (permission) {
            case ANNOTATIONS_AND_FORMS:
                return nativeDocument.canModifyAnnotations();
            case FILL_FORMS:
                return nativeDocument.canFillInForm();
            default:
                return false;
        }
    }

    @Override
    public boolean saveIfModified() throws IOException {
        // Nothing is written for an unmodified document, and the false result tells the caller no
        // save happened.
        if (!nativeDocument.isModified()) {
            return false;
        }
        // If save throws, the IOException reaches the caller and true is never returned.
        nativeDocument.save();
        return true;
    }

    /** The password the document was opened with; documents are opened without one here. */
    @Nullable
    public String getPassword() {
        return null;
    }

    @NonNull
    public PdfVersion getPdfVersion() {
        final NativePDFVersion version = nativeDocument.getPdfVersion();
        // Example: a PDF 1.7 file gives major 1 and minor 7.
        return new PdfVersion(version.getMajorVersion(), version.getMinorVersion());
    }

    /** The permissions that the document grants. */
    @NonNull
    public EnumSet<DocumentPermissions> getPermissions() {
        // Built from hasPermission, so it always agrees with it. With the switch above, it holds
        // at most ANNOTATIONS_AND_FORMS and FILL_FORMS.
        final EnumSet<DocumentPermissions> permissions = EnumSet.noneOf(DocumentPermissions.class);
        for (DocumentPermissions permission : DocumentPermissions.values()) {
            if (hasPermission(permission)) {
                permissions.add(permission);
            }
        }
        return permissions;
    }

    /** Held while a task reads the engine's document from a thread that must not block. */
    @NonNull
    public Lock getDocumentLock() {
        // The same lock serves the document's whole life. It is reentrant, so a holder may lock
        // again but must unlock as many times.
        return documentLock;
    }

    /** The page's text, or null if it can't be read. */
    @Nullable
    public String getPageText(int pageIndex) {
        try {
            // A read failure becomes null, so callers can't tell an unreadable page from one
            // without text.
            return nativeDocument.getPageText(pageIndex);
        } catch (IOException e) {
            return null;
        }
    }

    /** The bounds (PDF coordinates) of the text line within radius points of the point, or null. */
    @Nullable
    public RectF getPageTextRect(int pageIndex, @NonNull PointF point, float radius) {
        try {
            // Null comes both from a failed read and, per the method's contract, from no line near
            // the point.
            return nativeDocument.getTextRect(pageIndex, point.x, point.y, radius);
        } catch (IOException e) {
            return null;
        }
    }
}
