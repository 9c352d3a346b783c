package com.pspdfkit.internal.views.page.handler;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.TextMarkupAnnotation;
import com.pspdfkit.internal.annotations.shapes.annotations.AnnotationShape;
import com.pspdfkit.internal.jni.NativeAnnotation;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the text markup modes (highlight, underline, strikeout, squiggly): a drag marks the
 * lines of text where it starts and ends, as the engine finds them, or else the dragged box.
 */
public abstract class TextMarkupAnnotationModeHandler extends BaseShapeAnnotationModeHandler<AnnotationShape> {

    /** How near a point, in PDF points, text is taken as touched. */
    private static final float TEXT_TOUCH_RADIUS = 4f;

    /** The markup's PDF subtype. */
    @NonNull private final String subtype;

    TextMarkupAnnotationModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant,
                                    @NonNull String subtype) {
        super(handler, toolVariant);
        this.subtype = subtype;
    }

    @NonNull
    @Override
    protected AnnotationShape getShape() {
        return (state, points) -> {
            final List<RectF> rects = new ArrayList<>();
            // Only the drag's first and last points are looked up; lines of text between them
            // aren't marked.
            for (PointF point : new PointF[] {points.get(0), points.get(points.size() - 1)}) {
                final RectF line = state.getDocument().getPageTextRect(state.getPageIndex(), point, TEXT_TOUCH_RADIUS);
                // A drag that starts and ends on the same line yields one rect, not two.
                if (line != null && !rects.contains(line)) {
                    rects.add(line);
                }
            }
            // No text near either end: the dragged box is marked instead, unless it has no width
            // or height, as after a tap.
            if (rects.isEmpty()) {
                final RectF box = boundsOf(points);
                if (box.width() == 0 || box.top == box.bottom) {
                    return null;
                }
                rects.add(box);
            }
            // The rects carry the mark; the subtype decides whether it's a highlight, underline,
            // strikeout or squiggle.
            return new TextMarkupAnnotation(NativeAnnotation.createTextMarkup(state.getPageIndex(), subtype, rects));
        };
    }

    /** Text markup takes the colour and opacity; it has no line width, fill or border. */
    @Override
    protected void applyDefaults(@NonNull Annotation annotation) {
        // Defaults first, so the mode's colour and alpha override any the defaults hold.
        handler.applyAnnotationDefaults(annotation);
        annotation.setColor(handler.getColor());
        annotation.setAlpha(handler.getAlpha());
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.TEXT_MARKUP_ANNOTATIONS;
    }
}
