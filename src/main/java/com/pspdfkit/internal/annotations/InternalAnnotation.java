package com.pspdfkit.internal.annotations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.flatbuffers.FlatBufferBuilder;
import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's own side of an annotation: its changed properties on their way to the engine, the
 * tool variant it was made with and who listens to its changes.
 */
public class InternalAnnotation {

    @NonNull
    private final Annotation annotation;
    @NonNull
    private final AnnotationPropertyMap properties;
    private final List<AnnotationProvider.OnAnnotationUpdatedListener> listeners = new CopyOnWriteArrayList<>();
    @Nullable
    private AnnotationToolVariant variant;

    public InternalAnnotation(@NonNull Annotation annotation, @NonNull AnnotationPropertyMap properties) {
        this.annotation = annotation;
        this.properties = properties;
    }

    /**
     * Writes the changed properties to the engine as flatbuffers (set ones, then removed ones),
     * when the annotation is on a page; else they wait until it is added to one.
     */
    public void synchronizeToNativeObjectIfAttached() {
        if (!properties.isDirty() || !annotation.getNativeAnnotation().isAttached()) return;
        final AnnotationFlatbufferWriter writer = AnnotationFlatbufferWriter.readFrom(properties);
        final FlatBufferBuilder updated = new FlatBufferBuilder();
        updated.finish(writer.writeUpdatedPropertiesTo(updated));
        annotation.getNativeAnnotation().updateProperties(updated.sizedByteArray());
        final FlatBufferBuilder deleted = new FlatBufferBuilder();
        deleted.finish(writer.writeDeletedPropertiesTo(deleted));
        annotation.getNativeAnnotation().removeProperties(deleted.sizedByteArray());
        properties.clearDirtyFields();
    }

    public void addOnAnnotationUpdatedListener(@NonNull AnnotationProvider.OnAnnotationUpdatedListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeOnAnnotationUpdatedListener(@NonNull AnnotationProvider.OnAnnotationUpdatedListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners that a property of the annotation changed. */
    public void notifyAnnotationUpdated() {
        for (AnnotationProvider.OnAnnotationUpdatedListener listener : listeners) {
            listener.onAnnotationUpdated(annotation);
        }
    }

    @Nullable
    public AnnotationToolVariant getVariant() {
        return variant;
    }

    public void setVariant(@Nullable AnnotationToolVariant variant) {
        this.variant = variant;
    }
}
