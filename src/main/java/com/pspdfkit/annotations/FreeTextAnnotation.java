package com.pspdfkit.annotations;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.annotations.AnnotationPropertyInfo;
import com.pspdfkit.internal.fbs.AnnotationProperties;
import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.utils.EdgeInsets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A text box on the page (/FreeText). */
public class FreeTextAnnotation extends Annotation {

    /** What the text box is (/IT): plain text, a callout with a line to a point, or typewriter text. */
    public enum FreeTextAnnotationIntent {
        /**
         * getIntent indexes these by the engine's value, so the order has to match it.
         */
        FREE_TEXT, FREE_TEXT_CALLOUT, FREE_TEXT_TYPE_WRITER
    }

    /** How the text lines up in its box (/Q). */
    public enum FreeTextTextJustification {
        LEFT, CENTER, RIGHT
    }

    public FreeTextAnnotation(@NonNull NativeAnnotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    /** A new text box with the text in the box (PDF coordinates) for the page, on no page yet. */
    public FreeTextAnnotation(int pageIndex, @NonNull RectF boundingBox, @NonNull String contents) {
        // The new text box is on no page yet, so the contents set here are written to the engine
        // only when it is added to one.
        super(NativeAnnotation.create(pageIndex, "FreeText", boundingBox));
        setContents(contents);
    }

    /** Turns the text box; its text keeps its size, so the bounding box is fitted around it turned. */
    public void setRotation(int rotation) {
        // The rotation has to be set first; fitting the box before it would fit the old rotation.
        getInternal().setRotation(rotation);
        getInternal().adjustBoundsForRotation(1f);
    }

    @NonNull
    public FreeTextAnnotationIntent getIntent() {
        // The intent is stored as its ordinal, which is also what setIntent writes, so both
        // sources read the same way.
        return FreeTextAnnotationIntent.values()[getProperty(AnnotationPropertyInfo.FIELD_FREE_TEXT_INTENT, Integer.class,
                (int) readProperties().freeTextIntent())];
    }

    public void setIntent(@NonNull FreeTextAnnotationIntent intent) {
        writeProperty(AnnotationPropertyInfo.FIELD_FREE_TEXT_INTENT, intent.ordinal());
    }

    /** The size of the text in PDF points (/DA). */
    public float getTextSize() {
        return getProperty(AnnotationPropertyInfo.FIELD_FONT_SIZE, Float.class, readProperties().fontSize());
    }

    public void setTextSize(float textSize) {
        writeProperty(AnnotationPropertyInfo.FIELD_FONT_SIZE, textSize);
    }

    /** The name of the text's font, or null. */
    @Nullable
    public String getFontName() {
        return getStringProperty(AnnotationPropertyInfo.FIELD_FONT_NAME, readProperties().fontName());
    }

    public void setFontName(@Nullable String fontName) {
        writeProperty(AnnotationPropertyInfo.FIELD_FONT_NAME, fontName);
    }

    /** The space between the bounding box and the text box on each side (/RD), in PDF points. */
    @NonNull
    public EdgeInsets getTextInsets() {
        final com.pspdfkit.internal.fbs.EdgeInsets engine = readProperties().textEdgeInsets();
        return getProperty(AnnotationPropertyInfo.FIELD_TEXT_EDGE_INSETS, EdgeInsets.class,
                engine == null ? new EdgeInsets(0, 0, 0, 0) : new EdgeInsets(engine.top(), engine.left(), engine.bottom(), engine.right()));
    }

    public void setTextInsets(@NonNull EdgeInsets textInsets) {
        writeProperty(AnnotationPropertyInfo.FIELD_TEXT_EDGE_INSETS, textInsets);
    }

    /** The ending of a callout's line at the point it calls out (/LE); NONE when it has none. */
    @NonNull
    @SuppressWarnings("unchecked")
    public LineEndType getLineEnd() {
        final AnnotationProperties engine = readProperties();
        final List<LineEndType> ends = getProperty(AnnotationPropertyInfo.FIELD_LINE_ENDS, List.class,
                engine.lineEndsLength() > 0 ? Collections.singletonList(LineEndType.values()[engine.lineEnds(0)]) : Collections.emptyList());
        return ends.isEmpty() ? LineEndType.NONE : ends.get(0);
    }

    public void setLineEnd(@NonNull LineEndType lineEnd) {
        // A mutable list is stored, since a singleton list cannot be changed later.
        writeProperty(AnnotationPropertyInfo.FIELD_LINE_ENDS, new ArrayList<>(Collections.singletonList(lineEnd)));
    }

    /** The points of a callout's line (/CL), from the point called out to the text box; empty for plain text. */
    @NonNull
    @SuppressWarnings("unchecked")
    public List<PointF> getCallOutPoints() {
        final AnnotationProperties engine = readProperties();
        final List<PointF> enginePoints = new ArrayList<>();
        for (int i = 0; i < engine.pointsLength(); i++) {
            enginePoints.add(new PointF(engine.points(i).x(), engine.points(i).y()));
        }
        // The caller gets its own list, so changing it changes nothing until setCallOutPoints is
        // called.
        return new ArrayList<>(getProperty(AnnotationPropertyInfo.FIELD_POINTS, List.class, enginePoints));
    }

    public void setCallOutPoints(@NonNull List<PointF> callOutPoints) {
        writeProperty(AnnotationPropertyInfo.FIELD_POINTS, new ArrayList<>(callOutPoints));
    }
}
