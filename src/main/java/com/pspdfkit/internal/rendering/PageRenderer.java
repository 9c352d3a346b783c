package com.pspdfkit.internal.rendering;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.internal.jni.NativeAnnotation;
import java.util.ArrayList;
import java.util.List;
import com.pspdfkit.annotations.AnnotationType;
import java.util.EnumSet;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig;
import com.pspdfkit.ui.drawable.PdfDrawable;
import com.pspdfkit.utils.Size;

import io.reactivex.rxjava3.core.Single;

/** Renders pages into bitmaps through the engine. */
public final class PageRenderer {

    /** Types never drawn into a page: a popup has no appearance of its own; the viewer shows its text. */
    public static final EnumSet<AnnotationType> DEFAULT_EXCLUDED_ANNOTATION_TYPES = EnumSet.of(AnnotationType.POPUP);

    private PageRenderer() {
    }

    /** Renders the document's page (or the region's part of it), with the drawables over it, into the options' bitmap. */
    @NonNull
    public static Single<Bitmap> renderFullPage(@NonNull InternalPageRenderConfig options) {
        return Single.fromCallable(() -> {
            final Bitmap bitmap = options.getBitmap();
            // Without a region, the page fills the bitmap. Example: a 600x800 bitmap gives the
            // region (0,0,600,800).
            final RectF region = options.getRegion() != null ? options.getRegion() : new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            final List<NativeAnnotation> excluded = new ArrayList<>();
            for (Annotation annotation : options.getExcludedAnnotations()) {
                excluded.add(annotation.getNativeAnnotation());
            }
            // The page's annotations are listed only when some type is excluded, so the usual case
            // skips the lookup.
            if (!options.getExcludedAnnotationTypes().isEmpty()) {
                // An annotation that is both passed in and of an excluded type lands in the list
                // twice.
                for (Annotation annotation : options.getDocument().getAnnotationProvider().getAnnotations(options.getPageIndex())) {
                    if (options.getExcludedAnnotationTypes().contains(annotation.getType())) {
                        excluded.add(annotation.getNativeAnnotation());
                    }
                }
            }
            options.getDocument().getNativeDocument().renderPage(options.getPageIndex(), bitmap, region,
                    options.getPageRenderConfiguration().paperColor, options.getPageRenderConfiguration().invertColors, excluded);
            // Drawables are drawn after the engine's render so that they sit on top of the page.
            if (!options.getDrawables().isEmpty()) {
                final Size pageSize = options.getDocument().getPageSize(options.getPageIndex());
                final Canvas canvas = new Canvas(bitmap);
                // PDF points map to bitmap pixels with y flipped. Example: a 612x792 page in
                // region (0,0,306,396) scales by 0.5 and -0.5, so point (0,792) lands on pixel
                // (0,0).
                canvas.translate(region.left, region.bottom);
                canvas.scale(region.width() / pageSize.width, -region.height() / pageSize.height);
                for (PdfDrawable drawable : options.getDrawables()) {
                    drawable.draw(canvas);
                }
            }
            return bitmap;
        });
    }

    /** Renders the page as the document editor has it into the options' bitmap. */
    @NonNull
    public static Single<Bitmap> renderDocumentEditorPage(@NonNull InternalPageRenderConfig options) {
        // It needs options with a documentEditor, or the Single fails when run. Region, drawables
        // and exclusions are not passed on here.
        return Single.fromCallable(() -> {
            options.getDocumentEditor().renderPage(options.getPageIndex(), options.getBitmap(),
                    options.getPageRenderConfiguration().paperColor, options.getPageRenderConfiguration().invertColors);
            return options.getBitmap();
        });
    }
}
