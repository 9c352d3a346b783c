package com.pspdfkit.internal.views.page.handler;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.page.SpecialModeView;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the page modes of the annotation creation mode that act on a drag over the page (a tap
 * is a drag of one point): it keeps the mode among the creation mode's active ones, collects the
 * drag's points in PDF coordinates, draws the drag as it goes and hands its points on at its end.
 */
public abstract class BaseAnnotationPageModeHandler implements AnnotationPageModeHandler {

    @NonNull protected final AnnotationCreationSpecialModeHandler handler;
    @NonNull private final AnnotationToolVariant toolVariant;
    @Nullable protected SpecialModeView specialModeView;
    /**
     * Null until onEnterMode; touches and drawing do nothing before then.
     */
    @Nullable protected PageLayout pageLayout;
    /** The points of the drag so far, in PDF coordinates. */
    @NonNull private final List<PointF> points = new ArrayList<>();
    /**
     * The colour isn't fixed here: onDraw takes the creation mode's colour each time, so a colour
     * change shows on the next frame.
     */
    @NonNull private final Paint dragPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    BaseAnnotationPageModeHandler(@NonNull AnnotationCreationSpecialModeHandler handler, @NonNull AnnotationToolVariant toolVariant) {
        this.handler = handler;
        this.toolVariant = toolVariant;
        dragPaint.setStyle(Paint.Style.STROKE);
        dragPaint.setStrokeWidth(2f);
    }

    /** The drag ended with these points (PDF coordinates, at least one). */
    protected abstract void onDragEnd(@NonNull List<PointF> points);

    @Override
    public void onEnterMode(@NonNull SpecialModeView specialModeView) {
        this.specialModeView = specialModeView;
        this.pageLayout = specialModeView.getParentView();
        // Registers with the creation mode; onExitMode and onRecycleMode take it off again.
        handler.onEnterAnnotationCreationMode(this);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        if (pageLayout == null) {
            return false;
        }
        final PointF point = new PointF(event.getX(), event.getY());
        // Points are kept in PDF coordinates so the drag stays on the same page spot when the page
        // zooms or scrolls.
        TransformationUtils.convertViewPointToPdfPoint(point, pageLayout.getPdfToViewTransformation(null));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new down drops whatever a previous, unfinished drag left behind.
                points.clear();
                points.add(point);
                break;
            case MotionEvent.ACTION_MOVE:
                points.add(point);
                break;
            case MotionEvent.ACTION_UP:
                // An up with no drag under way (points cleared by a cancel or a mode change) is
                // not handled.
                if (points.isEmpty()) {
                    return false;
                }
                // The up point is added unless it repeats the last one, so a tap yields a
                // one-point list.
                if (!points.get(points.size() - 1).equals(point)) {
                    points.add(point);
                }
                // Copied before clearing, so a subclass may keep the list while this one is reused
                // by the next drag.
                final List<PointF> dragged = new ArrayList<>(points);
                points.clear();
                onDragEnd(dragged);
                break;
            case MotionEvent.ACTION_CANCEL:
                points.clear();
                break;
            // Other actions, such as a second pointer, are not handled and cause no redraw.
            default:
                return false;
        }
        if (specialModeView != null) {
            specialModeView.invalidate();
        }
        return true;
    }

    @Override
    public boolean onChangeMode() {
        // Any unfinished drag is dropped; it would otherwise be drawn and ended in the next mode.
        points.clear();
        return true;
    }

    @Override
    public boolean onExitMode() {
        handler.onExitAnnotationCreationMode(this);
        // Unregisters before dropping the drag.
        return onChangeMode();
    }

    @Override
    public boolean onRecycleMode() {
        handler.onRecycleAnnotationCreationMode(this);
        return onChangeMode();
    }

    @Override
    public void onPageViewUpdated(@NonNull Matrix matrix) {
        // The drag is mapped with the page's current transformation when it is drawn.
    }

    /** The drag so far, as a line in the mode's colour. */
    @Override
    public void onDraw(@NonNull Canvas canvas) {
        // A line needs two points; a tap draws nothing.
        if (pageLayout == null || points.size() < 2) {
            return;
        }
        final float[] viewPoints = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            viewPoints[2 * i] = points.get(i).x;
            viewPoints[2 * i + 1] = points.get(i).y;
        }
        // Mapped with the page's current transformation, so the line follows zoom and scroll.
        pageLayout.getPdfToViewTransformation(null).mapPoints(viewPoints);
        final Path path = new Path();
        path.moveTo(viewPoints[0], viewPoints[1]);
        for (int i = 2; i < viewPoints.length; i += 2) {
            path.lineTo(viewPoints[i], viewPoints[i + 1]);
        }
        dragPaint.setColor(handler.getColor());
        canvas.drawPath(path, dragPaint);
    }

    @NonNull
    @Override
    public AnnotationToolVariant getAnnotationToolVariant() {
        return toolVariant;
    }
}
