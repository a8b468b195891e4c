/*
 * Checks what the analytics tracker pushes to Tag Manager's data layer. On start-up it pushes
 * device and account entries and an openScreen for each page, and clicking the contact screen's
 * phone link pushes a customEvent. When either id is missing, nothing is pushed at all. Each test
 * reads getPushed, an ordered copy of every map pushed so far, and compares whole maps, so an
 * extra key in a pushed map fails the match.
 */
package us.cyrenex.cloudtix.rtc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.google.tagmanager.DataLayer;
import com.google.tagmanager.TagManager;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.ui.ContactActivity;

import us.cyrenex.cloudtix.rtc.ui.WhatsOnListActivity;

@RunWith(RobolectricTestRunner.class)
public class POPAnalyticsTrackerTest {

  @After
  public void tearDown() {
    AppHost.stopServing();
  }

  @Test
  public void pageViewsAndContactEventsReachTheDataLayer() throws Exception {
    // By the time What's On is open, the device, account and splash page-view maps must already be
    // in the layer.
    WhatsOnListActivity whatsOn = AppHost.whatsOn(AppHost.sampleData());
    List<Map<String, Object>> pushed = TagManager.getInstance(whatsOn).getDataLayer().getPushed();
    assertTrue(pushed.toString(), pushed.contains(DataLayer.mapOf("deviceType", "Android")));
    assertTrue(pushed.contains(DataLayer.mapOf("gaAcct", "UA-00000000-1")));
    assertTrue(pushed.contains(DataLayer.mapOf("event", "openScreen", "screenName", "/splash")));

    shadowOf(whatsOn).clickMenuItem(R.id.mi_contact);
    ContactActivity contact = AppHost.follow(whatsOn, ContactActivity.class);
    TextView phone = (TextView) contact.findViewById(R.id.TextView05);
    ((Spanned) phone.getText()).getSpans(0, phone.length(), URLSpan.class)[0].onClick(phone);
    pushed = TagManager.getInstance(whatsOn).getDataLayer().getPushed();
    assertTrue(pushed.contains(DataLayer.mapOf("event", "openScreen", "screenName", "/contact")));
    assertEquals(DataLayer.mapOf("event", "customEvent", "cat", "Contact", "action", "call",
        "label", "Contact Us", "value", 0L), pushed.get(pushed.size() - 1));
  }

  @Test
  public void nothingIsPushedWithoutBothIds() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    DataLayer layer = TagManager.getInstance(app).getDataLayer();
    int before = layer.getPushed().size();
    String[][] ids = {{"", "GTM-XXXXXX"}, {"UA-00000000-1", ""}};
    for (String[] id : ids) {
      // A tracker as a new process has it, before any ids were given.
      Field shared = POPAnalyticsTracker.class.getDeclaredField("mSharedTracker");
      shared.setAccessible(true);
      shared.set(null, null);
      POPAnalyticsTracker tracker = POPAnalyticsTracker.sharedTracker();
      tracker.startTrackingWithID(id[0], id[1], app);
      tracker.trackPageViewForPath("/about");
      tracker.trackEvent("Contact", "call", "Contact Us");
      // Each pair lacks one of the two ids, so neither the page view nor the event may change the
      // layer's size; the same application keeps one layer across both rounds.
      assertEquals(before, layer.getPushed().size());
    }
  }
}
