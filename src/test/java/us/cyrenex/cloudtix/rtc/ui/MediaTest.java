/*
 * Robolectric tests that open the media screen's three pager tabs (videos, audios and photos) from
 * the sample feeds, follow rows into their detail screens and check what those screens show and
 * start. The helper tab finds a tab's fragment by the tag FragmentPagerAdapter gives it, so a tab
 * must have been created before it is looked up, or f is null. hostStream must register a stream
 * before the audio screen opens it, because Robolectric's media player only accepts data sources
 * it was given MediaInfo for.
 */
package us.cyrenex.cloudtix.rtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

  @After
  public void tearDown() {
    AppHost.stopServing();
  }

  /**
   * Returns the root view of pager tab i, found by the tag "android:switcher:<pager
   * id>:<position>"; for i = 2 that is the photos tab.
   */
  static View tab(FragmentActivity a, int i) {
    Fragment f = a.getSupportFragmentManager()
        .findFragmentByTag("android:switcher:" + R.id.fragment_pager + ":" + i);
    return f.getView();
  }

  static String text(android.app.Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  static int iconRes(android.app.Activity a) {
    // getCreatedFromResId gives the drawable resource the play icon was last set from, so
    // play_circle and pause_circle can be told apart without comparing bitmaps.
    return shadowOf(((ImageView) a.findViewById(R.id.playIcon)).getDrawable()).getCreatedFromResId();
  }

  /** The stream the audio screen asks for, given to Robolectric's media player. */
  static void hostStream(String url, int prepareMillis) {
    // The MediaInfo gives the stream a length of 60000 ms and the given preparation delay.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
        Uri.parse(url)), new ShadowMediaPlayer.MediaInfo(60000, prepareMillis));
  }

  @Test
  public void videosAudiosAndPhotosOpenTheirDetailScreens() throws Exception {
    // Slide menu position 6 opens MediaActivity, the same order SlideMenuTest checks; the videos
    // tab is tab 0 and exists as soon as the screen does.
    MediaActivity media = AppHost.menu(AppHost.whatsOn(AppHost.sampleData()), 6, MediaActivity.class);
    ListView videos = (ListView) tab(media, 0).findViewById(android.R.id.list);
    // Waits for both sample videos and also for the first thumbnail, since the image arrives after
    // the row itself.
    AppHost.waitFor(() -> videos.getChildCount() == 2
        && ((ImageView) videos.getChildAt(0).findViewById(R.id.iv_icon)).getDrawable() != null);
    View row = videos.getChildAt(0);
    assertEquals("The Tempest: trailer", ((TextView) row.findViewById(R.id.tv_line1)).getText().toString());
    assertEquals("0:30", ((TextView) row.findViewById(R.id.tv_line2)).getText().toString());

    videos.performItemClick(row, 0, 0);
    VideoDetailActivity video = AppHost.follow(media, VideoDetailActivity.class);
    assertEquals("The Tempest: trailer", text(video, R.id.tv_videotitle));
    assertEquals("0:30", text(video, R.id.tv_duration));
    assertTrue(shadowOf((WebView) video.findViewById(R.id.wv_description)).getLastLoadDataWithBaseURL()
        .data.startsWith("Thirty seconds"));
    // Asking Universal Image Loader which URI it is loading for the view checks the thumbnail
    // address without waiting for the download.
    assertTrue(com.nostra13.universalimageloader.core.ImageLoader.getInstance().getLoadingUriForView(
        (ImageView) video.findViewById(R.id.ib_screenshot)).startsWith("http://img.youtube.com/vi/RtcTmpst001/"));
    // Both the screenshot and the play icon must fire the same ACTION_VIEW intent;
    // getNextStartedActivity removes each intent it returns, so the second pass sees its own.
    for (int id : new int[] {R.id.ib_screenshot, R.id.playIcon}) {
      video.findViewById(id).performClick();
      Intent youtube = shadowOf(video).getNextStartedActivity();
      assertEquals(Intent.ACTION_VIEW, youtube.getAction());
      assertEquals("vnd.youtube://RtcTmpst001", youtube.getDataString());
    }

    ((TabHost) media.findViewById(R.id.fragment_tabhost)).getTabWidget().getChildAt(1).performClick();
    ListView audios = (ListView) tab(media, 1).findViewById(android.R.id.list);
    AppHost.waitFor(() -> audios.getChildCount() == 2);
    audios.performItemClick(audios.getChildAt(1), 1, 1);
    // Registered after the click but before the detail screen is built, so the stream is known
    // when that screen prepares it.
    hostStream("http://localhost:8765/earnest-cast-interview.wav", 0);
    AudioDetailActivity audio = AppHost.follow(media, AudioDetailActivity.class);
    assertEquals("Earnest: cast interview", text(audio, R.id.tv_mediatitle));
    assertEquals("0:01", text(audio, R.id.tv_duration));
    assertEquals("Nov 21, 2026", text(audio, R.id.tv_date));
    audio.findViewById(R.id.playIcon).performClick();
    // Playback starts only once the player has prepared, so the test waits for isPlaying before
    // checking for pause_circle.
    AppHost.waitFor(audio::isPlaying);
    assertEquals(R.drawable.pause_circle, iconRes(audio));
    assertTrue(audio.isPlaying());
    // Tapping the screenshot while playing stops playback and puts the play icon back.
    audio.findViewById(R.id.ib_screenshot).performClick();
    assertEquals(R.drawable.play_circle, iconRes(audio));
    assertTrue(!audio.isPlaying());

    ((TabHost) media.findViewById(R.id.fragment_tabhost)).getTabWidget().getChildAt(2).performClick();
    // An always-true condition still gives waitFor one pass, so the photos tab has its view before
    // tab(media, 2) reads it.
    AppHost.waitFor(() -> true);
    GridView grid = (GridView) tab(media, 2).findViewById(R.id.gridview);
    AppHost.waitFor(() -> grid.getChildCount() == 3);
    // Opening the second of three photos must start the detail pager at index 1, with that photo's
    // caption in the WebView.
    grid.performItemClick(grid.getChildAt(1), 1, 0);
    ImageDetailActivity detail = AppHost.follow(media, ImageDetailActivity.class);
    ViewPager pager = (ViewPager) detail.findViewById(R.id.image_detail_pager);
    WebView caption = (WebView) detail.findViewById(R.id.image_detail_description);
    AppHost.waitFor(() -> pager.getAdapter().getCount() == 3);
    assertEquals(1, pager.getCurrentItem());
    assertTrue(shadowOf(caption).getLastLoadDataWithBaseURL().data.contains("Set model for the island"));
    pager.setCurrentItem(2);
    assertTrue(shadowOf(caption).getLastLoadDataWithBaseURL().data.contains("Costume fitting"));
    // a rotation keeps the image swiped to
    Bundle state = new Bundle();
    // Saving state and building a new ImageDetailActivity from the same intent and that state
    // mimics a rotation; the new pager must show index 2, not 1, where the first screen opened.
    ShadowInstrumentation.getInstrumentation().callActivityOnSaveInstanceState(detail, state);
    ViewPager rotated = (ViewPager) Robolectric.buildActivity(ImageDetailActivity.class, detail.getIntent())
        .setup(state).get().findViewById(R.id.image_detail_pager);
    AppHost.waitFor(() -> rotated.getAdapter().getCount() == 3);
    assertEquals(2, rotated.getCurrentItem());
    // Waits until every page the first pager holds has its image, with at least one page present,
    // so no image load is still pending.
    AppHost.waitFor(() -> {
      for (int i = 0; i < pager.getChildCount(); i++) {
        if (((ImageView) pager.getChildAt(i)).getDrawable() == null) {
          return false;
        }
      }
      return pager.getChildCount() > 0;
    });

    // back to the audios, which makes the videos tab again, and on to the photos, which drops it
    // before its load ends
    TabHost tabs = (TabHost) media.findViewById(R.id.fragment_tabhost);
    tabs.getTabWidget().getChildAt(1).performClick();
    tabs.getTabWidget().getChildAt(2).performClick();
    // The wall-clock deadline keeps waitFor running for about a second, so the dropped tab's load
    // completes and its late callback runs inside this test.
    long end = System.currentTimeMillis() + 1000;
    AppHost.waitFor(() -> System.currentTimeMillis() > end);
  }

  @Test
  public void withoutMediaTheTabsShowTheirEmptyTexts() throws Exception {
    Path data = AppHost.sampleData();
    for (String feed : new String[] {"Videos", "Audios", "Images"}) {
      // An empty JSON array in each feed leaves every tab with nothing to show.
      Files.write(data.resolve(feed + ".json"), "[]".getBytes());
    }
    MediaActivity media = AppHost.menu(AppHost.whatsOn(data), 6, MediaActivity.class);
    ((TabHost) media.findViewById(R.id.fragment_tabhost)).getTabWidget().getChildAt(2).performClick();
    // With the photos tab selected, the pager also keeps the audios tab beside it, so all three
    // tabs can be looked up.
    AppHost.waitFor(() -> true);
    assertEquals(media.getString(R.string.noVideos), emptyText(tab(media, 0)));
    assertEquals(media.getString(R.string.noAudios), emptyText(tab(media, 1)));
    // The photos tab shows its empty state through its own tv_nophotos view rather than a list
    // empty view.
    assertEquals(View.VISIBLE, tab(media, 2).findViewById(R.id.tv_nophotos).getVisibility());
  }

  private static String emptyText(View listTab) {
    ListView list = (ListView) listTab.findViewById(android.R.id.list);
    assertEquals(0, list.getCount());
    assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());
    return ((TextView) list.getEmptyView()).getText().toString();
  }
}
