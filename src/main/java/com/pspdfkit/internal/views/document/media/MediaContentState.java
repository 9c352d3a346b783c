package com.pspdfkit.internal.views.document.media;

/** The playback state of a media (screen or rich media) annotation on a page. */
public class MediaContentState {
}
