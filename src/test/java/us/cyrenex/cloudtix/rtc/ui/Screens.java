package us.cyrenex.cloudtix.rtc.ui;

import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import us.cyrenex.cloudtix.rtc.AppHost;

/** Runs the app from the launcher to the What's On list, every feed of the folder loaded. */
public final class Screens {

  private Screens() {
  }

  public static WhatsOnListActivity whatsOn(Path data) throws Exception {
    AppHost.serve(data);
    SplashActivity splash = AppHost.follow(AppHost.launch(), SplashActivity.class);
    AppHost.waitForLoad();
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    return AppHost.follow(splash, WhatsOnListActivity.class);
  }
}
