package com.pspdfkit.internal.media;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.LinkAnnotation;
import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.annotations.actions.UriAction;

import java.net.URLConnection;

/**
 * The media an annotation plays on its page: a link whose URI names a video or audio file, or the
 * media clip of a screen annotation's rendition.
 */
public final class MediaContent {

    /** What the media's area shows while it isn't playing. */
    public enum CoverMode {
        NONE
    }

    @NonNull
    private final Annotation annotation;
    @NonNull
    private final Uri uri;
    /**
     * Starts false, and setPlaying is the only writer.
     */
    private boolean playing;

    private MediaContent(@NonNull Annotation annotation, @NonNull Uri uri) {
        this.annotation = annotation;
        this.uri = uri;
    }

    /** The annotation's media, or null if it carries none. */
    @Nullable
    public static MediaContent fromAnnotation(@NonNull Annotation annotation) {
        // Screen annotations are checked before the link test. Their media is the native clip URI,
        // and no clip means no media.
        if (annotation.getType() == AnnotationType.SCREEN) {
            final String clip = annotation.getNativeAnnotation().getMediaClipUri();
            return clip == null ? null : new MediaContent(annotation, Uri.parse(clip));
        }
        if (!(annotation instanceof LinkAnnotation)) {
            return null;
        }
        final Action action = ((LinkAnnotation) annotation).getAction();
        if (!(action instanceof UriAction)) {
            return null;
        }
        final Uri uri = Uri.parse(((UriAction) action).getUri());
        // The type is guessed from the path's file name only, so the query is ignored. A path with
        // no extension or an unknown one gives null, and then there is no media.
        final String mimeType = uri.getPath() == null ? null : URLConnection.guessContentTypeFromName(uri.getPath());
        // Only video and audio types count. Any other link returns null.
        if (mimeType == null || !(mimeType.startsWith("video/") || mimeType.startsWith("audio/"))) {
            return null;
        }
        return new MediaContent(annotation, uri);
    }

    @NonNull
    public Annotation getAnnotation() {
        return annotation;
    }

    /** The annotation whose area the media plays in. */
    @NonNull
    public Annotation getMediaAnnotation() {
        // The same annotation as getAnnotation: the media plays in the area of the annotation that
        // carries it.
        return annotation;
    }

    @NonNull
    public Uri getUri() {
        return uri;
    }

    /**
     * Always false, so playback never starts on its own.
     */
    public boolean autoplayEnabled() {
        return false;
    }

    @NonNull
    public CoverMode coverMode() {
        // Always NONE.
        return CoverMode.NONE;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
