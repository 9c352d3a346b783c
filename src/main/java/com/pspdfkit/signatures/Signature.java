package com.pspdfkit.signatures;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.model.InternalPdfDocument;

import java.io.IOException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An electronic signature as the user made it: either ink lines drawn in one colour, or an image.
 * Points are in the coordinates of the canvas it was made on.
 */
public final class Signature {

    @ColorInt private final int inkColor;
    @NonNull private final List<List<PointF>> lines;
    @Nullable private final Bitmap bitmap;
    @Nullable private final String signerIdentifier;
    @Nullable private final BiometricSignatureData biometricData;

    private Signature(@ColorInt int inkColor, @NonNull List<List<PointF>> lines, @Nullable Bitmap bitmap,
                      @Nullable String signerIdentifier, @Nullable BiometricSignatureData biometricData) {
        this.inkColor = inkColor;
        this.lines = lines;
        this.bitmap = bitmap;
        this.signerIdentifier = signerIdentifier;
        this.biometricData = biometricData;
    }

    /** A drawn signature: each line is the points of one stroke. */
    @NonNull
    public static Signature createInkSignature(@ColorInt int inkColor, @NonNull List<List<PointF>> lines,
                                               @Nullable String signerIdentifier, @Nullable BiometricSignatureData biometricData) {
        // Each stroke and the outer list are copied and wrapped unmodifiable, so later changes to
        // the caller's lists don't reach the signature and getLines can't be altered.
        final List<List<PointF>> copy = new ArrayList<>(lines.size());
        for (List<PointF> line : lines) {
            copy.add(Collections.unmodifiableList(new ArrayList<>(line)));
        }
        return new Signature(inkColor, Collections.unmodifiableList(copy), null, signerIdentifier, biometricData);
    }

    /** A signature made from an image. */
    @NonNull
    public static Signature createStampSignature(@NonNull Bitmap bitmap, @Nullable String signerIdentifier) {
        // Ink colour 0 and no lines; the bitmap is the signature's only content.
        return new Signature(0, Collections.emptyList(), bitmap, signerIdentifier, null);
    }

    /**
     * Places the drawn signature on the page as an ink annotation: its lines scaled to fit the box
     * (PDF points, top > bottom) and centred in it, the canvas's downward y turned upward.
     */
    @NonNull
    public Annotation toInkAnnotation(@NonNull PdfDocument document, int pageIndex, @NonNull RectF box) throws IOException {
        // Starts inverted so the first point sets every edge; afterwards it holds the smallest and
        // largest x and y over all strokes.
        final RectF bounds = new RectF(Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE);
        for (List<PointF> line : lines) {
            for (PointF point : line) {
                bounds.set(Math.min(bounds.left, point.x), Math.min(bounds.top, point.y), Math.max(bounds.right, point.x), Math.max(bounds.bottom, point.y));
            }
        }
        final float boxHeight = box.top - box.bottom;
        // One scale for both axes keeps the drawing's shape, the smaller ratio fitting it. A flat
        // drawing is scaled by the other axis alone; a single point stays at scale 1. E.g. strokes
        // spanning 200 by 100 into a 100 by 100 box give min(0.5, 1) = 0.5.
        final float scale = Math.min(bounds.width() > 0 ? box.width() / bounds.width() : Float.MAX_VALUE,
                bounds.height() > 0 ? boxHeight / bounds.height() : Float.MAX_VALUE);
        final float fit = scale == Float.MAX_VALUE ? 1 : scale;
        // Centres the scaled drawing: with the numbers above it is 100 by 50, so left is box.left
        // and top is box.top - 25.
        final float left = box.left + (box.width() - bounds.width() * fit) / 2;
        final float top = box.top - (boxHeight - bounds.height() * fit) / 2;
        final List<List<PointF>> pdfLines = new ArrayList<>(lines.size());
        for (List<PointF> line : lines) {
            final List<PointF> pdfLine = new ArrayList<>(line.size());
            for (PointF point : line) {
                // Canvas y grows downward and PDF y upward, so y is subtracted from top: the
                // topmost stroke point lands on top.
                pdfLine.add(new PointF(left + (point.x - bounds.left) * fit, top - (point.y - bounds.top) * fit));
            }
            pdfLines.add(pdfLine);
        }
        // The document must be an InternalPdfDocument; the cast throws otherwise.
        return ((InternalPdfDocument) document).getAnnotationProvider().addInkSignature(pageIndex, box, pdfLines, inkColor);
    }

    /** Places the image signature on the page as a stamp annotation, the image fitted into the box (PDF points, top > bottom). */
    @NonNull
    public Annotation toStampAnnotation(@NonNull PdfDocument document, int pageIndex, @NonNull RectF box) throws IOException {
        return ((InternalPdfDocument) document).getAnnotationProvider().addStampSignature(pageIndex, box, bitmap);
    }

    @ColorInt
    public int getInkColor() {
        return inkColor;
    }

    @NonNull
    public List<List<PointF>> getLines() {
        return lines;
    }

    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Nullable
    public String getSignerIdentifier() {
        return signerIdentifier;
    }

    @Nullable
    public BiometricSignatureData getBiometricData() {
        return biometricData;
    }
}
