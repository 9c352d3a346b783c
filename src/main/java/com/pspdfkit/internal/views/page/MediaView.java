package com.pspdfkit.internal.views.page;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.media.MediaContent;

/** Plays one media content of a page in its area. */
public class MediaView extends FrameLayout {

    /** Told when a media starts or stops playing. */
    public interface OnMediaPlaybackChangeListener {
        void onMediaPlaybackChanged(@NonNull MediaContent media, boolean playing);
    }

    @NonNull
    private final VideoView videoView;
    @Nullable
    private MediaContent media;
    @Nullable
    private OnMediaPlaybackChangeListener listener;

    public MediaView(@NonNull Context context, @NonNull PdfDocument document) {
        super(context);
        videoView = new VideoView(context);
        // When playback reaches its end, the media and the listener are told it stopped, as for
        // pause or stop.
        videoView.setOnCompletionListener(player -> setPlaying(false));
        addView(videoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnMediaPlaybackChangeListener(@Nullable OnMediaPlaybackChangeListener listener) {
        this.listener = listener;
    }

    /** Loads the media's file; null unloads it. */
    public void setMediaContent(@Nullable MediaContent media) {
        this.media = media;
        if (media != null) {
            videoView.setVideoURI(media.getUri());
        }
    }

    public void resume() {
        videoView.start();
        // Playing is reported as soon as start is requested, not when frames appear.
        setPlaying(true);
    }

    public void pause() {
        videoView.pause();
        setPlaying(false);
    }

    public void stop() {
        videoView.stopPlayback();
        setPlaying(false);
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    /**
     * Position in milliseconds, as VideoView takes it.
     */
    public void seekTo(int position) {
        videoView.seekTo(position);
    }

    public int getPosition() {
        return videoView.getCurrentPosition();
    }

    private void setPlaying(boolean playing) {
        // With no media loaded, playback changes update nothing and the listener is not told.
        if (media == null) {
            return;
        }
        media.setPlaying(playing);
        if (listener != null) {
            listener.onMediaPlaybackChanged(media, playing);
        }
    }
}
