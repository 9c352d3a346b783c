package com.pspdfkit.internal.jni;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.PointF;
import android.util.SizeF;

import com.pspdfkit.annotations.actions.GoToAction;
import com.pspdfkit.bookmarks.Bookmark;
import com.pspdfkit.document.OutlineElement;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDPageLabels;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationText;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationInk;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationRubberStamp;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import org.apache.pdfbox.pdmodel.PDAppearanceContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.apache.pdfbox.pdmodel.interactive.form.PDTerminalField;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.rendering.PDFRenderer;

import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.PDFTextStripperByArea;
import org.apache.pdfbox.text.TextPosition;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the PDF engine's native document, which is native code that can't be had here.
 * It hands on to Apache PDFBox: opens a file, gives page count and sizes, lists annotations and
 * form fields, and saves changes back to the file.
 */
public final class NativeDocument {

    private final File file;
    private final PDDocument document;
    private final List<List<NativeAnnotation>> annotations = new ArrayList<>();
    /** Form fields by the dictionary of each of their widgets. */
    private final Map<COSDictionary, NativeFormField> fieldsByWidget = new IdentityHashMap<>();
    private final ArrayList<NativeFormField> formFields = new ArrayList<>();
    private final NativeFormManager formManager = new NativeFormManager(this);
    /**
     * The bookmarks, kept in the catalog's private /Bookmarks entry: an array, in the list's order,
     * of dictionaries with the bookmark's /Title (optional) and its /Page index.
     */
    private static final COSName BOOKMARKS = COSName.getPDFName("Bookmarks");
    private final List<Bookmark> bookmarks = new ArrayList<>();
    private boolean modified;
    /** The last number given to an annotation that has no object number; they count down from -1. */
    private int lastDirectNumber;

    private NativeDocument(File file, PDDocument document) {
        this.file = file;
        this.document = document;
        final PDAcroForm acroForm = document.getDocumentCatalog().getAcroForm();
        if (acroForm != null) {
            for (PDField field : acroForm.getFieldTree()) {
                if (field instanceof PDTerminalField) {
                    final NativeFormField formField = new NativeFormField(this, (PDTerminalField) field);
                    formFields.add(formField);
                    for (PDAnnotationWidget widget : ((PDTerminalField) field).getWidgets()) {
                        fieldsByWidget.put(widget.getCOSObject(), formField);
                    }
                }
            }
        }
        for (int pageIndex = 0; pageIndex < document.getNumberOfPages(); pageIndex++) {
            annotations.add(readAnnotations(pageIndex));
        }
        final COSArray storedBookmarks = document.getDocumentCatalog().getCOSObject().getCOSArray(BOOKMARKS);
        for (int i = 0; storedBookmarks != null && i < storedBookmarks.size(); i++) {
            if (storedBookmarks.getObject(i) instanceof COSDictionary) {
                final COSDictionary stored = (COSDictionary) storedBookmarks.getObject(i);
                final Bookmark bookmark = new Bookmark(stored.getString(COSName.TITLE), stored.getInt(COSName.PAGE));
                bookmark.setSortKey(bookmarks.size());
                bookmark.clearDirty();
                bookmarks.add(bookmark);
            }
        }
    }

    /** Opens the PDF file; it is read into memory, so saving can write over the same file. */
    public static NativeDocument open(File file) throws IOException {
        return new NativeDocument(file, Loader.loadPDF(Files.readAllBytes(file.toPath())));
    }

    private List<NativeAnnotation> readAnnotations(int pageIndex) {
        final PDPage page = document.getPage(pageIndex);
        final COSArray annots = page.getCOSObject().getCOSArray(COSName.ANNOTS);
        final List<NativeAnnotation> result = new ArrayList<>();
        if (annots == null) {
            return result;
        }
        for (int i = 0; i < annots.size(); i++) {
            final COSBase raw = annots.get(i);
            final COSBase resolved = raw instanceof COSObject ? ((COSObject) raw).getObject() : raw;
            if (!(resolved instanceof COSDictionary)) {
                continue;
            }
            try {
                final PDAnnotation annotation = PDAnnotation.createAnnotation(resolved);
                // Direct (inline) annotations have no object number; they get a negative one that
                // is unique within the document.
                final int objectNumber = raw instanceof COSObject ? (int) raw.getKey().getNumber() : --lastDirectNumber;
                result.add(new NativeAnnotation(this, annotation, pageIndex, objectNumber,
                        fieldsByWidget.get(annotation.getCOSObject())));
            } catch (IOException ignored) {
                // Not an annotation dictionary.
            }
        }
        return result;
    }

    public int getPageCount() {
        return document.getNumberOfPages();
    }

    /** Size of the page in PDF points as it is shown, that is, with its rotation applied. */
    public SizeF getPageSize(int pageIndex) {
        final PDPage page = document.getPage(pageIndex);
        final PDRectangle box = page.getCropBox();
        final boolean rotated = page.getRotation() % 180 != 0;
        return rotated ? new SizeF(box.getHeight(), box.getWidth()) : new SizeF(box.getWidth(), box.getHeight());
    }

    /** The document's outline: its top entries, each with those nested under it. */
    public List<OutlineElement> getOutline() throws IOException {
        final PDOutlineNode outline = document.getDocumentCatalog().getDocumentOutline();
        return outline == null ? new ArrayList<>() : readOutline(outline);
    }

    private List<OutlineElement> readOutline(PDOutlineNode node) throws IOException {
        final List<OutlineElement> result = new ArrayList<>();
        for (PDOutlineItem item : node.children()) {
            final PDPage page = item.findDestinationPage(document);
            final int pageIndex = page == null ? -1 : document.getPages().indexOf(page);
            final PDColor textColor = item.getTextColor();
            final float[] rgb = textColor.getComponents();
            final int color = rgb.length == 3 ? Color.rgb(rgb[0], rgb[1], rgb[2]) : Color.BLACK;
            final int style = (item.isBold() ? Typeface.BOLD : 0) | (item.isItalic() ? Typeface.ITALIC : 0);
            result.add(new OutlineElement(item.getTitle() == null ? "" : item.getTitle(),
                    pageIndex < 0 ? null : new GoToAction(pageIndex, null), pageIndex < 0 ? null : getPageLabel(pageIndex), color, style,
                    item.isNodeOpen(), readOutline(item)));
        }
        return result;
    }

    /** The document's title (/Title of its information dictionary), or null. */
    public String getTitle() {
        return document.getDocumentInformation().getTitle();
    }

    /**
     * The document information dictionary (title, author, dates as PDF date strings and so on):
     * its text, name and integer entries.
     */
    public NativePDFObject getInfoDictionary() {
        final HashMap<String, NativePDFObject> entries = new HashMap<>();
        final COSDictionary info = document.getDocumentInformation().getCOSObject();
        for (COSName key : info.keySet()) {
            final COSBase value = info.getDictionaryObject(key);
            if (value instanceof COSString) {
                entries.put(key.getName(), NativePDFObject.createString(((COSString) value).getString()));
            } else if (value instanceof COSName) {
                entries.put(key.getName(), NativePDFObject.createString(((COSName) value).getName()));
            } else if (value instanceof COSInteger) {
                entries.put(key.getName(), NativePDFObject.createInteger(((COSInteger) value).longValue()));
            }
        }
        return NativePDFObject.createDictionary(entries);
    }

    /** The page's label where the document labels its pages (its /PageLabels), else null. */
    public String getPageLabel(int pageIndex) {
        try {
            final PDPageLabels labels = document.getDocumentCatalog().getPageLabels();
            return labels == null ? null : labels.getLabelsByPageIndices()[pageIndex];
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Renders the whole page, with its annotations' appearances, into the bitmap, scaled to the
     * bitmap's size, on paper of the colour; inverted for night mode where asked.
     */
    public void renderPage(int pageIndex, Bitmap bitmap, int paperColor, boolean invertColors) throws IOException {
        renderPage(pageIndex, bitmap, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), paperColor, invertColors);
    }

    /**
     * Renders the page as {@link #renderPage(int, Bitmap, int, boolean)} does, scaled and moved to
     * fill pageRect (in the bitmap's pixels, which may reach beyond it): the bitmap gets the part of
     * the page that falls on it. PDFBox draws through java.awt, headless.
     */
    public synchronized void renderPage(int pageIndex, Bitmap bitmap, RectF pageRect, int paperColor, boolean invertColors) throws IOException {
        renderPage(pageIndex, bitmap, pageRect, paperColor, invertColors, java.util.Collections.emptyList());
    }

    /** Renders the page as above, leaving out the excluded annotations. */
    public synchronized void renderPage(int pageIndex, Bitmap bitmap, RectF pageRect, int paperColor, boolean invertColors,
                                        java.util.Collection<NativeAnnotation> excluded) throws IOException {
        final java.util.Set<org.apache.pdfbox.cos.COSDictionary> skipped = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
        for (NativeAnnotation annotation : excluded) {
            skipped.add(annotation.getPdAnnotation().getCOSObject());
        }
        System.setProperty("java.awt.headless", "true");
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D graphics = image.createGraphics();
        // PDFBox clears the page to the background colour before drawing it.
        graphics.setBackground(new java.awt.Color(paperColor, true));
        final SizeF pageSize = getPageSize(pageIndex);
        graphics.translate(pageRect.left, pageRect.top);
        final PDFRenderer renderer = new PDFRenderer(document);
        renderer.setAnnotationsFilter(annotation -> !skipped.contains(annotation.getCOSObject()));
        renderer.renderPageToGraphics(pageIndex, graphics,
                pageRect.width() / pageSize.getWidth(), pageRect.height() / pageSize.getHeight());
        graphics.dispose();
        final int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
        if (invertColors) {
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = pixels[i] ^ 0x00ffffff;
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    public List<Bookmark> getBookmarks() {
        return bookmarks;
    }

    public void addBookmark(Bookmark bookmark) {
        bookmarks.add(bookmark);
        modified = true;
    }

    public boolean removeBookmark(Bookmark bookmark) {
        final boolean removed = bookmarks.remove(bookmark);
        modified |= removed;
        return removed;
    }

    public List<NativeAnnotation> getAnnotations(int pageIndex) {
        return annotations.get(pageIndex);
    }

    /**
     * Adds a hidden reply (a text annotation with /IRT) to the annotation's page that records an
     * author's review state (/StateModel and /State, as the PDF names them).
     */
    public NativeAnnotation addStateReply(NativeAnnotation inReplyTo, String author, String stateModel, String state, Calendar date) {
        final PDAnnotationText reply = new PDAnnotationText();
        reply.getCOSObject().setItem(COSName.IRT, inReplyTo.getPdAnnotation());
        reply.setRectangle(inReplyTo.getPdAnnotation().getRectangle());
        reply.setTitlePopup(author);
        reply.setStateModel(stateModel);
        reply.setState(state);
        reply.setCreationDate(date);
        reply.setHidden(true);
        final PDPage page = document.getPage(inReplyTo.getPageIndex());
        COSArray annots = page.getCOSObject().getCOSArray(COSName.ANNOTS);
        if (annots == null) {
            annots = new COSArray();
            page.getCOSObject().setItem(COSName.ANNOTS, annots);
        }
        annots.add(reply);
        final NativeAnnotation nativeReply = new NativeAnnotation(this, reply, inReplyTo.getPageIndex(), --lastDirectNumber, null);
        annotations.get(inReplyTo.getPageIndex()).add(nativeReply);
        markModified();
        return nativeReply;
    }

    /** Puts a new annotation on its page, after the page's other annotations. */
    public void addAnnotation(NativeAnnotation annotation) {
        final PDPage page = document.getPage(annotation.getPageIndex());
        COSArray annots = page.getCOSObject().getCOSArray(COSName.ANNOTS);
        if (annots == null) {
            annots = new COSArray();
            page.getCOSObject().setItem(COSName.ANNOTS, annots);
        }
        annots.add(annotation.getPdAnnotation());
        final int[] image = annotation.getImage();
        if (image != null) {
            try {
                setImageAppearance(annotation.getPdAnnotation(), image[0], image[1], Arrays.copyOfRange(image, 2, image.length));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        } else if (annotation.isStampDrawnByEngine()) {
            setStampAppearance(annotation);
        }
        annotation.attach(this, --lastDirectNumber);
        annotations.get(annotation.getPageIndex()).add(annotation);
        markModified();
    }

    /** Takes the annotation off its page. */
    public void removeAnnotation(NativeAnnotation annotation) {
        final COSArray annots = document.getPage(annotation.getPageIndex()).getCOSObject().getCOSArray(COSName.ANNOTS);
        for (int i = 0; annots != null && i < annots.size(); i++) {
            if (annots.getObject(i) == annotation.getPdAnnotation().getCOSObject()) {
                annots.remove(i);
                break;
            }
        }
        annotations.get(annotation.getPageIndex()).remove(annotation);
        markModified();
    }

    /** The annotation with the object number, or null. */
    NativeAnnotation findAnnotation(int objectNumber) {
        for (List<NativeAnnotation> pageAnnotations : annotations) {
            for (NativeAnnotation annotation : pageAnnotations) {
                if (annotation.getObjectNumber() == objectNumber) {
                    return annotation;
                }
            }
        }
        return null;
    }

    public NativeFormManager getFormManager() {
        return formManager;
    }

    ArrayList<NativeFormField> getFormFields() {
        return formFields;
    }

    public boolean canModifyAnnotations() {
        final AccessPermission permission = document.getCurrentAccessPermission();
        return permission.canModifyAnnotations();
    }

    public boolean canFillInForm() {
        return document.getCurrentAccessPermission().canFillInForm();
    }

    /** The version in the file's header (or catalog), such as 1.7. */
    public NativePDFVersion getPdfVersion() {
        final int version = Math.round(document.getVersion() * 10);
        return new NativePDFVersion((byte) (version / 10), (byte) (version % 10));
    }

    /** The text of the page, as PDFBox extracts it. */
    public synchronized String getPageText(int pageIndex) throws IOException {
        final PDFTextStripper stripper = new PDFTextStripper();
        stripper.setStartPage(pageIndex + 1);
        stripper.setEndPage(pageIndex + 1);
        return stripper.getText(document);
    }

    /** The text of the page within the rectangle (PDF coordinates), as PDFBox extracts it. */
    synchronized String getTextInRect(int pageIndex, PDRectangle rect) throws IOException {
        final float pageHeight = document.getPage(pageIndex).getCropBox().getHeight();
        final PDFTextStripperByArea stripper = new PDFTextStripperByArea();
        // The region is given from the page's top-left corner.
        stripper.addRegion("rect", new java.awt.geom.Rectangle2D.Float(rect.getLowerLeftX(), pageHeight - rect.getUpperRightY(),
                rect.getWidth(), rect.getHeight()));
        stripper.extractRegions(document.getPage(pageIndex));
        return stripper.getTextForRegion("rect");
    }

    /**
     * The bounds, in PDF coordinates (top > bottom), of the line of text on the page that has a
     * character within radius points of the point, or null.
     */
    public synchronized RectF getTextRect(int pageIndex, float x, float y, float radius) throws IOException {
        final float pageHeight = document.getPage(pageIndex).getCropBox().getHeight();
        final RectF[] found = new RectF[1];
        final PDFTextStripper stripper = new PDFTextStripper() {
            @Override
            protected void writeString(String text, List<TextPosition> positions) {
                RectF line = null;
                boolean near = false;
                for (TextPosition position : positions) {
                    // Positions are given from the page's top-left corner.
                    final RectF box = new RectF(position.getXDirAdj(), pageHeight - position.getYDirAdj() + position.getHeightDir(),
                            position.getXDirAdj() + position.getWidthDirAdj(), pageHeight - position.getYDirAdj());
                    near |= x >= box.left - radius && x <= box.right + radius && y <= box.top + radius && y >= box.bottom - radius;
                    if (line == null) {
                        line = new RectF(box);
                    } else {
                        line.set(Math.min(line.left, box.left), Math.max(line.top, box.top), Math.max(line.right, box.right), Math.min(line.bottom, box.bottom));
                    }
                }
                if (near && found[0] == null) {
                    found[0] = line;
                }
            }
        };
        stripper.setStartPage(pageIndex + 1);
        stripper.setEndPage(pageIndex + 1);
        stripper.getText(document);
        return found[0];
    }

    PDDocument getPdfDocument() {
        return document;
    }

    void markModified() {
        modified = true;
    }

    public boolean isModified() {
        return modified || bookmarks.stream().anyMatch(Bookmark::isDirty);
    }

    /**
     * Adds an ink annotation made by the signing feature to the page: its lines (PDF points) in
     * the colour given, inside the box (top > bottom), with an appearance drawn from them. The
     * intent /InkSignature marks it as a signature.
     */
    public NativeAnnotation addInkSignature(int pageIndex, RectF box, List<List<PointF>> lines, int color) throws IOException {
        final PDAnnotationInk ink = new PDAnnotationInk();
        ink.setRectangle(new PDRectangle(box.left, box.bottom, box.width(), box.top - box.bottom));
        final float[][] inkList = new float[lines.size()][];
        for (int i = 0; i < lines.size(); i++) {
            inkList[i] = new float[lines.get(i).size() * 2];
            for (int j = 0; j < lines.get(i).size(); j++) {
                inkList[i][2 * j] = lines.get(i).get(j).x;
                inkList[i][2 * j + 1] = lines.get(i).get(j).y;
            }
        }
        ink.setInkList(inkList);
        ink.setColor(new PDColor(new float[] {((color >> 16) & 0xFF) / 255f, ((color >> 8) & 0xFF) / 255f, (color & 0xFF) / 255f},
                PDDeviceRGB.INSTANCE));
        ink.setIntent("InkSignature");
        ink.setPrinted(true);
        ink.constructAppearances(document);
        return addToPage(pageIndex, ink);
    }

    /**
     * Adds a stamp annotation made by the signing feature to the page: the image (ARGB pixels,
     * row by row) drawn in the box (top > bottom), scaled to fit and centred. The intent
     * /StampSignature marks it as a signature.
     */
    public NativeAnnotation addStampSignature(int pageIndex, RectF box, int width, int height, int[] pixels) throws IOException {
        final PDAnnotationRubberStamp stamp = new PDAnnotationRubberStamp();
        stamp.setRectangle(new PDRectangle(box.left, box.bottom, box.width(), box.top - box.bottom));
        stamp.setIntent("StampSignature");
        stamp.setPrinted(true);
        setImageAppearance(stamp, width, height, pixels);
        return addToPage(pageIndex, stamp);
    }

    /** Gives the annotation an appearance of the image (ARGB pixels, row by row) scaled to fit its rectangle and centred. */
    private void setImageAppearance(PDAnnotation annotation, int width, int height, int[] pixels) throws IOException {
        final PDRectangle box = annotation.getRectangle();
        final BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        final PDImageXObject imageObject = LosslessFactory.createFromImage(document, image);
        final PDAppearanceStream appearance = new PDAppearanceStream(document);
        appearance.setBBox(new PDRectangle(box.getWidth(), box.getHeight()));
        appearance.setResources(new PDResources());
        final float scale = Math.min(box.getWidth() / width, box.getHeight() / height);
        try (PDAppearanceContentStream content = new PDAppearanceContentStream(appearance)) {
            content.drawImage(imageObject, (box.getWidth() - width * scale) / 2, (box.getHeight() - height * scale) / 2, width * scale, height * scale);
        }
        final PDAppearanceDictionary appearances = new PDAppearanceDictionary();
        appearances.setNormalAppearance(appearance);
        annotation.setAppearance(appearances);
    }

    /**
     * Draws a new named stamp's appearance: its title (or name) in capitals in its colour (dark
     * blue without one), fitted into its framed rectangle, and its subtitle, if any, under it.
     */
    void setStampAppearance(NativeAnnotation stamp) {
        final PDAnnotation annotation = stamp.getPdAnnotation();
        final PDRectangle box = annotation.getRectangle();
        final float width = box.getWidth();
        final float height = box.getHeight();
        final PDColor color = annotation.getColor() != null ? annotation.getColor()
                : new PDColor(new float[] {0x14 / 255f, 0x1B / 255f, 0x4F / 255f}, PDDeviceRGB.INSTANCE);
        final String title = (stamp.getStampTitle() != null ? stamp.getStampTitle() : stamp.getStampName()).toUpperCase(Locale.ROOT);
        final String subtitle = stamp.getStampSubtitle();
        final PDAppearanceStream appearance = new PDAppearanceStream(document);
        appearance.setBBox(new PDRectangle(width, height));
        appearance.setResources(new PDResources());
        final PDType1Font font = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
        try (PDAppearanceContentStream content = new PDAppearanceContentStream(appearance)) {
            content.setStrokingColor(color);
            content.setNonStrokingColor(color);
            content.setLineWidth(2);
            content.addRect(1, 1, width - 2, height - 2);
            content.stroke();
            final float titleHeight = subtitle == null ? height : height * 0.65f;
            final float titleSize = Math.min(titleHeight * 0.6f, (width - 8) * 1000 / Math.max(1, font.getStringWidth(title)));
            showCentred(content, font, titleSize, title, width, height - titleHeight + (titleHeight - titleSize * 0.7f) / 2);
            if (subtitle != null) {
                final float subtitleSize = Math.min(height * 0.2f, (width - 8) * 1000 / Math.max(1, font.getStringWidth(subtitle)));
                showCentred(content, font, subtitleSize, subtitle, width, height * 0.12f);
            }
        } catch (IOException | IllegalArgumentException e) {
            // A text the standard font can't show leaves the frame only.
        }
        final PDAppearanceDictionary appearances = new PDAppearanceDictionary();
        appearances.setNormalAppearance(appearance);
        annotation.setAppearance(appearances);
    }

    private static void showCentred(PDAppearanceContentStream content, PDType1Font font, float size, String text, float width, float y)
            throws IOException {
        content.beginText();
        content.setFont(font, size);
        content.newLineAtOffset((width - font.getStringWidth(text) / 1000 * size) / 2, y);
        content.showText(text);
        content.endText();
    }

    private NativeAnnotation addToPage(int pageIndex, PDAnnotation annotation) throws IOException {
        final PDPage page = document.getPage(pageIndex);
        final List<PDAnnotation> pageAnnotations = page.getAnnotations();
        pageAnnotations.add(annotation);
        page.setAnnotations(pageAnnotations);
        annotation.setPage(page);
        final NativeAnnotation added = new NativeAnnotation(this, annotation, pageIndex, --lastDirectNumber, null);
        annotations.get(pageIndex).add(added);
        markModified();
        return added;
    }

    /** Writes the document, with its changes, over the file it was opened from. */
    public void save() throws IOException {
        final List<Bookmark> sorted = new ArrayList<>(bookmarks);
        sorted.sort(null);
        final COSArray storedBookmarks = new COSArray();
        for (Bookmark bookmark : sorted) {
            final COSDictionary stored = new COSDictionary();
            if (bookmark.getName() != null) {
                stored.setItem(COSName.TITLE, new COSString(bookmark.getName()));
            }
            stored.setInt(COSName.PAGE, bookmark.getPageIndex());
            storedBookmarks.add(stored);
            bookmark.clearDirty();
        }
        if (storedBookmarks.size() > 0) {
            document.getDocumentCatalog().getCOSObject().setItem(BOOKMARKS, storedBookmarks);
        } else {
            document.getDocumentCatalog().getCOSObject().removeItem(BOOKMARKS);
        }
        document.save(file);
        modified = false;
    }
}
