/*
 * Checks the date helpers against the forms the app reads. cleanDate reduces the feed's wrapped
 * form to milliseconds and offset. Performance times in a fixed pattern are parsed into a Calendar
 * or reformatted for display. The tests also check what each helper does with input that does not
 * match its pattern.
 */
package us.cyrenex.cloudtix.rtc.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

  @Test
  public void cleanDateLeavesMillisAndOffsetOfTheFeedForm() {
    // cleanDate drops the text around the value, leaving the millisecond digits followed by the
    // offset sign and its four digits.
    String clean = DateUtil.cleanDate("/Date(1793880000000+0000)/");
    assertEquals("1793880000000+0000", clean);
    // The callers cut at the offset sign and read the millis.
    assertEquals(1793880000000L, Long.parseLong(clean.substring(0, clean.indexOf('+'))));
    assertEquals("1793880000000-0600", DateUtil.cleanDate("/Date(1793880000000-0600)/"));
  }

  @Test
  public void performanceTimeParsesAndMalformedOneDoesNot() throws Exception {
    Calendar cal = DateUtil.convertStringToCalendar("2027-03-05 19:30:00", "yyyy-MM-dd HH:mm:ss");
    assertEquals(2027, cal.get(Calendar.YEAR));
    assertEquals(Calendar.MARCH, cal.get(Calendar.MONTH));
    assertEquals(5, cal.get(Calendar.DAY_OF_MONTH));
    assertEquals(19, cal.get(Calendar.HOUR_OF_DAY));
    assertEquals(30, cal.get(Calendar.MINUTE));
    assertEquals("Fri Mar 5, 7:30 PM", DateUtil.formatStringAsDate("2027-03-05 19:30:00",
        "yyyy-MM-dd HH:mm:ss", "EEE MMM d, h:mm a"));

    // For text that does not match the pattern, convertStringToCalendar returns null, while
    // formatStringAsDate throws ParseException.
    assertNull(DateUtil.convertStringToCalendar("/Date(1793880000000+0000)/", "yyyy-MM-dd HH:mm:ss"));
    try {
      DateUtil.formatStringAsDate("5 March 2027", "yyyy-MM-dd HH:mm:ss", "h:mm a");
      fail("malformed date formatted");
    } catch (ParseException expected) {
      // the adapters show an empty time for it
    }
  }
}
