/*
 * Tests the social screen's two WebView tabs, the blog on tab 0 and the client's Twitter page on
 * tab 1. Each tab loads its page, and a link is followed in place while online. Offline, the link
 * is refused and the no-connection dialog shows. webView finds a tab by FragmentPagerAdapter's
 * tag, so the tab must already exist. A final part calls onPageFinished on a destroyed screen.
 */
package us.cyrenex.cloudtix.rtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.TextView;

import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

  @After
  public void tearDown() {
    AppHost.stopServing();
  }

  /**
   * Reads the no-connection message from the application's resources, so the comparison uses
   * whatever string the app holds.
   */
  static String errNoInternet() {
    return org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.errNoInternetConnection);
  }

  @Test
  public void blogAndTwitterTabsLoadTheClientsPagesAndFollowLinksOnlyOnline() throws Exception {
    SocialActivity social = AppHost.menu(AppHost.whatsOn(AppHost.sampleData()), 5, SocialActivity.class);
    // Gives the pager a pass to build both tabs before their web views are looked up.
    AppHost.waitFor(() -> true);
    WebView blog = webView(social, 0);
    WebView twitter = webView(social, 1);
    assertEquals("http://localhost:8765/rtc/blog", shadowOf(blog).getLastLoadedUrl());
    assertEquals("http://localhost:8765/twitter/RivertownStage", shadowOf(twitter).getLastLoadedUrl());

    String link = "http://localhost:8765/rtc/blog/post-1";
    // Returning true means the client handled the link itself; online it loads the link in the
    // same view and shows no dialog.
    assertTrue(shadowOf(blog).getWebViewClient().shouldOverrideUrlLoading(blog, link));
    assertEquals(link, shadowOf(blog).getLastLoadedUrl());
    assertNull(AppHost.dialogText());

    AppHost.offline();
    String other = "http://localhost:8765/twitter/RivertownStage/status/1";
    // Offline the link is still claimed but not loaded, so the last URL stays the profile page and
    // the dialog shows the no-connection text.
    assertTrue(shadowOf(twitter).getWebViewClient().shouldOverrideUrlLoading(twitter, other));
    assertEquals("http://localhost:8765/twitter/RivertownStage", shadowOf(twitter).getLastLoadedUrl());
    assertEquals(errNoInternet(), AppHost.dialogText());

    // the page finishes after the user left the screen
    ActivityController<SocialActivity> left = Robolectric.buildActivity(SocialActivity.class).setup();
    WebView page = webView(left.get(), 0);
    left.pause().stop().destroy();
    // Called by hand after destroy, so the test passes only if the client copes with a screen that
    // is gone.
    shadowOf(page).getWebViewClient().onPageFinished(page, "http://localhost:8765/rtc/blog");
  }

  private static WebView webView(SocialActivity social, int tab) {
    return (WebView) social.getSupportFragmentManager()
        .findFragmentByTag("android:switcher:" + R.id.fragment_pager + ":" + tab).getView()
        .findViewById(R.id.webview);
  }
}
