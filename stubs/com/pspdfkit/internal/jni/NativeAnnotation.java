package com.pspdfkit.internal.jni;

import android.graphics.RectF;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionFactory;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the PDF engine's native annotation: one annotation of a page, read from and
 * written to Apache PDFBox.
 */
public final class NativeAnnotation {

    static final COSName STAMP_TITLE = COSName.getPDFName("StampTitle");
    static final COSName STAMP_SUBTITLE = COSName.getPDFName("StampSubtitle");

    private final NativeDocument document;
    private final PDAnnotation annotation;
    private final int pageIndex;
    private final int objectNumber;
    private final NativeFormField formField;

    NativeAnnotation(NativeDocument document, PDAnnotation annotation, int pageIndex, int objectNumber, NativeFormField formField) {
        this.document = document;
        this.annotation = annotation;
        this.pageIndex = pageIndex;
        this.objectNumber = objectNumber;
        this.formField = formField;
    }

    public int getObjectNumber() {
        return objectNumber;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /** The annotation's /Subtype, for example "Widget" or "Text". */
    public String getSubtype() {
        return annotation.getSubtype();
    }

    /** The annotation's name (/NM), or null. */
    public String getName() {
        return annotation.getAnnotationName();
    }

    /** A new stamp of that name (/Name; none for null) for the page, on no page of a document yet. */
    public static NativeAnnotation createStamp(int pageIndex, String name) {
        final PDAnnotationRubberStamp stamp = new PDAnnotationRubberStamp();
        stamp.getCOSObject().setName(COSName.NAME, name);
        return new NativeAnnotation(null, stamp, pageIndex, 0, null);
    }

    /** The document's PDF, or null for an annotation on no page of a document yet. */
    private PDDocument pdfDocument() {
        return document == null ? null : document.getPdfDocument();
    }

    private void markModified() {
        if (document != null) document.markModified();
    }

    /** A stamp's name (/Name), or null when it has none (an image stamp). */
    public String getStampName() {
        return annotation.getCOSObject().getNameAsString(COSName.NAME);
    }

    /** The title a custom stamp shows (kept in the stamp's /StampTitle), or null. */
    public String getStampTitle() {
        return annotation.getCOSObject().getString(STAMP_TITLE);
    }

    /** The line a stamp shows under its title (kept in /StampSubtitle), or null. */
    public String getStampSubtitle() {
        return annotation.getCOSObject().getString(STAMP_SUBTITLE);
    }

    public void setStampTitle(String title) {
        annotation.getCOSObject().setString(STAMP_TITLE, title);
        markModified();
    }

    public void setStampSubtitle(String subtitle) {
        annotation.getCOSObject().setString(STAMP_SUBTITLE, subtitle);
        markModified();
    }

    /** The annotation rectangle in PDF coordinates: top is the upper edge, so top > bottom. */
    public RectF getBoundingBox() {
        final PDRectangle rect = annotation.getRectangle();
        return rect == null ? new RectF() : new RectF(rect.getLowerLeftX(), rect.getUpperRightY(), rect.getUpperRightX(), rect.getLowerLeftY());
    }

    /** The rotation (/Rotate) of the annotation's page, in degrees clockwise. */
    public int getPageRotation() {
        return document.getPdfDocument().getPage(pageIndex).getRotation();
    }

    /** The annotation flags (/F) as PDF bits. */
    public int getFlags() {
        return annotation.getAnnotationFlags();
    }

    public void setFlags(int flags) {
        if (flags != annotation.getAnnotationFlags()) {
            annotation.setAnnotationFlags(flags);
            document.markModified();
        }
    }

    /** Whether the signing feature made it: its intent (/IT) is InkSignature or StampSignature. */
    public boolean isSignature() {
        final String intent = annotation.getCOSObject().getNameAsString(COSName.IT);
        return "InkSignature".equals(intent) || "StampSignature".equals(intent);
    }

        /** Whether the annotation carries a measure dictionary (/Measure). */
    public boolean hasMeasure() {
        return annotation.getCOSObject().containsKey(COSName.getPDFName("Measure"));
    }

    /** Whether the appearance state (/AS) is set to anything other than Off: a checked box or radio button. */
    public boolean isOn() {
        final COSName state = annotation.getAppearanceState();
        return state != null && !COSName.Off.equals(state);
    }

    /**
     * JavaScript of the additional actions (/AA) of the annotation and, for a widget, of its form
     * field, by trigger key (for example "F" for the field's format script).
     */
    public Map<String, String> getJavaScriptActions() {
        final Map<String, String> scripts = new LinkedHashMap<>();
        COSDictionary dictionary = annotation.getCOSObject();
        // A widget's field may be its own dictionary or its parents; nearer ones win.
        while (dictionary != null) {
            final COSDictionary actions = dictionary.getCOSDictionary(COSName.AA);
            if (actions != null) {
                for (COSName key : actions.keySet()) {
                    final COSDictionary action = actions.getCOSDictionary(key);
                    if (action == null || scripts.containsKey(key.getName())) continue;
                    try {
                        final PDAction pdAction = PDActionFactory.createAction(action);
                        if (pdAction instanceof PDActionJavaScript) {
                            scripts.put(key.getName(), ((PDActionJavaScript) pdAction).getAction());
                        }
                    } catch (IllegalArgumentException ignored) {
                        // Unknown action type.
                    }
                }
            }
            dictionary = formField == null ? null : dictionary.getCOSDictionary(COSName.PARENT);
        }
        return scripts;
    }

    /**
     * The annotation's properties as an AnnotationProperties flatbuffer: its action and additional
     * actions (a widget's with those of its form field).
     */
    public byte[] getProperties() {
        return NativeAnnotationProperties.read(pdfDocument(), annotation, formField != null);
    }

    /** Applies the fields of an AnnotationProperties flatbuffer to the annotation. */
    public void updateProperties(byte[] properties) {
        NativeAnnotationProperties.update(pdfDocument(), annotation, properties);
        markModified();
    }

    /** Removes the fields that an AnnotationProperties flatbuffer holds from the annotation. */
    public void removeProperties(byte[] properties) {
        NativeAnnotationProperties.remove(annotation, properties);
        markModified();
    }

    /** The form field of a widget annotation, or null. */
    public NativeFormField getFormField() {
        return formField;
    }
}
