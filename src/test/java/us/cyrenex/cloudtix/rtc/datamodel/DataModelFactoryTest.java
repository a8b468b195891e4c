package us.cyrenex.cloudtix.rtc.datamodel;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import us.cyrenex.cloudtix.rtc.AppHost;

@RunWith(RobolectricTestRunner.class)
public class DataModelFactoryTest {

  @After
  public void tearDown() {
    AppHost.stopServing();
  }

  /** A production feed entry with one performance at each of the given times. */
  private static String production(String id, Calendar... times) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    StringBuilder performances = new StringBuilder();
    for (int i = 0; i < times.length; i++) {
      performances.append(i > 0 ? "," : "").append("{\"DataItemID\":\"").append(id).append('-')
          .append(i).append("\",\"PerformanceID\":").append(i).append(",\"ProductionDataItemID\":\"")
          .append(id).append("\",\"ClientID\":\"rtc\",\"Title\":\"").append(id)
          .append("\",\"EventTimeFormatted\":\"").append(format.format(times[i].getTime()))
          .append("\",\"VenueName\":\"Main Stage\"}");
    }
    return "{\"DataItemID\":\"" + id + "\",\"ClientID\":\"rtc\",\"Title\":\"" + id
        + "\",\"Tags\":\"" + id + "\",\"Performances\":[" + performances + "]}";
  }

  private static Calendar at(int days, int hour, int minute) {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DAY_OF_MONTH, days);
    c.set(Calendar.HOUR_OF_DAY, hour);
    c.set(Calendar.MINUTE, minute);
    c.set(Calendar.SECOND, 0);
    return c;
  }

  @Test
  public void productionsAfterYesterdayLeaveOutThoseWithOnlyPastPerformances() throws Exception {
    Path data = AppHost.sampleData();
    Files.write(data.resolve("Productions.json"), ("[" + production("past", at(-1, 23, 59))
        + "," + production("tomorrow", at(1, 19, 30))
        + "," + production("today", at(-1, 19, 30), at(0, 0, 1)) + "]").getBytes());
    AppHost.serve(data);
    AppHost.launch();
    AppHost.waitForLoad();

    List<String> titles = new ArrayList<>();
    for (Production p : DataModelFactory.getAllProductionsByDateAfterYesterday(
        RuntimeEnvironment.getApplication(), "rtc", 10000L)) {
      titles.add(p.title);
    }
    // by first performance from today on
    assertEquals(java.util.Arrays.asList("today", "tomorrow"), titles);
  }
}
