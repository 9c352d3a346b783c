package com.pspdfkit.document;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;
import org.apache.pdfbox.pdmodel.interactive.action.PDFormFieldAdditionalActions;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceEntry;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDCheckBox;
import org.apache.pdfbox.pdmodel.interactive.form.PDRadioButton;
import org.apache.pdfbox.pdmodel.interactive.form.PDSignatureField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A three-page form made for tests: page 0 a required text field "name" and a printed date field
 * "birth" (AFDate_FormatEx format script), page 1 a required check box "agree" and a required radio group
 * "choice" (on states A and B) with its second button on, page 2 a required signature field "sign".
 * The boxes and buttons have appearances: a square, filled when on.
 */
public final class FormPdf {

    public static File write(File file) throws IOException {
        try (PDDocument document = new PDDocument()) {
            final PDAcroForm form = new PDAcroForm(document);
            document.getDocumentCatalog().setAcroForm(form);
            final PDResources resources = new PDResources();
            // Registers Helv in the default resources because the default appearance string below
            // refers to it.
            resources.put(COSName.getPDFName("Helv"), new PDType1Font(Standard14Fonts.FontName.HELVETICA));
            form.setDefaultResources(resources);
            // In PDF a font size of 0 means auto-size, and "0 g" sets a black fill.
            form.setDefaultAppearance("/Helv 0 Tf 0 g");
            final List<PDPage> pages = new ArrayList<>();
            // LETTER pages are 612 by 792 points; the loader test checks the 612 width.
            for (int i = 0; i < 3; i++) {
                pages.add(new PDPage(PDRectangle.LETTER));
                document.addPage(pages.get(i));
            }

            final PDTextField name = new PDTextField(form);
            add(form, pages.get(0), name, "name", true, 700);
            final PDTextField birth = new PDTextField(form);
            birth.setAlternateFieldName("Date of birth");
            // Gives the birth widget the Print flag, which the annotation test expects setFlags to
            // drop.
            birth.getWidgets().get(0).setPrinted(true);
            final PDFormFieldAdditionalActions actions = new PDFormFieldAdditionalActions();
            // F is the field's format action; it reads back as the FIELD_FORMAT trigger.
            actions.setF(new PDActionJavaScript("AFDate_FormatEx(\"mm/dd/yyyy\");"));
            birth.setActions(actions);
            add(form, pages.get(0), birth, "birth", false, 600);

            final PDCheckBox agree = new PDCheckBox(form);
            appear(document, agree.getWidgets().get(0), "Yes");
            add(form, pages.get(1), agree, "agree", true, 700);
            final PDRadioButton choice = new PDRadioButton(form);
            // One radio field with two widgets; add places them side by side.
            final List<PDAnnotationWidget> buttons = List.of(new PDAnnotationWidget(), new PDAnnotationWidget());
            appear(document, buttons.get(0), "A");
            appear(document, buttons.get(1), "B");
            // The widgets must be set before add, which positions and pages every widget of the
            // field.
            choice.setWidgets(buttons);
            add(form, pages.get(1), choice, "choice", true, 600);
            // Only the second button is on, so the loader test expects just that widget selected.
            buttons.get(0).setAppearanceState("Off");
            buttons.get(1).setAppearanceState("B");

            // y 100 puts the signature field near the bottom of the last page.
            add(form, pages.get(2), new PDSignatureField(form), "sign", true, 100);
            document.save(file);
        }
        return file;
    }

    /** Gives the widget a normal appearance for its on state and for Off: a square, filled when on. */
    private static void appear(PDDocument document, PDAnnotationWidget widget, String onState) throws IOException {
        final COSDictionary normal = new COSDictionary();
        for (String state : new String[] {onState, "Off"}) {
            final PDAppearanceStream stream = new PDAppearanceStream(document);
            // The 200 by 20 box matches the widget rectangle that add gives each widget.
            stream.setBBox(new PDRectangle(200, 20));
            try (PDPageContentStream content = new PDPageContentStream(document, stream)) {
                // A 12-point square inset 4 points from the box corner.
                content.addRect(4, 4, 12, 12);
                if (state.equals(onState)) {
                    content.fill();
                } else {
                    content.stroke();
                }
            }
            // Streams are keyed by state name, so the widget's appearance state chooses which one
            // is drawn.
            normal.setItem(state, stream);
        }
        final PDAppearanceDictionary appearance = new PDAppearanceDictionary();
        appearance.setNormalAppearance(new PDAppearanceEntry(normal));
        widget.setAppearance(appearance);
    }

    private static void add(PDAcroForm form, PDPage page, PDTerminalField field, String name, boolean required, float y)
            throws IOException {
        field.setPartialName(name);
        field.setRequired(required);
        // x moves 250 per widget: 50, then 300, each 200 wide, leaving a 50-point gap.
        float x = 50;
        for (PDAnnotationWidget widget : field.getWidgets()) {
            widget.setRectangle(new PDRectangle(x, y, 200, 20));
            // Both steps are needed: setPage links the widget to its page, and adding it lists it
            // among the page's annotations.
            widget.setPage(page);
            page.getAnnotations().add(widget);
            x += 250;
        }
        // Fields go in in call order, which also fixes the widget order on each page.
        form.getFields().add(field);
    }
}
