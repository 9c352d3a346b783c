package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.AnnotationTriggerEvent;
import com.pspdfkit.annotations.actions.JavaScriptAction;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.jni.NativeAnnotation;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/** An annotation on a page of a document. */
public class Annotation {

    @NonNull
    private final NativeAnnotation nativeAnnotation;
    @NonNull
    private final String uuid;

    public Annotation(@NonNull NativeAnnotation nativeAnnotation) {
        this.nativeAnnotation = nativeAnnotation;
        // The PDF name (/NM) identifies an annotation when it has one; otherwise it gets a new id.
        final String name = nativeAnnotation.getName();
        this.uuid = name != null ? name : Modules.getUuidGenerator().generateUuid();
    }

    /** The engine's annotation this one stands for. */
    @NonNull
    public NativeAnnotation getNativeAnnotation() {
        return nativeAnnotation;
    }

    @NonNull
    public AnnotationType getType() {
        return AnnotationType.fromPdfSubtype(nativeAnnotation.getSubtype());
    }

    @NonNull
    public String getUuid() {
        return uuid;
    }

    public int getPageIndex() {
        return nativeAnnotation.getPageIndex();
    }

    public int getObjectNumber() {
        return nativeAnnotation.getObjectNumber();
    }

    /** The bounding box in PDF coordinates: top is the upper edge, so top > bottom. */
    @NonNull
    public RectF getBoundingBox() {
        return nativeAnnotation.getBoundingBox();
    }

    @NonNull
    public EnumSet<AnnotationFlags> getFlags() {
        return AnnotationFlags.fromPdfBits(nativeAnnotation.getFlags());
    }

    /** Replaces all flags of the annotation. */
    public void setFlags(@NonNull EnumSet<AnnotationFlags> flags) {
        nativeAnnotation.setFlags(AnnotationFlags.toPdfBits(flags));
    }

    /** The JavaScript additional actions of the annotation (and of a widget's form field). */
    @NonNull
    public Map<AnnotationTriggerEvent, Action> getAdditionalActions() {
        final Map<AnnotationTriggerEvent, Action> actions = new EnumMap<>(AnnotationTriggerEvent.class);
        for (Map.Entry<String, String> script : nativeAnnotation.getJavaScriptActions().entrySet()) {
            final AnnotationTriggerEvent event = AnnotationTriggerEvent.fromPdfKey(script.getKey());
            if (event != null) actions.put(event, new JavaScriptAction(script.getValue()));
        }
        return actions;
    }

    /** Whether the annotation measures distance or area (it has a PDF measure dictionary). */
    public boolean isMeasurement() {
        return nativeAnnotation.hasMeasure();
    }

    /**
     * Whether the annotation is an ink or stamp signature made with the SDK's signing feature;
     * signing needs a licence feature that is refused here, so none is ever made.
     */
    public boolean isSignature() {
        return false;
    }
}
