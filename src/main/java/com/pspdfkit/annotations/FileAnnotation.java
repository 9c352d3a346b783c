package com.pspdfkit.annotations;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.annotations.AnnotationPropertyInfo;
import com.pspdfkit.internal.jni.NativeAnnotation;

/** A file attached to the page (/FileAttachment), shown as an icon. */
public class FileAnnotation extends Annotation {

    public FileAnnotation(@NonNull NativeAnnotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    /** The name of the attachment's icon (/Name), as the engine gives it when it has none. */
    @NonNull
    public String getIconName() {
        // A name set on the annotation is used before the engine's.
        return getStringProperty(AnnotationPropertyInfo.FIELD_ICON_NAME, getNativeAnnotation().getIconName());
    }
}
