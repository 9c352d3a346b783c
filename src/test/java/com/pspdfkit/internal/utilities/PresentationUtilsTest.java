package com.pspdfkit.internal.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.NotePdf;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLine;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquare;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PresentationUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void aNoteShowsItsIconAndTextAndItsRepliesAreNeitherRenderedNorEditable() throws Exception {
        // The fixture holds the note first, then its replies.
        final PdfDocument document = PdfDocumentLoader.openDocument(context, Uri.fromFile(NotePdf.write(folder.newFile("note.pdf"))));
        final List<Annotation> annotations = document.getAnnotationProvider().getAnnotations(0);
        final Annotation note = annotations.get(0);

        // The note's comment icon maps to the matching drawable.
        assertEquals(R.drawable.pspdf__note_icon_comment, PresentationUtils.getAnnotationIconRes(note));
        // The description of a note is its text.
        assertEquals("Check the totals", PresentationUtils.getLocalizedDescriptionForAnnotation(context, note));
        assertTrue(PresentationUtils.isAnnotationEditable(note));
        // The second annotation, a reply, is not drawn on the page.
        assertFalse(PresentationUtils.isAnnotationRendered(annotations.get(1)));
        // The third, also a reply, cannot be edited.
        assertFalse(PresentationUtils.isAnnotationEditable(annotations.get(2)));
    }

    @Test
    public void aLineHasNoSelectionBoxButASquareHasOne() throws Exception {
        final File file = folder.newFile("shapes.pdf");
        // try-with-resources closes the PDFBox document after saving, so the file is complete
        // before the loader opens it.
        try (PDDocument pdf = new PDDocument()) {
            final PDPage page = new PDPage(PDRectangle.A4);
            pdf.addPage(page);
            final PDAnnotationLine line = new PDAnnotationLine();
            // PDRectangle takes x, y, width, height: 50 to 150 on both axes, matching the line's
            // endpoints.
            line.setRectangle(new PDRectangle(50, 50, 100, 100));
            line.setLine(new float[]{50, 50, 150, 150});
            final PDAnnotationSquare square = new PDAnnotationSquare();
            // The square covers 200 to 250 on both axes.
            square.setRectangle(new PDRectangle(200, 200, 50, 50));
            // Annotations come back in the order added: the line at index 0, the square at index
            // 1.
            page.getAnnotations().add(line);
            page.getAnnotations().add(square);
            pdf.save(file);
        }
        final List<Annotation> annotations = PdfDocumentLoader.openDocument(context, Uri.fromFile(file))
                .getAnnotationProvider().getAnnotations(0);

        assertFalse(PresentationUtils.INSTANCE.hasSelectionBoundingBox(annotations.get(0)));
        assertTrue(PresentationUtils.INSTANCE.hasSelectionBoundingBox(annotations.get(1)));
        // With no contents, the description falls back to the type name.
        assertEquals("Line", PresentationUtils.getLocalizedDescriptionForAnnotation(context, annotations.get(0)));
    }
}
