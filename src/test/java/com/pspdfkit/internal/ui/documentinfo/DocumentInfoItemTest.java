package com.pspdfkit.internal.ui.documentinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.pspdfkit.document.ListsPdf;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;
import com.pspdfkit.document.PdfValue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DocumentInfoItemTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void itemsShowTheDocumentsMetadataAndHideWhatItLacks() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // The fixture is written into the temporary folder, which the rule deletes after the test.
        final PdfDocument document =
                PdfDocumentLoader.openDocument(context, Uri.fromFile(ListsPdf.write(folder.newFile("lists.pdf"))));
        final Map<String, PdfValue> metadata = document.getMetadata();

        final DocumentInfoItem title = item(DocumentInfoItem.Type.TITLE, "Title", metadata.get("Title"));
        final DocumentInfoItem author = item(DocumentInfoItem.Type.AUTHOR, "Author", metadata.get("Author"));
        final DocumentInfoItem keywords = item(DocumentInfoItem.Type.KEYWORDS, "Keywords", metadata.get("Keywords"));
        // The metadata keys are the PDF info dictionary names, which differ from the row labels.
        final DocumentInfoItem created = item(DocumentInfoItem.Type.CREATION_DATE, "Created", metadata.get("CreationDate"));
        final DocumentInfoItem modified = item(DocumentInfoItem.Type.MODIFICATION_DATE, "Modified", metadata.get("ModDate"));
        // The page count comes from the document, not from the metadata map.
        final DocumentInfoItem pages = new DocumentInfoItem(DocumentInfoItem.Type.NUMBER_OF_PAGES, "Pages",
                String.valueOf(document.getPageCount()), false);

        assertEquals("Lists", title.getLabelValue(context));
        assertEquals("Ada Lovelace", author.getLabelValue(context));
        assertEquals("outline, bookmarks, metadata", keywords.getLabelValue(context));
        // The raw PDF date string is shown unformatted; only its prefix is checked, as a time-zone
        // part may follow it.
        assertTrue(created.getLabelValue(context).startsWith("D:20240301100000"));
        assertEquals("4", pages.getLabelValue(context));
        assertFalse(title.isHidden());
        // The document has no modification date, so that row is hidden.
        assertTrue(modified.isHidden());
    }

    /**
     * A missing metadata entry becomes null text, which is what hides the row.
     */
    private static DocumentInfoItem item(DocumentInfoItem.Type type, String label, PdfValue value) {
        return new DocumentInfoItem(type, label, value == null ? null : value.getString(), true);
    }
}
