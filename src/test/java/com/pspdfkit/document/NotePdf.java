package com.pspdfkit.document;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;

import java.io.File;
import java.io.IOException;
import java.util.GregorianCalendar;

/**
 * A one-page document made for tests of the note editor: a note "note-1" by Ann ("Check the
 * totals", subject "Review", Comment icon), and two replies to it (/IRT): Ben's "Totals match",
 * then Cleo's "Signed off".
 */
public final class NotePdf {

    public static File write(File file) throws IOException {
        try (PDDocument document = new PDDocument()) {
            final PDPage page = new PDPage(PDRectangle.A4);
            document.addPage(page);
            final PDAnnotationText note = text("Ann", "Check the totals", 1);
            // note-1 is the annotation name that the comments in the editor test are keyed by.
            note.setAnnotationName("note-1");
            note.setSubject("Review");
            note.setName(PDAnnotationText.NAME_COMMENT);
            page.getAnnotations().add(note);
            for (String[] reply : new String[][]{{"Ben", "Totals match"}, {"Cleo", "Signed off"}}) {
                // The day is the annotation count plus one: 1 for the note, 2 and 3 for the
                // replies, so creation order follows list order.
                final PDAnnotationText annotation = text(reply[0], reply[1], page.getAnnotations().size() + 1);
                // IRT points at the note's own dictionary, which makes both entries replies to it.
                annotation.getCOSObject().setItem(COSName.IRT, note);
                page.getAnnotations().add(annotation);
            }
            document.save(file);
        }
        return file;
    }

    private static PDAnnotationText text(String author, String contents, int day) {
        final PDAnnotationText annotation = new PDAnnotationText();
        annotation.setRectangle(new PDRectangle(72, 700, 24, 24));
        annotation.setTitlePopup(author);
        annotation.setContents(contents);
        annotation.setCreationDate(new GregorianCalendar(2026, 0, day, 9, 30));
        return annotation;
    }
}
