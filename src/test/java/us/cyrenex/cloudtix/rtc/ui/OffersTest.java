/*
 * Tests that the offers list shows only offers whose start and end enclose the current time, gains
 * a stored offer when the offers LOADED broadcast arrives, and opens the chosen offer's detail.
 * The feed is written as JSON with /Date(ms+0000)/ stamps built from now. The default zone is
 * pinned to UTC before each test and restored after, so the detail's dates match a formatter in
 * that zone.
 */
package us.cyrenex.cloudtix.rtc.ui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.Offer;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {

  /**
   * One day in milliseconds; the three feed offers span -3 to -2, -1 to +1 and +2 to +3 days
   * around now.
   */
  private static final long DAY = 86400000L;
  private TimeZone zone;

  @Before
  public void pinZone() {
    // Offer shifts feed dates by the default zone's raw offset; in UTC that shift is 0.
    zone = TimeZone.getDefault();
    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
  }

  @After
  public void tearDown() {
    AppHost.stopServing();
    TimeZone.setDefault(zone);
  }

  @Test
  public void offersListOnlyTheRunningOfferAndOpenItsDetail() throws Exception {
    long now = System.currentTimeMillis();
    Path data = AppHost.sampleData();
    // Only offer 2 spans now, so the ended offer 1 and the not-yet-begun offer 3 must both be left
    // out.
    Files.write(data.resolve("Offers.json"), ("[" + offer(1, "Ended", now - 3 * DAY, now - 2 * DAY)
        + "," + offer(2, "Running now", now - DAY, now + DAY)
        + "," + offer(3, "Not begun", now + 2 * DAY, now + 3 * DAY) + "]").getBytes(UTF_8));
    OffersActivity offers = AppHost.menu(AppHost.whatsOn(data), 4, OffersActivity.class);
    ListView list = (ListView) offers.findViewById(R.id.offers_list);
    assertEquals(singletonList("Running now"), AppHost.rows(list, o -> ((Offer) o).title));

    // A stored offer appears when the service's offers LOADED broadcast arrives.
    Offer later = new Offer();
    later.offerId = 4;
    later.clientId = "rtc";
    later.title = "Stored later";
    later.startDate = "/Date(" + (now - DAY) + "+0000)/";
    later.endDate = "/Date(" + (now + DAY) + "+0000)/";
    // Offer 4 also spans now but is stored directly; the list reaches two rows only after the
    // broadcast tells the screen to reload.
    later.persist(offers);
    LocalBroadcastManager.getInstance(offers)
        .sendBroadcast(new Intent("us.cyrenex.cloudtix.provider.offer.LOADED"));
    AppHost.waitFor(() -> list.getCount() == 2);

    // Position 0 is still Running now; the null view means the click handler must work from the
    // position alone.
    list.performItemClick(null, 0, 0);
    OfferDetailActivity detail = AppHost.follow(offers, OfferDetailActivity.class);
    assertEquals("Running now", detail.getTitle().toString());
    assertEquals("Running now", text(detail, R.id.tv_offertitle));
    // The formatter uses the UTC default pinned above and the default locale, so its output must
    // equal the screen's duration text.
    SimpleDateFormat shown = new SimpleDateFormat("MMM d, yyyy h:mm a");
    assertEquals(shown.format(new Date(now - DAY)) + " through " + shown.format(new Date(now + DAY)),
        text(detail, R.id.tv_offerduration));
    assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_description))
        .getLastLoadDataWithBaseURL().data.contains("Body of Running now"));
  }

  /**
   * Builds one feed entry whose HTML body names the title, which the detail test then finds in the
   * WebView.
   */
  private static String offer(int id, String title, long start, long end) {
    return "{\"OfferID\": " + id + ", \"ClientID\": \"rtc\", \"Title\": \"" + title + "\","
        + " \"Body\": \"<p>Body of " + title + "</p>\", \"StartDate\": \"/Date(" + start
        + "+0000)/\", \"EndDate\": \"/Date(" + end + "+0000)/\", \"DisplayDate\": \"/Date(" + start
        + "+0000)/\", \"IsActive\": true}";
  }

  private static String text(android.app.Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }
}
