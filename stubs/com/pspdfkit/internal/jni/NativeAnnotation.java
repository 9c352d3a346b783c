package com.pspdfkit.internal.jni;

import android.graphics.RectF;

import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.common.filespecification.PDFileSpecification;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Stand-in for the PDF engine's native annotation: one annotation of a page, read from and
 * written to Apache PDFBox.
 */
public final class NativeAnnotation {

    static final COSName STAMP_TITLE = COSName.getPDFName("StampTitle");
    static final COSName STAMP_SUBTITLE = COSName.getPDFName("StampSubtitle");

    /** A new image stamp's image (width, height, then ARGB pixels row by row), drawn into its appearance when it is added to a page. */
    private int[] image;
    /** Whether the engine draws the appearance of this new named stamp (again on each change). */
    private boolean stampDrawnByEngine;
    /** The document the annotation is on; null until a new annotation is added to a page. */
    private NativeDocument document;
    private final PDAnnotation annotation;
    private final int pageIndex;
    private int objectNumber;
    private final NativeFormField formField;
    /** The media clip's URI, once read: an embedded clip is written out once. */
    private String mediaClipUri;

    NativeAnnotation(NativeDocument document, PDAnnotation annotation, int pageIndex, int objectNumber, NativeFormField formField) {
        this.document = document;
        this.annotation = annotation;
        this.pageIndex = pageIndex;
        this.objectNumber = objectNumber;
        this.formField = formField;
    }

    /** A new note (text annotation) for the page, on no page yet: {@link NativeDocument#addAnnotation} puts it there. */
    public static NativeAnnotation createNote(int pageIndex, RectF boundingBox) {
        final PDAnnotationText note = new PDAnnotationText();
        note.setRectangle(new PDRectangle(boundingBox.left, boundingBox.bottom, boundingBox.width(), boundingBox.top - boundingBox.bottom));
        return new NativeAnnotation(null, note, pageIndex, 0, null);
    }

    /** A new stamp of that name (/Name; none for null) for the page, on no page yet: {@link NativeDocument#addAnnotation} puts it there. */
    public static NativeAnnotation createStamp(int pageIndex, RectF boundingBox, String name) {
        final PDAnnotationRubberStamp stamp = new PDAnnotationRubberStamp();
        stamp.setRectangle(new PDRectangle(boundingBox.left, boundingBox.bottom, boundingBox.width(), boundingBox.top - boundingBox.bottom));
        stamp.getCOSObject().setName(COSName.NAME, name);
        final NativeAnnotation created = new NativeAnnotation(null, stamp, pageIndex, 0, null);
        created.stampDrawnByEngine = name != null;
        return created;
    }

    /** A new annotation of the PDF subtype (Square, Line, FreeText...) in the box for the page, on no page yet: {@link NativeDocument#addAnnotation} puts it there. */
    public static NativeAnnotation create(int pageIndex, String subtype, RectF boundingBox) {
        final COSDictionary dictionary = new COSDictionary();
        dictionary.setName(COSName.TYPE, "Annot");
        dictionary.setName(COSName.SUBTYPE, subtype);
        final PDAnnotation annotation;
        try {
            annotation = PDAnnotation.createAnnotation(dictionary);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        annotation.setRectangle(new PDRectangle(boundingBox.left, boundingBox.bottom, boundingBox.width(), boundingBox.top - boundingBox.bottom));
        return new NativeAnnotation(null, annotation, pageIndex, 0, null);
    }

    /**
     * A new text markup of the subtype (Highlight, Underline, StrikeOut, Squiggly) over the PDF
     * rects for the page, on no page yet: {@link NativeDocument#addAnnotation} puts it there.
     */
    public static NativeAnnotation createTextMarkup(int pageIndex, String subtype, List<RectF> rects) {
        final COSDictionary dictionary = new COSDictionary();
        dictionary.setName(COSName.TYPE, "Annot");
        dictionary.setName(COSName.SUBTYPE, subtype);
        final PDAnnotationTextMarkup markup;
        try {
            markup = (PDAnnotationTextMarkup) PDAnnotation.createAnnotation(dictionary);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        final RectF union = new RectF();
        final float[] quadPoints = new float[rects.size() * 8];
        for (int i = 0; i < rects.size(); i++) {
            final RectF rect = new RectF(rects.get(i));
            rect.sort();
            union.union(rect);
            // Top left, top right, bottom left, bottom right; sorted, rect.bottom is the upper edge (PDF y grows upwards).
            System.arraycopy(new float[] {rect.left, rect.bottom, rect.right, rect.bottom, rect.left, rect.top, rect.right, rect.top}, 0, quadPoints, i * 8, 8);
        }
        markup.setRectangle(new PDRectangle(union.left, union.top, union.width(), union.height()));
        markup.setQuadPoints(quadPoints);
        return new NativeAnnotation(null, markup, pageIndex, 0, null);
    }

    /** Whether the annotation is on a page of a document. */
    public boolean isAttached() {
        return document != null;
    }

    void attach(NativeDocument document, int objectNumber) {
        this.document = document;
        this.objectNumber = objectNumber;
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

    /** The annotation's subject (/Subj), or null. */
    public String getSubject() {
        return annotation.getCOSObject().getString(COSName.SUBJ);
    }

    /** The annotation's author (/T), or null. */
    public String getCreator() {
        return annotation.getCOSObject().getString(COSName.T);
    }

    /** When the annotation was made (/CreationDate), or null. */
    public Calendar getCreationDate() {
        return annotation.getCOSObject().getDate(COSName.CREATION_DATE);
    }

    /** The icon of a text annotation (/Name), "Note" when it has none. */
    public String getIconName() {
        final String name = annotation.getCOSObject().getNameAsString(COSName.NAME);
        return name == null ? "Note" : name;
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
        if (document != null) {
            document.markModified();
        }
    }

    public void setStampSubtitle(String subtitle) {
        annotation.getCOSObject().setString(STAMP_SUBTITLE, subtitle);
        if (document != null) {
            document.markModified();
        }
    }

    /** A new image stamp (no /Name) for the page showing the image (ARGB pixels, row by row), on no page yet: {@link NativeDocument#addAnnotation} puts it there. */
    public static NativeAnnotation createImageStamp(int pageIndex, RectF boundingBox, int width, int height, int[] pixels) {
        final NativeAnnotation stamp = createStamp(pageIndex, boundingBox, null);
        stamp.image = new int[pixels.length + 2];
        stamp.image[0] = width;
        stamp.image[1] = height;
        System.arraycopy(pixels, 0, stamp.image, 2, pixels.length);
        return stamp;
    }

    boolean isStampDrawnByEngine() {
        return stampDrawnByEngine;
    }

    /** A new image stamp's image (width, height, then its pixels), or null. */
    int[] getImage() {
        return image;
    }

    /** The annotation rectangle in PDF coordinates: top is the upper edge, so top > bottom. */
    public RectF getBoundingBox() {
        final PDRectangle rect = annotation.getRectangle();
        return rect == null ? new RectF() : new RectF(rect.getLowerLeftX(), rect.getUpperRightY(), rect.getUpperRightX(), rect.getLowerLeftY());
    }

    /** The rotation (/Rotate) of the annotation's page, in degrees clockwise; 0 until it is on a page. */
    public int getPageRotation() {
        return document == null ? 0 : document.getPdfDocument().getPage(pageIndex).getRotation();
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
     * The annotation's properties as an AnnotationProperties flatbuffer: its action and additional
     * actions (a widget's with those of its form field).
     */
    public byte[] getProperties() {
        return NativeAnnotationProperties.read(document == null ? null : document.getPdfDocument(), annotation, formField != null);
    }

    /** Applies the fields of an AnnotationProperties flatbuffer to the annotation. */
    public void updateProperties(byte[] properties) {
        NativeAnnotationProperties.update(document.getPdfDocument(), annotation, properties);
        final Integer inReplyTo = NativeAnnotationProperties.readInReplyTo(properties);
        if (inReplyTo != null) {
            // The annotation replied to is named by its object number.
            final NativeAnnotation parent = document.findAnnotation(inReplyTo);
            annotation.getCOSObject().setItem(COSName.IRT, parent == null ? null : parent.annotation);
        }
        if (stampDrawnByEngine) {
            document.setStampAppearance(this);
        }
        document.markModified();
    }

    /** Removes the fields that an AnnotationProperties flatbuffer holds from the annotation. */
    public void removeProperties(byte[] properties) {
        NativeAnnotationProperties.remove(annotation, properties);
        document.markModified();
    }

    /** The engine's line height factor of a free text's text; null, as PDFBox lays out no text here. */
    public Float getLineHeightFactor() {
        return null;
    }

    /** The page's text within the annotation's rectangle, as PDFBox extracts it; empty on no page. */
    public String getHighlightedText() {
        if (document == null) {
            return "";
        }
        try {
            return document.getTextInRect(pageIndex, annotation.getRectangle()).trim();
        } catch (IOException e) {
            return "";
        }
    }

    /** Whether the annotation replies to another one (it has an /IRT). */
    public boolean isReply() {
        return annotation.getCOSObject().getCOSDictionary(COSName.IRT) != null;
    }

    /** Whether the annotation replies to the other one (its /IRT is the other's dictionary). */
    public boolean isReplyTo(NativeAnnotation other) {
        return annotation.getCOSObject().getCOSDictionary(COSName.IRT) == other.annotation.getCOSObject();
    }

    /** The state model (/StateModel) of a reply that records a state, such as "Review", or null. */
    public String getStateModel() {
        return annotation.getCOSObject().getString(COSName.getPDFName("StateModel"));
    }

    /** The state (/State) that a reply records, such as "Accepted", or null. */
    public String getState() {
        return annotation.getCOSObject().getString(COSName.getPDFName("State"));
    }

    /**
     * The media clip that the annotation's rendition action (its /A, else one of its /AA) plays, as
     * a URI: an embedded file (written out to a temporary file), or the file specification's URL or
     * path; null when it has none.
     */
    public String getMediaClipUri() {
        if (mediaClipUri != null) {
            return mediaClipUri;
        }
        final List<COSDictionary> actions = new ArrayList<>();
        actions.add(annotation.getCOSObject().getCOSDictionary(COSName.A));
        final COSDictionary additionalActions = annotation.getCOSObject().getCOSDictionary(COSName.AA);
        if (additionalActions != null) {
            for (COSName key : additionalActions.keySet()) actions.add(additionalActions.getCOSDictionary(key));
        }
        for (COSDictionary action : actions) {
            // The action's rendition (/R), its media clip (/C) and the clip's data (/D), a file specification.
            final COSDictionary rendition = action == null ? null : action.getCOSDictionary(COSName.R);
            final COSDictionary clip = rendition == null ? null : rendition.getCOSDictionary(COSName.C);
            if (clip == null) {
                continue;
            }
            try {
                final PDFileSpecification file = PDFileSpecification.createFS(clip.getDictionaryObject(COSName.D));
                if (file == null) {
                    continue;
                }
                final PDEmbeddedFile embedded = file instanceof PDComplexFileSpecification ? ((PDComplexFileSpecification) file).getEmbeddedFile() : null;
                if (embedded == null) {
                    return mediaClipUri = file.getFile();
                }
                final String name = file.getFile() == null ? "" : new File(file.getFile()).getName();
                final File out = File.createTempFile("media", name.contains(".") ? name.substring(name.lastIndexOf('.')) : null);
                out.deleteOnExit();
                Files.write(out.toPath(), embedded.toByteArray());
                return mediaClipUri = "file://" + out.getAbsolutePath();
            } catch (IOException e) {
                return null;
            }
        }
        return null;
    }

    /** The samples of a sound annotation's sound (/Sound), its filters undone; null when it has none. */
    public byte[] getSoundData() {
        final COSBase sound = annotation.getCOSObject().getDictionaryObject(COSName.getPDFName("Sound"));
        if (!(sound instanceof COSStream)) {
            return null;
        }
        try (InputStream in = ((COSStream) sound).createInputStream()) {
            return in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }

    PDAnnotation getPdAnnotation() {
        return annotation;
    }

    /** The form field of a widget annotation, or null. */
    public NativeFormField getFormField() {
        return formField;
    }
}
