package com.sydevel.neevo.android.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import androidx.fragment.app.FragmentActivity;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationFlags;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.configuration.page.PageFitMode;
import com.pspdfkit.configuration.page.PageLayoutMode;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.document.FormPdf;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.FormField;
import com.pspdfkit.forms.RadioButtonFormElement;
import com.pspdfkit.internal.utilities.ImmersiveModeUtils;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.views.PdfView;
import com.sydevel.neevo.android.MainActivity;
import com.sydevel.neevo.android.MainApplication;
import java.io.File;
import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import org.apache.pdfbox.Loader;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * CustomPdfView in MainActivity over a form made by {@link FormPdf}: required "name" (text, page 0),
 * "agree" (check box, page 1), "choice" (radio group, page 1) and "sign" (signature, page 2), and
 * the date field "birth" on page 0. The static helpers play the user for the launcher (README); the
 * forms licence refuses, so those that fill a field begin past its check.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomPdfViewManagerTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  private File form;
  private ViewManager manager;
  private PdfView view;

  @Before
  public void setUp() throws Exception {
    form = FormPdf.write(folder.newFile("form.pdf"));
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ReactApplicationContext context = reactContext();
    manager = context.getNativeModule(UIManagerModule.class).resolveViewManager("CustomPdfView");
    view = (PdfView) manager.createView(new ThemedReactContext(context, activity));
    activity.getRootView().addView(view);
    ReactContext.getEmittedEvents().clear();
    manager.updateProperties(view, Collections.singletonMap("document", form.getPath()));
    idle();
  }

  @Test
  public void loadsTheFormAndScrollsToTheFirstUnfilledRequiredField() throws Exception {
    Map<String, Object> loaded = event("onDocumentLoaded");
    assertEquals(3, loaded.get("pageCount"));
    List<Object> names = new ArrayList<>();
    for (Object field : (List<?>) loaded.get("FormFields")) names.add(((Map<?, ?>) field).get("name"));
    assertEquals(List.of("name", "agree", "choice", "sign"), names);
    // The date field is locked for typing and keeps its other flags.
    assertEquals(EnumSet.of(AnnotationFlags.PRINT, AnnotationFlags.LOCKEDCONTENTS),
        fragment().getDocument().getAnnotationProvider().getAnnotations(0).get(1).getFlags());

    fragment().setPageIndex(2);
    idle();
    assertEquals(2, event("onStateChanged").get("pageIndex"));
    manager.receiveCommand(view, "scrollToTheField", new WritableNativeArray());
    idle();
    assertEquals(0, fragment().getPageIndex());

    tap("name");
    type("Ada");
    manager.receiveCommand(view, "scrollToTheField", new WritableNativeArray());
    idle();
    assertEquals(1, fragment().getPageIndex());

    tap("agree");
    manager.receiveCommand(view, "scrollToTheField", new WritableNativeArray());
    idle();
    assertEquals(1, fragment().getPageIndex());

    // The group's first button, tapped, is its selected one: saved, and the signature is next.
    tap("choice");
    List<Annotation> buttons = fragment().getDocument().getAnnotationProvider().getAnnotations(1).subList(1, 3);
    assertTrue(((RadioButtonFormElement) ((WidgetAnnotation) buttons.get(0)).getFormElement()).isSelected());
    assertFalse(((RadioButtonFormElement) ((WidgetAnnotation) buttons.get(1)).getFormElement()).isSelected());
    assertEquals("A", fieldValue(form.getPath(), "choice"));
    manager.receiveCommand(view, "scrollToTheField", new WritableNativeArray());
    idle();
    assertEquals(2, fragment().getPageIndex());
  }

  @Test
  public void withTheLicenceAsItIsATapOnAWidgetIsAPlainPageTap() throws Exception {
    // No form editor for the text field, and no date picker: the click listeners get no click.
    assertEquals("nothing", touch("name"));
    assertEquals("nothing", touch("birth"));
  }

  @Test
  public void savesAFilledFieldAndWritesAPickedDateInTheFieldsFormat() throws Exception {
    tap("name");
    type("Ada");
    Map<?, ?> updated = (Map<?, ?>) ((List<?>) event("OnFormElementUpdated").get("FormField")).get(0);
    assertEquals("name", updated.get("name"));
    assertEquals(true, updated.get("isFilled"));
    assertEquals("Ada", fieldValue(form.getPath(), "name"));

    tap("birth");
    assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    pickDate(2026, 0, 15);
    assertEquals("01/15/2026", fieldValue(form.getPath(), "birth"));
  }

  @Test
  public void continuousLayoutStacksThePagesAndDraggingMakesTheMostVisiblePageCurrent() throws Exception {
    // Fit to width in the 320 px wide view, letter pages (612 x 792) are 414 px high, 5 px apart.
    assertEquals(new Rect(0, 5, 320, 419), pageRect(0));
    assertEquals(new Rect(0, 424, 320, 838), pageRect(1));
    assertEquals(new Rect(0, 843, 320, 1257), pageRect(2));

    drag(0, 300);
    assertEquals(1, fragment().getPageIndex());
    assertEquals(pageRect(0).top + 419, pageRect(1).top);

    fragment().setPageIndex(2);
    idle();
    assertEquals(new Rect(0, 5, 320, 419), pageRect(2));
    assertEquals(2, fragment().getPageIndex());
    assertEquals(2, event("onStateChanged").get("pageIndex"));
  }

  @Test
  public void doublePageLayoutShowsPagesInSpreadsOneScreenEach() throws Exception {
    configure(form.getPath(), "PER_PAGE", "HORIZONTAL", "DOUBLE");
    // Pages 0 and 1 share the first screen, each 157 px wide with the 5 px gap, centred vertically;
    // page 2 stands alone, fitted, on the next screen.
    assertEquals(new Rect(0, 105, 157, 308), pageRect(0));
    assertEquals(new Rect(162, 105, 319, 308), pageRect(1));
    assertEquals(new Rect(325, 0, 644, 413), pageRect(2));

    fragment().setPageIndex(1);
    idle();
    assertEquals(0, documentView().getScrollX());

    fragment().setPageIndex(2);
    idle();
    assertEquals(325, documentView().getScrollX());
    assertEquals(2, fragment().getPageIndex());
  }

  @Test
  public void aSpreadReachedByADragSitsCentredAndADragBackReturnsToTheFirst() throws Exception {
    configure(writePages(folder.newFile("pages.pdf").getPath(), "595x842 595x842 420x595 842x300"), "PER_PAGE", "HORIZONTAL", "DOUBLE");
    Rect centred = pageRect(2);
    Rect centredSibling = pageRect(3);
    drag(200, 0);
    assertEquals(centred, pageRect(2));
    assertEquals(centredSibling, pageRect(3));
    drag(-200, 0);
    assertEquals(0, fragment().getPageIndex());
  }

  @Test
  public void anActivityWhosePagesAskedForItsImmersiveModeIsCollectedOnceDestroyed() throws Exception {
    WeakReference<Activity> activity = destroyedActivityThatAskedForItsImmersiveMode();
    for (int i = 0; i < 20 && activity.get() != null; i++) {
      System.gc();
      Thread.sleep(50);
    }
    assertNull(activity.get());
  }

  /** An activity that asked for its immersive mode manager, as each page's SpecialModeView does, and was destroyed. */
  private static WeakReference<Activity> destroyedActivityThatAskedForItsImmersiveMode() {
    ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
    ImmersiveModeUtils.getImmersiveModeManager(controller.get());
    controller.pause().stop().destroy();
    return new WeakReference<>(controller.get());
  }

  /** The page's rect in the document view's content. */
  private static Rect pageRect(int pageIndex) {
    android.view.View page = documentView().getChildWithPageIndex(pageIndex);
    return new Rect(page.getLeft(), page.getTop(), page.getRight(), page.getBottom());
  }

  /** Writes the test form to the path; returns the path. */
  public static String writeForm(String path) throws Exception {
    return FormPdf.write(new File(path)).getPath();
  }

  /** Writes blank pages of the sizes (points, such as "595x842 420x595") to the path; returns the path. */
  public static String writePages(String path, String sizes) throws Exception {
    try (PDDocument document = new PDDocument()) {
      for (String size : sizes.split(" ")) {
        String[] side = size.split("x");
        document.addPage(new PDPage(new PDRectangle(Float.parseFloat(side[0]), Float.parseFloat(side[1]))));
      }
      document.save(new File(path));
    }
    return path;
  }

  /**
   * Goes to the field's page and taps its first widget behind the forms licence check, which
   * refuses: the page clicks the widget's element as a licensed tap does.
   */
  public static void tap(String fieldName) throws Exception {
    FormElement element = element(fieldName);
    documentView().getChildWithPageIndex(element.getAnnotation().getPageIndex()).clickFormElement(element);
    idle();
  }

  /**
   * Goes to the field's page and touches its first widget, with the licence as it is; returns what
   * opened: the form editor, a date picker, or nothing.
   */
  public static String touch(String fieldName) throws Exception {
    FormElement element = element(fieldName);
    int pageIndex = element.getAnnotation().getPageIndex();
    DocumentView documentView = documentView();
    RectF box = new RectF(element.getAnnotation().getBoundingBox());
    Matrix pdfToView = documentView.getPdfToDocumentViewTransformation(pageIndex, null);
    pdfToView.mapRect(box);
    long now = SystemClock.uptimeMillis();
    documentView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, box.centerX(), box.centerY(), 0));
    documentView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, box.centerX(), box.centerY(), 0));
    idle();
    if (documentView.getChildWithPageIndex(pageIndex).getFormEditor().getEditText() != null) {
      return "form editor";
    }
    return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() ? "date picker" : "nothing";
  }

  /** The field's first element, its page made current. */
  private static FormElement element(String fieldName) throws Exception {
    FormElement element = null;
    for (FormField field : fragment().getDocument().getFormProvider().getFormFields()) {
      if (field.getName().equals(fieldName)) {
        element = field.getFormElement();
      }
    }
    fragment().setPageIndex(element.getAnnotation().getPageIndex());
    idle();
    return element;
  }

  /** Types the text into the open form editor and presses done. */
  public static void type(String text) throws Exception {
    DocumentView documentView = documentView();
    android.widget.EditText editText = documentView.getChildWithPageIndex(documentView.getPage()).getFormEditor().getEditText();
    editText.setText(text);
    editText.onEditorAction(EditorInfo.IME_ACTION_DONE);
    idle();
  }

  /** Picks the date (month 0 to 11) in the open date picker. */
  public static void pickDate(int year, int month, int day) throws Exception {
    DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
    dialog.updateDate(year, month, day);
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    idle();
  }

  /** Drags the document up to its end. */
  public static void scrollToEnd() throws Exception {
    DocumentView documentView = documentView();
    long now = SystemClock.uptimeMillis();
    float x = documentView.getWidth() / 2f;
    float y = documentView.getHeight() - 10;
    documentView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    for (int i = 1; i <= 50; i++) {
      documentView.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 50, 0));
    }
    documentView.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, x, y - 2500, 0));
    idle();
  }

  /** Drags the document by dx, dy (finger moves the other way) and lifts the finger. */
  public static void drag(int dx, int dy) throws Exception {
    DocumentView documentView = documentView();
    long now = SystemClock.uptimeMillis();
    float x = documentView.getWidth() / 2f + dx / 2f;
    float y = documentView.getHeight() / 2f + dy / 2f;
    documentView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    for (int i = 1; i <= 20; i++) {
      documentView.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 50, MotionEvent.ACTION_MOVE, x - dx * i / 20f, y - dy * i / 20f, 0));
    }
    documentView.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, x - dx, y - dy, 0));
    idle();
  }

  /** Taps twice at the point of the document view. */
  public static void doubleTap(int x, int y) throws Exception {
    DocumentView documentView = documentView();
    long now = SystemClock.uptimeMillis();
    for (long t : new long[] {now, now + 100}) {
      documentView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
      documentView.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
    }
    idle();
  }

  /**
   * Shows the document at the path again with the view's configuration changed to the scroll mode
   * (PER_PAGE, CONTINUOUS), direction (HORIZONTAL, VERTICAL) and page layout mode (SINGLE, DOUBLE, AUTO).
   */
  public static void configure(String path, String scrollMode, String scrollDirection, String layoutMode) throws Exception {
    PdfView view = (PdfView) fragment().requireView().getParent();
    view.setConfiguration(new PdfActivityConfiguration.Builder(view.getContext())
        .scrollMode(PageScrollMode.valueOf(scrollMode))
        .scrollDirection(PageScrollDirection.valueOf(scrollDirection))
        .layoutMode(PageLayoutMode.valueOf(layoutMode))
        .fitMode(PageFitMode.FIT_TO_WIDTH)
        .pagePadding(5)
        .build());
    ViewManager manager = reactContext().getNativeModule(UIManagerModule.class).resolveViewManager("CustomPdfView");
    manager.updateProperties(view, Collections.singletonMap("document", path));
    idle();
  }

  /** The layout manager, the view's size and scroll, and each page's rect on the screen. */
  public static String pages() {
    DocumentView documentView = documentView();
    StringBuilder pages = new StringBuilder(documentView.getLayoutManager().getClass().getSimpleName())
        .append(" view ").append(documentView.getWidth()).append("x").append(documentView.getHeight())
        .append(" scroll ").append(documentView.getScrollX()).append(",").append(documentView.getScrollY());
    for (int i = 0; i < documentView.getPageCount(); i++) {
      android.view.View page = documentView.getChildWithPageIndex(i);
      pages.append("\npage ").append(i).append(" ").append(new Rect(page.getLeft() - documentView.getScrollX(),
          page.getTop() - documentView.getScrollY(), page.getRight() - documentView.getScrollX(), page.getBottom() - documentView.getScrollY()));
    }
    return pages.toString();
  }

  /** The fragment's current page. */
  public static int page() {
    return fragment().getPageIndex();
  }

  /** The field's value as the file holds it. */
  public static String fieldValue(String path, String fieldName) throws Exception {
    try (PDDocument document = Loader.loadPDF(new File(path))) {
      return document.getDocumentCatalog().getAcroForm().getField(fieldName).getValueAsString();
    }
  }

  static ReactApplicationContext reactContext() {
    return ((MainApplication) RuntimeEnvironment.getApplication())
        .getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
  }

  static PdfFragment fragment() {
    return (PdfFragment) ((FragmentActivity) reactContext().getCurrentActivity())
        .getSupportFragmentManager().findFragmentByTag("pdfView");
  }

  static DocumentView documentView() {
    return (DocumentView) ((android.view.ViewGroup) fragment().requireView()).getChildAt(0);
  }

  /** Runs the main looper, its clock moving on (for taps, scrolls and snaps), while the document loads on its background thread. */
  static void idle() throws InterruptedException {
    for (int i = 0; i < 50; i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
      Thread.sleep(10);
    }
  }

  @SuppressWarnings("unchecked")
  private static Map<String, Object> event(String name) {
    Map<String, Object> last = null;
    for (Map.Entry<String, Object> event : ReactContext.getEmittedEvents()) {
      if (event.getKey().equals(name)) last = (Map<String, Object>) event.getValue();
    }
    if (last == null) throw new AssertionError("no event " + name + " in " + ReactContext.getEmittedEvents());
    return last;
  }
}
