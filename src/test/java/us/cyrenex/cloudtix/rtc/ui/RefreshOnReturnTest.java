/*
 * Drives screens through stop and return against the sample data. One test rewrites the
 * productions feed while What's On is stopped and waits for the new title after the screen
 * resumes. The other checks that screens stopped early leave no service binding behind, and that a
 * map screen opened after the load is told of it once. titles wraps each title as |title|, so
 * contains matches whole titles only.
 */
package us.cyrenex.cloudtix.rtc.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.ServiceConnection;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.Production;

/** A screen that comes back after it was stopped re-reads the index and shows the new feed. */
@RunWith(RobolectricTestRunner.class)
public class RefreshOnReturnTest {

  @After
  public void tearDown() {
    AppHost.stopServing();
  }

  @Test
  public void whatsOnShowsTheNewProductionsAfterReturningFromStop() throws Exception {
    Path data = AppHost.sampleData();
    AppHost.serve(data);
    SplashActivity splash = AppHost.follow(AppHost.launch(), SplashActivity.class);
    AppHost.waitForLoad();
    // After the load, idling the main looper two seconds lets the splash screen start its next
    // activity, whose intent then builds What's On.
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    Intent next = shadowOf(splash).getNextStartedActivity();
    ActivityController<WhatsOnListActivity> whatsOn =
        Robolectric.buildActivity(WhatsOnListActivity.class, next).setup();
    AppHost.waitFor(() -> titles(whatsOn.get()).contains("|The Tempest|"));

    whatsOn.pause().stop();
    Path feed = data.resolve("Productions.json");
    FileTime before = Files.getLastModifiedTime(feed);
    // The title changes only while the screen is stopped, so only work done on return can show it.
    Files.writeString(feed, Files.readString(feed).replace("\"The Tempest\"", "\"The Tempest in Concert\""));
    // Setting the modification time a minute past the old one makes sure the rewritten feed never
    // carries its old timestamp, whatever the file system's resolution.
    Files.setLastModifiedTime(feed, FileTime.fromMillis(before.toMillis() + 60000));
    whatsOn.restart().start().resume();
    AppHost.waitFor(() -> titles(whatsOn.get()).contains("|The Tempest in Concert|"));
  }

  /** A map screen that counts the loads it is told of. */
  public static class CountingMap extends CloudTixMapActivity {
    /**
     * Number of onDataLoaded calls this screen has received.
     */
    int loads;

    @Override
    public String getDataLoadedAction() {
      return "us.cyrenex.cloudtix.provider.mapitems.LOADED";
    }

    @Override
    public void onDataLoaded() {
      loads++;
    }
  }

  @Test
  public void screensOpenedAfterTheLoadUnbindWhenStoppedAndMapsSeeTheData() throws Exception {
    AppHost.whatsOn(AppHost.sampleData());
    List<ServiceConnection> bound =
        shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections();
    // Connections bound before the two screens below, kept as the baseline.
    int before = bound.size();
    // stopped before the service connects (the host delivers that only once the screen shows)
    Robolectric.buildActivity(OffersActivity.class).create().start().resume().pause().stop();
    Robolectric.buildActivity(WhatsOnListActivity.class).create().start().resume().pause().stop();
    // An unchanged count means neither stopped screen left a binding behind.
    assertEquals(before, bound.size());
    // The load already happened under What's On, so the map must get exactly one onDataLoaded
    // during setup.
    assertEquals(1, Robolectric.buildActivity(CountingMap.class).setup().get().loads);
  }

  private static String titles(WhatsOnListActivity activity) {
    ListView list = (ListView) activity.findViewById(R.id.list);
    StringBuilder titles = new StringBuilder();
    for (int i = 0; i < list.getCount(); i++) {
      titles.append('|').append(((Production) list.getItemAtPosition(i)).title).append('|');
    }
    return titles.toString();
  }
}
