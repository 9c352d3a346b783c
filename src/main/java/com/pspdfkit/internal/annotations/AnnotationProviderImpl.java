package com.pspdfkit.internal.annotations;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.forms.FormField;
import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.internal.jni.NativeDocument;
import com.pspdfkit.internal.model.InternalPdfDocument;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The annotation provider of a document: annotations are read from the engine once per page. */
public class AnnotationProviderImpl implements AnnotationProvider {

    private final InternalPdfDocument document;
    private final NativeDocument nativeDocument;
    private final SparseArray<List<Annotation>> annotationsByPage = new SparseArray<>();

    public AnnotationProviderImpl(@NonNull InternalPdfDocument document, @NonNull NativeDocument nativeDocument) {
        this.document = document;
        this.nativeDocument = nativeDocument;
    }

    @NonNull
    @Override
    public synchronized List<Annotation> getAnnotations(int pageIndex) {
        List<Annotation> annotations = annotationsByPage.get(pageIndex);
        if (annotations == null) {
            annotations = new ArrayList<>();
            for (NativeAnnotation nativeAnnotation : nativeDocument.getAnnotations(pageIndex)) {
                final AnnotationType type = AnnotationType.fromPdfSubtype(nativeAnnotation.getSubtype());
                annotations.add(type == AnnotationType.WIDGET
                        ? new WidgetAnnotation(document, nativeAnnotation)
                        : type == AnnotationType.LINK ? new LinkAnnotation(nativeAnnotation)
                        : type == AnnotationType.FREETEXT ? new FreeTextAnnotation(nativeAnnotation)
                        : type == AnnotationType.STAMP ? new StampAnnotation(nativeAnnotation) : new Annotation(nativeAnnotation));
            }
            annotations = Collections.unmodifiableList(annotations);
            annotationsByPage.put(pageIndex, annotations);
        }
        return annotations;
    }

    /** Adds an ink signature to the page: its lines (PDF points) in the colour given, inside the box. */
    @NonNull
    public synchronized Annotation addInkSignature(int pageIndex, @NonNull RectF box, @NonNull List<List<PointF>> lines, @ColorInt int color)
            throws IOException {
        nativeDocument.addInkSignature(pageIndex, box, lines, color);
        return lastAnnotationOf(pageIndex);
    }

    /** Adds an image signature to the page, fitted into the box. */
    @NonNull
    public synchronized Annotation addStampSignature(int pageIndex, @NonNull RectF box, @NonNull Bitmap bitmap) throws IOException {
        final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        nativeDocument.addStampSignature(pageIndex, box, bitmap.getWidth(), bitmap.getHeight(), pixels);
        return lastAnnotationOf(pageIndex);
    }

    private synchronized Annotation lastAnnotationOf(int pageIndex) {
        // The page's list is read again from the engine, which now holds the new annotation last.
        annotationsByPage.remove(pageIndex);
        final List<Annotation> annotations = getAnnotations(pageIndex);
        return annotations.get(annotations.size() - 1);
    }

    /** The widgets of the form field, over all pages. */
    @NonNull
    public List<WidgetAnnotation> getWidgetAnnotations(@NonNull FormField formField) {
        final List<WidgetAnnotation> widgets = new ArrayList<>();
        for (int pageIndex = 0; pageIndex < document.getPageCount(); pageIndex++) {
            final List<Annotation> annotations = getAnnotations(pageIndex);
            final List<NativeAnnotation> nativeAnnotations = nativeDocument.getAnnotations(pageIndex);
            for (int i = 0; i < annotations.size(); i++) {
                if (nativeAnnotations.get(i).getFormField() == formField.getNativeFormField()) {
                    widgets.add((WidgetAnnotation) annotations.get(i));
                }
            }
        }
        return widgets;
    }
}
