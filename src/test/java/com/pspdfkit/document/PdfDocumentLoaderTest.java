package com.pspdfkit.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;
import android.net.Uri;

import com.pspdfkit.PSPDFKit;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.annotations.actions.AnnotationTriggerEvent;
import com.pspdfkit.annotations.actions.JavaScriptAction;
import com.pspdfkit.forms.CheckBoxFormElement;
import com.pspdfkit.forms.FormField;
import com.pspdfkit.forms.FormType;
import com.pspdfkit.forms.RadioButtonFormElement;
import com.pspdfkit.forms.SignatureFormElement;
import com.pspdfkit.forms.TextFormElement;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PdfDocumentLoaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void opensAFormFromTheAppsStartAndSavesAFilledTextField() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // The app's start initialized the SDK from the manifest, without a licence key.
        assertTrue(PSPDFKit.isInitialized());

        final File file = FormPdf.write(folder.newFile("form.pdf"));
        final PdfDocument document = PdfDocumentLoader.openDocument(context, Uri.fromFile(file));
        assertEquals(3, document.getPageCount());
        // 612 points is the LETTER width.
        assertEquals(612f, document.getPageSize(2).width, 0f);

        final Map<String, FormField> fields = new HashMap<>();
        for (FormField field : document.getFormProvider().getFormFields()) fields.put(field.getName(), field);
        // Sorted because HashMap keys come in no fixed order.
        assertEquals(List.of("agree", "birth", "choice", "name", "sign"), fields.keySet().stream().sorted().toList());
        assertTrue(fields.get("name").isRequired());
        assertFalse(fields.get("birth").isRequired());
        assertEquals("Date of birth", fields.get("birth").getAlternateFieldName());
        assertEquals(FormType.SIGNATURE, fields.get("sign").getType());
        assertFalse(((CheckBoxFormElement) fields.get("agree").getFormElement()).isSelected());
        // Not selected, even though its second button is on, as checked below.
        assertFalse(((RadioButtonFormElement) fields.get("choice").getFormElement()).isSelected());
        assertNull(((SignatureFormElement) fields.get("sign").getFormElement()).getOverlappingSignature());

        // Widgets per page, each leading back to its form element; the radio group has two.
        final List<Annotation> page1 = document.getAnnotationProvider().getAnnotations(1);
        // Page 1 holds the check box, then the two radio buttons.
        assertEquals(3, page1.size());
        final WidgetAnnotation secondButton = (WidgetAnnotation) page1.get(2);
        assertEquals(AnnotationType.WIDGET, secondButton.getType());
        assertEquals(1, secondButton.getPageIndex());
        // RectF is left, top, right, bottom: a 200 by 20 box at x 300, y 600 gives top 620 and
        // bottom 600.
        assertEquals(new RectF(300, 620, 500, 600), secondButton.getBoundingBox());
        assertTrue(((RadioButtonFormElement) secondButton.getFormElement()).isSelected());
        final WidgetAnnotation birth = fields.get("birth").getFormElement().getAnnotation();
        // Same instance: the form element and the annotation provider share one widget object.
        assertSame(birth, document.getAnnotationProvider().getAnnotations(0).get(1));
        assertEquals("AFDate_FormatEx(\"mm/dd/yyyy\");",
                ((JavaScriptAction) birth.getAdditionalActions().get(AnnotationTriggerEvent.FIELD_FORMAT)).getScript());

        final TextFormElement name = (TextFormElement) fields.get("name").getFormElement();
        // Nothing has changed yet, so nothing is saved.
        assertFalse(document.saveIfModified());
        assertTrue(name.setText("Ada Lovelace"));
        assertEquals("Ada Lovelace", name.getText());
        assertTrue(document.saveIfModified());
        try (PDDocument saved = Loader.loadPDF(file)) {
            assertEquals("Ada Lovelace", saved.getDocumentCatalog().getAcroForm().getField("name").getValueAsString());
        }
        // The text is already written, so a second save finds nothing to do.
        assertFalse(document.saveIfModified());
    }
}
