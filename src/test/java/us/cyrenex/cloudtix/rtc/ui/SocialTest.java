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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class SocialTest {

  @Before
  public void setUp() {
    freshDatabase();
  }

  @After
  public void tearDown() {
    AppHost.stopServing();
  }

  /**
   * The host's part: a new process starts with its own database, but ORMLite's helper is static and
   * stays open on the database of an earlier test where the app took it without releasing it.
   */
  static void freshDatabase() {
    OpenHelperManager.setHelper(null);
  }

  /** Launcher, splash and What's On on the served content, all loaded. */
  static WhatsOnListActivity whatsOn(Path data) throws Exception {
    AppHost.serve(data);
    SplashActivity splash = AppHost.follow(AppHost.launch(), SplashActivity.class);
    AppHost.waitForLoad();
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    return AppHost.follow(splash, WhatsOnListActivity.class);
  }

  /** What's On, then the slide menu entry at position. */
  static <T extends Activity> T openFromMenu(Path data, int position, Class<T> cls) throws Exception {
    WhatsOnListActivity whatsOn = whatsOn(data);
    ((SlideMenuFragment) whatsOn.getSupportFragmentManager()
        .findFragmentById(R.id.slide_menu_fragment)).getListView().performItemClick(null, position, 0);
    return AppHost.follow(whatsOn, cls);
  }

  static void offline() {
    shadowOf((ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
  }

  /** The text of the latest custom error dialog, or null when none is showing. */
  static String dialogText() {
    Dialog d = ShadowDialog.getLatestDialog();
    return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.text)).getText().toString();
  }

  static String errNoInternet() {
    return org.robolectric.RuntimeEnvironment.getApplication().getString(R.string.errNoInternetConnection);
  }

  @Test
  public void blogAndTwitterTabsLoadTheClientsPagesAndFollowLinksOnlyOnline() throws Exception {
    SocialActivity social = openFromMenu(AppHost.sampleData(), 5, SocialActivity.class);
    AppHost.waitFor(() -> true);
    WebView blog = webView(social, 0);
    WebView twitter = webView(social, 1);
    assertEquals("http://localhost:8765/rtc/blog", shadowOf(blog).getLastLoadedUrl());
    assertEquals("http://localhost:8765/twitter/RivertownStage", shadowOf(twitter).getLastLoadedUrl());

    String link = "http://localhost:8765/rtc/blog/post-1";
    assertTrue(shadowOf(blog).getWebViewClient().shouldOverrideUrlLoading(blog, link));
    assertEquals(link, shadowOf(blog).getLastLoadedUrl());
    assertNull(dialogText());

    offline();
    String other = "http://localhost:8765/twitter/RivertownStage/status/1";
    assertTrue(shadowOf(twitter).getWebViewClient().shouldOverrideUrlLoading(twitter, other));
    assertEquals("http://localhost:8765/twitter/RivertownStage", shadowOf(twitter).getLastLoadedUrl());
    assertEquals(errNoInternet(), dialogText());
  }

  private static WebView webView(SocialActivity social, int tab) {
    return (WebView) social.getSupportFragmentManager()
        .findFragmentByTag("android:switcher:" + R.id.fragment_pager + ":" + tab).getView()
        .findViewById(R.id.webview);
  }
}
