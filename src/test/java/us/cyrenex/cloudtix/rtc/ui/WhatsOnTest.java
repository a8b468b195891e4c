/*
 * Checks the What's On list screen before and after its data load. Before loading, the list is
 * empty and progress is shown; once loading ends, the rows are filled. A row click opens the event
 * details, and the home item toggles the sliding menu. An empty feed opens the menu only after the
 * load. openBeforeLoad builds the chain from StartActivity by hand, with real sleeps between
 * main-looper idles, and AppHost.waitFor is given the conditions the load must bring about.
 */
package us.cyrenex.cloudtix.rtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;

@RunWith(RobolectricTestRunner.class)
public class WhatsOnTest {

  @After
  public void tearDown() {
    AppHost.stopServing();
  }

  /**
   * Launcher, splash, then What's On, without handing the service its start yet: the screen's
   * first query has run on the empty database and the load has not begun.
   */
  static WhatsOnListActivity openBeforeLoad() throws InterruptedException {
    AppHost.hostService();
    StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
    // Polls up to 2000 rounds of 10 ms, about 20 seconds, for StartActivity to queue its next
    // activity; peek leaves the intent in place for follow to take.
    for (int i = 0; i < 2000 && shadowOf(start).peekNextStartedActivity() == null; i++) {
      Thread.sleep(10);
      shadowOf(Looper.getMainLooper()).idle();
    }
    SplashActivity splash = AppHost.follow(start, SplashActivity.class);
    // Five seconds of main-looper time lets the splash's delayed start run.
    ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    WhatsOnListActivity whatsOn = AppHost.follow(splash, WhatsOnListActivity.class);
    // mProductions is read from the test thread with no idling; the loop gives up after the same
    // limit of about 20 seconds if it stays null.
    for (int i = 0; i < 2000 && whatsOn.mProductions == null; i++) {
      Thread.sleep(10);
    }
    // A further real pause and idle let work that arrives after mProductions is set reach the
    // views before the caller reads them.
    Thread.sleep(100);
    shadowOf(Looper.getMainLooper()).idle();
    return whatsOn;
  }

  /**
   * Returns the colour of the top-left pixel of the ImageView's bitmap, or 0 when the drawable is
   * missing or is not a bitmap, so a waitFor on a colour keeps polling until a real image is set.
   */
  static int pixel(View image) {
    android.graphics.drawable.Drawable d = ((ImageView) image).getDrawable();
    return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getPixel(0, 0) : 0;
  }

  @Test
  public void listFillsOnLoadRowOpensEventAndHomeTogglesMenu() throws Exception {
    AppHost.serve(AppHost.sampleData());
    WhatsOnListActivity a = openBeforeLoad();
    ListView list = (ListView) a.findViewById(R.id.list);
    View progress = a.findViewById(R.id.load_progress);
    // Before the load: there are zero rows and progress is shown, and the empty view stays
    // invisible so an unloaded list does not read as an empty one.
    assertEquals(0, list.getCount());
    assertEquals(View.VISIBLE, progress.getVisibility());
    assertEquals(View.INVISIBLE, a.findViewById(R.id.empty).getVisibility());

    // the productions LOADED broadcast reloads the list; Twelfth Night (all past) is left out
    AppHost.waitFor(() -> list.getCount() > 0);
    assertEquals(View.INVISIBLE, progress.getVisibility());
    // populateItems lays out the adapter's rows as children, so getChildAt can read them.
    shadowOf(list).populateItems();
    // Each row gives its title and then its date line, in this order; a row count other than three
    // fails.
    String[][] rows = {{"The Tempest", "Fri Mar 5 - Sun Mar 14"},
        {"The Importance of Being Earnest", "Fri Oct 8 - Sat Jan 15"},
        {"A Christmas Carol: Staged Reading", "Sat Dec 18"}};
    assertEquals(rows.length, list.getChildCount());
    for (int i = 0; i < rows.length; i++) {
      View row = list.getChildAt(i);
      assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.tv_line1)).getText().toString());
      assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.tv_line2)).getText().toString());
    }
    // the wide image (tempest-wide.png), and the default wide image for a production without one
    AppHost.waitFor(() -> pixel(list.getChildAt(0).findViewById(R.id.iv_icon)) == 0xff3c82bf
        && pixel(list.getChildAt(2).findViewById(R.id.iv_icon)) == 0xff828282);

    // Clicking the first row must start EventDetailFragmentActivity with that production's item id
    // and /whats-on as the parent path.
    shadowOf(list).performItemClick(0);
    Intent event = shadowOf(a).getNextStartedActivity();
    assertEquals(EventDetailFragmentActivity.class.getName(), event.getComponent().getClassName());
    assertEquals("rtc-prod-101", event.getStringExtra("dataitemid"));
    assertEquals("/whats-on", event.getStringExtra("parentPath"));

    // the action bar's home, as the platform hands it to the activity
    RoboMenuItem home = new RoboMenuItem(android.R.id.home);
    // The first press of home returns true, meaning it was handled, and opens the menu; the second
    // press closes it.
    assertTrue(a.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, home));
    assertTrue(a.mSlidingMenu.isMenuShowing());
    a.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, home);
    assertFalse(a.mSlidingMenu.isMenuShowing());
  }

  @Test
  public void emptyListOpensMenuOnlyAfterLoad() throws Exception {
    Path data = AppHost.sampleData();
    // An empty JSON array replaces the productions file, so the load ends with nothing to list.
    Files.write(data.resolve("Productions.json"), "[]".getBytes());
    AppHost.serve(data);
    WhatsOnListActivity a = openBeforeLoad();
    // Before the load, the menu is closed and progress is shown, while the empty view stays
    // hidden.
    assertFalse(a.mSlidingMenu.isMenuShowing());
    assertEquals(View.VISIBLE, a.findViewById(R.id.load_progress).getVisibility());
    assertEquals(View.INVISIBLE, a.findViewById(R.id.empty).getVisibility());

    AppHost.waitForLoad();
    // a reload started by a later LOADED hides the empty view until it is done
    AppHost.waitFor(() -> a.mSlidingMenu.isMenuShowing()
        && a.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
    // Once the menu and the empty view are showing, the progress view must be hidden as well.
    assertEquals(View.INVISIBLE, a.findViewById(R.id.load_progress).getVisibility());
  }
}
