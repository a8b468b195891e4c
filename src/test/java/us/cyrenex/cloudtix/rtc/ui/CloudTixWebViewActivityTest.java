/*
 * Robolectric tests of CloudTixWebViewActivity. The first reaches the account page from the What's
 * On menu, then plays the web engine's part by hand, pushing history entries and calling the
 * WebViewClient directly. That lets it check the wait view, links loading in the same WebView, the
 * offline dialog, and the back key stepping through history before it finishes the activity. The
 * second test starts the activity directly for each urlType and checks the title and where Up
 * leads.
 */
package us.cyrenex.cloudtix.rtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;

@RunWith(RobolectricTestRunner.class)
public class CloudTixWebViewActivityTest {

  @After
  public void tearDown() {
    AppHost.stopServing();
  }

  /**
   * Sends a full down-then-up pair, as a real back press would, so back handling is exercised
   * through dispatchKeyEvent.
   */
  private static void back(CloudTixWebViewActivity page) {
    page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
  }

  @Test
  public void accountPageLoadsHidesTheWaitViewAndBackStepsThroughHistory() throws Exception {
    WhatsOnListActivity whatsOn = AppHost.whatsOn(AppHost.sampleData());
    shadowOf(whatsOn).clickMenuItem(R.id.mi_account);
    // The page is the activity the menu click started, obtained through AppHost.follow.
    CloudTixWebViewActivity page = AppHost.follow(whatsOn, CloudTixWebViewActivity.class);
    WebView web = (WebView) page.findViewById(R.id.webview);
    assertEquals("http://localhost:8765/rtc/account", shadowOf(web).getLastLoadedUrl());
    assertEquals("My account", page.getSupportActionBar().getTitle().toString());
    View wait = page.findViewById(R.id.cloudtix_webview_wait);
    // The wait view stays visible until the first page finishes loading.
    assertEquals(View.VISIBLE, wait.getVisibility());
    WebViewClient client = shadowOf(web).getWebViewClient();
    // The engine's part: each page loaded enters the history; the first one finishes.
    shadowOf(web).pushEntryToHistory("http://localhost:8765/rtc/account");
    client.onPageFinished(web, "http://localhost:8765/rtc/account");
    assertEquals(View.GONE, wait.getVisibility());

    String orders = "http://localhost:8765/rtc/account/orders";
    // True means the activity loads the link itself in the same WebView, so the last loaded URL
    // becomes the orders page.
    assertTrue(client.shouldOverrideUrlLoading(web, orders));
    assertEquals(orders, shadowOf(web).getLastLoadedUrl());
    // The test records the orders load in history as the engine would; history is now account,
    // then orders.
    shadowOf(web).pushEntryToHistory(orders);
    // Offline, a link shows the no-connection dialog and the page stays.
    shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    assertTrue(client.shouldOverrideUrlLoading(web, "http://localhost:8765/rtc/cart"));
    assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    // The offline link is consumed (true) but not loaded, so orders stays the last URL.
    assertEquals(orders, shadowOf(web).getLastLoadedUrl());
    ShadowAlertDialog.getLatestAlertDialog().cancel();

    // The first back steps back in history and leaves the activity open; the second, with no page
    // left to go back to, finishes it.
    back(page);
    assertEquals(1, shadowOf(web).getGoBackInvocations());
    assertFalse(page.isFinishing());
    back(page);
    assertTrue(page.isFinishing());
  }

  @Test
  public void urlTypeSetsTheTitleAndTicketingGoesUpToItsEvent() throws Exception {
    WhatsOnListActivity whatsOn = AppHost.whatsOn(AppHost.sampleData());
    // Pairs of urlType extra and the action bar title it must give; the type is also the URL's
    // last path segment.
    String[][] typeTitle = {{"blog", "Blog"}, {"myaccount", "My account"},
        {"ticketing", "Event details"}, {"twitter", "Twitter"}, {"cart", "Cart"},
        {"about", "About us"}};
    for (String[] pair : typeTitle) {
      Intent intent = new Intent(whatsOn, CloudTixWebViewActivity.class)
          .putExtra("url", "http://localhost:8765/rtc/" + pair[0]).putExtra("urlType", pair[0])
          .putExtra("dataitemid", "tempest");
      CloudTixWebViewActivity page =
          Robolectric.buildActivity(CloudTixWebViewActivity.class, intent).setup().get();
      assertEquals(pair[0], pair[1], page.getSupportActionBar().getTitle().toString());
      assertTrue(shadowOf(page).clickMenuItem(android.R.id.home));
      Intent up = shadowOf(page).getNextStartedActivity();
      assertNotNull(pair[0], up);
      // Only ticketing goes up to the event, carrying its dataitemid; every other type goes up to
      // What's On.
      if (pair[0].equals("ticketing")) {
        assertEquals(EventDetailFragmentActivity.class.getName(), up.getComponent().getClassName());
        assertEquals("tempest", up.getStringExtra("dataitemid"));
      } else {
        assertEquals(WhatsOnListActivity.class.getName(), up.getComponent().getClassName());
      }
    }
  }
}
