package com.sydevel.neevo.android.pspdfkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;
import com.pspdfkit.internal.media.MediaContent;
import com.pspdfkit.internal.views.page.MediaPlayer;
import com.pspdfkit.internal.views.page.MediaView;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.views.PdfView;
import com.sydevel.neevo.android.MainActivity;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionURI;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;

/** A link to a video, or to a screen annotation's clip, on a one-page PDF (300 by 400 points) plays in the page through its MediaPlayer. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void aTapOnAMediaLinkPlaysItInThePageWhichPausesSeeksAndStops() throws Exception {
    PageLayout page = show(writeMediaLink(folder.newFile("media.pdf").getPath(), "file:///sdcard/clip.mp4"));
    MediaPlayer player = page.getMediaPlayer();
    List<Boolean> changes = new ArrayList<>();
    MediaContent[] media = new MediaContent[1];
    player.setOnMediaPlaybackChangeListener((content, playing) -> {
      media[0] = content;
      changes.add(playing);
    });
    assertNull(mediaView(page));

    PageViewTest.tapAt(150, 165);
    MediaView mediaView = mediaView(page);
    ShadowVideoView video = shadowOf((VideoView) mediaView.getChildAt(0));
    assertEquals("file:///sdcard/clip.mp4", video.getVideoURIString());
    assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    assertTrue(media[0].isPlaying());
    assertNull("a link played in the page opens nothing else", shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    // The view sits on the link's rect: 200 of the page's 300 points wide.
    assertEquals(page.getWidth() * 200 / 300, mediaView.getWidth(), 1);

    player.pause(media[0]);
    assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
    player.seekTo(media[0], 3000);
    assertEquals(3000, player.getCurrentMediaContentPosition(media[0]));
    player.play(media[0]);
    assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    // Without a cover, stopping removes the media's view from the page.
    player.stop(media[0]);
    assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
    assertFalse(media[0].isPlaying());
    assertNull(mediaView(page));
    assertEquals(List.of(true, false, true, false), changes);
  }

  @Test
  public void aLinksRenditionActionPlaysAndStopsTheScreenAnnotationsEmbeddedClip() throws Exception {
    PageLayout page = show(writeScreenMedia(folder.newFile("screen.pdf").getPath()));
    List<Boolean> changes = new ArrayList<>();
    page.getMediaPlayer().setOnMediaPlaybackChangeListener((content, playing) -> changes.add(playing));

    PageViewTest.tapAt(150, 115);
    MediaView mediaView = mediaView(page);
    String uri = shadowOf((VideoView) mediaView.getChildAt(0)).getVideoURIString();
    assertTrue(uri, uri.startsWith("file://") && uri.endsWith(".mp4"));
    assertEquals("not really a video", new String(Files.readAllBytes(Paths.get(uri.substring("file://".length())))));
    // The view sits on the screen annotation's rect, 150 of the page's 400 points high.
    assertEquals(page.getHeight() * 150 / 400, mediaView.getHeight(), 1);
    // The action's operation 0 toggles: a second tap stops the clip.
    PageViewTest.tapAt(150, 115);
    assertNull(mediaView(page));
    assertEquals(List.of(true, false), changes);
  }

  @Test
  public void aTapOnAMailLinkThatNoAppHandlesOpensNothing() throws Exception {
    PageLayout page = show(writeMediaLink(folder.newFile("mail.pdf").getPath(), "mailto:ada@example.com"));
    shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
    PageViewTest.tapAt(150, 165);
    assertNull(mediaView(page));
    assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
  }

  static PageLayout show(String pdf) throws Exception {
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    ViewManager manager = CustomPdfViewManagerTest.reactContext()
        .getNativeModule(UIManagerModule.class).resolveViewManager("CustomPdfView");
    PdfView view = (PdfView) manager.createView(new ThemedReactContext(CustomPdfViewManagerTest.reactContext(), activity));
    activity.getRootView().addView(view);
    manager.updateProperties(view, Collections.singletonMap("document", pdf));
    PageViewTest.waitForRendering();
    return CustomPdfViewManagerTest.documentView().getChildWithPageIndex(0);
  }

  /**
   * Writes a one-page PDF with a screen annotation (50, 200, 200 by 150) whose rendition action
   * plays an embedded clip, clip.mp4, and a link (50, 100, 200 by 30) whose rendition action plays
   * or stops it; returns the path.
   */
  public static String writeScreenMedia(String path) throws Exception {
    try (PDDocument document = new PDDocument()) {
      PDPage page = new PDPage(new PDRectangle(300, 400));
      document.addPage(page);
      COSDictionary screen = new COSDictionary();
      screen.setName(COSName.SUBTYPE, "Screen");
      screen.setItem(COSName.RECT, new PDRectangle(50, 200, 200, 150).getCOSArray());
      PDComplexFileSpecification file = new PDComplexFileSpecification();
      file.setFile("clip.mp4");
      file.setEmbeddedFile(new PDEmbeddedFile(document, new ByteArrayInputStream("not really a video".getBytes())));
      COSDictionary clip = new COSDictionary();
      clip.setName(COSName.S, "MCD");
      clip.setString(COSName.getPDFName("CT"), "video/mp4");
      clip.setItem(COSName.D, file);
      COSDictionary rendition = new COSDictionary();
      rendition.setName(COSName.S, "MR");
      rendition.setItem(COSName.C, clip);
      screen.setItem(COSName.A, renditionAction(screen, rendition));
      PDAnnotationLink link = new PDAnnotationLink();
      link.setRectangle(new PDRectangle(50, 100, 200, 30));
      link.getCOSObject().setItem(COSName.A, renditionAction(screen, rendition));
      page.getAnnotations().add(PDAnnotation.createAnnotation(screen));
      page.getAnnotations().add(link);
      document.save(new File(path));
    }
    return path;
  }

  private static COSDictionary renditionAction(COSDictionary screen, COSDictionary rendition) {
    COSDictionary action = new COSDictionary();
    action.setName(COSName.S, "Rendition");
    action.setInt(COSName.OP, 0);
    action.setItem(COSName.getPDFName("AN"), screen);
    action.setItem(COSName.R, rendition);
    return action;
  }

  /** Writes a one-page PDF with a link (50, 150, 200 by 30) to the media URI; returns the path. */
  public static String writeMediaLink(String path, String mediaUri) throws Exception {
    try (PDDocument document = new PDDocument()) {
      PDPage page = new PDPage(new PDRectangle(300, 400));
      document.addPage(page);
      PDAnnotationLink link = new PDAnnotationLink();
      link.setRectangle(new PDRectangle(50, 150, 200, 30));
      PDActionURI uri = new PDActionURI();
      uri.setURI(mediaUri);
      link.setAction(uri);
      page.getAnnotations().add(link);
      document.save(new File(path));
    }
    return path;
  }

  private static MediaContent lastMedia;

  /** Taps the first page at the PDF point and prints the media that start or stop playing; returns {@link #media}. */
  public static String tapMedia(double pdfX, double pdfY) throws Exception {
    CustomPdfViewManagerTest.documentView().getChildWithPageIndex(0).getMediaPlayer()
        .setOnMediaPlaybackChangeListener((content, playing) -> {
          lastMedia = content;
          System.out.println("media " + content.getUri() + (playing ? " playing" : " not playing"));
        });
    PageViewTest.tapAt(pdfX, pdfY);
    return media();
  }

  /** Pauses the media that last started or stopped playing through the page's MediaPlayer; returns {@link #media}. */
  public static String pauseMedia() throws Exception {
    CustomPdfViewManagerTest.documentView().getChildWithPageIndex(0).getMediaPlayer().pause(lastMedia);
    CustomPdfViewManagerTest.idle();
    return media();
  }

  /** The first page's media views: the video's URI, its state and position, and where the view lies. */
  public static String media() {
    PageLayout page = CustomPdfViewManagerTest.documentView().getChildWithPageIndex(0);
    MediaView mediaView = mediaView(page);
    if (mediaView == null) return "no media view";
    ShadowVideoView video = shadowOf((VideoView) mediaView.getChildAt(0));
    String[] states = {"STOP", "START", "SUSPEND", "PAUSE", "RESUME"};
    return "media view " + video.getVideoURIString() + " " + states[video.getCurrentVideoState()]
        + " at " + ((VideoView) mediaView.getChildAt(0)).getCurrentPosition() + " ms, view " + mediaView.getLeft() + "," + mediaView.getTop()
        + " " + mediaView.getWidth() + "x" + mediaView.getHeight() + " of page " + page.getWidth() + "x" + page.getHeight();
  }

  private static MediaView mediaView(PageLayout page) {
    for (int i = 0; i < page.getChildCount(); i++) {
      if (page.getChildAt(i) instanceof MediaView) return (MediaView) page.getChildAt(i);
    }
    return null;
  }
}
