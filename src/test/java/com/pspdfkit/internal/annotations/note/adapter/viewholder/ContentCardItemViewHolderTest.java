package com.pspdfkit.internal.annotations.note.adapter.viewholder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.pspdfkit.R;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.NoteAnnotation;
import com.pspdfkit.annotations.note.AnnotationStateChange;
import com.pspdfkit.annotations.note.AuthorState;
import com.pspdfkit.document.NotePdf;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;
import com.pspdfkit.internal.annotations.AnnotationProviderImpl;
import com.pspdfkit.internal.annotations.note.NoteEditorDialog;
import com.pspdfkit.internal.annotations.note.NoteEditorModel;
import com.pspdfkit.internal.annotations.note.NoteEditorModelTest;
import com.pspdfkit.internal.annotations.note.adapter.item.NoteEditorAnnotationContentCard;
import com.pspdfkit.internal.annotations.note.mvp.NoteEditorContract;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.ui.PdfFragment;
import com.sydevel.neevo.android.MainApplication;
import com.sydevel.neevo.android.pspdfkit.AnnotationEditingTest;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ContentCardItemViewHolderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Keeps the text typed into a card. */
    private static class Callbacks implements NoteEditorContract.AdapterCallbacks {
        NoteEditorContentCard updatedCard;
        String updatedText;

        @Override public void onContentTextUpdated(NoteEditorContentCard contentCard, String text) {
            updatedCard = contentCard;
            updatedText = text;
        }
        @Override public boolean onAddNewReplyCardClicked() { return false; }
        @Override public void onSaveButtonClicked() { }
        @Override public void onCancelButtonClicked() { }
        @Override public void onContentCardItemStatusBarClicked(NoteEditorContentCard contentCard) { }
        @Override public void onContextualMenuItemClicked(NoteEditorContentCard contentCard, NoteEditorContract.AdapterView.ContextualMenuItem menuItem) { }
        @Override public void onStyleBoxExpandCollapseButtonClicked() { }
        @Override public void onStyleBoxIconClicked(String iconName) { }
        @Override public void onStyleBoxColorClicked(int color) { }
    }

    /** Binds a card of the annotation, with its review summary, as the note editor's list does. */
    private static View bind(Context context, AnnotationProviderImpl provider, Annotation annotation, Callbacks callbacks) {
        final View view = LayoutInflater.from(context).inflate(R.layout.pspdf__note_editor_content_card_layout, null);
        new ContentCardItemViewHolder(view).bind(
                new NoteEditorAnnotationContentCard(annotation, provider.getReviewSummary(annotation, "Ann"), true), callbacks);
        return view;
    }

    /** For the launcher: writes the note test document ({@link NotePdf}); returns the path. */
    public static String writeNote(String path) throws Exception {
        return NotePdf.write(new File(path)).getPath();
    }

    /**
     * For the launcher: in the running PDF view, shows the cards of the document's first note and
     * its replies in the activity, as the note editor's list binds them; returns what each shows.
     */
    public static String openNote() {
        final FragmentActivity activity = runningActivity();
        final PdfDocument document = ((PdfFragment) activity.getSupportFragmentManager().findFragmentByTag("pdfView")).getDocument();
        final AnnotationProviderImpl provider = (AnnotationProviderImpl) document.getAnnotationProvider();
        final LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        final StringBuilder shown = new StringBuilder();
        for (int pageIndex = 0; pageIndex < document.getPageCount(); pageIndex++) {
            for (Annotation annotation : provider.getAnnotations(pageIndex)) {
                if (!(annotation instanceof NoteAnnotation) || annotation.getNativeAnnotation().getState() != null) continue;
                final List<Annotation> thread = new ArrayList<>();
                thread.add(annotation);
                thread.addAll(provider.getFlattenedAnnotationRepliesAsync(annotation).blockingGet());
                for (Annotation item : thread) {
                    final View card = bind(activity, provider, item, new Callbacks());
                    list.addView(card);
                    shown.append(text(card, R.id.pspdf__note_editor_item_author_name)).append(": ")
                            .append(text(card, R.id.pspdf__note_editor_item_content)).append('\n');
                }
                ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).addView(list);
                return shown.toString();
            }
        }
        return "no note";
    }

    private static FragmentActivity runningActivity() {
        return (FragmentActivity) ((MainApplication) RuntimeEnvironment.getApplication())
                .getReactNativeHost().getReactInstanceManager().getCurrentReactContext().getCurrentActivity();
    }

    /** The cards of the note's thread, as the note editor's model gives them past the licence check. */
    private static List<NoteEditorContentCard> thread(AnnotationProviderImpl provider, Annotation note) {
        final List<NoteEditorContentCard> thread = new ArrayList<>();
        thread.add(new NoteEditorAnnotationContentCard(note, null, true));
        for (Annotation reply : provider.getFlattenedAnnotationRepliesAsync(note).blockingGet()) {
            thread.add(new NoteEditorAnnotationContentCard(reply, null, true));
        }
        return thread;
    }

    /**
     * For the launcher: opens the note editor on the running PDF view's first note, as a tap on it
     * does, and past the licence check that refuses replies shows the note's replies and the card
     * for a new reply; returns the editor's rows.
     */
    public static String showReplies() {
        final PdfFragment fragment = (PdfFragment) runningActivity().getSupportFragmentManager().findFragmentByTag("pdfView");
        final AnnotationProviderImpl provider = (AnnotationProviderImpl) fragment.getDocument().getAnnotationProvider();
        final Annotation note = provider.getAnnotations(0).get(0);
        ((DocumentView) ((ViewGroup) fragment.requireView()).getChildAt(0)).showAnnotationEditor(note, false);
        shadowOf(Looper.getMainLooper()).idle();
        ((NoteEditorDialog) ShadowDialog.getLatestDialog()).showThread(thread(provider, note), true);
        return AnnotationEditingTest.noteEditor();
    }

    /**
     * For the launcher: taps the open note editor's card for a new reply and types the text into
     * the field tapped (behind the licence check, which keeps the reply's field disabled); returns
     * the editor's rows.
     */
    public static String reply(String text) {
        final ViewGroup list = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        AnnotationEditingTest.noteEditor();
        EditText newReply = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.pspdf__note_editor_item_content) != null) {
                newReply = list.getChildAt(i).findViewById(R.id.pspdf__note_editor_item_content);
            }
        }
        newReply.requestFocus();
        AnnotationEditingTest.noteEditor();
        newReply.append(text);
        return AnnotationEditingTest.noteEditor();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theNoteAndItsRepliesShowInOrderAndAReviewStateIsSavedAsAReply() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final File file = NotePdf.write(folder.newFile("note.pdf"));
        final PdfDocument document = PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
        final AnnotationProviderImpl provider = (AnnotationProviderImpl) document.getAnnotationProvider();
        final NoteAnnotation note = (NoteAnnotation) provider.getAnnotations(0).get(0);
        assertEquals("Comment", note.getIconName());

        final List<Annotation> thread = new ArrayList<>();
        thread.add(note);
        thread.addAll(provider.getFlattenedAnnotationRepliesAsync(note).blockingGet());
        final String[][] expected = {{"Ann", "Check the totals"}, {"Ben", "Totals match"}, {"Cleo", "Signed off"}};
        assertEquals(expected.length, thread.size());
        final Callbacks callbacks = new Callbacks();
        for (int i = 0; i < expected.length; i++) {
            final View card = bind(context, provider, thread.get(i), callbacks);
            assertEquals(expected[i][0], text(card, R.id.pspdf__note_editor_item_author_name));
            assertEquals(expected[i][1], text(card, R.id.pspdf__note_editor_item_content));
            assertEquals(View.GONE, card.findViewById(R.id.pspdf__note_item_reviews_layout).getVisibility());
        }

        // Typed text reaches the editor's callbacks with its card.
        final View noteCard = bind(context, provider, note, callbacks);
        ((EditText) noteCard.findViewById(R.id.pspdf__note_editor_item_content)).setText("Check the totals again");
        assertEquals("Check the totals again", callbacks.updatedText);
        assertEquals(note, callbacks.updatedCard.getAnnotation());

        // Ben accepts, then Ann: the states are kept as hidden replies, not shown as reply cards.
        provider.appendAnnotationState(note, new AnnotationStateChange("Ben", AuthorState.ACCEPTED, new Date()));
        provider.appendAnnotationState(note, new AnnotationStateChange("Ann", AuthorState.ACCEPTED, new Date()));
        assertEquals(2, provider.getFlattenedAnnotationReplies(note, false).size());
        final View reviewed = bind(context, provider, note, callbacks);
        assertEquals(View.VISIBLE, reviewed.findViewById(R.id.pspdf__note_item_reviews_layout).getVisibility());
        assertEquals("2", text(reviewed, R.id.pspdf__note_status_accepted_text_view));
        assertTrue(reviewed.findViewById(R.id.pspdf__note_status_accepted_text_view).isSelected());
        assertEquals("Ben, Ann", text(reviewed, R.id.pspdf__accepted_authors_text_box));

        assertTrue(document.saveIfModified());
        try (PDDocument saved = Loader.loadPDF(file)) {
            final List<PDAnnotation> annotations = saved.getPage(0).getAnnotations();
            assertEquals(5, annotations.size());
            final PDAnnotation state = annotations.get(3);
            assertEquals(annotations.get(0).getCOSObject(), state.getCOSObject().getCOSDictionary(COSName.IRT));
            assertEquals("Accepted", state.getCOSObject().getString(COSName.getPDFName("State")));
            assertTrue(state.isHidden());
        }
    }

    @Test
    public void aReplyAddedInTheEditorTakesTheNewReplyCardAndLeavesTheOtherCardsAsTheyWere() throws Exception {
        final File file = NotePdf.write(folder.newFile("note.pdf"));
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final PdfDocument document = PdfDocumentLoader.openDocument(activity, Uri.fromFile(file));
        final AnnotationProviderImpl provider = (AnnotationProviderImpl) document.getAnnotationProvider();
        final Annotation note = provider.getAnnotations(0).get(0);
        activity.getSharedPreferences("pspdfkit-annotation-preferences", Context.MODE_PRIVATE)
                .edit().putString("annotation_creator", "Dan").commit();
        final NoteEditorDialog editor = new NoteEditorDialog(activity, NoteEditorModelTest.modelOf(activity, note, provider, new ArrayList<>()));
        editor.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The licence refuses replies: the thread and the new reply's card are shown from behind its check.
        assertEquals("Ann: Check the totals\n", AnnotationEditingTest.noteEditor());
        final List<NoteEditorContentCard> cards = thread(provider, note);
        editor.showThread(cards, true);

        assertEquals("Ann: Check the totals\nBen: Totals match\nCleo: Signed off\nDan: Filed\n", reply("Filed"));
        // Deleting Ben's reply rebinds the rows: each writes only into its new card.
        editor.onContextualMenuItemClicked(cards.get(1), NoteEditorContract.AdapterView.ContextualMenuItem.DELETE);
        assertEquals("Ann: Check the totals\nCleo: Signed off\nDan: Filed\n", AnnotationEditingTest.noteEditor());
        assertTrue(document.saveIfModified());
        try (PDDocument saved = Loader.loadPDF(file)) {
            final List<PDAnnotation> annotations = saved.getPage(0).getAnnotations();
            assertEquals(3, annotations.size());
            assertEquals("Check the totals", annotations.get(0).getContents());
            assertEquals("Signed off", annotations.get(1).getContents());
            assertEquals("Filed", annotations.get(2).getContents());
            assertEquals(annotations.get(0).getCOSObject(), annotations.get(2).getCOSObject().getCOSDictionary(COSName.IRT));
        }
    }

    @Test
    public void aNewReplyJoinsTheThreadAndIsSavedToTheFile() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final File file = NotePdf.write(folder.newFile("note.pdf"));
        final PdfDocument document = PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
        final AnnotationProviderImpl provider = (AnnotationProviderImpl) document.getAnnotationProvider();
        final NoteAnnotation note = (NoteAnnotation) provider.getAnnotations(0).get(0);

        // The note editor's model makes the reply, empty and hidden at the note's place, by the
        // current author; the licence refuses replies, so this starts behind its check.
        context.getSharedPreferences("pspdfkit-annotation-preferences", Context.MODE_PRIVATE)
                .edit().putString("annotation_creator", "Dan").commit();
        final NoteEditorModel model = NoteEditorModelTest.modelOf(context, note, provider, new ArrayList<>());
        assertFalse(model.canAddNewComments());
        model.updateAnnotationContents(model.createNewEmptyReplyAnnotationCardItem(), "Filed");

        final List<Annotation> replies = provider.getFlattenedAnnotationReplies(note, false);
        assertEquals(3, replies.size());
        final View card = bind(context, provider, replies.get(2), new Callbacks());
        assertEquals("Dan", text(card, R.id.pspdf__note_editor_item_author_name));
        assertEquals("Filed", text(card, R.id.pspdf__note_editor_item_content));

        assertTrue(document.saveIfModified());
        try (PDDocument saved = Loader.loadPDF(file)) {
            final List<PDAnnotation> annotations = saved.getPage(0).getAnnotations();
            assertEquals(4, annotations.size());
            final PDAnnotation savedReply = annotations.get(3);
            assertEquals(annotations.get(0).getCOSObject(), savedReply.getCOSObject().getCOSDictionary(COSName.IRT));
            assertEquals("Dan", savedReply.getCOSObject().getString(COSName.T));
            assertEquals("Filed", savedReply.getContents());
            assertTrue(savedReply.isHidden());
        }
    }
}
