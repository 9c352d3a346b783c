package com.pspdfkit.instant.internal.annotations.comments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.NotePdf;
import com.pspdfkit.instant.document.InstantPdfDocument;
import com.pspdfkit.instant.internal.annotations.comments.adapter.item.NoteEditorAddNewInstantCommentCard;
import com.pspdfkit.instant.internal.annotations.comments.adapter.item.NoteEditorInstantCommentContentCard;
import com.pspdfkit.instant.internal.server.CommentsServer;
import com.pspdfkit.internal.annotations.preferences.AnnotationPreferencesManagerImpl;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard;
import com.pspdfkit.internal.jni.NativeDocument;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InstantCommentEditorModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The comments server of launcher runs; it keeps comments for as long as the run lasts. */
    private static final CommentsServer launcherServer = new CommentsServer();

    /**
     * For the launcher: opens the file as a document synced through the comments service, posts
     * the text as a comment by the author on its first note through the comments editor, and
     * returns the comments the editor then shows.
     */
    public static String comment(String path, String author, String text) throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("pspdfkit-annotation-preferences", Context.MODE_PRIVATE)
                .edit().putString("annotation_creator", author).commit();
        final File file = new File(path);
        final InstantPdfDocument document = new InstantPdfDocument(Uri.fromFile(file), NativeDocument.open(file), false, launcherServer, path);
        final Annotation note = document.getAnnotationProvider().getAnnotations(0).get(0);
        final InstantCommentEditorModel model = new InstantCommentEditorModel(context, note,
                new AnnotationPreferencesManagerImpl(context), document.getAnnotationProvider());
        final int before = model.getCommentThreadObservable().blockingFirst().size();
        final NoteEditorContentCard draft = model.createNewEmptyReplyAnnotationCardItem();
        awaitCards(model, draft);
        model.updateAnnotationContents(draft, text);
        model.saveCurrentEdits();
        final StringBuilder shown = new StringBuilder(model.getTitle()).append('\n');
        for (NoteEditorContentCard card : model.getCommentThreadObservable()
                .filter(list -> list.size() == before + 1 && list.get(before) instanceof NoteEditorInstantCommentContentCard)
                .timeout(5, TimeUnit.SECONDS).blockingFirst()) {
            shown.append(card.getAuthorName()).append(": ").append(card.getContentText()).append('\n');
        }
        return shown.toString();
    }

    /**
     * Waits for the refresh that a new draft starts: it and the post run on the IO scheduler in
     * either order, so a post started before it lands could be overtaken by its older list.
     */
    private static void awaitCards(InstantCommentEditorModel model, NoteEditorContentCard draft) {
        model.getCommentThreadObservable().filter(list -> list.contains(draft)).timeout(5, TimeUnit.SECONDS).blockingFirst();
    }

    @Test
    public void showsTheNotesCommentsAndPostsADraftToTheServer() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("pspdfkit-annotation-preferences", Context.MODE_PRIVATE)
                .edit().putString("annotation_creator", "Ann").commit();
        final CommentsServer server = new CommentsServer();
        server.postComment("doc-1", "note-1", "Ben", "Totals match");
        server.postComment("doc-1", "note-1", "Cleo", "Signed off");
        server.postComment("doc-1", "other-note", "Ben", "Elsewhere");
        final File file = NotePdf.write(folder.newFile("note.pdf"));
        final InstantPdfDocument document = new InstantPdfDocument(Uri.fromFile(file), NativeDocument.open(file), false, server, "doc-1");
        final Annotation note = document.getAnnotationProvider().getAnnotations(0).get(0);
        final InstantCommentEditorModel model = new InstantCommentEditorModel(context, note,
                new AnnotationPreferencesManagerImpl(context), document.getAnnotationProvider());

        final List<NoteEditorContentCard> cards = model.getCommentThreadObservable().blockingFirst();
        assertEquals(2, cards.size());
        assertEquals("Ben", cards.get(0).getAuthorName());
        assertEquals("Totals match", cards.get(0).getContentText());
        assertEquals("Signed off", cards.get(1).getContentText());
        // Only one's own comments can be deleted.
        assertFalse(model.allowsDeletingItemOfCard(cards.get(0)));

        final NoteEditorContentCard draft = model.createNewEmptyReplyAnnotationCardItem();
        awaitCards(model, draft);
        assertFalse(model.canAddNewComments());
        model.updateAnnotationContents(draft, "Agreed");
        model.saveCurrentEdits();
        final List<NoteEditorContentCard> updated = model.getCommentThreadObservable()
                .filter(list -> list.size() == 3 && !list.contains(draft)).timeout(5, TimeUnit.SECONDS).blockingFirst();
        assertEquals("Agreed", updated.get(2).getContentText());
        assertEquals("Ann", updated.get(2).getAuthorName());
        assertTrue(model.allowsDeletingItemOfCard(updated.get(2)));
        assertTrue(model.canAddNewComments());
        final List<CommentsServer.Comment> kept = server.getComments("doc-1", "note-1");
        assertEquals(3, kept.size());
        assertEquals("Agreed", kept.get(2).text);
    }

    @Test
    public void aNoteWithoutCommentsIsEditedInANewDraft() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final File file = NotePdf.write(folder.newFile("note.pdf"));
        final InstantPdfDocument document = new InstantPdfDocument(Uri.fromFile(file), NativeDocument.open(file), false, new CommentsServer(), "doc-1");
        final InstantCommentEditorModel model = new InstantCommentEditorModel(context, document.getAnnotationProvider().getAnnotations(0).get(0),
                new AnnotationPreferencesManagerImpl(context), document.getAnnotationProvider());

        final NoteEditorContentCard card = model.getEditedAnnotationCardItem();
        assertTrue(card instanceof NoteEditorAddNewInstantCommentCard);
        assertFalse(model.canAddNewComments());
    }
}
