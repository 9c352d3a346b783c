package com.sydevel.neevo.android.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.internal.views.page.AnnotationOverlayView;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.utils.Size;
import com.pspdfkit.views.PdfView;
import com.sydevel.neevo.android.MainActivity;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquare;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationHighlight;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDBorderStyleDictionary;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The pages of CustomPdfView as the engine stand-in renders them, over a one-page PDF (300 by 400
 * points) with a red square, a link and a yellow highlight. The static helpers are for the
 * launcher (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageViewTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private MainActivity activity;

  @Before
  public void setUp() throws Exception {
    File pdf = new File(writeAnnotated(folder.newFile("annotated.pdf").getPath()));
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ViewManager manager = CustomPdfViewManagerTest.reactContext()
        .getNativeModule(UIManagerModule.class).resolveViewManager("CustomPdfView");
    PdfView view = (PdfView) manager.createView(new ThemedReactContext(CustomPdfViewManagerTest.reactContext(), activity));
    activity.getRootView().addView(view);
    manager.updateProperties(view, Collections.singletonMap("document", pdf.getPath()));
    waitForRendering();
  }

  @Test
  public void showsThePageWithItsAnnotationsWhereThePdfPutsThem() throws Exception {
    Bitmap shot;
    try (FileInputStream in = new FileInputStream(screenshot(folder.newFile("page.png").getPath()))) {
      shot = BitmapFactory.decodeStream(in);
    }
    assertEquals(Color.RED, colorAtPdfPoint(shot, 100, 300));
    int highlight = colorAtPdfPoint(shot, 150, 110);
    assertTrue(Integer.toHexString(highlight), Color.red(highlight) > 200 && Color.green(highlight) > 200 && Color.blue(highlight) < 100);
    int linkBorder = colorAtPdfPoint(shot, 51, 165);
    assertTrue(Integer.toHexString(linkBorder), Color.blue(linkBorder) > 200 && Color.red(linkBorder) < 150);
    assertEquals(Color.WHITE, colorAtPdfPoint(shot, 250, 50));
  }

  @Test
  public void aTapGoesToTheListenersInPdfCoordinatesAndATapOnALinkOpensItsUri() throws Exception {
    PointF tapped = tapAt(250, 50);
    assertEquals(250, tapped.x, 1);
    assertEquals(50, tapped.y, 1);
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

    tapped = tapAt(150, 165);
    assertEquals(150, tapped.x, 1);
    assertEquals(165, tapped.y, 1);
    Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, opened.getAction());
    assertEquals("https://example.com/", opened.getDataString());
  }

  @Test
  public void aNoteGoesToTheOverlayAsAViewAndTheSquareStaysInThePageBitmap() throws Exception {
    PageLayout page = CustomPdfViewManagerTest.documentView().getChildWithPageIndex(0);
    AnnotationOverlayView overlay = null;
    for (int i = 0; i < page.getChildCount(); i++) {
      if (page.getChildAt(i) instanceof AnnotationOverlayView) overlay = (AnnotationOverlayView) page.getChildAt(i);
    }
    assertNotNull("no overlay", overlay);
    Annotation note = null;
    Annotation square = null;
    for (Annotation annotation : page.getState().getDocument().getAnnotationProvider().getAnnotations(0)) {
      if (annotation.getType() == AnnotationType.NOTE) note = annotation;
      if (annotation.getType() == AnnotationType.SQUARE) square = annotation;
    }
    assertNotNull(overlay.findAnnotationView(note));
    assertNull(overlay.findAnnotationView(square));
    Bitmap shot;
    try (FileInputStream in = new FileInputStream(screenshot(folder.newFile("overlay.png").getPath()))) {
      shot = BitmapFactory.decodeStream(in);
    }
    // The engine's appearance gives the note an icon-sized box from its top left corner.
    int icon = colorAtPdfPoint(shot, 209, 330);
    assertTrue(Integer.toHexString(icon), Color.green(icon) > 100 && Color.red(icon) < 50 && Color.blue(icon) < 50);
  }

  /** Writes the test PDF to the path; returns the path. */
  public static String writeAnnotated(String path) throws Exception {
    try (PDDocument document = new PDDocument()) {
      PDPage page = new PDPage(new PDRectangle(300, 400));
      document.addPage(page);
      PDAnnotationSquare square = new PDAnnotationSquare();
      square.setRectangle(new PDRectangle(50, 250, 100, 100));
      square.setColor(new PDColor(new float[] {1, 0, 0}, PDDeviceRGB.INSTANCE));
      square.setInteriorColor(new PDColor(new float[] {1, 0, 0}, PDDeviceRGB.INSTANCE));
      PDAnnotationLink link = new PDAnnotationLink();
      link.setRectangle(new PDRectangle(50, 150, 200, 30));
      link.setColor(new PDColor(new float[] {0, 0, 1}, PDDeviceRGB.INSTANCE));
      PDBorderStyleDictionary border = new PDBorderStyleDictionary();
      border.setWidth(2);
      link.setBorderStyle(border);
      PDActionURI uri = new PDActionURI();
      uri.setURI("https://example.com/");
      link.setAction(uri);
      PDAnnotationHighlight highlight = new PDAnnotationHighlight();
      highlight.setRectangle(new PDRectangle(50, 100, 200, 20));
      highlight.setQuadPoints(new float[] {50, 120, 250, 120, 50, 100, 250, 100});
      highlight.setColor(new PDColor(new float[] {1, 1, 0}, PDDeviceRGB.INSTANCE));
      PDAnnotationText note = new PDAnnotationText();
      note.setRectangle(new PDRectangle(200, 300, 40, 40));
      note.setColor(new PDColor(new float[] {0, 0.5f, 0}, PDDeviceRGB.INSTANCE));
      for (PDAnnotation annotation : new PDAnnotation[] {square, link, highlight, note}) {
        annotation.constructAppearances(document);
        page.getAnnotations().add(annotation);
      }
      document.save(new File(path));
    }
    return path;
  }

  /** Draws the activity into a bitmap and saves it as PNG at the path; returns the path. */
  public static String screenshot(String path) throws Exception {
    View root = CustomPdfViewManagerTest.fragment().requireActivity().getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(path)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    return path;
  }

  /**
   * Taps the first page at the PDF point; returns the point that the fragment's document listeners
   * are given (they don't consume the tap) and prints the activity the tap starts, if any.
   */
  public static PointF tapAt(double pdfX, double pdfY) throws Exception {
    DocumentView documentView = CustomPdfViewManagerTest.documentView();
    PointF[] clicked = new PointF[1];
    CustomPdfViewManagerTest.fragment().addDocumentListener(new DocumentListener() {
      @Override
      public boolean onPageClick(@NonNull PdfDocument document, int pageIndex, @Nullable MotionEvent event,
                                 @Nullable PointF pagePosition, @Nullable Annotation clickedAnnotation) {
        clicked[0] = pagePosition;
        return false;
      }
    });
    float[] point = viewPoint(documentView, (float) pdfX, (float) pdfY);
    long now = SystemClock.uptimeMillis();
    documentView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
    documentView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point[0], point[1], 0));
    CustomPdfViewManagerTest.idle();
    assertNotNull("no page click", clicked[0]);
    System.out.println("page click at PDF point " + clicked[0].x + ", " + clicked[0].y);
    Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    if (started != null) System.out.println("started " + started.getAction() + " " + started.getDataString());
    return clicked[0];
  }

  /** Where the first page's PDF point is in the document view. */
  private static float[] viewPoint(DocumentView documentView, float pdfX, float pdfY) {
    PageLayout page = documentView.getChildWithPageIndex(0);
    Rect bounds = new Rect();
    page.getHitRect(bounds);
    Size size = page.getState().getDocument().getPageSize(0);
    float scale = bounds.width() / size.width;
    return new float[] {bounds.left + pdfX * scale, bounds.top + (size.height - pdfY) * scale};
  }

  private static int colorAtPdfPoint(Bitmap shot, float pdfX, float pdfY) {
    DocumentView documentView = CustomPdfViewManagerTest.documentView();
    int[] location = new int[2];
    documentView.getLocationInWindow(location);
    float[] point = viewPoint(documentView, pdfX, pdfY);
    return shot.getPixel(Math.round(location[0] + point[0]), Math.round(location[1] + point[1]));
  }

  /** Runs the main looper until the first page's view has rendered. */
  public static void waitForRendering() throws Exception {
    for (int i = 0; i < 500; i++) {
      CustomPdfViewManagerTest.idle();
      PageLayout page = CustomPdfViewManagerTest.documentView().getChildWithPageIndex(0);
      if (page != null && page.getPageView().hasRenderedLowRes() && page.getPageView().hasRenderedHighRes()) return;
    }
    throw new AssertionError("the page did not render");
  }
}
