/*
 * Checks Offer.showOffer and Offer.formatDate on '/Date(millis+0000)/' strings while the default
 * time zone is pinned, restoring the original zone after each test. Expected instants are moved by
 * the zone's raw offset, since Offer reads feed millis as local wall time. showOffer must be true
 * only while now falls between start and end, and false for a missing end, non-numeric millis or
 * millis without the '+0000' suffix.
 */
package us.cyrenex.cloudtix.rtc.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfferTest {

  /**
   * One minute, the margin by which each window lies around, before or after now.
   */
  private static final long MINUTE = 60000L;
  /** Chicago's raw offset is -6 h; Offer takes it off the feed's dates. */
  private static final long SHIFT = 6 * 3600000L;
  private static final String FORMAT = "MMM d, yyyy h:mm a";
  private TimeZone zone;

  @Before
  public void pinZone() {
    // Saved before pinning, so restoreZone can put back whatever default the JVM had; the default
    // is global and would leak into other tests.
    zone = TimeZone.getDefault();
    TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
  }

  @After
  public void restoreZone() {
    TimeZone.setDefault(zone);
  }

  @Test
  public void showOfferFromStartThroughEndAndNotOnBadDates() {
    long now = System.currentTimeMillis();
    // Start at the shifted now and end one minute later: a window containing now, so the offer is
    // shown.
    assertTrue(offer(date(now - SHIFT), date(now - SHIFT + MINUTE)).showOffer());
    // A window that ended a minute ago hides the offer.
    assertFalse(offer(date(now - SHIFT - 2 * MINUTE), date(now - SHIFT - MINUTE)).showOffer());
    // A window that only begins in a minute hides the offer.
    assertFalse(offer(date(now - SHIFT + MINUTE), date(now - SHIFT + 2 * MINUTE)).showOffer());
    // A null end date hides the offer rather than leaving it open-ended.
    assertFalse(offer(date(now - SHIFT), null).showOffer());
    // Non-numeric millis give false instead of an exception.
    assertFalse(offer("/Date(abc+0000)/", date(now + MINUTE)).showOffer());
    // Millis without the '+0000' suffix are not accepted either.
    assertFalse(offer("/Date(" + (now - SHIFT) + ")/", date(now + MINUTE)).showOffer());
    // east of UTC (Tokyo, +9 h) the dates move the other way
    TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
    // East of UTC the offset is added rather than subtracted, so the feed millis run ahead of the
    // real clock.
    now = System.currentTimeMillis() + 9 * 3600000L;
    assertTrue(offer(date(now), date(now + MINUTE)).showOffer());
  }

  @Test
  public void formatDateShowsTheFeedTimeAsLocalAndNothingForBadDates() {
    Offer offer = new Offer();
    // 2026-01-01 00:00 and 12:00 in the feed.
    assertEquals("Jan 1, 2026 12:00 AM", offer.formatDate("/Date(1767225600000+0000)/", FORMAT, null));
    assertEquals("Jan 1, 2026 12:00 PM", offer.formatDate("/Date(1767268800000+0000)/", FORMAT, null));
    // Null input gives an empty string, while unparsable input or a suffix other than '+0000'
    // gives null, so callers see two kinds of 'nothing'.
    assertEquals("", offer.formatDate(null, FORMAT, null));
    assertNull(offer.formatDate("/Date(abc+0000)/", FORMAT, null));
    assertNull(offer.formatDate("/Date(1767225600000-0600)/", FORMAT, null));
    TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
    // In another default zone the same feed value prints the same wall time, because formatDate
    // treats the millis as local time.
    assertEquals("Jan 1, 2026 12:00 AM", offer.formatDate("/Date(1767225600000+0000)/", FORMAT, null));
  }

  /**
   * Always appends '+0000', the only suffix the assertions treat as valid.
   */
  private static String date(long millis) {
    return "/Date(" + millis + "+0000)/";
  }

  private static Offer offer(String start, String end) {
    Offer offer = new Offer();
    offer.startDate = start;
    offer.endDate = end;
    return offer;
  }
}
