package com.pspdfkit.internal.annotations.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;

import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;
import com.pspdfkit.internal.utilities.ColorUtils;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.IOException;

/** Stamps of a PDF drawn by StampDrawable. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StampDrawableTest {

    private static final int GREEN = 0xFF008000;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A one-page PDF with three stamps (also for the launcher): a "SignHere" stamp, a custom stamp
     * titled "Paid" with the subtitle "13 Dec 2026" in green, and an image stamp (no name, no title).
     */
    public static String writeStamps(String path) throws IOException {
        try (PDDocument document = new PDDocument()) {
            final PDPage page = new PDPage(PDRectangle.LETTER);
            document.addPage(page);
            final PDAnnotationRubberStamp signHere = new PDAnnotationRubberStamp();
            signHere.setRectangle(new PDRectangle(100, 600, 200, 50));
            signHere.setName("SignHere");
            final PDAnnotationRubberStamp custom = new PDAnnotationRubberStamp();
            custom.setRectangle(new PDRectangle(100, 400, 200, 50));
            custom.setName("Custom");
            custom.getCOSObject().setString(COSName.getPDFName("StampTitle"), "Paid");
            custom.getCOSObject().setString(COSName.getPDFName("StampSubtitle"), "13 Dec 2026");
            custom.setColor(new PDColor(new float[] {0, 128 / 255f, 0}, PDDeviceRGB.INSTANCE));
            final PDAnnotationRubberStamp image = new PDAnnotationRubberStamp();
            image.setRectangle(new PDRectangle(100, 200, 200, 50));
            image.getCOSObject().removeItem(COSName.NAME);
            page.getAnnotations().add(signHere);
            page.getAnnotations().add(custom);
            page.getAnnotations().add(image);
            document.save(new File(path));
        }
        return path;
    }

    /** The file's stamp at that index of the first page drawn by a StampDrawable into a bitmap of that size. */
    public static Bitmap drawStamp(String path, int index, int width, int height) throws IOException {
        final Context context = RuntimeEnvironment.getApplication();
        final PdfDocument document = PdfDocumentLoader.openDocument(context, Uri.fromFile(new File(path)));
        final StampAnnotation stamp = (StampAnnotation) document.getAnnotationProvider().getAnnotations(0).get(index);
        final StampDrawable drawable = new StampDrawable(context, stamp);
        drawable.setBounds(0, 0, width, height);
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** For the launcher: where the stamp's colour is drawn within the rows between its border lines, and the colour inside its top edge. */
    public static String describeStamp(String path, int index, int width, int height) throws IOException {
        final Bitmap bitmap = drawStamp(path, index, width, height);
        final int stampColor = bitmap.getPixel(width - 1, height / 2);
        return String.format("colour #%08x, inside #%08x, text %s", stampColor, bitmap.getPixel(width * 3 / 4, 3),
                pixelsOf(bitmap, stampColor, new Rect(2, 2, width - 2, height - 2)).toShortString());
    }

    /** The box around the pixels of that colour within the area; its width counts them when the area is one column wide. */
    private static Rect pixelsOf(Bitmap bitmap, int color, Rect area) {
        final Rect found = new Rect();
        for (int y = area.top; y < area.bottom; y++) {
            for (int x = area.left; x < area.right; x++) {
                if (bitmap.getPixel(x, y) == color) found.union(x, y, x + 1, y + 1);
            }
        }
        return found;
    }

    @Test
    public void signHereStampIsAnArrowInItsColourWithItsNameRightOfTheArrow() throws IOException {
        final String path = writeStamps(folder.newFile("stamps.pdf").getPath());
        final Bitmap bitmap = drawStamp(path, 0, 400, 100);

        assertEquals("outside the arrow", 0, bitmap.getPixel(2, 2));
        assertEquals(ColorUtils.lightenColor(StampDrawableUtils.DEFAULT_COLOR_DARK_RED, 0.5f), bitmap.getPixel(300, 3));
        // The arrow's border crosses rows 30 to 70 left of x 35; the name starts after the arrow's fifth.
        final Rect text = pixelsOf(bitmap, StampDrawableUtils.DEFAULT_COLOR_DARK_RED, new Rect(36, 30, 398, 71));
        assertTrue("text " + text.toShortString(), text.left >= 80 && text.right > 300);

        assertThrows(IllegalArgumentException.class, () -> drawStamp(path, 2, 400, 100));
    }

    @Test
    public void subtitleIsDrawnBelowTheTitleInTheStampsColour() throws IOException {
        final String path = writeStamps(folder.newFile("stamps.pdf").getPath());
        final Bitmap bitmap = drawStamp(path, 1, 400, 100);

        assertEquals(ColorUtils.lightenColor(GREEN, 0.5f), bitmap.getPixel(300, 3));
        // At most 26 px of the stamp's height are kept for the subtitle, below the title's box.
        final Rect title = pixelsOf(bitmap, GREEN, new Rect(3, 3, 397, 72));
        final Rect subtitle = pixelsOf(bitmap, GREEN, new Rect(3, 72, 397, 97));
        assertTrue("title " + title.toShortString(), title.height() > 20);
        assertTrue("subtitle " + subtitle.toShortString(), subtitle.height() > 8 && subtitle.width() > 50);
    }
}
