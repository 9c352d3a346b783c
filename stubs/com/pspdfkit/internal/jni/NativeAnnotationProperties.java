package com.pspdfkit.internal.jni;

import com.google.flatbuffers.FlatBufferBuilder;
import com.google.flatbuffers.Table;
import com.pspdfkit.internal.fbs.Action;
import com.pspdfkit.internal.fbs.ActionType;
import com.pspdfkit.internal.fbs.AnnotationAction;
import com.pspdfkit.internal.fbs.AnnotationProperties;
import com.pspdfkit.internal.fbs.AnnotationReference;
import com.pspdfkit.internal.fbs.Color;
import com.pspdfkit.internal.fbs.GoToAction;
import com.pspdfkit.internal.fbs.GoToRemoteAction;
import com.pspdfkit.internal.fbs.JavaScriptAction;
import com.pspdfkit.internal.fbs.LaunchAction;
import com.pspdfkit.internal.fbs.NamedAction;
import com.pspdfkit.internal.fbs.Quadrilateral;
import com.pspdfkit.internal.fbs.Rect;
import com.pspdfkit.internal.fbs.RenditionAction;
import com.pspdfkit.internal.fbs.URIAction;

import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSInteger;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSNumber;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDSimpleFileSpecification;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionFactory;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionLaunch;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionNamed;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionRemoteGoTo;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the PDF engine's annotation property codec (native code that can't be had here):
 * it applies an AnnotationProperties flatbuffer to an annotation through Apache PDFBox (contents,
 * name, flags, colour, bounding box, action and additional actions) and reads an annotation's
 * contents, colour, a sound's format and actions into one. Go-to, remote go-to, launch, URI,
 * named, JavaScript and rendition actions are known, with their /Next actions; others are left out.
 */
final class NativeAnnotationProperties {

    /** Additional-action keys (/AA) by the schema's AnnotationTriggerEvent value. */
    private static final String[] TRIGGER_KEYS = {"E", "X", "D", "U", "Fo", "Bl", "PO", "PC", "PV", "K", "F", "V", "C"};
    /** A sound's encodings (/E) by the schema's value. */
    private static final List<String> SOUND_ENCODINGS = List.of("Raw", "Signed", "muLaw", "ALaw");

    // Vtable offsets of the AnnotationProperties fields that are applied.
    private static final int ROTATION = 8;
    private static final int BBOX = 18;
    private static final int ACTION = 28;
    private static final int ADDITIONAL_ACTIONS = 30;
    private static final int COLOR = 34;
    private static final int CONTENTS = 90;
    private static final int NAME = 100;
    private static final int FLAGS = 106;
    private static final int ICON_NAME = 32;
    private static final int CREATION_DATE = 102;
    private static final int CREATOR = 108;
    private static final int IN_REPLY_TO = 138;

    private NativeAnnotationProperties() {
    }

    /** Sets the fields that the buffer holds; others stay as they are. */
    static void update(PDDocument document, PDAnnotation annotation, byte[] buffer) {
        final ByteBuffer bb = ByteBuffer.wrap(buffer);
        final AnnotationProperties properties = AnnotationProperties.getRootAsAnnotationProperties(bb);
        final Fields fields = new Fields(bb);
        if (fields.has(CONTENTS)) {
            annotation.setContents(properties.contents());
        }
        if (fields.has(NAME)) {
            annotation.setAnnotationName(properties.name());
        }
        if (fields.has(FLAGS)) {
            annotation.setAnnotationFlags((int) properties.flags());
        }
        if (fields.has(ROTATION)) {
            annotation.getCOSObject().setInt(COSName.ROTATE, properties.rotation());
        }
        if (fields.has(CREATOR)) {
            annotation.getCOSObject().setString(COSName.T, properties.creator());
        }
        if (fields.has(ICON_NAME)) {
            annotation.getCOSObject().setName(COSName.NAME, properties.iconName());
        }
        if (fields.has(CREATION_DATE)) {
            // The schema's date is in seconds since the epoch.
            final java.util.Calendar date = java.util.Calendar.getInstance();
            date.setTimeInMillis(properties.creationDate().unixtime() * 1000);
            annotation.getCOSObject().setDate(COSName.CREATION_DATE, date);
        }
        final Color color = properties.color();
        if (color != null) {
            final long argb = color.aarrggbb();
            annotation.setColor(new PDColor(new float[]{
                    ((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f, (argb & 0xFF) / 255f}, PDDeviceRGB.INSTANCE));
        }
        final Rect bbox = properties.bbox();
        if (bbox != null) {
            annotation.setRectangle(new PDRectangle(bbox.left(), bbox.bottom(), bbox.right() - bbox.left(), bbox.top() - bbox.bottom()));
        }
        final Action action = properties.action();
        if (action != null) {
            final PDAction pdAction = toPdAction(document, action);
            if (pdAction != null) {
                annotation.getCOSObject().setItem(COSName.A, pdAction);
            }
        }
        if (fields.has(ADDITIONAL_ACTIONS)) {
            final COSDictionary additionalActions = new COSDictionary();
            for (int i = 0; i < properties.additionalActionsLength(); i++) {
                final AnnotationAction entry = properties.additionalActions(i);
                final PDAction pdAction = entry.action() == null ? null : toPdAction(document, entry.action());
                if (pdAction != null && entry.triggerEvent() < TRIGGER_KEYS.length) {
                    additionalActions.setItem(TRIGGER_KEYS[entry.triggerEvent()], pdAction);
                }
            }
            annotation.getCOSObject().setItem(COSName.AA, additionalActions);
        }
    }

    /** The object number of the annotation replied to, when the buffer holds one. */
    static Integer readInReplyTo(byte[] buffer) {
        final ByteBuffer bb = ByteBuffer.wrap(buffer);
        return new Fields(bb).has(IN_REPLY_TO) ? AnnotationProperties.getRootAsAnnotationProperties(bb).inReplyTo() : null;
    }

    /** Removes the fields that the buffer holds (written there as empty). */
    static void remove(PDAnnotation annotation, byte[] buffer) {
        final Fields fields = new Fields(ByteBuffer.wrap(buffer));
        if (fields.has(CONTENTS)) {
            annotation.setContents(null);
        }
        if (fields.has(NAME)) {
            annotation.setAnnotationName(null);
        }
        if (fields.has(CREATOR)) {
            annotation.getCOSObject().removeItem(COSName.T);
        }
        if (fields.has(ICON_NAME)) {
            annotation.getCOSObject().removeItem(COSName.NAME);
        }
        if (fields.has(CREATION_DATE)) {
            annotation.getCOSObject().removeItem(COSName.CREATION_DATE);
        }
        if (fields.has(ACTION)) {
            annotation.getCOSObject().removeItem(COSName.A);
        }
        if (fields.has(ADDITIONAL_ACTIONS)) {
            annotation.getCOSObject().removeItem(COSName.AA);
        }
    }

    /**
     * The annotation's action (/A) and additional actions (/AA); a widget's also come from its
     * field and the field's parents, nearer ones first.
     */
    static byte[] read(PDDocument document, PDAnnotation annotation, boolean isWidget) {
        final FlatBufferBuilder builder = new FlatBufferBuilder();
        final COSDictionary dictionary = annotation.getCOSObject();
        final Integer action = toFbsAction(document, builder, dictionary.getCOSDictionary(COSName.A));
        final Map<Integer, Integer> triggered = new LinkedHashMap<>();
        for (COSDictionary owner = dictionary; owner != null; owner = isWidget ? owner.getCOSDictionary(COSName.PARENT) : null) {
            final COSDictionary additionalActions = owner.getCOSDictionary(COSName.AA);
            if (additionalActions == null) {
                continue;
            }
            for (int trigger = 0; trigger < TRIGGER_KEYS.length; trigger++) {
                if (triggered.containsKey(trigger)) {
                    continue;
                }
                final Integer offset = toFbsAction(document, builder, additionalActions.getCOSDictionary(COSName.getPDFName(TRIGGER_KEYS[trigger])));
                if (offset != null) {
                    triggered.put(trigger, offset);
                }
            }
        }
        final int[] entries = new int[triggered.size()];
        int i = 0;
        for (Map.Entry<Integer, Integer> entry : triggered.entrySet()) {
            entries[i++] = AnnotationAction.createAnnotationAction(builder, entry.getKey().shortValue(), entry.getValue());
        }
        final int additionalActions = AnnotationProperties.createAdditionalActionsVector(builder, entries);
        final int contents = annotation.getContents() == null ? 0 : builder.createString(annotation.getContents());
        final PDColor color = annotation.getColor();
        // QuadPoints hold top left, top right, bottom left and bottom right of each quadrilateral.
        final COSArray quadPoints = annotation.getCOSObject().getCOSArray(COSName.QUADPOINTS);
        int quadrilaterals = 0;
        if (quadPoints != null) {
            final float[] points = quadPoints.toFloatArray();
            AnnotationProperties.startQuadrilateralsVector(builder, points.length / 8);
            for (int q = points.length / 8 - 1; q >= 0; q--) {
                Quadrilateral.createQuadrilateral(builder, points[q * 8], points[q * 8 + 1], points[q * 8 + 2], points[q * 8 + 3],
                        points[q * 8 + 4], points[q * 8 + 5], points[q * 8 + 6], points[q * 8 + 7]);
            }
            quadrilaterals = builder.endVector();
        }
        AnnotationProperties.startAnnotationProperties(builder);
        if (quadrilaterals != 0) {
            AnnotationProperties.addQuadrilaterals(builder, quadrilaterals);
        }
        final COSBase alpha = annotation.getCOSObject().getDictionaryObject(COSName.CA);
        if (alpha instanceof COSNumber) {
            AnnotationProperties.addAlpha(builder, com.pspdfkit.internal.fbs.Float.createFloat(builder, ((COSNumber) alpha).floatValue()));
        }
        if (action != null) {
            AnnotationProperties.addAction(builder, action);
        }
        if (contents != 0) {
            AnnotationProperties.addContents(builder, contents);
        }
        if (color != null && color.getComponents().length == 3) {
            final float[] rgb = color.getComponents();
            AnnotationProperties.addColor(builder, Color.createColor(builder,
                    0xFF000000L | (Math.round(rgb[0] * 255) << 16) | (Math.round(rgb[1] * 255) << 8) | Math.round(rgb[2] * 255)));
        }
        AnnotationProperties.addRotation(builder, annotation.getCOSObject().getInt(COSName.ROTATE, 0));
        final COSBase sound = dictionary.getDictionaryObject(COSName.getPDFName("Sound"));
        if (sound instanceof COSStream) {
            // One channel of 8-bit raw (unsigned) samples unless the sound says otherwise.
            final COSStream stream = (COSStream) sound;
            AnnotationProperties.addSoundRate(builder, (int) stream.getFloat(COSName.R, 0));
            AnnotationProperties.addSoundChannels(builder, stream.getInt(COSName.C, 1));
            AnnotationProperties.addSoundBits(builder, stream.getInt(COSName.B, 8));
            AnnotationProperties.addSoundEncoding(builder, Math.max(SOUND_ENCODINGS.indexOf(stream.getNameAsString(COSName.E)), 0));
        }
        AnnotationProperties.addAdditionalActions(builder, additionalActions);
        builder.finish(AnnotationProperties.endAnnotationProperties(builder));
        return builder.sizedByteArray();
    }

    private static Integer toFbsAction(PDDocument document, FlatBufferBuilder builder, COSDictionary dictionary) {
        if (dictionary == null) {
            return null;
        }
        PDAction action;
        try {
            action = PDActionFactory.createAction(dictionary);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // PDFBox has no class for a rendition action: its dictionary is read as it is.
        final boolean rendition = COSName.getPDFName("Rendition").equals(dictionary.getCOSName(COSName.S));
        if (action == null && rendition) {
            action = new PDAction(dictionary) { };
        }
        if (action == null) {
            return null;
        }
        final List<Integer> next = new ArrayList<>();
        if (action.getNext() != null) {
            for (PDAction subAction : action.getNext()) {
                final Integer offset = toFbsAction(document, builder, subAction.getCOSObject());
                if (offset != null) {
                    next.add(offset);
                }
            }
        }
        final short type;
        final int table;
        try {
            if (action instanceof PDActionURI) {
                type = ActionType.URI;
                table = URIAction.createURIAction(builder, builder.createString(string(((PDActionURI) action).getURI())));
            } else if (action instanceof PDActionJavaScript) {
                type = ActionType.JavaScript;
                table = JavaScriptAction.createJavaScriptAction(builder, builder.createString(string(((PDActionJavaScript) action).getAction())));
            } else if (action instanceof PDActionGoTo) {
                type = ActionType.Goto;
                final PDDestination destination = ((PDActionGoTo) action).getDestination();
                final int page = destination instanceof PDPageDestination ? ((PDPageDestination) destination).retrievePageNumber() : -1;
                table = GoToAction.createGoToAction(builder, Math.max(page, 0), (short) 0, 0, 0, 0, 0, 0);
            } else if (action instanceof PDActionRemoteGoTo) {
                type = ActionType.GotoR;
                final int path = builder.createString(filePath(((PDActionRemoteGoTo) action).getFile()));
                final int page = ((PDActionRemoteGoTo) action).getD() instanceof COSInteger ? ((COSInteger) ((PDActionRemoteGoTo) action).getD()).intValue() : 0;
                table = GoToRemoteAction.createGoToRemoteAction(builder, path, page, (short) 0, 0, 0, 0, 0, 0);
            } else if (action instanceof PDActionLaunch) {
                type = ActionType.Launch;
                table = LaunchAction.createLaunchAction(builder, builder.createString(filePath(((PDActionLaunch) action).getFile())));
            } else if (action instanceof PDActionNamed) {
                type = ActionType.Named;
                table = NamedAction.createNamedAction(builder, builder.createString(string(((PDActionNamed) action).getN())), (short) 0);
            } else if (rendition) {
                // The operation (/OP) on the screen annotation (/AN), named by its object number as the document numbers annotations.
                type = ActionType.Rendition;
                final COSBase screen = dictionary.getItem(COSName.getPDFName("AN"));
                final int objectNumber = screen instanceof COSObject ? (int) ((COSObject) screen).getKey().getNumber() : 0;
                table = RenditionAction.createRenditionAction(builder, dictionary.getInt(COSName.OP, 0),
                        AnnotationReference.createAnnotationReference(builder, 0, objectNumber, 0, 0), 0);
            } else {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        final int subActions = Action.createSubActionsVector(builder, next.stream().mapToInt(Integer::intValue).toArray());
        Action.startAction(builder);
        Action.addType(builder, type);
        Action.addAction(builder, table);
        Action.addSubActions(builder, subActions);
        return Action.endAction(builder);
    }

    private static PDAction toPdAction(PDDocument document, Action action) {
        final PDAction pdAction;
        switch (action.type()) {
            case ActionType.URI: {
                final PDActionURI uri = new PDActionURI();
                uri.setURI(((URIAction) action.action(new URIAction())).uri());
                pdAction = uri;
                break;
            }
            case ActionType.JavaScript:
                pdAction = new PDActionJavaScript(((JavaScriptAction) action.action(new JavaScriptAction())).script());
                break;
            case ActionType.Goto: {
                final long pageIndex = ((GoToAction) action.action(new GoToAction())).pageIndex();
                if (pageIndex >= document.getNumberOfPages()) {
                    return null;
                }
                final PDPageFitDestination destination = new PDPageFitDestination();
                destination.setPage(document.getPage((int) pageIndex));
                final PDActionGoTo goTo = new PDActionGoTo();
                goTo.setDestination(destination);
                pdAction = goTo;
                break;
            }
            case ActionType.GotoR: {
                final GoToRemoteAction table = (GoToRemoteAction) action.action(new GoToRemoteAction());
                final PDActionRemoteGoTo remote = new PDActionRemoteGoTo();
                remote.setFile(new PDSimpleFileSpecification(new org.apache.pdfbox.cos.COSString(string(table.relativePath()))));
                remote.setD(COSInteger.get(table.pageIndex()));
                pdAction = remote;
                break;
            }
            case ActionType.Launch: {
                final PDActionLaunch launch = new PDActionLaunch();
                launch.setFile(new PDSimpleFileSpecification(new org.apache.pdfbox.cos.COSString(string(((LaunchAction) action.action(new LaunchAction())).filePath()))));
                pdAction = launch;
                break;
            }
            case ActionType.Named: {
                final PDActionNamed named = new PDActionNamed();
                named.setN(((NamedAction) action.action(new NamedAction())).namedAction());
                pdAction = named;
                break;
            }
            default:
                return null;
        }
        final List<PDAction> next = new ArrayList<>();
        for (int i = 0; i < action.subActionsLength(); i++) {
            final PDAction subAction = toPdAction(document, action.subActions(i));
            if (subAction != null) {
                next.add(subAction);
            }
        }
        if (!next.isEmpty()) {
            pdAction.setNext(next);
        }
        return pdAction;
    }

    private static String filePath(PDFileSpecification file) {
        return file == null ? "" : string(file.getFile());
    }

    private static String string(String value) {
        return value == null ? "" : value;
    }

    /** Tells which fields of a flatbuffer table are present, by their vtable offsets. */
    private static final class Fields extends Table {
        Fields(ByteBuffer bb) {
            bb.order(java.nio.ByteOrder.LITTLE_ENDIAN);
            __reset(bb.getInt(bb.position()) + bb.position(), bb);
        }

        boolean has(int vtableOffset) {
            return __offset(vtableOffset) != 0;
        }
    }
}
