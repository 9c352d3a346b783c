package com.sydevel.neevo.android.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewGroup;
import com.facebook.react.uimanager.ViewManager;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout;
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout.ScaleHandle;
import com.pspdfkit.internal.views.page.PageEditor;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.views.PdfView;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquare;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The selection on the first page of CustomPdfView, started behind the licence check that refuses
 * annotation editing: its handles resize and rotate the annotations. The static helpers are for
 * the launcher (README).
 */
@RunWith(RobolectricTestRunner.class)
public class AnnotationSelectionTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Before
  public void setUp() throws Exception {
    File pdf = new File(writeSquareAndStamp(folder.newFile("selection.pdf").getPath()));
    MediaPlayerTest.show(pdf.getPath());
  }

  @Test
  public void draggingAScaleHandleResizesTheSquareAndSnapsItToASquareNearOne() throws Exception {
    Annotation square = annotation("SQUARE");
    PageEditor editor = page().getPageEditor();
    editor.setSelectedAnnotations(square);
    assertTrue("the licence lets no annotation be selected", editor.getSelectedAnnotations().isEmpty());
    float scale = page().getWidth() / 300f;
    RectF box = square.getBoundingBox();

    // 40 by 10 pixels from the bottom right corner: the sides stay 30 pixels apart.
    dragHandle("SQUARE", "BOTTOM_RIGHT", 40, 10);
    box.right += 40 / scale;
    box.bottom -= 10 / scale;
    assertEquals(box, square.getBoundingBox());

    // Sides that come within the snap allowance (10 pixels) of each other snap to a square.
    dragHandle("SQUARE", "BOTTOM_RIGHT", 0, 25);
    box.bottom = box.top - box.width();
    assertEquals(box, square.getBoundingBox());
  }

  @Test
  public void draggingTheRotationHandleTurnsTheStampAroundItsCentre() throws Exception {
    assertEquals("rotation 90, box [175.0,125.0][225.0,25.0]", turnQuarter("STAMP"));
  }

  @Test
  public void aLockedSquaresScaleHandleLeavesItsBox() throws Exception {
    MediaPlayerTest.show(writeLockedSquare(folder.newFile("locked.pdf").getPath()));
    RectF box = new RectF(annotation("SQUARE").getBoundingBox());
    dragHandle("SQUARE", "BOTTOM_RIGHT", 40, 10);
    assertEquals(box, annotation("SQUARE").getBoundingBox());
  }

  @Test
  public void showingTheDocumentAgainDropsThePageWithItsSelection() throws Exception {
    select("SQUARE");
    CustomPdfViewManagerTest.configure(writeSquareAndStamp(folder.newFile("again.pdf").getPath()), "CONTINUOUS", "VERTICAL", "SINGLE");
    assertTrue(page().getPageEditor().getSelectedAnnotations().isEmpty());
  }

  /** Writes a 300 by 400 point page with a 100 point square at (50, 250) and a 100 by 50 stamp at (150, 50); returns the path. */
  public static String writeSquareAndStamp(String path) throws Exception {
    try (PDDocument document = new PDDocument()) {
      PDPage page = new PDPage(new PDRectangle(300, 400));
      document.addPage(page);
      PDAnnotationSquare square = new PDAnnotationSquare();
      square.setRectangle(new PDRectangle(50, 250, 100, 100));
      PDAnnotationRubberStamp stamp = new PDAnnotationRubberStamp();
      stamp.setRectangle(new PDRectangle(150, 50, 100, 50));
      for (PDAnnotation annotation : new PDAnnotation[] {square, stamp}) page.getAnnotations().add(annotation);
      document.save(new File(path));
    }
    return path;
  }

  /** Writes the page of {@link #writeSquareAndStamp} with its square locked; returns the path. */
  public static String writeLockedSquare(String path) throws Exception {
    try (PDDocument document = Loader.loadPDF(Files.readAllBytes(Paths.get(writeSquareAndStamp(path))))) {
      document.getPage(0).getAnnotations().get(0).setLocked(true);
      document.save(new File(path));
    }
    return path;
  }

  /**
   * Selects the first page's annotation of the type (past the licence check), drags the scale
   * handle by the pixels and returns the annotation's rotation and bounding box.
   */
  public static String dragHandle(String type, String handle, int dx, int dy) throws Exception {
    Annotation annotation = select(type);
    AnnotationSelectionLayout layout = selectionLayout();
    Point center = layout.getScaleHandleCenters().get(ScaleHandle.valueOf(handle));
    float x = layout.getLeft() + center.x;
    float y = layout.getTop() + center.y;
    touch(MotionEvent.ACTION_DOWN, x, y);
    touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
    touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    CustomPdfViewManagerTest.idle();
    return describe(annotation);
  }

  /** Selects the annotation of the type and drags its rotation handle from above its centre to its right. */
  public static String turnQuarter(String type) throws Exception {
    Annotation annotation = select(type);
    AnnotationSelectionLayout layout = selectionLayout();
    Point handle = layout.getScaleHandleCenters().get(ScaleHandle.ROTATION);
    float centerX = layout.getLeft() + layout.getWidth() / 2f;
    float centerY = layout.getTop() + layout.getHeight() / 2f;
    float radius = centerY - (layout.getTop() + handle.y);
    touch(MotionEvent.ACTION_DOWN, layout.getLeft() + handle.x, layout.getTop() + handle.y);
    touch(MotionEvent.ACTION_MOVE, centerX + radius, centerY);
    touch(MotionEvent.ACTION_UP, centerX + radius, centerY);
    CustomPdfViewManagerTest.idle();
    return describe(annotation);
  }

  private static String describe(Annotation annotation) {
    String result = "rotation " + annotation.getInternal().getRotation() + ", box " + annotation.getBoundingBox().toShortString();
    System.out.println(annotation.getType() + ": " + result);
    return result;
  }

  private static PageLayout page() {
    return CustomPdfViewManagerTest.documentView().getChildWithPageIndex(0);
  }

  private static Annotation annotation(String type) {
    for (Annotation annotation : page().getState().getDocument().getAnnotationProvider().getAnnotations(0)) {
      if (annotation.getType() == AnnotationType.valueOf(type)) return annotation;
    }
    throw new AssertionError("no " + type);
  }

  private static Annotation select(String type) throws Exception {
    Annotation annotation = annotation(type);
    PageEditor editor = page().getPageEditor();
    if (!editor.getSelectedAnnotations().contains(annotation)) {
      editor.showSelection(annotation);
      CustomPdfViewManagerTest.idle();
    }
    return annotation;
  }

  /** The selection layout in the page's annotation overlay. */
  private static AnnotationSelectionLayout selectionLayout() {
    for (int i = 0; i < page().getChildCount(); i++) {
      if (!(page().getChildAt(i) instanceof ViewGroup)) continue;
      ViewGroup group = (ViewGroup) page().getChildAt(i);
      for (int j = 0; j < group.getChildCount(); j++) {
        if (group.getChildAt(j) instanceof AnnotationSelectionLayout) return (AnnotationSelectionLayout) group.getChildAt(j);
      }
    }
    throw new AssertionError("no selection on the page");
  }

  private static void touch(int action, float x, float y) {
    MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
    if (!page().getPageEditor().dispatchTouchEvent(event)) {
      System.out.println("the selection does not take the touch");
    }
    event.recycle();
  }
}
