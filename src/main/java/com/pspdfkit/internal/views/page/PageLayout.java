package com.pspdfkit.internal.views.page;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.utils.Size;

/**
 * One page of the document view: a white page with the outlines of its form widgets. A tap on a
 * widget goes to the fragment's form element click listeners and, unless one consumes it, to the
 * page's form editor.
 */
public class PageLayout extends FrameLayout {

    @NonNull
    private final InternalPdfDocument document;
    private final int pageIndex;
    @NonNull
    private final PdfFragment fragment;
    @NonNull
    private final FormEditor formEditor = new FormEditor(this);
    @NonNull
    private final PageEditor pageEditor = new PageEditor();
    private final Paint widgetPaint = new Paint();
    @NonNull
    private final State state;

    public PageLayout(@NonNull Context context, @NonNull InternalPdfDocument document, int pageIndex, @NonNull PdfFragment fragment) {
        super(context);
        this.document = document;
        this.pageIndex = pageIndex;
        this.fragment = fragment;
        this.state = new State(pageIndex);
        setWillNotDraw(false);
        setBackgroundColor(Color.WHITE);
        widgetPaint.setStyle(Paint.Style.STROKE);
        widgetPaint.setColor(Color.BLUE);
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /** What the page shows; the layout managers place the page by its index. */
    @NonNull
    public State getState() {
        return state;
    }

    /**
     * The text block around the point (in this view's coordinates), or null: finding one needs the
     * engine's text parser, which the engine stand-in doesn't have.
     */
    @Nullable
    public RectF getPageTextBlock(int x, int y) {
        return null;
    }

    @NonNull
    public FormEditor getFormEditor() {
        return formEditor;
    }

    @NonNull
    public PageEditor getPageEditor() {
        return pageEditor;
    }

    /** Maps the page's PDF coordinates (y up) to this view's (y down), at the page's scale. */
    @NonNull
    public Matrix getPdfToPageTransformation(@Nullable Matrix matrix) {
        final Matrix result = matrix != null ? matrix : new Matrix();
        final Size size = document.getPageSize(pageIndex);
        final float scale = getWidth() / size.width;
        result.setScale(scale, -scale);
        result.postTranslate(0, getHeight());
        return result;
    }

    /** The PDF rect (top > bottom) in this view's coordinates. */
    @NonNull
    RectF toPageRect(@NonNull RectF pdfRect) {
        final RectF rect = new RectF(pdfRect);
        getPdfToPageTransformation(null).mapRect(rect);
        return rect;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        for (Annotation annotation : document.getAnnotationProvider().getAnnotations(pageIndex)) {
            if (annotation instanceof WidgetAnnotation) {
                canvas.drawRect(toPageRect(annotation.getBoundingBox()), widgetPaint);
            }
        }
    }

    /** Handles a tap at the point (in this view's coordinates): on a form widget it clicks its element. */
    public boolean onTap(float x, float y) {
        for (Annotation annotation : document.getAnnotationProvider().getAnnotations(pageIndex)) {
            if (!(annotation instanceof WidgetAnnotation) || !toPageRect(annotation.getBoundingBox()).contains(x, y)) continue;
            final FormElement element = ((WidgetAnnotation) annotation).getFormElement();
            if (element == null) continue;
            if (!fragment.notifyFormElementClicked(element)) {
                formEditor.startEditing(element);
            }
            return true;
        }
        formEditor.finishEditing();
        return false;
    }

    /** The page a page layout is bound to. */
    public static class State {
        private final int pageIndex;

        public State(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        public int getPageIndex() {
            return pageIndex;
        }
    }
}
