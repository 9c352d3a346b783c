package com.sydevel.audiorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.sydevel.neevo.android.Launcher;
import com.sydevel.neevo.android.MainApplication;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

@RunWith(RobolectricTestRunner.class)
public class RNAudioRecordModuleTest {
  @Test
  public void stopConvertsTheRecordingAndRejectsWhenFFmpegFails() throws Exception {
    // Audio arrives in real time, so the 300 ms sleep below leaves real audio to convert.
    ShadowAudioRecord.setSourceProvider(Launcher.MICROPHONE);
    MainApplication application = (MainApplication) RuntimeEnvironment.getApplication();
    ReactApplicationContext context =
        application.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
    RNAudioRecordModule module = context.getNativeModule(RNAudioRecordModule.class);

    // Nothing recorded yet: FFmpeg finds no input.
    PromiseImpl nothing = new PromiseImpl();
    // Stop before any start still settles the promise, rejected with ffmpeg_failed.
    module.stop(nothing);
    assertTrue(nothing.await(20000));
    assertEquals("ffmpeg_failed", nothing.getCode());

    module.start();
    Thread.sleep(300);
    PromiseImpl recorded = new PromiseImpl();
    module.stop(recorded);
    assertTrue(recorded.await(20000));
    // Needs ffprobe on the path. The resolved value is the output file's path, checked for AAC at
    // 44100 Hz.
    Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_name,sample_rate",
        "-of", "csv=p=0", (String) recorded.getValue()).start();
    assertEquals("aac,44100", new String(probe.getInputStream().readAllBytes()).trim());
    assertEquals(0, probe.waitFor());
  }
}
