/*
 * Tests the slide menu on What's On: the banner header, that the entries match the slide_menu
 * string array and start their screens, and that account and cart check the connection first. The
 * header takes list position 0, so array entry i sits at position i + 1. click passes that
 * position as both position and id, with no row view. At the end, a second What's On is destroyed
 * while its banner may still be loading.
 */
package us.cyrenex.cloudtix.rtc.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;

@RunWith(RobolectricTestRunner.class)
public class SlideMenuTest {

  @After
  public void tearDown() {
    AppHost.stopServing();
  }

  private static Intent click(WhatsOnListActivity a, ListView menu, int position) {
    menu.performItemClick(null, position, position);
    return shadowOf(a).getNextStartedActivity();
  }

  @Test
  public void menuOpensEachScreenAndAccountAndCartCheckTheConnection() throws Exception {
    WhatsOnListActivity a = AppHost.whatsOn(AppHost.sampleData());
    SlideMenuFragment fragment =
        (SlideMenuFragment) a.getSupportFragmentManager().findFragmentById(R.id.slide_menu_fragment);
    ListView menu = fragment.getListView();

    // the banner (banner.png) heads the slide_menu entries
    AppHost.waitFor(() -> WhatsOnTest.pixel(fragment.mHeader) == 0xff1f2a44);
    // Exactly one header, so the entries are compared with positions 1 through getCount() - 1.
    assertEquals(1, menu.getHeaderViewsCount());
    String[] entries = a.getResources().getStringArray(R.array.slide_menu);
    String[] shown = new String[menu.getCount() - 1];
    for (int i = 1; i < menu.getCount(); i++) {
      shown[i - 1] = (String) menu.getItemAtPosition(i);
    }
    assertArrayEquals(entries, shown);

    Class<?>[] screens = {WhatsOnListActivity.class, SimpleCalendarActivity.class,
        GettingHereActivity.class, OffersActivity.class, SocialActivity.class, MediaActivity.class,
        AboutActivity.class, ContactActivity.class};
    for (int i = 0; i < screens.length; i++) {
      // The entry text is the assertion message, so a failure names the menu entry; positions 1 to
      // 8 open these screens in order.
      assertEquals(entries[i], screens[i].getName(),
          click(a, menu, i + 1).getComponent().getClassName());
    }
    // Position 8, Contact, passes haveInternet true while online; positions 9 and 10 are account
    // and cart.
    assertTrue(click(a, menu, 8).getBooleanExtra("haveInternet", false));
    Intent account = click(a, menu, 9);
    assertEquals("http://localhost:8765/rtc/account", account.getStringExtra("url"));
    assertEquals("myaccount", account.getStringExtra("urlType"));
    Intent cart = click(a, menu, 10);
    assertEquals(CloudTixWebViewActivity.class.getName(), cart.getComponent().getClassName());
    assertEquals("http://localhost:8765/rtc/cart", cart.getStringExtra("url"));
    assertEquals("cart", cart.getStringExtra("urlType"));

    // My account opens the account page
    menu.performItemClick(null, 9, 9);
    CloudTixWebViewActivity web = AppHost.follow(a, CloudTixWebViewActivity.class);
    assertEquals("http://localhost:8765/rtc/account",
        shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());

    // offline: the no-connection dialog instead of the page; Contact still opens
    ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
    shadowOf(cm).setActiveNetworkInfo(null);
    for (int position : new int[] {9, 10}) {
      // Resetting before each click makes getLatestDialog return the dialog this click showed, not
      // the one from position 9.
      ShadowDialog.reset();
      assertNull(click(a, menu, position));
      Dialog dialog = ShadowDialog.getLatestDialog();
      assertTrue(dialog.isShowing());
      assertEquals(a.getString(R.string.errNoInternetConnection),
          ((TextView) dialog.findViewById(R.id.text)).getText().toString());
    }
    assertFalse(click(a, menu, 8).getBooleanExtra("haveInternet", true));

    // the banner comes after the user left the screen
    ActivityController<WhatsOnListActivity> left =
        Robolectric.buildActivity(WhatsOnListActivity.class).create().start().resume();
    // Real time rather than looper time, so the banner load can run while the screen is still up.
    Thread.sleep(1000);
    left.pause().stop().destroy();
    // One waitFor pass lets the late banner reach the destroyed screen inside this test.
    AppHost.waitFor(() -> true);
  }
}
