package com.pspdfkit.internal.views.annotations.selection;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout;
import com.pspdfkit.internal.views.annotations.AnnotationView;
import com.pspdfkit.internal.views.annotations.RenderedAnnotationView;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

/** Turning a stamp with the selection's rotation handle. */
@RunWith(RobolectricTestRunner.class)
public class SelectionRotationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A one-page PDF with a 100 x 50 stamp at (100, 500) (also for the launcher). */
    public static String writeStamp(String path) throws IOException {
        // try-with-resources closes the PDDocument once it has been saved.
        try (PDDocument document = new PDDocument()) {
            final PDPage page = new PDPage(PDRectangle.LETTER);
            document.addPage(page);
            final PDAnnotationRubberStamp stamp = new PDAnnotationRubberStamp();
            // The arguments are x, y, width and height. The stamp runs from (100, 500) to (200,
            // 550), with PDF y growing upward.
            stamp.setRectangle(new PDRectangle(100, 500, 100, 50));
            page.getAnnotations().add(stamp);
            document.save(new File(path));
        }
        return path;
    }

    /**
     * For the launcher: selects the file's stamp at 1 pixel a point, drags the rotation handle
     * from above its centre to its right and saves; returns the stamp's rotation and bounding box.
     */
    public static String rotateStamp(String path) throws IOException {
        final Context context = RuntimeEnvironment.getApplication();
        final PdfDocument document = PdfDocumentLoader.openDocument(context, Uri.fromFile(new File(path)));
        final Annotation stamp = document.getAnnotationProvider().getAnnotations(0).get(0);
        final AnnotationSelectionLayout layout = new AnnotationSelectionLayout(context);
        final RenderedAnnotationView view = new RenderedAnnotationView(context);
        view.setAnnotation(stamp);
        layout.addView(view);
        // The 100 by 50 layout matches the stamp's 100 by 50 pt, so one pixel is one point.
        layout.layout(0, 0, 100, 50);
        final SelectionRotationHandler rotation = layout.getRotationHandler();
        rotation.setSelectedViews(new AnnotationView[] {view});

        // The press at (50, -100) is straight above the stamp's centre at (50, 25).
        rotation.rotateAnnotationTo(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, -100, 0));
        // The move to (150, 25) is level with the centre on its right, a quarter turn away, which
        // gives a rotation of 90.
        rotation.rotateAnnotationTo(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 150, 25, 0));
        // The turn reaches the annotation only here, and reaches the file only with
        // saveIfModified.
        rotation.applyChangesToAnnotation(view);
        document.saveIfModified();
        return "rotation " + stamp.getInternal().getRotation() + ", box " + stamp.getBoundingBox().toShortString();
    }

    @Test
    public void rotationHandleTurnsTheStampAndFitsItsBox() throws IOException {
        final String path = writeStamp(folder.newFile("stamp.pdf").getPath());

        // A quarter turn makes the 100 by 50 stamp 50 wide and 100 tall about the same centre
        // (150, 525): x 125 to 175, y 475 to 575. The box prints as [left,top][right,bottom], with
        // top above bottom in PDF space.
        assertEquals("rotation 90, box [125.0,575.0][175.0,475.0]", rotateStamp(path));
        try (PDDocument saved = Loader.loadPDF(new File(path))) {
            final PDAnnotation stamp = saved.getPage(0).getAnnotations().get(0);
            assertEquals(90, stamp.getCOSObject().getInt(COSName.ROTATE));
            // The RectF takes left, top (upper y), right and bottom (lower y), to match the box
            // checked above.
            assertEquals(new RectF(125, 575, 175, 475), new RectF(stamp.getRectangle().getLowerLeftX(),
                    stamp.getRectangle().getUpperRightY(), stamp.getRectangle().getUpperRightX(), stamp.getRectangle().getLowerLeftY()));
        }
    }

    @Test
    public void contentSizeSwapsOnSidewaysTurns() throws IOException {
        final String path = writeStamp(folder.newFile("stamp.pdf").getPath());
        final PdfDocument document = PdfDocumentLoader.openDocument(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(path)));
        final Annotation stamp = document.getAnnotationProvider().getAnnotations(0).get(0);

        // Turns of 90 or 270 swap the content's width and height; 180 keeps them. The stamp's 100
        // by 50 box stays the same throughout.
        stamp.getInternal().setRotation(270);
        assertEquals(new RectF(0, 0, 50, 100), RotationHelper.Companion.inferContentSizeForAnnotation(stamp));
        stamp.getInternal().setRotation(180);
        assertEquals(new RectF(0, 0, 100, 50), RotationHelper.Companion.inferContentSizeForAnnotation(stamp));
    }
}
