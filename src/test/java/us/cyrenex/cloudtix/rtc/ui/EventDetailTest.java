/*
 * Robolectric test of EventDetailFragmentActivity, opened with the intent that a click on the
 * first What's On row starts. It checks the header and three tabs kept in step with the ViewPager.
 * It then checks each pager page in turn: Tickets rows and the ticketing web page they open, with
 * Up back to the event; the About text; and the Media counts and buttons with their filter. It
 * ends by recreating the activity and checking that the event survives.
 */
package us.cyrenex.cloudtix.rtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;

@RunWith(RobolectricTestRunner.class)
public class EventDetailTest {

  @After
  public void tearDown() {
    AppHost.stopServing();
  }

  /**
   * The pager adapter tags each page "android:switcher:<pager id>:<position>", so this finds a
   * position's fragment, or null if the pager has not made it yet.
   */
  private static Fragment page(EventDetailFragmentActivity e, int position) {
    ViewPager pager = (ViewPager) e.findViewById(R.id.fragment_pager);
    return e.getSupportFragmentManager()
        .findFragmentByTag("android:switcher:" + pager.getId() + ":" + position);
  }

  private static String text(View v) {
    return ((TextView) v).getText().toString();
  }

  @Test
  public void eventShowsProductionTabsTicketsAboutAndMedia() throws Exception {
    WhatsOnListActivity whatsOn = AppHost.whatsOn(AppHost.sampleData());
    ListView list = (ListView) whatsOn.findViewById(R.id.list);
    // The list fills in the background, so wait for rows before populating and clicking the first.
    AppHost.waitFor(() -> list.getCount() > 0);
    shadowOf(list).populateItems();
    shadowOf(list).performItemClick(0);
    Intent opened = shadowOf(whatsOn).getNextStartedActivity();
    ActivityController<EventDetailFragmentActivity> controller =
        Robolectric.buildActivity(EventDetailFragmentActivity.class, opened).setup();
    EventDetailFragmentActivity e = controller.get();

    assertEquals("The Tempest", text(e.findViewById(R.id.tv_title)));
    assertEquals("Fri Mar 5 - Sun Mar 14", text(e.findViewById(R.id.tv_daterange)));
    // The picture also loads in the background; the test waits until its pixel shows the expected
    // color.
    AppHost.waitFor(() -> WhatsOnTest.pixel(e.findViewById(R.id.iv_picture)) == 0xff3c82bf);

    TabHost tabs = (TabHost) e.findViewById(R.id.fragment_tabhost);
    ViewPager pager = (ViewPager) e.findViewById(R.id.fragment_pager);
    TabWidget widget = tabs.getTabWidget();
    String[] labels = {"Tickets", "About", "Media"};
    assertEquals(labels.length, widget.getTabCount());
    for (int i = 0; i < labels.length; i++) {
      assertEquals(labels[i], text(widget.getChildTabViewAt(i).findViewById(android.R.id.title)));
    }
    // Clicks go right to left so each one changes the tab, and both the TabHost and the pager must
    // follow.
    for (int i : new int[] {2, 1, 0}) {
      widget.getChildTabViewAt(i).performClick();
      assertEquals(i, tabs.getCurrentTab());
      assertEquals(i, pager.getCurrentItem());
    }

    // Tickets: the performances with their dates; a row opens the ticketing page for it
    ListView tickets = ((TicketsFragment) page(e, 0)).getListView();
    // Six performances are expected; row 1, the second, is checked and then clicked.
    AppHost.waitFor(() -> tickets.getCount() == 6);
    shadowOf(tickets).populateItems();
    View second = tickets.getChildAt(1);
    assertEquals("Sat Mar 6, 2:00 PM", text(second.findViewById(R.id.tv_line1)));
    assertEquals("Main Stage", text(second.findViewById(R.id.tv_line2)));
    shadowOf(tickets).performItemClick(1);
    Intent ticket = shadowOf(e).getNextStartedActivity();
    assertEquals("http://localhost:8765/rtc/tickets/10102", ticket.getStringExtra("url"));
    assertEquals("The Tempest", ticket.getStringExtra("eventName"));
    // The web activity is built from the exact intent the row started.
    CloudTixWebViewActivity web =
        Robolectric.buildActivity(CloudTixWebViewActivity.class, ticket).setup().get();
    assertEquals("http://localhost:8765/rtc/tickets/10102",
        shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    // up returns to this event
    assertTrue(web.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL,
        new RoboMenuItem(android.R.id.home)));
    Intent up = shadowOf(web).getNextStartedActivity();
    assertEquals(EventDetailFragmentActivity.class.getName(), up.getComponent().getClassName());
    assertEquals("rtc-prod-101", up.getStringExtra("dataitemid"));

    // About: the description
    View about = page(e, 1).getView();
    // Descends through first children to the innermost view, which holds the description text.
    while (about instanceof android.view.ViewGroup) {
      about = ((android.view.ViewGroup) about).getChildAt(0);
    }
    assertTrue(text(about).startsWith("Prospero, Miranda and an island full of noises"));

    // Media: counts after the labels; the buttons open the media screens with the tags as filter
    widget.getChildTabViewAt(2).performClick();
    // The Media page may not exist until its tab is selected, so wait for both the fragment and
    // its view.
    AppHost.waitFor(() -> page(e, 2) != null && page(e, 2).getView() != null);
    View media = page(e, 2).getView();
    // The counts are filled in after the labels appear, so wait for the photo count before reading
    // the others.
    AppHost.waitFor(() -> text(media.findViewById(R.id.media_list_photo_label)).equals("Photos (2)"));
    assertEquals("Audio (1)", text(media.findViewById(R.id.media_list_audio_label)));
    int[] buttons = {R.id.media_list_video_label, R.id.media_list_audio_label,
        R.id.media_list_photo_label};
    // Video and audio both open MediaListActivity and photos open the gallery, each with the
    // event's tag as filter.
    Class<?>[] screens = {MediaListActivity.class, MediaListActivity.class,
        ImageGalleryActivity.class};
    for (int i = 0; i < buttons.length; i++) {
      media.findViewById(buttons[i]).performClick();
      Intent next = shadowOf(e).getNextStartedActivity();
      assertEquals(screens[i].getName(), next.getComponent().getClassName());
      assertEquals("tempest", next.getStringExtra("filter"));
    }

    // a recreate keeps the event
    EventDetailFragmentActivity again = controller.recreate().get();
    assertEquals("The Tempest", text(again.findViewById(R.id.tv_title)));
  }
}
