package us.cyrenex.cloudtix.rtc.ui;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TabHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;

@RunWith(RobolectricTestRunner.class)
public class AudioDetailTest {

  private final TimeZone zone = TimeZone.getDefault();

  @After
  public void tearDown() {
    TimeZone.setDefault(zone);
    AppHost.stopServing();
  }

  private static AudioDetailActivity open(MediaActivity media, ListView audios, int row) {
    audios.performItemClick(audios.getChildAt(row), row, row);
    return AppHost.follow(media, AudioDetailActivity.class);
  }

  @Test
  public void dateIsTheLocalDayOfTheMillisBeforeTheOffsetAndPlayFailsWithoutUrlOrConnection()
      throws Exception {
    Path data = AppHost.sampleData();
    // 2027-01-01 02:00 UTC, sent with the -0600 offset; the second audio has no Created and no Url.
    Files.write(data.resolve("Audios.json"), ("[{\"DataItemID\": \"a1\", \"Title\": \"New year\","
        + " \"Created\": \"/Date(1798768800000-0600)/\", \"Url\": \"{base}/tempest-storm-music.wav\"},"
        + " {\"DataItemID\": \"a2\", \"Title\": \"No url\"}]").getBytes());
    MediaActivity media = AppHost.menu(AppHost.whatsOn(data), 6, MediaActivity.class);
    ((TabHost) media.findViewById(R.id.fragment_tabhost)).getTabWidget().getChildAt(1).performClick();
    ListView audios = (ListView) MediaTest.tab(media, 1).findViewById(android.R.id.list);
    AppHost.waitFor(() -> audios.getChildCount() == 2);

    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    AudioDetailActivity first = open(media, audios, 0);
    assertEquals("Jan 1, 2027", MediaTest.text(first, R.id.tv_date));
    TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
    assertEquals("Dec 31, 2026", MediaTest.text(open(media, audios, 0), R.id.tv_date));

    AudioDetailActivity noUrl = open(media, audios, 1);
    assertEquals("", MediaTest.text(noUrl, R.id.tv_date));
    for (int id : new int[] {R.id.playIcon, R.id.ib_screenshot}) {
      noUrl.findViewById(id).performClick();
      assertEquals(noUrl.getString(R.string.errUnableToLoadAudio), AppHost.dialogText());
      assertEquals(R.drawable.play_circle, MediaTest.iconRes(noUrl));
      ShadowDialog.getLatestDialog().dismiss();
    }

    AppHost.offline();
    for (int id : new int[] {R.id.playIcon, R.id.ib_screenshot}) {
      first.findViewById(id).performClick();
      assertEquals(SocialTest.errNoInternet(), AppHost.dialogText());
      ShadowDialog.getLatestDialog().dismiss();
    }
  }
}
