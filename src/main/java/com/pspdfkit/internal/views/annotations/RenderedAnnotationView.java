package com.pspdfkit.internal.views.annotations;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.FileAnnotation;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.SoundAnnotation;
import com.pspdfkit.internal.utilities.PresentationUtils;

/** Shows an annotation as the engine renders it; told when a new rendering is shown. */
public class RenderedAnnotationView extends View implements AnnotationView<Annotation> {

    /** Told when the view shows a new rendering of its annotation. */
    public interface OnRenderedListener {
        void onRendered();
    }

    /**
     * The last transformation from the page view. It is the identity until onPageViewUpdated runs.
     */
    private final Matrix pdfToView = new Matrix();
    /**
     * Reused by refreshBoundingBox: it holds PDF coordinates first, then view coordinates.
     */
    private final RectF viewRect = new RectF();
    @Nullable private Annotation annotation;
    @Nullable private OnRenderedListener onRenderedListener;
    private boolean refreshBoundingBoxAfterRendering;

    public RenderedAnnotationView(@NonNull Context context) {
        super(context);
    }

    /**
     * Null unbinds the view; refresh still runs and still tells the listener.
     */
    public void setAnnotation(@Nullable Annotation annotation) {
        this.annotation = annotation;
        refresh();
    }

    @Nullable
    @Override
    public Annotation getAnnotation() {
        return annotation;
    }

    @NonNull
    @Override
    public View asView() {
        return this;
    }

    /** Whether the view takes the annotation's bounding box again once a new rendering is shown. */
    public void setRefreshBoundingBoxAfterRendering(boolean refreshBoundingBoxAfterRendering) {
        this.refreshBoundingBoxAfterRendering = refreshBoundingBoxAfterRendering;
    }

    public void setOnRenderedListener(@Nullable OnRenderedListener onRenderedListener) {
        this.onRenderedListener = onRenderedListener;
    }

    /** It only shows the rendering. */
    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public void refreshBoundingBox() {
        // An unbound view keeps its last layout.
        if (annotation == null) {
            return;
        }
        annotation.getBoundingBox(viewRect);
        // mapRect gives the sorted bounds of the mapped box, so top is less than bottom in view
        // coordinates.
        pdfToView.mapRect(viewRect);
        // Rounded to whole pixels: a box from 10.4 to 20.6 is laid out from 10 to 21.
        layout(Math.round(viewRect.left), Math.round(viewRect.top), Math.round(viewRect.right), Math.round(viewRect.bottom));
    }

    @Override
    public void onPageViewUpdated(@NonNull Matrix pdfToView, float zoomScale) {
        // Copied, so later changes to the caller's matrix don't move the view until the next
        // update.
        this.pdfToView.set(pdfToView);
        refreshBoundingBox();
    }

    /** A note, file or sound annotation shows its icon in its colour; the engine stand-in renders no other annotation alone. */
    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        // instanceof is false for null, so an unbound view draws nothing.
        if (!(annotation instanceof NoteAnnotation || annotation instanceof FileAnnotation || annotation instanceof SoundAnnotation)) {
            return;
        }
        final Drawable icon = AppCompatResources.getDrawable(getContext(), PresentationUtils.getAnnotationIconRes(annotation));
        if (icon == null) {
            return;
        }
        // mutate keeps the tint from reaching other drawables loaded from the same resource. The
        // icon is stretched to the view's size.
        icon.mutate().setBounds(0, 0, getWidth(), getHeight());
        // Colour 0 leaves the icon's own colours.
        if (annotation.getColor() != 0) {
            icon.setTint(annotation.getColor());
        }
        icon.draw(canvas);
    }

    /** The engine stand-in renders nothing, so a refresh is shown at once. */
    @Override
    public void refresh() {
        // The view lays itself out again only when it is asked to follow the bounding box after
        // rendering.
        if (refreshBoundingBoxAfterRendering) {
            requestLayout();
        }
        invalidate();
        if (onRenderedListener != null) {
            // Runs on every refresh, including the one from setAnnotation(null).
            onRenderedListener.onRendered();
        }
    }
}
