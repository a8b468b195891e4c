/*
 * Builds a Productions feed with six performances at times relative to today and next month, opens
 * the calendar from the slide menu, and checks the month grid, day selection, the selected day's
 * list, the limits of month navigation and the switch to the calendar list. Helpers find grid
 * cells by index over six table rows, read drawable resource ids from backgrounds, draw list rows
 * through the adapter, and walk the view tree for the action bar's navigation spinner. assertGrid
 * derives the expected grid from a Calendar, so the checks hold whatever the current month is.
 */
package us.cyrenex.cloudtix.rtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;

/** The month calendar and the calendar list, from the launcher on served performances. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

  /**
   * The grid's six rows from top to bottom; cell k sits in row k / 7 at column k % 7.
   */
  private static final int[] ROWS = { R.id.tableRow3, R.id.tableRow4, R.id.tableRow5,
      R.id.tableRow6, R.id.tableRow7, R.id.tableRow8 };

  @After
  public void tearDown() {
    AppHost.stopServing();
  }

  /** Today plus the given days, or next month's given day, at hour:minute. */
  private static Calendar at(boolean nextMonth, int day, int hour, int minute) {
    // Starts from the current time in the default zone and keeps only the requested hour and
    // minute.
    Calendar c = Calendar.getInstance();
    c.set(Calendar.HOUR_OF_DAY, hour);
    c.set(Calendar.MINUTE, minute);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    // With today the 5th, at(true, 10, 14, 0) is the 10th of next month at 14:00, and at(false,
    // -3, 19, 30) is the 2nd at 19:30.
    if (nextMonth) {
      c.set(Calendar.DAY_OF_MONTH, 1);
      c.add(Calendar.MONTH, 1);
      c.set(Calendar.DAY_OF_MONTH, day);
    } else {
      // add rolls across month boundaries, so -3 days from the 2nd gives the last days of the
      // previous month.
      c.add(Calendar.DAY_OF_MONTH, day);
    }
    return c;
  }

  /**
   * Appends one performance to the production's Performances array, copying its id and title;
   * EventTime carries '+0000' and EventTimeFormatted is the same local time in US locale.
   */
  private static void perform(JsonObject production, int id, Calendar time) {
    JsonObject p = new JsonObject();
    p.addProperty("DataItemID", "rtc-perf-" + id);
    p.addProperty("PerformanceID", id);
    p.addProperty("ProductionDataItemID", production.get("DataItemID").getAsString());
    p.addProperty("ClientID", "rtc");
    p.addProperty("Title", production.get("Title").getAsString());
    p.addProperty("EventTime", "/Date(" + time.getTimeInMillis() + "+0000)/");
    p.addProperty("EventTimeFormatted",
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time.getTime()));
    p.addProperty("VenueID", "rtc-venue-1");
    p.addProperty("VenueName", "Main Stage");
    production.getAsJsonArray("Performances").add(p);
  }

  /**
   * The sample's Tempest (3 days ago, today 19:30, next month's 10th 14:00 and 20th 19:30) and
   * Earnest (today 14:00, next month's 10th 19:30) as the only productions.
   */
  private static Path calendarData() throws Exception {
    Path dir = AppHost.sampleData();
    Path file = dir.resolve("Productions.json");
    JsonArray sample = JsonParser.parseString(
        new String(Files.readAllBytes(file), StandardCharsets.UTF_8)).getAsJsonArray();
    // Positions 1 and 2 of the sample array; every other production is dropped when only these two
    // are written back.
    JsonObject tempest = sample.get(1).getAsJsonObject();
    JsonObject earnest = sample.get(2).getAsJsonObject();
    tempest.add("Performances", new JsonArray());
    earnest.add("Performances", new JsonArray());
    perform(tempest, 1, at(false, -3, 19, 30));
    perform(tempest, 2, at(false, 0, 19, 30));
    perform(tempest, 3, at(true, 10, 14, 0));
    perform(tempest, 4, at(true, 20, 19, 30));
    perform(earnest, 5, at(false, 0, 14, 0));
    perform(earnest, 6, at(true, 10, 19, 30));
    JsonArray served = new JsonArray();
    served.add(tempest);
    served.add(earnest);
    // Overwrites the sample file in the folder that is then served.
    Files.write(file, served.toString().getBytes(StandardCharsets.UTF_8));
    return dir;
  }

  /** Launcher, splash, What's On, then the slide menu's Calendar entry (position 2). */
  private static SimpleCalendarActivity openCalendar() throws Exception {
    SimpleCalendarActivity calendar =
        AppHost.menu(AppHost.whatsOn(calendarData()), 2, SimpleCalendarActivity.class);
    // Grid checks begin only once the loader view is hidden.
    AppHost.waitFor(() -> calendar.findViewById(R.id.loader).getVisibility() == View.GONE);
    return calendar;
  }

  /**
   * k runs from 0 to 41.
   */
  private static View cell(Activity a, int k) {
    return ((TableRow) a.findViewById(ROWS[k / 7])).getChildAt(k % 7);
  }

  /**
   * Reads the resource id the background was created from, so checks compare drawables by id, not
   * by pixels.
   */
  private static int background(View v) {
    return shadowOf(v.getBackground()).getCreatedFromResId();
  }

  /** The cell of the given day of the displayed month. */
  private static View day(Activity a, int day) {
    // The leading cells hold the previous month's last days, which are never labelled 1, so the
    // scan stops at this month's 1st; day 10 lies 9 cells after it.
    int k = 0;
    while (!((TextView) cell(a, k).findViewById(R.id.date)).getText().equals("1")) {
      k++;
    }
    return cell(a, k + day - 1);
  }

  /** Each row's text as the adapter draws it: line 1, and line 2 when the row has one. */
  private static List<String> rows(ListView list) {
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getCount(); i++) {
      // A null convertView makes the adapter inflate a new row for each position, whatever the
      // ListView has laid out.
      View row = list.getAdapter().getView(i, null, list);
      TextView line2 = (TextView) row.findViewById(R.id.tv_line2);
      rows.add(((TextView) row.findViewById(R.id.tv_line1)).getText()
          + (line2 == null ? "" : " | " + line2.getText()));
    }
    return rows;
  }

  /**
   * Checks the 6 by 7 grid of the month of {@code first} (its 1st): day numbers from the Sunday
   * before the 1st, the selected day, the dots on {@code marked} days, the last row shown only
   * when it holds days of the month, and, when {@code otherMonthsMarked}, calendar_grid_notmonth
   * on the days of other months.
   */
  private static void assertGrid(Activity a, Calendar first, int selected, boolean otherMonthsMarked,
      Integer... marked) {
    // The title is the full month name, two spaces and the year, in US locale.
    assertEquals(String.format(Locale.US, "%tB  %<tY", first),
        ((TextView) a.findViewById(R.id.month)).getText().toString());
    Calendar d = (Calendar) first.clone();
    // Steps back to the Sunday that opens the first row: DAY_OF_WEEK is 1 on Sunday, so a 1st on
    // Wednesday (4) moves back 3 days.
    d.add(Calendar.DAY_OF_MONTH, 1 - first.get(Calendar.DAY_OF_WEEK));
    for (int k = 0; k < 42; k++, d.add(Calendar.DAY_OF_MONTH, 1)) {
      View cell = cell(a, k);
      int dom = d.get(Calendar.DAY_OF_MONTH);
      assertEquals(String.valueOf(dom), ((TextView) cell.findViewById(R.id.date)).getText());
      boolean inMonth = d.get(Calendar.MONTH) == first.get(Calendar.MONTH);
      int bg = background(cell.findViewById(R.id.csLinearLayout2));
      if (inMonth) {
        // Days of the month show on only when selected, otherwise off.
        assertEquals("day " + dom, dom == selected ? R.drawable.calendar_grid_on
            : R.drawable.calendar_grid_off, bg);
      } else if (otherMonthsMarked) {
        assertEquals("other month's " + dom, R.drawable.calendar_grid_notmonth, bg);
      }
      // Dots only on marked days inside the month, so the same number among another month's cells
      // stays transparent.
      assertEquals("dot on " + dom, inMonth && Arrays.asList(marked).contains(dom)
          ? R.drawable.black_dot : R.drawable.icontransparent,
          background(cell.findViewById(R.id.imageView1)));
    }
    // Count of leading cells; a 31-day month starting on Friday (lead 5) needs 36 cells, more than
    // five rows, so the sixth row is visible.
    int lead = first.get(Calendar.DAY_OF_WEEK) - 1;
    assertEquals(lead + first.getActualMaximum(Calendar.DAY_OF_MONTH) > 35 ? View.VISIBLE : View.GONE,
        a.findViewById(R.id.tableRow8).getVisibility());
  }

  /**
   * The 1st of the month monthsAhead from now, keeping the current time of day.
   */
  private static Calendar firstOfMonth(int monthsAhead) {
    Calendar c = Calendar.getInstance();
    c.set(Calendar.DAY_OF_MONTH, 1);
    c.add(Calendar.MONTH, monthsAhead);
    return c;
  }

  /** Picks an entry of the action bar's list navigation as the user does, in its spinner. */
  private static void navigate(Activity a, int position) {
    // Breadth-first walk from the decor view, appending children while iterating, up to the first
    // Spinner found.
    List<View> views = new ArrayList<>();
    views.add(a.getWindow().getDecorView());
    for (int i = 0; i < views.size(); i++) {
      View v = views.get(i);
      if (v instanceof Spinner) {
        // as a pick in the dropdown: the spinner reports it once laid out
        ((Spinner) v).setSelection(position, false);
        // Idling the main looper lets the queued selection callback run before the caller looks
        // for a started activity.
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
      if (v instanceof ViewGroup) {
        for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
          views.add(((ViewGroup) v).getChildAt(c));
        }
      }
    }
    // Reached only when the window holds no Spinner.
    throw new AssertionError("no navigation spinner");
  }

  /**
   * Consumes the next started intent, which must open event details for the given production with
   * '/calendar' as parent path.
   */
  private static void assertOpensEvent(Activity from, String dataItemId) {
    Intent event = shadowOf(from).getNextStartedActivity();
    assertEquals(EventDetailFragmentActivity.class.getName(), event.getComponent().getClassName());
    assertEquals(dataItemId, event.getStringExtra("dataitemid"));
    assertEquals("/calendar", event.getStringExtra("parentPath"));
  }

  @Test
  public void calendarMarksServedDaysAndListsTheSelectedDay() throws Exception {
    SimpleCalendarActivity calendar = openCalendar();
    int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    // today selected with its performances; the one 3 days ago is past and not marked
    assertGrid(calendar, firstOfMonth(0), today, true, today);
    // The day's rows are in time order, the time first and then the title.
    assertEquals(Arrays.asList("2:00 PM- The Importance of Being Earnest", "7:30 PM- The Tempest"),
        rows(calendar.getListView()));

    // Next month opens with its 1st selected and an empty list until a day is picked.
    calendar.findViewById(R.id.next).performClick();
    assertGrid(calendar, firstOfMonth(1), 1, false, 10, 20);
    assertEquals(0, calendar.getListView().getCount());
    day(calendar, 10).performClick();
    // Picking the 10th turns its cell on and the previously selected 1st off.
    assertEquals(R.drawable.calendar_grid_on, background(day(calendar, 10)));
    assertEquals(R.drawable.calendar_grid_off, background(day(calendar, 1)));
    assertEquals(Arrays.asList("2:00 PM- The Tempest", "7:30 PM- The Importance of Being Earnest"),
        rows(calendar.getListView()));
    day(calendar, 20).performClick();
    assertEquals(R.drawable.calendar_grid_off, background(day(calendar, 10)));
    assertEquals(Arrays.asList("7:30 PM- The Tempest"), rows(calendar.getListView()));

    // Row 0 of the 20th is Tempest, so its production id is expected.
    calendar.getListView().performItemClick(null, 0, 0);
    assertOpensEvent(calendar, "rtc-prod-101");
  }

  @Test
  public void prevStopsAtThisMonthAndNextElevenMonthsAhead() throws Exception {
    SimpleCalendarActivity calendar = openCalendar();
    TextView month = (TextView) calendar.findViewById(R.id.month);
    String thisMonth = month.getText().toString();
    // Prev on the current month leaves it unchanged.
    calendar.findViewById(R.id.prev).performClick();
    assertEquals(thisMonth, month.getText().toString());
    // Fourteen clicks, yet only eleven months ahead are reachable; the extra clicks do nothing.
    for (int i = 0; i < 14; i++) {
      calendar.findViewById(R.id.next).performClick();
    }
    assertGrid(calendar, firstOfMonth(11), 1, false);
    // Fourteen clicks back stop at the current month, with today selected again and its two
    // performances listed.
    for (int i = 0; i < 14; i++) {
      calendar.findViewById(R.id.prev).performClick();
    }
    assertGrid(calendar, firstOfMonth(0), Calendar.getInstance().get(Calendar.DAY_OF_MONTH), true,
        Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    assertEquals(2, calendar.getListView().getCount());
  }

  @Test
  public void arrowsBeforeTheLoadFinishesLeaveThisMonth() throws Exception {
    // Serves and loads the data; the calendar is only created, and its arrows are clicked while
    // the load may still run.
    AppHost.whatsOn(calendarData());
    SimpleCalendarActivity calendar =
        Robolectric.buildActivity(SimpleCalendarActivity.class).create().get();
    calendar.findViewById(R.id.next).performClick();
    // Next and then prev before the load finishes must leave the current month shown, with today's
    // marks.
    calendar.findViewById(R.id.prev).performClick();
    AppHost.waitFor(() -> calendar.findViewById(R.id.loader).getVisibility() == View.GONE);
    int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    assertGrid(calendar, firstOfMonth(0), today, true, today);
  }

  @Test
  public void calendarListShowsPerformancesFromTodayAndNavigatesBack() throws Exception {
    SimpleCalendarActivity calendar = openCalendar();
    // Navigation position 1 switches to the calendar list.
    navigate(calendar, 1);
    CalendarListActivity list = AppHost.follow(calendar, CalendarListActivity.class);
    // No second activity start follows the switch.
    assertNull(shadowOf(calendar).getNextStartedActivity());
    AppHost.waitFor(() -> list.getListView().getVisibility() == View.VISIBLE);
    SimpleDateFormat date = new SimpleDateFormat("EEE MMM d, h:mm a", Locale.US);
    assertEquals(Arrays.asList(
        "The Importance of Being Earnest | " + date.format(at(false, 0, 14, 0).getTime()),
        "The Tempest | " + date.format(at(false, 0, 19, 30).getTime()),
        "The Tempest | " + date.format(at(true, 10, 14, 0).getTime()),
        "The Importance of Being Earnest | " + date.format(at(true, 10, 19, 30).getTime()),
        "The Tempest | " + date.format(at(true, 20, 19, 30).getTime())),
        rows(list.getListView()));

    // Row 3 is next month's Earnest performance, so its production id is expected.
    list.getListView().performItemClick(null, 3, 3);
    assertOpensEvent(list, "rtc-prod-102");
    // Position 0 leads back to the month calendar.
    navigate(list, 0);
    AppHost.follow(list, SimpleCalendarActivity.class);
    assertNull(shadowOf(list).getNextStartedActivity());
  }
}
