package com.pspdfkit.internal.audio;

import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioTrack;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.SoundAnnotation;
import com.pspdfkit.annotations.sound.AudioEncoding;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.audio.AudioModeManager;

import java.util.Arrays;

/** Plays the sounds of sound annotations through an {@link AudioTrack}, one at a time. */
public final class AudioModeManagerImpl implements AudioModeManager {

    @NonNull
    private final PdfFragment fragment;
    @Nullable
    private AudioTrack audioTrack;

    public AudioModeManagerImpl(@NonNull PdfFragment fragment) {
        this.fragment = fragment;
    }

    /** Whether the sound has samples that an audio track plays: 8 or 16 bit, raw or signed, mono or stereo. */
    @Override
    public boolean canPlay(@NonNull SoundAnnotation annotation) {
        final AudioEncoding encoding = annotation.getAudioEncoding();
        return annotation.getAudioData() != null && annotation.getSampleRate() > 0
                && (annotation.getChannels() == 1 || annotation.getChannels() == 2)
                && (annotation.getSampleSize() == 8 || annotation.getSampleSize() == 16)
                && (encoding == AudioEncoding.RAW || encoding == AudioEncoding.SIGNED);
    }

    /** Plays the sound from its start; a sound that is still playing stops. */
    @Override
    public void enterAudioPlaybackMode(@NonNull SoundAnnotation annotation) {
        if (!canPlay(annotation)) {
            return;
        }
        // Only one track plays at a time: the previous one is released before the new one is
        // built, which frees its native resources.
        if (audioTrack != null) {
            audioTrack.release();
        }
        // canPlay has already limited the size to 8 or 16, so anything but 16 is 8-bit.
        final boolean sixteenBit = annotation.getSampleSize() == 16;
        final byte[] samples = toPcm(annotation.getAudioData(), sixteenBit, annotation.getAudioEncoding(), annotation.getChannels());
        // A static track holds the whole sound, so the buffer is exactly the converted samples,
        // written once.
        audioTrack = new AudioTrack.Builder()
                .setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build())
                .setAudioFormat(new AudioFormat.Builder()
                        .setSampleRate(annotation.getSampleRate())
                        .setChannelMask(annotation.getChannels() == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO)
                        .setEncoding(sixteenBit ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT)
                        .build())
                .setTransferMode(AudioTrack.MODE_STATIC)
                .setBufferSizeInBytes(samples.length)
                .build();
        // In static mode the data must be written before play starts.
        audioTrack.write(samples, 0, samples.length);
        audioTrack.play();
    }

    /** Recording a sound edits its annotation, a licence feature. */
    @Override
    public boolean canRecord(@NonNull SoundAnnotation annotation) {
        return Modules.getFeatures().canEditAnnotation(fragment.getConfiguration(), annotation);
    }

    @Override
    public void enterAudioRecordingMode(@NonNull SoundAnnotation annotation) {
        // Only reached once canRecord allows it, which the licence never does.
    }

    /**
     * The PDF's samples as the audio track takes them: 8-bit ones unsigned, 16-bit ones signed and
     * least significant byte first; whole frames only.
     */
    @NonNull
    private static byte[] toPcm(@NonNull byte[] data, boolean sixteenBit, @NonNull AudioEncoding encoding, int channels) {
        final int sampleBytes = sixteenBit ? 2 : 1;
        // A copy, so the annotation's data stays untouched. Trailing bytes of a partial frame are
        // dropped: 9 bytes of 16-bit stereo, at 4 bytes a frame, keep 8.
        final byte[] pcm = Arrays.copyOf(data, data.length - data.length % (sampleBytes * channels));
        // Raw samples are unsigned: a 16-bit one flips its sign bit, as does a signed 8-bit one.
        final boolean flipSign = (encoding == AudioEncoding.SIGNED) != sixteenBit;
        // In 16-bit input the high byte comes first, so the sign bit is flipped at i before the
        // two bytes swap.
        for (int i = 0; i < pcm.length; i += sampleBytes) {
            if (flipSign) {
                pcm[i] ^= (byte) 0x80;
            }
            // Swaps to least significant byte first: 0x12 0x34 becomes 0x34 0x12.
            if (sixteenBit) {
                final byte high = pcm[i];
                pcm[i] = pcm[i + 1];
                pcm[i + 1] = high;
            }
        }
        return pcm;
    }
}
