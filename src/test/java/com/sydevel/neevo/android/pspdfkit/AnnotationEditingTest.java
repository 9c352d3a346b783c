package com.sydevel.neevo.android.pspdfkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.react.uimanager.ViewManager;
import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.document.NotePdf;
import com.pspdfkit.instant.document.InstantPdfDocument;
import com.pspdfkit.instant.internal.server.CommentsServer;
import com.pspdfkit.internal.jni.NativeDocument;
import com.pspdfkit.internal.annotations.note.NoteEditorDialog;
import com.pspdfkit.internal.specialMode.handler.AnnotationEditingSpecialModeHandler;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;
import com.pspdfkit.views.PdfView;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquare;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Annotation editing in CustomPdfView's running fragment, over a page (300 by 400 points) with two
 * squares, the second locked, and Ann's note. Editing is licensed and the licence refuses it, so
 * the editing tests begin behind that check, at the document view's editing handler.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnnotationEditingTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Before
  public void setUp() throws Exception {
    File pdf = new File(write(folder.newFile("editing.pdf").getPath()));
    MediaPlayerTest.show(pdf.getPath());
  }

  /** For the launcher: writes the test PDF to the path; returns the path. */
  public static String write(String path) throws Exception {
    File pdf = new File(path);
    try (PDDocument document = new PDDocument()) {
      PDPage page = new PDPage(new PDRectangle(300, 400));
      document.addPage(page);
      PDAnnotationSquare square = new PDAnnotationSquare();
      square.setRectangle(new PDRectangle(20, 20, 60, 60));
      PDAnnotationSquare locked = new PDAnnotationSquare();
      locked.setRectangle(new PDRectangle(100, 20, 60, 60));
      locked.setLocked(true);
      PDAnnotationText note = new PDAnnotationText();
      note.setRectangle(new PDRectangle(200, 300, 40, 40));
      note.setTitlePopup("Ann");
      note.setContents("Check the totals");
      page.getAnnotations().addAll(Arrays.<PDAnnotation>asList(square, locked, note));
      document.save(pdf);
    }
    return pdf.getPath();
  }

  /** The open note editor's list of rows, laid out. */
  private static RecyclerView editorList() {
    NoteEditorDialog editor = (NoteEditorDialog) ShadowDialog.getLatestDialog();
    RecyclerView list = (RecyclerView) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
    list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 600, 800);
    return list;
  }

  /**
   * For the launcher: the cards that the open note editor shows, one a line (author: text), then
   * its style box, if shown (the style's name, the colour and icon it shows, the icons and colours
   * it offers).
   */
  public static String noteEditor() {
    RecyclerView list = editorList();
    StringBuilder shown = new StringBuilder();
    for (int i = 0; i < list.getChildCount(); i++) {
      View card = list.getChildAt(i);
      ViewGroup details = card.findViewById(R.id.pspdf__note_item_style_box_details);
      if (details == null) {
        shown.append(((TextView) card.findViewById(R.id.pspdf__note_editor_item_author_name)).getText()).append(": ")
            .append(((TextView) card.findViewById(R.id.pspdf__note_editor_item_content)).getText()).append('\n');
      } else {
        Drawable preview = ((TransitionDrawable) card.findViewById(R.id.pspdf__note_item_style_box_preview_image).getBackground()).getDrawable(1);
        shown.append("style box: ").append(((TextView) card.findViewById(R.id.pspdf__note_item_style_box_current_style)).getText())
            .append(", colour #").append(Integer.toHexString(((ColorDrawable) preview).getColor())).append(", icons");
        ViewGroup icons = (ViewGroup) details.getChildAt(0);
        for (int j = 0; j < icons.getChildCount(); j++) {
          shown.append(' ').append(icons.getChildAt(j).getTag()).append(icons.getChildAt(j).isSelected() ? " (selected)" : "");
        }
        shown.append(", colours");
        ViewGroup colours = (ViewGroup) details.getChildAt(1);
        for (int j = 0; j < colours.getChildCount(); j++) {
          shown.append(" #").append(Integer.toHexString(((ColorDrawable) colours.getChildAt(j).getBackground()).getColor()));
        }
        shown.append('\n');
      }
    }
    return shown.toString();
  }

  /** The open note editor's style box, its last row. */
  private static View styleBoxRow() {
    RecyclerView list = editorList();
    return list.getChildAt(list.getChildCount() - 1);
  }

  /**
   * For the launcher: past the licence check that refuses style editing, the open note editor
   * shows its style box, which a tap on its header expands; returns the editor's rows.
   */
  public static String styleBox() {
    ((NoteEditorDialog) ShadowDialog.getLatestDialog()).showStyleBox();
    styleBoxRow().findViewById(R.id.pspdf__note_item_style_box_header).performClick();
    return noteEditor();
  }

  /**
   * For the launcher: taps the colour at the index (0 the first) and the icon of that name in the
   * open note editor's style box; returns the editor's rows and the colour and icon of the page's
   * note.
   */
  public static String pickStyle(int colorIndex, String iconName) throws Exception {
    ViewGroup details = styleBoxRow().findViewById(R.id.pspdf__note_item_style_box_details);
    ((ViewGroup) details.getChildAt(1)).getChildAt(colorIndex).performClick();
    details.findViewWithTag(iconName).performClick();
    CustomPdfViewManagerTest.idle();
    NoteAnnotation note = (NoteAnnotation) CustomPdfViewManagerTest.documentView().getDocument().getAnnotationProvider().getAnnotations(0).get(2);
    return noteEditor() + "page's note: colour #" + Integer.toHexString(note.getColor()) + ", icon " + note.getIconName() + "\n";
  }

  /** For the launcher: saves the shown document, as the fragment does when it stops; returns whether it had changes. */
  public static boolean save() throws Exception {
    return CustomPdfViewManagerTest.fragment().getDocument().saveIfModified();
  }

  /**
   * For the launcher: in the running PDF view, selects the page's first square (the licence
   * refuses), then behind that check selects the first square, both, and both reordered through
   * the editing handler, deletes them and leaves the editing mode; returns what the editing
   * listeners were told and the types of the annotations left.
   */
  public static String deleteSquares() {
    DocumentView documentView = CustomPdfViewManagerTest.documentView();
    AnnotationProvider provider = documentView.getDocument().getAnnotationProvider();
    List<Annotation> squares = new ArrayList<>();
    for (Annotation annotation : provider.getAnnotations(0)) {
      if (annotation.getType() == AnnotationType.SQUARE) squares.add(annotation);
    }
    List<String> told = new ArrayList<>();
    documentView.getAnnotationEventDispatcher().addOnAnnotationEditingModeChangeListener(
        new AnnotationManager.OnAnnotationEditingModeChangeListener() {
          @Override public void onEnterAnnotationEditingMode(@NonNull AnnotationEditingController controller) {
            told.add("entered " + controller.getCurrentlySelectedAnnotations().size());
          }
          @Override public void onChangeAnnotationEditingMode(@NonNull AnnotationEditingController controller) {
            told.add("changed " + controller.getCurrentlySelectedAnnotations().size());
          }
          @Override public void onExitAnnotationEditingMode(@NonNull AnnotationEditingController controller) {
            told.add("exited");
          }
        });
    documentView.getChildWithPageIndex(0).getPageEditor().setSelectedAnnotations(squares.get(0));

    AnnotationEditingSpecialModeHandler handler = documentView.getAnnotationEditingSpecialModeHandler();
    handler.selectAnnotationForEditing(squares.subList(0, 1));
    handler.selectAnnotationForEditing(squares);
    handler.selectAnnotationForEditing(Arrays.asList(squares.get(1), squares.get(0)));
    told.add("selected " + documentView.getSelectedAnnotations().size() + ", deletable " + handler.isDeleteEnabled(squares));
    handler.deleteCurrentlySelectedAnnotations();
    documentView.clearSelectedAnnotations();
    List<String> left = new ArrayList<>();
    for (Annotation annotation : provider.getAnnotations(0)) {
      left.add(annotation.getType() + (annotation.isLocked() ? " (locked)" : ""));
    }
    return "told " + told + ", left " + left;
  }

  @Test
  public void selectingEntersChangesAndLeavesTheEditingModeAndDeletingSkipsALockedAnnotation() throws Exception {
    assertEquals("told [entered 1, changed 2, selected 2, deletable false, exited], left [SQUARE (locked), NOTE]", deleteSquares());
  }

  @Test
  public void aTapOnANoteWithRepliesOpensTheNoteEditorWithTheNotesCard() throws Exception {
    // NotePdf: Ann's note and its two replies, all at 72, 700 (24 by 24 points).
    MediaPlayerTest.show(NotePdf.write(folder.newFile("replies.pdf")).getPath());
    PageViewTest.tapAt(84, 712);
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    // Replies and the style box need licence features: the note's own card is all there is.
    assertEquals("Ann: Check the totals\n", noteEditor());
  }

  @Test
  public void aSyncedDocumentsNoteOpensItsCommentsInTheSameEditor() throws Exception {
    CommentsServer server = new CommentsServer();
    server.postComment("doc-1", "note-1", "Ben", "Totals match");
    File file = NotePdf.write(folder.newFile("note.pdf"));
    InstantPdfDocument document = new InstantPdfDocument(Uri.fromFile(file), NativeDocument.open(file), false, server, "doc-1");
    DocumentView documentView = CustomPdfViewManagerTest.documentView();
    documentView.setDocument(document, CustomPdfViewManagerTest.fragment());
    documentView.showAnnotationEditor(document.getAnnotationProvider().getAnnotations(0).get(0), false);
    CustomPdfViewManagerTest.idle();
    // The server's comment, then the card for a new comment.
    assertEquals("Ben: Totals match\n: \n", noteEditor());
  }

  @Test
  public void theStyleBoxOffersTheNoteColoursAndIconsAndAPickRestylesTheNoteOnThePageAndInTheFile() throws Exception {
    PageViewTest.tapAt(220, 320);
    // The licence refuses style editing: the style box is shown from behind its check.
    assertEquals("Ann: Check the totals\n", noteEditor());
    String icons = ", icons Comment RightPointer RightArrow Check Circle Cross Insert NewParagraph Note%s Paragraph Help Star%s";
    String colours = ", colours #ffffee58 #ffffa726 #ffef5350 #ffec407a #ff42a5f5 #ff66bb6a\n";
    assertEquals("Ann: Check the totals\nstyle box: Text note, colour #fffced8c" + String.format(icons, " (selected)", "") + colours, styleBox());
    Annotation note = CustomPdfViewManagerTest.documentView().getDocument().getAnnotationProvider().getAnnotations(0).get(2);
    View noteView = CustomPdfViewManagerTest.documentView().getChildWithPageIndex(0).getAnnotationRenderingCoordinator().findAnnotationView(note).asView();
    shadowOf(noteView).clearWasInvalidated();

    assertEquals("Ann: Check the totals\nstyle box: Star, colour #ffef5350" + String.format(icons, "", " (selected)") + colours
        + "page's note: colour #ffef5350, icon Star\n", pickStyle(2, "Star"));
    assertTrue(shadowOf(noteView).wasInvalidated());
    assertTrue(save());
    try (PDDocument saved = Loader.loadPDF(new File(folder.getRoot(), "editing.pdf"))) {
      PDAnnotationText savedNote = (PDAnnotationText) saved.getPage(0).getAnnotations().get(2);
      assertEquals("Star", savedNote.getName());
      assertArrayEquals(new float[] {239 / 255f, 83 / 255f, 80 / 255f}, savedNote.getColor().getComponents(), 0.001f);
    }
  }
}
