package us.cyrenex.cloudtix.rtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.datamodel.Production;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @After
  public void tearDown() {
    AppHost.stopServing();
  }

  @Test
  public void launcherOpensSplashThenWhatsOnWithServedProductions() throws Exception {
    AppHost.serve(AppHost.sampleData());
    StartActivity start = AppHost.launch();
    SplashActivity splash = AppHost.follow(start, SplashActivity.class);
    AppHost.waitForLoad();
    ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    WhatsOnListActivity whatsOn = AppHost.follow(splash, WhatsOnListActivity.class);
    AppHost.waitFor(() -> ((ListView) whatsOn.findViewById(us.cyrenex.cloudtix.rtc.R.id.list)).getCount() > 0);
    ListView list = (ListView) whatsOn.findViewById(us.cyrenex.cloudtix.rtc.R.id.list);
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < list.getCount(); i++) {
      titles.add(((Production) list.getItemAtPosition(i)).title);
    }
    assertEquals(3, titles.size());
    assertTrue(titles.toString(), titles.contains("The Tempest"));
  }
}
