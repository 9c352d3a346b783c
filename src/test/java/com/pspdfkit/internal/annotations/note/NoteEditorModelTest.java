package com.pspdfkit.internal.annotations.note;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry;
import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.document.NotePdf;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;
import com.pspdfkit.internal.annotations.AnnotationProviderImpl;
import com.pspdfkit.internal.annotations.note.adapter.item.NoteEditorAnnotationContentCard;
import com.pspdfkit.internal.annotations.note.mvp.item.NoteEditorContentCard;
import com.pspdfkit.internal.annotations.preferences.AnnotationPreferencesManagerImpl;
import com.pspdfkit.internal.undo.Edit;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NoteEditorModelTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The note editor's model of the annotation, with no tool configurations, keeping recorded edits. */
    public static NoteEditorModel modelOf(Context context, Annotation annotation, AnnotationProviderImpl provider, List<Edit> edits) {
        return new NoteEditorModel(context, annotation, AnnotationToolVariant.defaultVariant(), new PdfConfiguration(),
                new AnnotationPreferencesManagerImpl(context), provider, edits::add, new AnnotationConfigurationRegistry() {
                    @Override
                    public <T> T get(AnnotationTool annotationTool, AnnotationToolVariant toolVariant, Class<T> configurationClass) {
                        return null;
                    }
                });
    }

    @Test
    public void theCardListHoldsOnlyTheNoteWhileRepliesAreNotLicensed() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final PdfDocument document = PdfDocumentLoader.openDocument(context, Uri.fromFile(NotePdf.write(folder.newFile("note.pdf"))));
        final AnnotationProviderImpl provider = (AnnotationProviderImpl) document.getAnnotationProvider();
        final NoteEditorModel model = modelOf(context, provider.getAnnotations(0).get(0), provider, new ArrayList<>());

        assertEquals("Review", model.getTitle());
        assertFalse(model.allowsShowingCommentThreads());
        final List<NoteEditorContentCard> cards = model.getCommentThreadObservable().blockingFirst();
        assertEquals(1, cards.size());
        assertEquals("Ann", cards.get(0).getAuthorName());
        assertEquals("Check the totals", cards.get(0).getContentText());
    }

    @Test
    public void aColourChangeRecoloursTheNoteAndIsRecordedForUndo() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final File file = NotePdf.write(folder.newFile("note.pdf"));
        final PdfDocument document = PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
        final AnnotationProviderImpl provider = (AnnotationProviderImpl) document.getAnnotationProvider();
        final List<Edit> edits = new ArrayList<>();
        final NoteEditorModel model = modelOf(context, provider.getAnnotations(0).get(0), provider, edits);
        // The licence refuses editing, so the editor offers no style box; this starts behind it.
        assertFalse(model.isAnnotationStyleEditingEnabled());

        final NoteEditorAnnotationContentCard card = (NoteEditorAnnotationContentCard) model.getEditedAnnotationCardItem();
        model.updateAnnotationColor(card, Color.RED);
        assertEquals(Color.RED, model.getNoteAnnotationColor());
        assertEquals(Color.RED, card.getColor());
        // Switching to another annotation ends the recording of the note's edits.
        model.createNewEmptyReplyAnnotationCardItem();
        assertFalse(edits.isEmpty());

        assertTrue(document.saveIfModified());
        try (PDDocument saved = Loader.loadPDF(file)) {
            assertArrayEquals(new float[]{1, 0, 0}, saved.getPage(0).getAnnotations().get(0).getColor().getComponents(), 0f);
        }
    }
}
