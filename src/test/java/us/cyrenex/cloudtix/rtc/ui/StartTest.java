/*
 * Drives the app's start-up with Robolectric. A launched StartActivity leads to the splash screen
 * and then to What's On, which lists the served productions. A splash that is rotated starts
 * What's On exactly once, and one that is left early starts nothing. With no data served, a dialog
 * is shown whose only button closes the app. Each test works through AppHost, and tearDown runs
 * after every test so what one test served does not carry into the next.
 */
package us.cyrenex.cloudtix.rtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.Production;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @After
  public void tearDown() {
    // Runs after every test, whether it passed or failed, so that what serve started is stopped
    // before the next test begins.
    AppHost.stopServing();
  }

  @Test
  public void launcherOpensSplashThenWhatsOnWithServedProductions() throws Exception {
    AppHost.serve(AppHost.sampleData());
    StartActivity start = AppHost.launch();
    SplashActivity splash = AppHost.follow(start, SplashActivity.class);
    assertNotNull(((ImageView) splash.findViewById(R.id.splashImage)).getDrawable());
    AppHost.waitForLoad();
    // Idling the main looper by two seconds of its clock lets the delayed work posted by the
    // splash run before the next screen is followed.
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    WhatsOnListActivity whatsOn = AppHost.follow(splash, WhatsOnListActivity.class);
    List<String> titles =
        AppHost.rows((ListView) whatsOn.findViewById(R.id.list), p -> ((Production) p).title);
    assertEquals(3, titles.size());
    assertTrue(titles.toString(), titles.contains("The Tempest"));
  }

  @Test
  public void splashOpensWhatsOnOnceWhenRotatedAndNotWhenLeft() throws Exception {
    AppHost.serve(AppHost.sampleData());
    Intent intent = shadowOf(AppHost.launch()).getNextStartedActivity();
    // recreate() destroys and rebuilds the splash as a rotation does; splash.get() then returns
    // the rebuilt instance.
    ActivityController<SplashActivity> splash =
        Robolectric.buildActivity(SplashActivity.class, intent).setup().recreate();
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertEquals(WhatsOnListActivity.class.getName(),
        shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    // A second start would still be queued at this point, so null shows that the rotation did not
    // schedule a duplicate What's On.
    assertNull(shadowOf(splash.get()).getNextStartedActivity());
    // A second splash is taken down before its delay ends, as when the user leaves; after the same
    // idle, the earlier splash must still have started nothing more.
    Robolectric.buildActivity(SplashActivity.class, intent).setup().pause().stop().destroy();
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    assertNull(shadowOf(splash.get()).getNextStartedActivity());
  }

  @Test
  public void unreachableServiceShowsDialogWhoseButtonClosesTheApp() {
    // Nothing is served in this test, so the dialog must be up as soon as StartActivity has been
    // launched.
    StartActivity start = AppHost.launch();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    String email = start.getString(R.string.url_cloudtixEmail);
    assertTrue(shadowOf(dialog).getMessage().toString().contains(email));
    assertFalse(start.isFinishing());
    dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
    // The button's click finishes the activity through the main looper, so the looper is idled
    // before finishing is checked; no next activity may have been started.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(start.isFinishing());
    assertNull(shadowOf(start).getNextStartedActivity());
  }
}
