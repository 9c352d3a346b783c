package com.sydevel.neevo.android.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.StampAnnotation;
import com.pspdfkit.annotations.stamps.PredefinedStampType;
import com.pspdfkit.internal.specialMode.AnnotationEventDispatcher;
import com.pspdfkit.internal.specialMode.handler.AnnotationCreationSpecialModeHandler;
import com.pspdfkit.internal.ui.dialog.stamps.StampPickerDialog;
import com.pspdfkit.internal.utilities.bitmap.BitmapData;
import com.pspdfkit.internal.utilities.bitmap.BitmapUtils;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.views.PdfView;
import com.sydevel.neevo.android.MainActivity;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import javax.imageio.ImageIO;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Stamps placed on the page of a blank one-page PDF (300 by 400 points) in CustomPdfView. The
 * licence refuses annotation tools, so the tests start behind that check: they enter the stamp
 * tools' mode on the page's SpecialModeView with a creation handler of their own.
 */
@RunWith(RobolectricTestRunner.class)
public class StampAnnotationModeTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private MainActivity activity;

  @Before
  public void setUp() throws Exception {
    File pdf = folder.newFile("blank.pdf");
    try (PDDocument document = new PDDocument()) {
      document.addPage(new PDPage(new PDRectangle(300, 400)));
      document.save(pdf);
    }
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ViewManager manager = CustomPdfViewManagerTest.reactContext()
        .getNativeModule(UIManagerModule.class).resolveViewManager("CustomPdfView");
    PdfView view = (PdfView) manager.createView(new ThemedReactContext(CustomPdfViewManagerTest.reactContext(), activity));
    activity.getRootView().addView(view);
    manager.updateProperties(view, Collections.singletonMap("document", pdf.getPath()));
    PageViewTest.waitForRendering();
  }

  @Test
  public void aTapInStampModePlacesThePickedStampAroundIt() throws Exception {
    stamp("STAMP", 150, 200);
    pick(PredefinedStampType.VOID.ordinal());

    StampAnnotation stamp = (StampAnnotation) single();
    assertEquals(PredefinedStampType.VOID.getStampType(), stamp.getStampType());
    assertBox(new RectF(50, 230, 250, 170), stamp.getBoundingBox());
  }

  @Test
  public void anImagePickedFromTheGalleryBecomesAnImageStampWhereThePageWasTapped() throws Exception {
    File png = folder.newFile("picked.png");
    Bitmap image = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
    image.eraseColor(Color.RED);
    try (FileOutputStream out = new FileOutputStream(png)) {
      image.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    stamp("IMAGE", 100, 300);
    assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).peekNextStartedActivityForResult().intent.getAction());
    pickImage(png.getPath());

    StampAnnotation stamp = (StampAnnotation) single();
    assertNull(stamp.getStampType());
    assertBox(new RectF(60, 320, 140, 280), stamp.getBoundingBox());
  }

  @Test
  @GraphicsMode(GraphicsMode.Mode.NATIVE)
  public void anImageReadAQuarterTurnedGivesTheSizeOfItsTurnedBytes() throws Exception {
    // An 80 by 40 PNG is re-encoded as PNG; a BMP, which the engine does not take, as JPEG.
    File png = folder.newFile("wide.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    File bmp = folder.newFile("wide.bmp");
    ImageIO.write(new BufferedImage(80, 40, BufferedImage.TYPE_INT_RGB), "bmp", bmp);
    for (File image : new File[] {png, bmp}) {
      BitmapData data = BitmapUtils.readBitmap(activity, Uri.fromFile(image), 90);
      Bitmap encoded = BitmapFactory.decodeByteArray(data.getData(), 0, data.getData().length);
      assertEquals(image.getName(), "40x80", data.getWidth() + "x" + data.getHeight());
      assertEquals(image.getName(), "40x80", encoded.getWidth() + "x" + encoded.getHeight());
    }
  }

  /**
   * Enters the stamp tool's mode (STAMP, IMAGE or CAMERA) on the first page, behind the licence
   * check, and taps the page at the PDF point (also for the launcher).
   */
  public static void stamp(String tool, double pdfX, double pdfY) throws Exception {
    PdfFragment fragment = CustomPdfViewManagerTest.fragment();
    AnnotationTool annotationTool = AnnotationTool.valueOf(tool);
    AnnotationToolVariant variant = AnnotationToolVariant.defaultVariant();
    page().getSpecialModeView().enterAnnotationCreationMode(annotationTool, variant, new AnnotationCreationSpecialModeHandler(
        fragment.requireContext(), fragment, edit -> { }, new AnnotationEventDispatcher(), annotationTool, variant));
    tap((float) pdfX, (float) pdfY);
  }

  /** Picks the stamp picker's item at the index (0 the first); prints the page's annotations. */
  public static void pick(int index) throws Exception {
    StampPickerDialog picker = StampPickerDialog.findFragment(CustomPdfViewManagerTest.fragment().getParentFragmentManager());
    ViewGroup items = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.requireView()).getChildAt(0)).getChildAt(0);
    items.getChildAt(index).performClick();
    CustomPdfViewManagerTest.idle();
    printAnnotations();
  }

  /** Gives the gallery that the image stamp tool opened the image file as its pick; prints the page's annotations. */
  public static void pickImage(String path) throws Exception {
    Activity activity = (Activity) CustomPdfViewManagerTest.reactContext().getCurrentActivity();
    Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
    shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(path))));
    CustomPdfViewManagerTest.idle();
    printAnnotations();
  }

  private static void printAnnotations() {
    for (Annotation annotation : page().getState().getDocument().getAnnotationProvider().getAnnotations(0)) {
      System.out.println(annotation.getType() + (annotation instanceof StampAnnotation ? " " + (((StampAnnotation) annotation).getStampType() == null ? "image" : ((StampAnnotation) annotation).getStampType().getName()) : "")
          + " " + annotation.getBoundingBox().toShortString());
    }
  }

  private static PageLayout page() {
    return CustomPdfViewManagerTest.documentView().getChildWithPageIndex(0);
  }

  /** Taps the page at the PDF point through the document view. */
  private static void tap(float pdfX, float pdfY) throws Exception {
    Rect bounds = new Rect();
    page().getHitRect(bounds);
    Matrix pdfToPage = page().getPdfToViewTransformation(null);
    float[] point = {pdfX, pdfY};
    pdfToPage.mapPoints(point);
    long now = SystemClock.uptimeMillis();
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      MotionEvent event = MotionEvent.obtain(now, now + (action == MotionEvent.ACTION_UP ? 20 : 0), action,
          bounds.left + point[0], bounds.top + point[1], 0);
      CustomPdfViewManagerTest.documentView().dispatchTouchEvent(event);
      event.recycle();
    }
    CustomPdfViewManagerTest.idle();
  }

  private static void assertBox(RectF expected, RectF box) {
    assertEquals(expected.toShortString(), new RectF(Math.round(box.left), Math.round(box.top), Math.round(box.right),
        Math.round(box.bottom)).toShortString());
  }

  private static Annotation single() {
    List<Annotation> annotations = page().getState().getDocument().getAnnotationProvider().getAnnotations(0);
    assertEquals(1, annotations.size());
    return annotations.get(0);
  }
}
