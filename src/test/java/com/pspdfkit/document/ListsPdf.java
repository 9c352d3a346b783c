package com.pspdfkit.document;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;

import java.io.File;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * A four-page document made for tests of its lists, each page headed "Page n". Outline: "Chapter 1" (page 0, open) with
 * "Section 1.1" (page 1) and "Section 1.2" (page 2), then "Chapter 2" (page 3, closed) with
 * "Section 2.1" (page 3). Bookmarks, in this order: "Results" (page 2) and "Start" (page 0), kept
 * as the engine stand-in keeps them. Metadata: title, author, subject, keywords, creation date.
 */
public final class ListsPdf {

    public static File write(File file) throws IOException {
        try (PDDocument document = new PDDocument()) {
            for (int i = 0; i < 4; i++) {
                // The last page is landscape, 842 by 595 points; the others are A4 portrait.
                final PDPage page = new PDPage(i == 3 ? new PDRectangle(842, 595) : PDRectangle.A4);
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    content.beginText();
                    content.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD), 72);
                    // Measured from the page's own height, so the heading sits 100 points below
                    // the top on both page sizes.
                    content.newLineAtOffset(40, page.getMediaBox().getHeight() - 100);
                    content.showText("Page " + (i + 1));
                    content.endText();
                }
            }
            final PDDocumentOutline outline = new PDDocumentOutline();
            document.getDocumentCatalog().setDocumentOutline(outline);
            final PDOutlineItem chapter1 = add(document, outline, "Chapter 1", 0);
            add(document, chapter1, "Section 1.1", 1);
            add(document, chapter1, "Section 1.2", 2);
            // Chapter 1 is open and chapter 2 closed; opening the root shows both chapters.
            chapter1.openNode();
            final PDOutlineItem chapter2 = add(document, outline, "Chapter 2", 3);
            chapter2.setBold(true);
            add(document, chapter2, "Section 2.1", 3);
            chapter2.closeNode();
            outline.openNode();

            // Written into the catalog as a /Bookmarks array of Title and Page dictionaries, kept
            // in this order, not in page order.
            final COSArray bookmarks = new COSArray();
            bookmarks.add(bookmark("Results", 2));
            bookmarks.add(bookmark("Start", 0));
            document.getDocumentCatalog().getCOSObject().setItem(COSName.getPDFName("Bookmarks"), bookmarks);

            final PDDocumentInformation info = document.getDocumentInformation();
            info.setTitle("Lists");
            info.setAuthor("Ada Lovelace");
            info.setSubject("Outline and bookmarks");
            // The space before the first comma is part of the stored keywords.
            info.setKeywords("outline ,bookmarks,metadata");
            final GregorianCalendar created = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            // clear() resets every field, milliseconds included, so the stored time is exactly the
            // one set below, in UTC.
            created.clear();
            created.set(2024, 2, 1, 10, 0, 0);
            info.setCreationDate(created);
            document.save(file);
        }
        return file;
    }

    private static COSDictionary bookmark(String title, int pageIndex) {
        final COSDictionary bookmark = new COSDictionary();
        bookmark.setString(COSName.TITLE, title);
        // Page is a zero-based page index, not a page reference.
        bookmark.setInt(COSName.PAGE, pageIndex);
        return bookmark;
    }

    private static PDOutlineItem add(PDDocument document, PDOutlineNode parent, String title, int pageIndex) {
        final PDOutlineItem item = new PDOutlineItem();
        item.setTitle(title);
        // The outline destination points at the page object itself.
        item.setDestination(document.getPage(pageIndex));
        parent.addLast(item);
        return item;
    }
}
