/*
 * Opens audio details from the Media screen's second tab, fed a custom Audios.json, and checks the
 * shown date in two default zones, play failures without a URL or a connection, and that play
 * waits for a streaming player's preparation without blocking. open clicks a list row and follows
 * to the started AudioDetailActivity; tearDown restores the default zone, saved when the instance
 * was built, and stops AppHost serving.
 */
package us.cyrenex.cloudtix.rtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.os.SystemClock;
import android.widget.ListView;
import android.widget.TabHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;

@RunWith(RobolectricTestRunner.class)
public class AudioDetailTest {

  /**
   * Saved when the instance is built, before any test changes the default.
   */
  private final TimeZone zone = TimeZone.getDefault();

  @After
  public void tearDown() {
    TimeZone.setDefault(zone);
    AppHost.stopServing();
  }

  private static AudioDetailActivity open(MediaActivity media, ListView audios, int row) {
    // The row view, position and id all use the row index; the new activity is then followed from
    // the Media screen.
    audios.performItemClick(audios.getChildAt(row), row, row);
    return AppHost.follow(media, AudioDetailActivity.class);
  }

  @Test
  public void dateIsTheLocalDayOfTheMillisBeforeTheOffsetAndPlayFailsWithoutUrlOrConnection()
      throws Exception {
    Path data = AppHost.sampleData();
    // 2027-01-01 02:00 UTC, sent with the -0600 offset; the second audio has no Created and no Url;
    // the third has the same time sent with +0000.
    Files.write(data.resolve("Audios.json"), ("[{\"DataItemID\": \"a1\", \"Title\": \"New year\","
        + " \"Created\": \"/Date(1798768800000-0600)/\", \"Url\": \"{base}/tempest-storm-music.wav\"},"
        + " {\"DataItemID\": \"a2\", \"Title\": \"No url\"},"
        + " {\"DataItemID\": \"a3\", \"Title\": \"Utc\", \"Created\": \"/Date(1798768800000+0000)/\"}]").getBytes());
    // Entry 6 of the slide menu opens MediaActivity, whose tab 1 lists the audios.
    MediaActivity media = AppHost.menu(AppHost.whatsOn(data), 6, MediaActivity.class);
    ((TabHost) media.findViewById(R.id.fragment_tabhost)).getTabWidget().getChildAt(1).performClick();
    ListView audios = (ListView) MediaTest.tab(media, 1).findViewById(android.R.id.list);
    // Rows arrive asynchronously, so the test waits for all three audios.
    AppHost.waitFor(() -> audios.getChildCount() == 3);

    // In UTC the first audio falls one calendar day later than in the Central zone, so only the
    // millis and the default zone decide the day, not the offset sent with them.
    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    AudioDetailActivity first = open(media, audios, 0);
    assertEquals("Jan 1, 2027", MediaTest.text(first, R.id.tv_date));
    TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
    assertEquals("Dec 31, 2026", MediaTest.text(open(media, audios, 0), R.id.tv_date));
    // Row 2's '+0000' gives the same day as row 0's '-0600', so the suffix does not change the
    // result.
    assertEquals("Dec 31, 2026", MediaTest.text(open(media, audios, 2), R.id.tv_date));

    AudioDetailActivity noUrl = open(media, audios, 1);
    // No Created value: empty date text.
    assertEquals("", MediaTest.text(noUrl, R.id.tv_date));
    // The play icon and the screenshot button must both fail the same way, showing the
    // unable-to-load message and keeping the play icon.
    for (int id : new int[] {R.id.playIcon, R.id.ib_screenshot}) {
      noUrl.findViewById(id).performClick();
      assertEquals(noUrl.getString(R.string.errUnableToLoadAudio), AppHost.dialogText());
      assertEquals(R.drawable.play_circle, MediaTest.iconRes(noUrl));
      // Closed before the next click, so each check sees its own dialog.
      ShadowDialog.getLatestDialog().dismiss();
    }

    // the press returns while the stream prepares, which then plays; after leaving and coming
    // back, play resumes it
    MediaTest.hostStream("http://localhost:8765/tempest-storm-music.wav", 3000);
    // the host's player fails a call made in a wrong state, as a device's does
    ShadowMediaPlayer.setCreateListener((player, shadow) ->
        shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
    // a stream still preparing when the screen is left does not start behind it
    Instrumentation host = ShadowInstrumentation.getInstrumentation();
    // Play is pressed, then the screen is left before idling lets preparation finish; on return
    // the icon must still show play.
    first.findViewById(R.id.playIcon).performClick();
    host.callActivityOnPause(first);
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    host.callActivityOnResume(first);
    assertEquals(R.drawable.play_circle, MediaTest.iconRes(first));
    // The clock does not move during the click, so the press returns without waiting for
    // preparation.
    long pressed = SystemClock.uptimeMillis();
    first.findViewById(R.id.playIcon).performClick();
    assertEquals(pressed, SystemClock.uptimeMillis());
    ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    // Only after idling does the player report playing and the icon turn to pause.
    assertTrue(first.isPlaying());
    assertEquals(R.drawable.pause_circle, MediaTest.iconRes(first));
    // After leaving and returning, one click must be enough to play again.
    host.callActivityOnPause(first);
    host.callActivityOnResume(first);
    first.findViewById(R.id.playIcon).performClick();
    assertTrue(first.isPlaying());

    // With the connection gone, both buttons show SocialTest's no-internet message instead of
    // playing.
    AppHost.offline();
    for (int id : new int[] {R.id.playIcon, R.id.ib_screenshot}) {
      first.findViewById(id).performClick();
      assertEquals(SocialTest.errNoInternet(), AppHost.dialogText());
      ShadowDialog.getLatestDialog().dismiss();
    }
  }
}
