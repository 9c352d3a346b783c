package com.pspdfkit.annotations;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;

import com.pspdfkit.annotations.actions.AnnotationTriggerEvent;
import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.annotations.actions.JavaScriptAction;
import com.pspdfkit.annotations.actions.UriAction;
import com.pspdfkit.document.FormPdf;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnnotationPropertiesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The birth date field's widget. */
    private static WidgetAnnotation birth(PdfDocument document) {
        // Index 1 on page 0, because the form adds "name" first and then "birth" to that page.
        return (WidgetAnnotation) document.getAnnotationProvider().getAnnotations(0).get(1);
    }

    private File writeForm() throws IOException {
        // Each test gets a new file in the temporary folder, so saved changes never leak between
        // tests.
        return new File(writeForm(folder.newFile("form.pdf").getPath()));
    }

    /** The test form with a note and a link to a web page added to its last page (also for the launcher). */
    public static String writeForm(String path) throws IOException {
        final File file = FormPdf.write(new File(path));
        try (PDDocument document = Loader.loadPDF(file)) {
            // Page 2 already holds the signature widget, so the note becomes index 1 and the link
            // index 2, the indices the tests read.
            final PDPage page = document.getPage(2);
            final PDAnnotationText note = new PDAnnotationText();
            note.setRectangle(new PDRectangle(50, 600, 20, 20));
            note.setContents("First");
            page.getAnnotations().add(note);
            final PDAnnotationLink link = new PDAnnotationLink();
            link.setRectangle(new PDRectangle(50, 500, 200, 20));
            final PDActionURI uri = new PDActionURI();
            uri.setURI("https://example.com/terms");
            link.setAction(uri);
            page.getAnnotations().add(link);
            document.save(file);
        }
        return path;
    }

    /**
     * For the launcher: in the running app, locks the date fields as the PDF view does, colours
     * the note red and changes its text, and saves.
     */
    public static void edit(String path) throws IOException {
        final PdfDocument document = open(new File(path));
        for (int pageIndex = 0; pageIndex < document.getPageCount(); pageIndex++) {
            for (Annotation annotation : document.getAnnotationProvider().getAnnotations(pageIndex)) {
                if (annotation instanceof WidgetAnnotation
                        && ((WidgetAnnotation) annotation).getFormElement().getFormField().getAlternateFieldName().contains("Date")) {
                    // EnumSet.of replaces the whole flag set, so the Print flag the form gave the
                    // birth widget is dropped.
                    annotation.setFlags(EnumSet.of(AnnotationFlags.LOCKEDCONTENTS));
                } else if (annotation.getType() == AnnotationType.NOTE) {
                    annotation.setColor(Color.RED);
                    annotation.setContents("Second");
                }
            }
        }
        // The boolean result is ignored; nothing is written when no annotation changed.
        document.saveIfModified();
    }

    /**
     * For the launcher: what the file's annotations hold (with the icon name and the contents of
     * the annotation replied to, if any), and for the form the actions read back from it.
     */
    public static String saved(String path) throws IOException {
        final StringBuilder saved = new StringBuilder();
        try (PDDocument pdf = Loader.loadPDF(new File(path))) {
            for (PDPage page : pdf.getPages()) {
                for (PDAnnotation annotation : page.getAnnotations()) {
                    // IRT holds the dictionary of the annotation replied to; it is null for
                    // annotations that reply to none.
                    final COSDictionary inReplyTo = annotation.getCOSObject().getCOSDictionary(COSName.IRT);
                    saved.append(annotation.getSubtype()).append(" flags=").append(annotation.getAnnotationFlags())
                            .append(" contents=").append(annotation.getContents())
                            .append(" color=").append(annotation.getColor() == null ? null : Arrays.toString(annotation.getColor().getComponents()))
                            .append(" name=").append(annotation.getCOSObject().getNameAsString(COSName.NAME))
                            .append(" inReplyTo=").append(inReplyTo == null ? null : inReplyTo.getString(COSName.CONTENTS))
                            .append('\n');
                }
            }
        }
        final PdfDocument reopened = open(new File(path));
        // Fewer than three pages means the file is not the form, for example the one-page note
        // file, so only the listing is returned.
        if (reopened.getPageCount() < 3) {
            return saved.toString();
        }
        // Same indices as writeForm leaves them: the link is third on page 2, the birth widget
        // second on page 0.
        final Annotation link = reopened.getAnnotationProvider().getAnnotations(2).get(2);
        final Annotation birth = reopened.getAnnotationProvider().getAnnotations(0).get(1);
        return saved + "link action " + ((LinkAnnotation) link).getAction().getClass().getSimpleName()
                + ", date field format action " + birth.getAdditionalActions().get(AnnotationTriggerEvent.FIELD_FORMAT).getClass().getSimpleName();
    }

    private static PdfDocument open(File file) throws IOException {
        final Context context = RuntimeEnvironment.getApplication();
        return PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
    }

    @Test
    public void changedFlagsColourAndContentsAreSavedToTheFile() throws Exception {
        final File file = writeForm();
        final PdfDocument document = open(file);
        // As the PDF view does for date fields.
        final WidgetAnnotation birth = birth(document);
        // Sets only LOCKEDCONTENTS, so it also drops the Print flag the form set.
        birth.setFlags(EnumSet.of(AnnotationFlags.LOCKEDCONTENTS));
        final Annotation note = document.getAnnotationProvider().getAnnotations(2).get(1);
        assertEquals(AnnotationType.NOTE, note.getType());
        assertEquals("First", note.getContents());
        // Color.rgb(255, 0, 0) should be written as the RGB components 1, 0, 0, as checked after
        // saving.
        note.setColor(Color.rgb(255, 0, 0));
        note.setContents("Second");
        assertTrue(document.saveIfModified());

        try (PDDocument saved = Loader.loadPDF(file)) {
            final PDAnnotation savedBirth = saved.getDocumentCatalog().getAcroForm().getField("birth").getWidgets().get(0);
            // 1 << 9 = 512 is LockedContents alone; the Print flag (4) is gone because setFlags
            // replaced the set.
            assertEquals(1 << 9, savedBirth.getAnnotationFlags());
            final PDAnnotation savedNote = saved.getPage(2).getAnnotations().get(1);
            assertEquals("Second", savedNote.getContents());
            assertArrayEquals(new float[]{1, 0, 0}, savedNote.getColor().getComponents(), 0f);
        }
        // Each check reopens the file, so it reads what was saved and not the objects edited in
        // memory.
        final Annotation reopenedNote = open(file).getAnnotationProvider().getAnnotations(2).get(1);
        assertEquals(Color.rgb(255, 0, 0), reopenedNote.getColor());
        assertEquals(EnumSet.of(AnnotationFlags.LOCKEDCONTENTS),
                birth(open(file)).getFlags());
    }

    @Test
    public void actionsComeBackFromTheFileAsTheirTypes() throws Exception {
        final File file = writeForm();
        final PdfDocument document = open(file);
        final WidgetAnnotation birth = birth(document);
        assertEquals("AFDate_FormatEx(\"mm/dd/yyyy\");",
                ((JavaScriptAction) birth.getAdditionalActions().get(AnnotationTriggerEvent.FIELD_FORMAT)).getScript());
        final LinkAnnotation link = (LinkAnnotation) document.getAnnotationProvider().getAnnotations(2).get(2);
        assertEquals("https://example.com/terms", ((UriAction) link.getAction()).getUri());

        // A go-to to page index 1 chaining a URI action, so both the action type and its
        // sub-actions must round-trip.
        link.setAction(new GoToAction(1, List.of(new UriAction("https://example.com/help", null))));
        assertTrue(document.saveIfModified());
        try (PDDocument saved = Loader.loadPDF(file)) {
            final PDActionGoTo goTo = (PDActionGoTo) ((PDAnnotationLink) saved.getPage(2).getAnnotations().get(2)).getAction();
            // The chained action is saved as the first entry of the go-to's Next list.
            assertEquals("https://example.com/help", ((PDActionURI) goTo.getNext().get(0)).getURI());
        }
        final GoToAction reopened = (GoToAction) ((LinkAnnotation) open(file).getAnnotationProvider().getAnnotations(2).get(2)).getAction();
        assertEquals(1, reopened.getPageIndex());
        assertEquals("https://example.com/help", ((UriAction) reopened.getSubActions().get(0)).getUri());
    }
}
