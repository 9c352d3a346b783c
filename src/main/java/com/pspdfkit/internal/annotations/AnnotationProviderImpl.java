package com.pspdfkit.internal.annotations;

import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.annotations.note.AnnotationStateChange;
import com.pspdfkit.annotations.note.AuthorState;
import com.pspdfkit.forms.FormField;
import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.internal.jni.NativeDocument;
import com.pspdfkit.internal.model.InternalPdfDocument;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The annotation provider of a document: annotations are read from the engine once per page, and
 * those added later are kept with them.
 */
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
                annotations.add(createAnnotation(nativeAnnotation));
            }
            annotationsByPage.put(pageIndex, annotations);
        }
        return Collections.unmodifiableList(annotations);
    }

    @NonNull
    private Annotation createAnnotation(@NonNull NativeAnnotation nativeAnnotation) {
        switch (AnnotationType.fromPdfSubtype(nativeAnnotation.getSubtype())) {
            case WIDGET:
                return new WidgetAnnotation(document, nativeAnnotation);
            case LINK:
                return new LinkAnnotation(nativeAnnotation);
            case NOTE:
                return new NoteAnnotation(nativeAnnotation);
            default:
                return new Annotation(nativeAnnotation);
        }
    }

    /**
     * Records an author's review state of the annotation as a hidden reply on its page, in the
     * PDF's review (or, for marked and unmarked, marked) state model.
     */
    public synchronized void appendAnnotationState(@NonNull Annotation annotation, @NonNull AnnotationStateChange change) {
        final AuthorState state = change.getAuthorState();
        final boolean marked = state == AuthorState.MARKED || state == AuthorState.UNMARKED;
        final String stateName = state.name().charAt(0) + state.name().substring(1).toLowerCase(java.util.Locale.ROOT);
        final Calendar date = Calendar.getInstance();
        date.setTime(change.getCreationDate());
        // The page's list is read before the engine adds the reply, so the reply is added to it once.
        final int pageIndex = annotation.getPageIndex();
        getAnnotations(pageIndex);
        final NativeAnnotation reply = nativeDocument.addStateReply(annotation.getNativeAnnotation(), change.getAuthor(),
                marked ? "Marked" : "Review", stateName, date);
        annotationsByPage.get(pageIndex).add(createAnnotation(reply));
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
