/*
 * Finds an existing text-markup annotation on a page that has a requested type, color and alpha
 * and overlaps given rectangles, and merges new rectangles into such an annotation.
 * getOverlappingMarkupAnnotation loads the page's annotations, runs each through
 * isOverlappingMarkup, and blocks for the first match. When nothing matches it returns the shared
 * placeholder defaultBaseAnnotation tagged with BASE_RECT_DEFAULT_NAME, so that instance or name
 * marks a miss. mergeRectsIntoAnnotation then folds new rects into the found annotation.
 */
package com.pspdfkit.internal.annotations.markup;

import android.graphics.RectF;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BaseRectsAnnotation;
import com.pspdfkit.annotations.UnderlineAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.utilities.RectUtils;

import io.reactivex.rxjava3.core.Observable;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public final class MarkupAnnotationUtils {
    public static final String BASE_RECT_DEFAULT_NAME = "com.pspdfkit.internal.annotations.markup.default-rect-name";
    /**
     * Only these types are accepted; any other type makes getOverlappingMarkupAnnotation throw
     * IllegalArgumentException before any annotations are loaded.
     */
    private static final EnumSet<AnnotationType> markupTypes = EnumSet.of(AnnotationType.REDACT, AnnotationType.HIGHLIGHT, AnnotationType.SQUIGGLY, AnnotationType.STRIKEOUT, AnnotationType.UNDERLINE);
    /**
     * One shared instance on page 0 with no rects, returned as the no-match result.
     */
    public static final BaseRectsAnnotation defaultBaseAnnotation = new UnderlineAnnotation(0, Collections.emptyList());

    public static BaseRectsAnnotation getOverlappingMarkupAnnotation(PdfDocument pdfDocument, final int pageIndex, final AnnotationType annotationType, final int color, final float alpha, final List<RectF> rects) {
        if (!markupTypes.contains(annotationType)) {
            throw new IllegalArgumentException(String.format("The passed annotation type (%s) is not a markup annotation (%s)", annotationType, markupTypes));
        }
        BaseRectsAnnotation baseRectsAnnotation = defaultBaseAnnotation;
        baseRectsAnnotation.setName(BASE_RECT_DEFAULT_NAME);
        // blockingFirst blocks the calling thread until the page's annotations are loaded and
        // returns the placeholder if the stream ends with no match.
        return (BaseRectsAnnotation) pdfDocument.getAnnotationProvider().getAnnotationsAsync(pageIndex)
                .flatMap(Observable::fromIterable)
                .filter(annotation -> isOverlappingMarkup(annotation, annotationType, color, alpha, rects))
                .cast(BaseRectsAnnotation.class).blockingFirst(baseRectsAnnotation);
    }

    // Matches annotations of the given type, color and alpha whose bounding box intersects any of the rects.
    private static boolean isOverlappingMarkup(Annotation annotation, AnnotationType annotationType, int color, float alpha, List<RectF> rects) {
        if (annotation.getType() != annotationType) {
            return false;
        }
        BaseRectsAnnotation baseRectsAnnotation = (BaseRectsAnnotation) annotation;
        if (baseRectsAnnotation.getColor() != color || baseRectsAnnotation.getAlpha() != alpha) {
            return false;
        }
        RectF boundingBox = baseRectsAnnotation.getBoundingBox();
        // Sorting makes left <= right and top <= bottom; PDF rects often have top above bottom,
        // and RectF.intersects reports no overlap for such inverted rects.
        boundingBox.sort();
        // A single scratch rect is reused so the caller's rects are sorted in a copy, not in
        // place.
        final RectF rectF = new RectF();
        for (RectF rect : rects) {
            rectF.set(rect);
            rectF.sort();
            if (RectF.intersects(rectF, boundingBox)) {
                return true;
            }
        }
        // Also reached for an empty rects list, so nothing can match without at least one rect.
        return false;
    }

    public static void mergeRectsIntoAnnotation(BaseRectsAnnotation baseRectsAnnotation, List<RectF> newRects) {
        List<RectF> rects = baseRectsAnnotation.getRects();
        if (rects != null) {
            // Builds the existing rects followed by the new ones, drops rects that
            // removeContainedPdfRects treats as contained in others, and writes the list back;
            // with null existing rects the annotation is left unchanged and newRects is ignored.
            List<RectF> mergedRects = RectUtils.copyList(rects);
            mergedRects.addAll(RectUtils.copyList(newRects));
            RectUtils.removeContainedPdfRects(mergedRects);
            baseRectsAnnotation.setRects(mergedRects);
        }
    }
}
