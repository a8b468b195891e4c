/*
 * Robolectric test that the media screens reached from an event's Media tab show only that
 * production's items, and of their offline branches. event() opens an event from the What's On
 * list by title and selects the Media tab. press() clicks one of that tab's buttons and follows to
 * the screen it started. Both helpers are package-visible for use by other tests, and AppHost
 * stays offline from the video step through the gallery step.
 */
package us.cyrenex.cloudtix.rtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.AudioData;
import us.cyrenex.cloudtix.rtc.datamodel.Production;
import us.cyrenex.cloudtix.rtc.datamodel.Video;

@RunWith(RobolectricTestRunner.class)
public class EventMediaTest {

  @After
  public void tearDown() {
    AppHost.stopServing();
  }

  /** The event screen of the What's On row with the title, its Media tab shown. */
  static EventDetailFragmentActivity event(WhatsOnListActivity whatsOn, String title) {
    ListView list = (ListView) whatsOn.findViewById(R.id.list);
    AppHost.waitFor(() -> list.getCount() > 0);
    // There is no break, so every row whose title matches is clicked.
    for (int i = 0; i < list.getCount(); i++) {
      if (((Production) list.getItemAtPosition(i)).title.equals(title)) {
        list.performItemClick(null, i, i);
      }
    }
    EventDetailFragmentActivity event = AppHost.follow(whatsOn, EventDetailFragmentActivity.class);
    ((TabHost) event.findViewById(R.id.fragment_tabhost)).getTabWidget().getChildAt(2).performClick();
    AppHost.waitFor(() -> true);
    return event;
  }

  /** Presses the Media tab's button and opens the screen it starts, loaded. */
  static <T extends android.app.Activity> T press(EventDetailFragmentActivity event, int id, Class<T> cls) {
    // The button is looked up in the view MediaTest.tab gives for the Media tab.
    MediaTest.tab(event, 2).findViewById(id).performClick();
    T screen = AppHost.follow(event, cls);
    AppHost.waitFor(() -> true);
    return screen;
  }

  @Test
  public void eventMediaListsAndGalleryShowOnlyThatProductionsMediaAndOfflineBranches() throws Exception {
    WhatsOnListActivity whatsOn = AppHost.whatsOn(AppHost.sampleData());
    EventDetailFragmentActivity tempest = event(whatsOn, "The Tempest");

    MediaListActivity videos = press(tempest, R.id.media_list_video_label, MediaListActivity.class);
    ListView list = videos.getListView();
    // The Tempest has one video, so media from other productions must be filtered out.
    assertEquals(1, list.getCount());
    assertEquals("rtc-video-1", ((Video) list.getItemAtPosition(0)).dataItemId);
    // Going offline after the list loaded makes the row click show the no-internet dialog and
    // start nothing.
    AppHost.offline();
    list.performItemClick(list.getChildAt(0), 0, 0);
    assertEquals(SocialTest.errNoInternet(), AppHost.dialogText());
    assertNull(shadowOf(videos).peekNextStartedActivity());
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    AppHost.waitFor(() -> shadowOf(videos).peekNextStartedActivity() != null);
    AppHost.follow(videos, VideoDetailActivity.class);

    MediaListActivity audios = press(tempest, R.id.media_list_audio_label, MediaListActivity.class);
    assertEquals(1, audios.getListView().getCount());
    assertEquals("rtc-audio-1", ((AudioData) audios.getListView().getItemAtPosition(0)).getDataItemID());

    ImageGalleryActivity gallery = press(tempest, R.id.media_list_photo_label, ImageGalleryActivity.class);
    GridView grid = (GridView) gallery.findViewById(R.id.gridview);
    // Two photos for this production; clicking the second while still offline shows the same
    // dialog and starts nothing.
    assertEquals(2, grid.getCount());
    grid.performItemClick(grid.getChildAt(1), 1, 0);
    assertEquals(SocialTest.errNoInternet(), AppHost.dialogText());
    assertNull(shadowOf(gallery).peekNextStartedActivity());
  }
}
