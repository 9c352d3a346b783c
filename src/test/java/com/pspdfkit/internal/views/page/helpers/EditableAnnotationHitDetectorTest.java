package com.pspdfkit.internal.views.page.helpers;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Matrix;
import android.net.Uri;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.document.PdfDocumentLoader;
import com.pspdfkit.internal.model.InternalPdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquare;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.EnumSet;
import java.util.List;

/** A touch where a stamp lies over a square. */
@RunWith(RobolectricTestRunner.class)
public class EditableAnnotationHitDetectorTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void picksTheTopmostEditableAnnotation() throws Exception {
        final File file = folder.newFile("overlap.pdf");
        try (PDDocument document = new PDDocument()) {
            final PDPage page = new PDPage(new PDRectangle(300, 400));
            document.addPage(page);
            final PDAnnotationSquare square = new PDAnnotationSquare();
            // PDRectangle takes x, y, width, height. The square spans x 50–150, y 250–350 and the
            // stamp x 100–200, y 200–300, so they overlap at x 100–150, y 250–300.
            square.setRectangle(new PDRectangle(50, 250, 100, 100));
            final PDAnnotationRubberStamp stamp = new PDAnnotationRubberStamp();
            stamp.setRectangle(new PDRectangle(100, 200, 100, 100));
            page.getAnnotations().add(square);
            // The stamp is added last, so it lies above the square and is expected at index 1.
            page.getAnnotations().add(stamp);
            // Try-with-resources saves and closes the file before the loader opens it.
            document.save(file);
        }
        final Context context = RuntimeEnvironment.getApplication();
        final InternalPdfDocument document = (InternalPdfDocument) PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
        final List<Annotation> annotations = document.getAnnotationProvider().getAnnotations(0);
        final EditableAnnotationHitDetector detector = new EditableAnnotationHitDetector(new AnnotationHitDetector(context, document, 0));
        // One pixel a point, y down: PDF (125, 275) is where both lie.
        final Matrix pdfToView = new Matrix();
        pdfToView.setScale(1, -1);
        pdfToView.postTranslate(0, 400);
        // View (125, 125) maps back to PDF y 400 - 125 = 275.
        final MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 125, 125, 0);

        assertEquals(AnnotationType.STAMP, detector.getTouchedAnnotation(event, pdfToView, false).getType());
        // A plain touch passes over a read-only stamp, leaving the square beneath.
        annotations.get(1).setFlags(EnumSet.of(AnnotationFlags.READONLY));
        assertEquals(AnnotationType.SQUARE, detector.getTouchedAnnotation(event, pdfToView, false).getType());
        // A drag may still take the read-only stamp.
        assertEquals(AnnotationType.STAMP, detector.getTouchedAnnotation(event, pdfToView, true).getType());
    }
}
