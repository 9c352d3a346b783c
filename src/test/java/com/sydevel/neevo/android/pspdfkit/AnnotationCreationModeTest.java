package com.sydevel.neevo.android.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.facebook.react.uimanager.ViewManager;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BorderEffect;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.internal.annotations.configuration.AnnotationConfigurationKey;
import com.pspdfkit.internal.annotations.configuration.AnnotationConfigurationMap;
import com.pspdfkit.internal.annotations.configuration.AnnotationConfigurationRegistryImpl;
import com.pspdfkit.internal.annotations.configuration.FreeTextAnnotationConfigurationImpl;
import com.pspdfkit.internal.annotations.configuration.ShapeAnnotationConfigurationImpl;
import com.pspdfkit.internal.specialMode.AnnotationEventDispatcher;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.internal.utilities.FreeTextAnnotationExtensions;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.fonts.Font;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.utils.EdgeInsets;
import com.pspdfkit.utils.FreeTextAnnotationUtils;
import com.pspdfkit.utils.Size;
import com.pspdfkit.views.PdfView;
import java.io.File;
import java.util.List;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The annotation creation mode on the page of a blank one-page PDF (300 by 400 points) in
 * CustomPdfView. The licence refuses annotation tools, so the fragment enters no mode: the tests
 * start behind that check, entering the mode on the page's SpecialModeView with a handler of
 * their own. The static helpers are for the launcher (README).
 */
@RunWith(RobolectricTestRunner.class)
public class AnnotationCreationModeTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private PdfFragment fragment;
  private PageLayout page;

  @Before
  public void setUp() throws Exception {
    String pdf = writeBlank(folder.newFile("blank.pdf").getPath());
    MediaPlayerTest.show(pdf);
    fragment = CustomPdfViewManagerTest.fragment();
    page = CustomPdfViewManagerTest.documentView().getChildWithPageIndex(0);
  }

  @Test
  public void aTapInFreeTextModeCreatesAFreeTextWithItsConfigurationsDefaults() throws Exception {
    enter("FREETEXT");
    assertFalse("the licence refuses annotation tools", CustomPdfViewManagerTest.documentView().isInSpecialMode());
    AnnotationConfigurationMap settings = new AnnotationConfigurationMap();
    settings.put(AnnotationConfigurationKey.DEFAULT_COLOR, Color.BLUE);
    settings.put(AnnotationConfigurationKey.DEFAULT_FILL_COLOR, Color.YELLOW);
    settings.put(AnnotationConfigurationKey.DEFAULT_THICKNESS, 2f);
    settings.put(AnnotationConfigurationKey.DEFAULT_ALPHA, 0.5f);
    settings.put(AnnotationConfigurationKey.DEFAULT_TEXT_SIZE, 30f);
    settings.put(AnnotationConfigurationKey.DEFAULT_FONT, new Font("Courier"));
    ((AnnotationConfigurationRegistryImpl) fragment.getAnnotationConfiguration())
        .put(AnnotationTool.FREETEXT, AnnotationToolVariant.defaultVariant(), new FreeTextAnnotationConfigurationImpl(settings));
    enterMode(AnnotationTool.FREETEXT, AnnotationToolVariant.defaultVariant());

    touch(new float[][] {{100, 300}});
    CustomPdfViewManagerTest.idle();

    FreeTextAnnotation freeText = (FreeTextAnnotation) single(AnnotationType.FREETEXT);
    assertEquals(30f, freeText.getTextSize(), 0);
    assertEquals(Color.BLUE, freeText.getColor());
    assertEquals(Color.YELLOW, freeText.getFillColor());
    assertEquals(0.5f, freeText.getAlpha(), 0);
    assertEquals("Courier", freeText.getFontName());
    // The box starts where the page was tapped.
    RectF box = freeText.getBoundingBox();
    assertEquals(100, box.left, 1);
    assertEquals(300, box.top, 1);
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void aFreeTextFittedToItsTextWrapsItInsideItsSideInsets() {
    // A 200 point wide box with 50 point side insets wraps as a 100 point box without insets.
    String text = "The totals on this page were checked twice and they match the ledger.";
    FreeTextAnnotation inset = new FreeTextAnnotation(0, new RectF(0, 400, 200, 300), text);
    inset.setTextInsets(new EdgeInsets(0, 50, 0, 50));
    FreeTextAnnotation plain = new FreeTextAnnotation(0, new RectF(0, 400, 100, 300), text);
    for (FreeTextAnnotation freeText : new FreeTextAnnotation[] {inset, plain}) {
      freeText.setTextSize(12);
      FreeTextAnnotationExtensions.resizeAnnotationToFitText(freeText, new Size(300, 400),
          FreeTextAnnotationUtils.ScaleMode.FIXED, FreeTextAnnotationUtils.ScaleMode.SCALE, null);
    }
    assertEquals(plain.getBoundingBox().height(), inset.getBoundingBox().height(), 0.5f);
  }

  @Test
  public void aDragInCloudySquareModeCreatesASquareWithItsConfigurationsDefaultsAndACloudyBorder() throws Exception {
    AnnotationToolVariant cloudy = AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.CLOUDY);
    AnnotationConfigurationMap settings = new AnnotationConfigurationMap();
    settings.put(AnnotationConfigurationKey.DEFAULT_COLOR, Color.RED);
    settings.put(AnnotationConfigurationKey.DEFAULT_FILL_COLOR, Color.GREEN);
    settings.put(AnnotationConfigurationKey.DEFAULT_THICKNESS, 7f);
    settings.put(AnnotationConfigurationKey.DEFAULT_ALPHA, 1f);
    ((AnnotationConfigurationRegistryImpl) fragment.getAnnotationConfiguration())
        .put(AnnotationTool.SQUARE, cloudy, new ShapeAnnotationConfigurationImpl(settings));
    enterMode(AnnotationTool.SQUARE, cloudy);

    touch(new float[][] {{50, 350}, {100, 300}, {150, 250}});

    Annotation square = single(AnnotationType.SQUARE);
    RectF box = square.getBoundingBox();
    assertEquals(50, box.left, 1);
    assertEquals(350, box.top, 1);
    assertEquals(150, box.right, 1);
    assertEquals(250, box.bottom, 1);
    assertEquals(Color.RED, square.getColor());
    assertEquals(Color.GREEN, square.getFillColor());
    assertEquals(7f, square.getBorderWidth(), 0);
    assertEquals(BorderEffect.CLOUDY, square.getBorderEffect());
  }

  @Test
  public void aTapInCommentMarkerModePlacesANoteThatRootsAComment() throws Exception {
    enterMode(AnnotationTool.INSTANT_COMMENT_MARKER, AnnotationToolVariant.defaultVariant());

    touch(new float[][] {{200, 100}});

    Annotation marker = single(AnnotationType.NOTE);
    assertTrue(marker.getInternal().hasInstantComments());
    assertEquals(200, marker.getBoundingBox().left, 1);
  }

  /** Enters the tool's creation mode on the first page (behind the licence check) and touches it at the PDF points "x,y x,y ..."; prints the page's annotations. */
  public static void create(String tool, String variant, String points) throws Exception {
    enterMode(AnnotationTool.valueOf(tool), variant.equals("default") ? AnnotationToolVariant.defaultVariant()
        : AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.valueOf(variant)));
    String[] words = points.trim().split("\\s+");
    float[][] pdfPoints = new float[words.length][];
    for (int i = 0; i < words.length; i++) {
      String[] xy = words[i].split(",");
      pdfPoints[i] = new float[] {Float.parseFloat(xy[0]), Float.parseFloat(xy[1])};
    }
    touch(pdfPoints);
    for (Annotation annotation : firstPage().getState().getDocument().getAnnotationProvider().getAnnotations(0)) {
      System.out.println(annotation.getType() + " " + annotation.getBoundingBox() + " colour #" + Integer.toHexString(annotation.getColor())
          + " fill #" + Integer.toHexString(annotation.getFillColor()) + " width " + annotation.getBorderWidth()
          + " border " + annotation.getBorderEffect());
    }
  }

  /** Asks the fragment for the tool's creation mode, as the app would; prints whether the pages entered it. */
  public static void enter(String tool) {
    CustomPdfViewManagerTest.fragment().enterAnnotationCreationMode(AnnotationTool.valueOf(tool), AnnotationToolVariant.defaultVariant());
    System.out.println("in special mode: " + CustomPdfViewManagerTest.documentView().isInSpecialMode());
  }

  private static PageLayout firstPage() {
    return CustomPdfViewManagerTest.documentView().getChildWithPageIndex(0);
  }

  private static void enterMode(AnnotationTool tool, AnnotationToolVariant variant) {
    PdfFragment fragment = CustomPdfViewManagerTest.fragment();
    AnnotationCreationSpecialModeHandler handler = new AnnotationCreationSpecialModeHandler(fragment.requireContext(), fragment,
        edit -> { }, new AnnotationEventDispatcher(), tool, variant);
    firstPage().getSpecialModeView().enterAnnotationCreationMode(tool, variant, handler);
  }

  /** Touches the first page at the PDF points through the document view: down at the first, moves, up at the last. */
  private static void touch(float[][] pdfPoints) throws Exception {
    DocumentView documentView = CustomPdfViewManagerTest.documentView();
    Rect bounds = new Rect();
    firstPage().getHitRect(bounds);
    Matrix pdfToPage = firstPage().getPdfToViewTransformation(null);
    long now = SystemClock.uptimeMillis();
    for (int i = 0; i < pdfPoints.length; i++) {
      int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
      dispatch(documentView, now, now + 20L * i, action, bounds, pdfToPage, pdfPoints[i]);
    }
    dispatch(documentView, now, now + 20L * pdfPoints.length, MotionEvent.ACTION_UP, bounds, pdfToPage, pdfPoints[pdfPoints.length - 1]);
    CustomPdfViewManagerTest.idle();
  }

  private static void dispatch(DocumentView documentView, long down, long time, int action, Rect bounds, Matrix pdfToPage, float[] pdfPoint) {
    float[] point = pdfPoint.clone();
    pdfToPage.mapPoints(point);
    MotionEvent event = MotionEvent.obtain(down, time, action, bounds.left + point[0], bounds.top + point[1], 0);
    documentView.dispatchTouchEvent(event);
    event.recycle();
  }

  private Annotation single(AnnotationType type) {
    List<Annotation> annotations = page.getState().getDocument().getAnnotationProvider().getAnnotations(0);
    assertEquals(1, annotations.size());
    assertEquals(type, annotations.get(0).getType());
    return annotations.get(0);
  }

  /** Writes a blank one-page PDF (300 by 400 points) to the path; returns the path. */
  public static String writeBlank(String path) throws Exception {
    try (PDDocument document = new PDDocument()) {
      document.addPage(new PDPage(new PDRectangle(300, 400)));
      document.save(new File(path));
    }
    return path;
  }
}
