package us.cyrenex.cloudtix.rtc.ui;

import android.app.Activity;
import android.widget.ListView;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;

/** Runs from the launcher to the What's On list and on through the slide menu. */
final class PlacesRun {

  private PlacesRun() {
  }

  /** Serves the folder, starts from the launcher and waits until every feed is loaded. */
  static WhatsOnListActivity whatsOn(Path data) throws Exception {
    AppHost.serve(data);
    SplashActivity splash = AppHost.follow(AppHost.launch(), SplashActivity.class);
    AppHost.waitForLoad();
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    return AppHost.follow(splash, WhatsOnListActivity.class);
  }

  /** Clicks the slide menu entry at the position (the banner header is 0) and follows it. */
  static <T extends Activity> T menu(WhatsOnListActivity from, int position, Class<T> expected) {
    SlideMenuFragment menu = (SlideMenuFragment) from.getSupportFragmentManager()
        .findFragmentById(R.id.slide_menu_fragment);
    menu.getListView().performItemClick(null, position, position);
    return AppHost.follow(from, expected);
  }

  /** Waits until the list is shown with rows, then gives each row's item as text. */
  static List<String> rows(ListView list, java.util.function.Function<Object, String> text) {
    AppHost.waitFor(() -> list.isShown() && list.getCount() > 0);
    List<String> out = new ArrayList<>();
    for (int i = 0; i < list.getCount(); i++) {
      out.add(text.apply(list.getItemAtPosition(i)));
    }
    return out;
  }
}
