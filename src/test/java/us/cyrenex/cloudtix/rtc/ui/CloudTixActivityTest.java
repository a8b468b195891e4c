/*
 * Robolectric tests of the CloudTixActivity dashboard, each built through dashboard() from an
 * intent whose context is the What's On screen loaded with AppHost's sample data. One test checks
 * the header typeface and the action bar's logo-without-title display, that each button starts its
 * own section, and that the home item opens and closes the sliding menu. The other clears the
 * active network and expects every button to show the no-connection dialog instead of starting
 * anything.
 */
package us.cyrenex.cloudtix.rtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.slidingmenu.lib.SlidingMenu;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;

@RunWith(RobolectricTestRunner.class)
public class CloudTixActivityTest {

  /**
   * Button ids in the same order as the sections array in the first test, so index i pairs a
   * button with the activity it must start.
   */
  private static final int[] BUTTONS = {R.id.ib_whatsonMain, R.id.ib_calendar, R.id.ib_gettinghere,
      R.id.ib_offer, R.id.ib_social, R.id.ib_media};

  @After
  public void tearDown() {
    // Stops what AppHost started so the next test begins with nothing left serving.
    AppHost.stopServing();
  }

  private static CloudTixActivity dashboard() throws Exception {
    // The What's On activity is only used here as the Context for the dashboard's intent.
    WhatsOnListActivity whatsOn = AppHost.whatsOn(AppHost.sampleData());
    return Robolectric.buildActivity(CloudTixActivity.class,
        new Intent(whatsOn, CloudTixActivity.class)).setup().get();
  }

  @Test
  public void buttonsOpenTheSectionsBannerIsTheLogoAndHomeTogglesTheMenu() throws Exception {
    CloudTixActivity home = dashboard();
    assertSame(Typefaces.get(home, home.getString(R.string.defaultTextTypeFace)),
        ((TextView) home.findViewById(R.id.TextView01)).getTypeface());
    ActionBar bar = home.getSupportActionBar();
    // waitFor lets the logo flag be set after setup returns; once it is, the title flag must be
    // clear.
    AppHost.waitFor(() -> (bar.getDisplayOptions() & ActionBar.DISPLAY_USE_LOGO) != 0);
    assertEquals(0, bar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);

    Class<?>[] sections = {WhatsOnListActivity.class, SimpleCalendarActivity.class,
        GettingHereActivity.class, OffersActivity.class, SocialActivity.class, MediaActivity.class};
    for (int i = 0; i < BUTTONS.length; i++) {
      home.findViewById(BUTTONS[i]).performClick();
      Intent next = shadowOf(home).getNextStartedActivity();
      assertNotNull(next);
      assertEquals(sections[i].getName(), next.getComponent().getClassName());
    }

    SlidingMenu menu = (SlidingMenu) home.findViewById(R.id.slidingmenulayout);
    // The first home click opens the menu and the second closes it, so the order of these asserts
    // matters.
    assertTrue(shadowOf(home).clickMenuItem(android.R.id.home));
    assertTrue(menu.isMenuShowing());
    shadowOf(home).clickMenuItem(android.R.id.home);
    assertFalse(menu.isMenuShowing());
  }

  @Test
  public void offlineButtonsShowTheNoConnectionDialog() throws Exception {
    CloudTixActivity home = dashboard();
    // With no active network info the dashboard treats the device as offline.
    shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    for (int button : BUTTONS) {
      home.findViewById(button).performClick();
      // Nothing is started offline; the dialog is cancelled at the end of each round so the next
      // button's dialog is the latest one.
      assertNull(shadowOf(home).getNextStartedActivity());
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      assertTrue(dialog.isShowing());
      assertEquals(home.getString(R.string.errNoInternetConnection),
          ((TextView) dialog.findViewById(R.id.text)).getText().toString());
      dialog.cancel();
    }
  }
}
