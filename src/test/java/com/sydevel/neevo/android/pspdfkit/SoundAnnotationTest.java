package com.sydevel.neevo.android.pspdfkit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.media.AudioTrack;
import com.pspdfkit.annotations.SoundAnnotation;
import com.pspdfkit.internal.specialMode.handler.AnnotationEditingSpecialModeHandler;
import java.io.File;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Collections;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSStream;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationSound;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

/** A sound annotation of the shown document plays its sound through the audio mode manager. */
@RunWith(RobolectricTestRunner.class)
public class SoundAnnotationTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void aSoundAnnotationsSignedBigEndianSamplesPlayAsPcm() throws Exception {
    MediaPlayerTest.show(writeSound(folder.newFile("sound.pdf").getPath()));
    byte[][] written = new byte[1][];
    AudioTrack[] track = new AudioTrack[1];
    ShadowAudioTrack.addAudioDataListener((audioTrack, data, format) -> {
      track[0] = audioTrack;
      written[0] = data;
    });

    play();
    // 16-bit samples go to the track least significant byte first; the odd last byte makes no frame.
    assertArrayEquals(new byte[] {0x02, 0x01, (byte) 0xFE, (byte) 0xFF}, written[0]);
    assertEquals(8000, track[0].getSampleRate());
    assertEquals(AudioTrack.PLAYSTATE_PLAYING, track[0].getPlayState());
  }

  /** Writes a one-page PDF with a sound annotation: 8000 signed 16-bit mono samples a second, two and a half samples. */
  public static String writeSound(String path) throws Exception {
    try (PDDocument document = new PDDocument()) {
      PDPage page = new PDPage(new PDRectangle(300, 400));
      document.addPage(page);
      COSStream sound = document.getDocument().createCOSStream();
      try (OutputStream out = sound.createOutputStream()) {
        out.write(new byte[] {0x01, 0x02, (byte) 0xFF, (byte) 0xFE, 0x7F});
      }
      sound.setName(COSName.TYPE, "Sound");
      sound.setInt(COSName.R, 8000);
      sound.setInt(COSName.B, 16);
      sound.setName(COSName.E, "Signed");
      PDAnnotationSound annotation = new PDAnnotationSound();
      annotation.setRectangle(new PDRectangle(100, 300, 20, 20));
      annotation.getCOSObject().setItem(COSName.getPDFName("Sound"), sound);
      page.getAnnotations().add(annotation);
      document.save(new File(path));
    }
    return path;
  }

  /** Plays the shown document's first sound annotation through the audio mode manager; returns what the audio track got. */
  public static String playSound() {
    String[] result = {"nothing played"};
    ShadowAudioTrack.addAudioDataListener((audioTrack, data, format) -> result[0] = "audio track " + format.getSampleRate()
        + " Hz, encoding " + format.getEncoding() + ", " + format.getChannelCount() + " channel(s): " + Arrays.toString(data));
    play();
    return result[0];
  }

  /** Behind the licence check: the running fragment's editing handler selects the sound annotation and plays it. */
  private static void play() {
    AnnotationEditingSpecialModeHandler handler = CustomPdfViewManagerTest.documentView().getAnnotationEditingSpecialModeHandler();
    handler.selectAnnotationForEditing(Collections.singletonList(sound()));
    handler.enterAudioPlaybackMode();
  }

  private static SoundAnnotation sound() {
    return (SoundAnnotation) CustomPdfViewManagerTest.documentView().getDocument().getAnnotationProvider().getAnnotations(0).stream()
        .filter(annotation -> annotation instanceof SoundAnnotation).findFirst().get();
  }
}
