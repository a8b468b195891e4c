package us.cyrenex.cloudtix.rtc.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.Production;

/** J3: a screen that comes back after it was stopped re-reads the index and shows the new feed. */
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
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    Intent next = shadowOf(splash).getNextStartedActivity();
    ActivityController<WhatsOnListActivity> whatsOn =
        Robolectric.buildActivity(WhatsOnListActivity.class, next).setup();
    AppHost.waitFor(() -> titles(whatsOn.get()).contains("|The Tempest|"));

    whatsOn.pause().stop();
    Path feed = data.resolve("Productions.json");
    FileTime before = Files.getLastModifiedTime(feed);
    Files.writeString(feed, Files.readString(feed).replace("\"The Tempest\"", "\"The Tempest in Concert\""));
    Files.setLastModifiedTime(feed, FileTime.fromMillis(before.toMillis() + 60000));
    whatsOn.restart().start().resume();
    AppHost.waitFor(() -> titles(whatsOn.get()).contains("|The Tempest in Concert|"));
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
