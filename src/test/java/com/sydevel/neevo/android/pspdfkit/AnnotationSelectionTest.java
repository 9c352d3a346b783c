package com.sydevel.neevo.android.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout;
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout.ScaleHandle;
import com.pspdfkit.internal.views.page.PageEditor;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.views.PdfView;
import com.sydevel.neevo.android.MainActivity;
import java.io.File;
import java.util.Collections;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The selection on a page of CustomPdfView (a 300 by 400 point PDF with a square and a stamp),
 * started behind the licence check that refuses annotation editing: its handles resize and
 * rotate the annotations.
 */
@RunWith(RobolectricTestRunner.class)
public class AnnotationSelectionTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private PageLayout page;

  @Before
  public void setUp() throws Exception {
    File pdf = folder.newFile("selection.pdf");
    try (PDDocument document = new PDDocument()) {
      PDPage pdfPage = new PDPage(new PDRectangle(300, 400));
      document.addPage(pdfPage);
      PDAnnotationSquare square = new PDAnnotationSquare();
      square.setRectangle(new PDRectangle(50, 250, 100, 100));
      PDAnnotationRubberStamp stamp = new PDAnnotationRubberStamp();
      stamp.setRectangle(new PDRectangle(150, 50, 100, 50));
      for (PDAnnotation annotation : new PDAnnotation[] {square, stamp}) pdfPage.getAnnotations().add(annotation);
      document.save(pdf);
    }
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ViewManager manager = CustomPdfViewManagerTest.reactContext()
        .getNativeModule(UIManagerModule.class).resolveViewManager("CustomPdfView");
    PdfView view = (PdfView) manager.createView(new ThemedReactContext(CustomPdfViewManagerTest.reactContext(), activity));
    activity.getRootView().addView(view);
    manager.updateProperties(view, Collections.singletonMap("document", pdf.getPath()));
    PageViewTest.waitForRendering();
    page = CustomPdfViewManagerTest.documentView().getChildWithPageIndex(0);
  }

  @Test
  public void draggingAScaleHandleResizesTheSquareAndSnapsItToASquareNearOne() throws Exception {
    Annotation square = annotation(AnnotationType.SQUARE);
    PageEditor editor = page.getPageEditor();
    editor.setSelectedAnnotations(square);
    assertTrue("the licence lets no annotation be selected", editor.getSelectedAnnotations().isEmpty());
    editor.showSelection(square);
    CustomPdfViewManagerTest.idle();
    float scale = page.getWidth() / 300f;
    RectF box = square.getBoundingBox();

    // 40 by 10 pixels from the bottom right corner: the sides stay 30 pixels apart.
    drag(ScaleHandle.BOTTOM_RIGHT, 40, 10);
    box.right += 40 / scale;
    box.bottom -= 10 / scale;
    assertEquals(box, square.getBoundingBox());

    // Sides that come within the snap allowance (10 pixels) of each other snap to a square.
    drag(ScaleHandle.BOTTOM_RIGHT, 0, 25);
    box.bottom = box.top - box.width();
    assertEquals(box, square.getBoundingBox());
  }

  @Test
  public void draggingTheRotationHandleTurnsTheStampAroundItsCentre() throws Exception {
    Annotation stamp = annotation(AnnotationType.STAMP);
    page.getPageEditor().showSelection(stamp);
    CustomPdfViewManagerTest.idle();

    // From above the centre to its right: a quarter turn clockwise.
    AnnotationSelectionLayout layout = selectionLayout();
    Point handle = layout.getScaleHandleCenters().get(ScaleHandle.ROTATION);
    float centerX = layout.getLeft() + layout.getWidth() / 2f;
    float centerY = layout.getTop() + layout.getHeight() / 2f;
    float radius = centerY - (layout.getTop() + handle.y);
    touch(MotionEvent.ACTION_DOWN, layout.getLeft() + handle.x, layout.getTop() + handle.y);
    touch(MotionEvent.ACTION_MOVE, centerX + radius, centerY);
    touch(MotionEvent.ACTION_UP, centerX + radius, centerY);

    assertEquals(90, stamp.getInternal().getRotation());
    assertEquals(new RectF(175, 125, 225, 25), stamp.getBoundingBox());
  }

  private Annotation annotation(AnnotationType type) {
    for (Annotation annotation : page.getState().getDocument().getAnnotationProvider().getAnnotations(0)) {
      if (annotation.getType() == type) return annotation;
    }
    throw new AssertionError("no " + type);
  }

  private AnnotationSelectionLayout selectionLayout() {
    for (int i = 0; i < page.getChildCount(); i++) {
      if (!(page.getChildAt(i) instanceof android.view.ViewGroup)) continue;
      android.view.ViewGroup group = (android.view.ViewGroup) page.getChildAt(i);
      for (int j = 0; j < group.getChildCount(); j++) {
        if (group.getChildAt(j) instanceof AnnotationSelectionLayout) return (AnnotationSelectionLayout) group.getChildAt(j);
      }
    }
    throw new AssertionError("no selection on the page");
  }

  /** Drags the handle of the page's selection by the pixels, then lets the page lay it out again. */
  private void drag(ScaleHandle scaleHandle, float dx, float dy) throws Exception {
    AnnotationSelectionLayout layout = selectionLayout();
    Point handle = layout.getScaleHandleCenters().get(scaleHandle);
    float x = layout.getLeft() + handle.x;
    float y = layout.getTop() + handle.y;
    touch(MotionEvent.ACTION_DOWN, x, y);
    touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
    touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    CustomPdfViewManagerTest.idle();
  }

  private void touch(int action, float x, float y) {
    MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
    assertTrue("the selection takes the touch", page.getPageEditor().dispatchTouchEvent(event));
    event.recycle();
  }
}
