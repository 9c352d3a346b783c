package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.annotations.AnnotationPropertyInfo;
import com.pspdfkit.internal.jni.NativeAnnotation;

/** A note (PDF text annotation): an icon on the page that opens its text. */
public class NoteAnnotation extends Annotation {

    public NoteAnnotation(@NonNull NativeAnnotation nativeAnnotation) {
        super(nativeAnnotation);
    }

    /** A new note for the page, with its text and icon (the engine's default when null); on no page until it is added to one. */
    public NoteAnnotation(int pageIndex, @NonNull RectF boundingBox, @Nullable String contents, @Nullable String iconName) {
        super(NativeAnnotation.createNote(pageIndex, boundingBox));
        // setContents runs even for null contents. Only the icon is skipped when null, which
        // leaves the engine's default icon.
        setContents(contents);
        if (iconName != null) {
            setIconName(iconName);
        }
    }

    /** The name of the note's icon (/Name), "Note" when it has none. */
    @NonNull
    public String getIconName() {
        // The engine's icon name is passed as the fallback for a value under FIELD_ICON_NAME.
        return getStringProperty(AnnotationPropertyInfo.FIELD_ICON_NAME, getNativeAnnotation().getIconName());
    }

    public void setIconName(@NonNull String iconName) {
        writeProperty(AnnotationPropertyInfo.FIELD_ICON_NAME, iconName);
    }
}
