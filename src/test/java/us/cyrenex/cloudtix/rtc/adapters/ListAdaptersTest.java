/*
 * Exercises four list adapters inside a running WhatsOnListActivity, which supplies a real context
 * with the app's layouts. Each check binds position 0 to a new view and then binds position 1 into
 * that same view, so stale text or visibility from the first item would show in the result. The
 * items mix performances with missing fields and one at 12:00, to check that noon formats as PM.
 */
package us.cyrenex.cloudtix.rtc.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.Performance;
import us.cyrenex.cloudtix.rtc.datamodel.Production;
import us.cyrenex.cloudtix.rtc.ui.WhatsOnListActivity;

/** Rows of the list adapters: noon times read PM, and a recycled row shows what its item has. */
@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

  @After
  public void tearDown() {
    // whatsOn starts a server on the fixed port, which has to be free for the next test.
    AppHost.stopServing();
  }

  /**
   * Sets the fields directly and leaves the rest at their defaults; parent links the performance
   * to the production whose title and duration some rows show.
   */
  private static Performance performance(Production parent, String title, String time, String venue) {
    Performance p = new Performance();
    p.parent = parent;
    p.title = title;
    p.eventTimeFormatted = time;
    p.venueName = venue;
    return p;
  }

  /** The first row is bound to a new view, the second to that view recycled; gives both lines. */
  private static String[] recycled(android.widget.BaseAdapter adapter, ListView parent) {
    View first = adapter.getView(0, null, parent);
    assertNotNull(first);
    View row = adapter.getView(1, first, parent);
    TextView one = (TextView) row.findViewById(R.id.tv_line1);
    TextView two = (TextView) row.findViewById(R.id.tv_line2);
    // A hidden line reads as null, and so does a layout without tv_line2, so the arrays check
    // visibility as well as text.
    return new String[] {one.getVisibility() == View.VISIBLE ? one.getText().toString() : null,
        two == null || two.getVisibility() != View.VISIBLE ? null : two.getText().toString()};
  }

  @Test
  public void noonReadsPmAndRecycledRowsShowTheirText() throws Exception {
    // Runs the whole app start only to get its context; the adapters under test get their items
    // directly.
    WhatsOnListActivity a = AppHost.whatsOn(AppHost.sampleData());
    // A detached parent for getView; it is never attached or shown.
    ListView parent = new ListView(a);
    Production prod = new Production();
    prod.title = "Matinee";
    prod.duration = "Sat Mar 6";
    Performance bare = performance(prod, null, null, null);
    Performance noon = performance(prod, "Matinee", "2038-03-06 12:00:00", "Main Stage");

    CalendarPerformanceListAdapter calendar = new CalendarPerformanceListAdapter(a);
    // The first item has a time but no title, the second has both; 12:00:00 must come out as
    // "12:00 PM" in the recycled row, not as AM.
    calendar.setPerformances(Arrays.asList(performance(prod, null, "2038-03-06 12:00:00", null), noon));
    assertEquals("12:00 PM- Matinee", recycled(calendar, parent)[0]);

    PerformanceListAdapter performances = new PerformanceListAdapter(a);
    performances.setPerformances(Arrays.asList(bare, noon));
    // Line two joins the production's duration and the time, "Sat Mar 6" and 12:00 giving "Sat Mar
    // 6, 12:00 PM"; line one is the title.
    assertEquals(Arrays.asList("Matinee", "Sat Mar 6, 12:00 PM"),
        Arrays.asList(recycled(performances, parent)));

    TicketListAdapter tickets = new TicketListAdapter(a);
    tickets.setPerformances(Arrays.asList(bare, noon));
    // Ticket rows put the date and time on line one and the venue on line two.
    assertEquals(Arrays.asList("Sat Mar 6, 12:00 PM", "Main Stage"),
        Arrays.asList(recycled(tickets, parent)));

    // a null production gets a row with no text, and the next production shows its lines again
    WhatsOnListAdapter whatsOn = new WhatsOnListAdapter(a);
    whatsOn.updateProductions(Arrays.asList(null, prod));
    assertEquals(Arrays.asList("Matinee", "Sat Mar 6"), Arrays.asList(recycled(whatsOn, parent)));
  }
}
