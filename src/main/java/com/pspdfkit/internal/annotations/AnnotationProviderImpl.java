package com.pspdfkit.internal.annotations;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.SparseArray;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.FileAnnotation;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.PolygonAnnotation;
import com.pspdfkit.annotations.PolylineAnnotation;
import com.pspdfkit.annotations.RedactionAnnotation;
import com.pspdfkit.annotations.SoundAnnotation;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.TextMarkupAnnotation;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.annotations.note.AnnotationReviewSummary;
import com.pspdfkit.annotations.note.AnnotationStateChange;
import com.pspdfkit.annotations.note.AuthorState;
import com.pspdfkit.forms.FormField;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.internal.jni.NativeDocument;
import com.pspdfkit.internal.model.InternalPdfDocument;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.rxjava3.core.Single;

/**
 * The annotation provider of a document: annotations are read from the engine once per page, and
 * those added later are kept with them.
 */
public class AnnotationProviderImpl implements AnnotationProvider {

    private final InternalPdfDocument document;
    private final NativeDocument nativeDocument;
    /**
     * A page's list is built on first read and afterwards changed only by this class. The engine
     * is not asked again for a cached page.
     */
    private final SparseArray<List<Annotation>> annotationsByPage = new SparseArray<>();

    public AnnotationProviderImpl(@NonNull InternalPdfDocument document, @NonNull NativeDocument nativeDocument) {
        this.document = document;
        this.nativeDocument = nativeDocument;
    }

    @NonNull
    @Override
    public synchronized List<Annotation> getAnnotations(int pageIndex) {
        // Only the first read of a page wraps its engine annotations. Later reads return the same
        // objects, so identity comparisons hold across calls.
        List<Annotation> annotations = annotationsByPage.get(pageIndex);
        if (annotations == null) {
            annotations = new ArrayList<>();
            for (NativeAnnotation nativeAnnotation : nativeDocument.getAnnotations(pageIndex)) {
                annotations.add(createAnnotation(nativeAnnotation));
            }
            annotationsByPage.put(pageIndex, annotations);
        }
        // Callers get a read-only view; changes go through this class, which uses the backing
        // list.
        return Collections.unmodifiableList(annotations);
    }

    @NonNull
    private Annotation createAnnotation(@NonNull NativeAnnotation nativeAnnotation) {
        // A subtype with no case here still gets a plain Annotation, so every engine annotation
        // appears in the page list.
        switch (AnnotationType.fromPdfSubtype(nativeAnnotation.getSubtype())) {
            case WIDGET:
                return new WidgetAnnotation(document, nativeAnnotation);
            case LINK:
                return new LinkAnnotation(nativeAnnotation);
            case NOTE:
                return new NoteAnnotation(nativeAnnotation);
            case FREETEXT:
                return new FreeTextAnnotation(nativeAnnotation);
            case STAMP:
                return new StampAnnotation(nativeAnnotation);
            case INK:
                return new InkAnnotation(nativeAnnotation);
            case LINE:
                return new LineAnnotation(nativeAnnotation);
            case POLYLINE:
                return new PolylineAnnotation(nativeAnnotation);
            case POLYGON:
                return new PolygonAnnotation(nativeAnnotation);
            case HIGHLIGHT:
            case UNDERLINE:
            case STRIKEOUT:
            case SQUIGGLY:
                return new TextMarkupAnnotation(nativeAnnotation);
            case REDACT:
                return new RedactionAnnotation(nativeAnnotation);
            case SOUND:
                return new SoundAnnotation(nativeAnnotation);
            case FILE:
                return new FileAnnotation(nativeAnnotation);
            default:
                return new Annotation(nativeAnnotation);
        }
    }

    /** Puts a new annotation on its page, after the page's others, and writes its properties to the engine. */
    public synchronized void addAnnotationToPage(@NonNull Annotation annotation) {
        // The page's list is read before the engine adds the annotation, so it is added to it once.
        final List<Annotation> pageAnnotations = pageAnnotations(annotation.getPageIndex());
        // The annotation is added to the engine before its properties are written, because the
        // write is skipped while the native annotation is not attached.
        nativeDocument.addAnnotation(annotation.getNativeAnnotation());
        annotation.getInternal().synchronizeToNativeObjectIfAttached();
        pageAnnotations.add(annotation);
    }

    public synchronized void removeAnnotationFromPage(@NonNull Annotation annotation) {
        nativeDocument.removeAnnotation(annotation.getNativeAnnotation());
        // The engine removal comes first. A page read here for the first time therefore already
        // lacks the annotation, and remove finds nothing.
        pageAnnotations(annotation.getPageIndex()).remove(annotation);
    }

    /**
     * Runs the action's changes as one step: no other thread sees the annotations between them.
     * The provider records no edits of its own, so there is nothing else to group.
     */
    public synchronized void createCompoundEditForAction(@NonNull Runnable action) {
        // The action runs under this provider's lock. Because Java monitors are reentrant, the
        // action may call back into this provider.
        action.run();
    }

    /** Writes the properties changed on annotations of the pages read so far to the engine. */
    public synchronized void syncDirtyChangesToCore() {
        // Only pages read so far are visited, since annotations of unread pages have no wrappers
        // and so no pending changes.
        for (int i = 0; i < annotationsByPage.size(); i++) {
            for (Annotation annotation : annotationsByPage.valueAt(i)) {
                annotation.getInternal().synchronizeToNativeObjectIfAttached();
            }
        }
    }

    /** The page's own, changeable list of annotations. */
    @NonNull
    private List<Annotation> pageAnnotations(int pageIndex) {
        // Loads the page if needed and returns the backing list, not the read-only view.
        getAnnotations(pageIndex);
        return annotationsByPage.get(pageIndex);
    }

    /**
     * The replies to the annotation and the replies to those, in the page's order; the replies
     * that only record a review state are left out unless asked for.
     */
    @NonNull
    public synchronized List<Annotation> getFlattenedAnnotationReplies(@NonNull Annotation annotation, boolean includeStateReplies) {
        final List<Annotation> thread = new ArrayList<>();
        thread.add(annotation);
        // Passes over the page until no reply is found, so a reply listed before what it replies
        // to is found too.
        final List<Annotation> pageAnnotations = getAnnotations(annotation.getPageIndex());
        // A candidate already in the thread is skipped. Each pass therefore adds something or ends
        // the loop, even if replies point at each other in a cycle.
        boolean found = true;
        while (found) {
            found = false;
            for (Annotation candidate : pageAnnotations) {
                if (thread.contains(candidate)) {
                    continue;
                }
                // The loop walks a copy, so adding to the thread cannot disturb this iteration.
                for (Annotation member : new ArrayList<>(thread)) {
                    if (candidate.getNativeAnnotation().isReplyTo(member.getNativeAnnotation())) {
                        thread.add(candidate);
                        found = true;
                        break;
                    }
                }
            }
        }
        final List<Annotation> replies = new ArrayList<>();
        for (Annotation candidate : pageAnnotations) {
            // The root is left out, and replies keep the page's order rather than the order they
            // were found. A reply with a non-null state counts as a state reply.
            if (candidate != annotation && thread.contains(candidate)
                    && (includeStateReplies || candidate.getNativeAnnotation().getState() == null)) {
                replies.add(candidate);
            }
        }
        return replies;
    }

    /** The replies to the annotation that don't only record a state, read off the main thread. */
    @NonNull
    public Single<List<Annotation>> getFlattenedAnnotationRepliesAsync(@NonNull Annotation annotation) {
        // Runs on the background scheduler; the subscriber chooses where the result is observed.
        return Single.fromCallable(() -> getFlattenedAnnotationReplies(annotation, false))
                .subscribeOn(Modules.getThreading().getBackgroundScheduler());
    }

    /**
     * The review states of the annotation: each author's latest state in the review model, and the
     * current user's.
     */
    @NonNull
    public AnnotationReviewSummary getReviewSummary(@NonNull Annotation annotation, @Nullable String currentUser) {
        // This map is insertion-ordered. Removing an author before putting moves them to the end,
        // so the order follows each author's latest review reply.
        final Map<String, AuthorState> latestByAuthor = new LinkedHashMap<>();
        for (Annotation reply : getFlattenedAnnotationReplies(annotation, true)) {
            final NativeAnnotation nativeReply = reply.getNativeAnnotation();
            // Only replies in the Review model count; replies in the Marked model are skipped.
            if (!"Review".equals(nativeReply.getStateModel()) || nativeReply.getState() == null) {
                continue;
            }
            // A reply with no creator and a null currentUser map to the same key.
            final String author = reply.getCreator() == null ? "" : reply.getCreator();
            latestByAuthor.remove(author);
            // The state is upper-cased with Locale.ROOT so the device locale cannot change the
            // letters. A name that is not an AuthorState makes valueOf throw
            // IllegalArgumentException.
            latestByAuthor.put(author, AuthorState.valueOf(nativeReply.getState().toUpperCase(java.util.Locale.ROOT)));
        }
        final Map<AuthorState, List<String>> reviewNames = new EnumMap<>(AuthorState.class);
        for (Map.Entry<String, AuthorState> entry : latestByAuthor.entrySet()) {
            List<String> names = reviewNames.get(entry.getValue());
            if (names == null) {
                names = new ArrayList<>();
                reviewNames.put(entry.getValue(), names);
            }
            names.add(entry.getKey());
        }
        // A current user with no review reply gets null as their state.
        return new AnnotationReviewSummary(reviewNames, latestByAuthor.get(currentUser == null ? "" : currentUser));
    }

    /**
     * Records an author's review state of the annotation as a hidden reply on its page, in the
     * PDF's review (or, for marked and unmarked, marked) state model.
     */
    public synchronized void appendAnnotationState(@NonNull Annotation annotation, @NonNull AnnotationStateChange change) {
        final AuthorState state = change.getAuthorState();
        // MARKED and UNMARKED go into the Marked model, and every other state goes into Review.
        final boolean marked = state == AuthorState.MARKED || state == AuthorState.UNMARKED;
        // This turns the enum name into title case, for example UNMARKED into "Unmarked".
        // getReviewSummary upper-cases it back.
        final String stateName = state.name().charAt(0) + state.name().substring(1).toLowerCase(java.util.Locale.ROOT);
        // The Calendar uses the device's default time zone.
        final Calendar date = Calendar.getInstance();
        date.setTime(change.getCreationDate());
        // The page's list is read before the engine adds the reply, so the reply is added to it once.
        final List<Annotation> pageAnnotations = pageAnnotations(annotation.getPageIndex());
        final NativeAnnotation reply = nativeDocument.addStateReply(annotation.getNativeAnnotation(), change.getAuthor(),
                marked ? "Marked" : "Review", stateName, date);
        // Wraps the reply the engine returned instead of reading the page again.
        pageAnnotations.add(createAnnotation(reply));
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
        // Holds one int per pixel, row after row with a stride equal to the width. For example, a
        // 200 by 100 bitmap gives 20000 ints.
        final int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        nativeDocument.addStampSignature(pageIndex, box, bitmap.getWidth(), bitmap.getHeight(), pixels);
        return lastAnnotationOf(pageIndex);
    }

    private synchronized Annotation lastAnnotationOf(int pageIndex) {
        // The engine now holds the new annotation last; a page list read before lacks it, so it is added.
        final boolean cached = annotationsByPage.get(pageIndex) != null;
        final List<Annotation> annotations = pageAnnotations(pageIndex);
        if (cached) {
            final List<NativeAnnotation> nativeAnnotations = nativeDocument.getAnnotations(pageIndex);
            // Takes the engine's last annotation on the page as the new one.
            annotations.add(createAnnotation(nativeAnnotations.get(nativeAnnotations.size() - 1)));
        }
        return annotations.get(annotations.size() - 1);
    }

    /** The widgets of the form field, over all pages. */
    @NonNull
    public List<WidgetAnnotation> getWidgetAnnotations(@NonNull FormField formField) {
        final List<WidgetAnnotation> widgets = new ArrayList<>();
        for (int pageIndex = 0; pageIndex < document.getPageCount(); pageIndex++) {
            final List<Annotation> annotations = getAnnotations(pageIndex);
            final List<NativeAnnotation> nativeAnnotations = nativeDocument.getAnnotations(pageIndex);
            // Pairs the page list with the engine's list by index, so both must list the
            // annotations in the same order.
            for (int i = 0; i < annotations.size(); i++) {
                // The form fields are compared by reference.
                if (nativeAnnotations.get(i).getFormField() == formField.getNativeFormField()) {
                    // An annotation whose native form field matches is taken to be a widget and is
                    // cast to one.
                    widgets.add((WidgetAnnotation) annotations.get(i));
                }
            }
        }
        return widgets;
    }
}
