/*
 * Stores records through the served feeds or through persist(), then reads them back with
 * DataModelFactory queries, using the database of each test's own application. The first test
 * loads a rewritten Productions.json through the feed to check date filtering and the limit. The
 * others write records directly and check that a repeat persist updates the row, that setter
 * changes on a stored Client are kept, and that JSON and copy values are right. The last checks
 * tag lookup for videos.
 */
package us.cyrenex.cloudtix.rtc.datamodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.Gson;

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
    // Only the first test starts a server; stopping does nothing when none is running.
    AppHost.stopServing();
  }

  /** A production feed entry with one performance at each of the given times. */
  private static String production(String id, Calendar... times) {
    // Same form as the feed's EventTimeFormatted, formatted in the default time zone like the at()
    // calendars.
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    StringBuilder performances = new StringBuilder();
    for (int i = 0; i < times.length; i++) {
      // Each performance gets the DataItemID id-i and the PerformanceID i, for example "today-0"
      // and "today-1", and points back to its production through ProductionDataItemID.
      performances.append(i > 0 ? "," : "").append("{\"DataItemID\":\"").append(id).append('-')
          .append(i).append("\",\"PerformanceID\":").append(i).append(",\"ProductionDataItemID\":\"")
          .append(id).append("\",\"ClientID\":\"rtc\",\"Title\":\"").append(id)
          .append("\",\"EventTimeFormatted\":\"").append(format.format(times[i].getTime()))
          .append("\",\"VenueName\":\"Main Stage\"}");
    }
    // The production embeds its performance list; ClientID "rtc" is the client the query asks for.
    return "{\"DataItemID\":\"" + id + "\",\"ClientID\":\"rtc\",\"Title\":\"" + id
        + "\",\"Tags\":\"" + id + "\",\"Performances\":[" + performances + "]}";
  }

  private static Calendar at(int days, int hour, int minute) {
    // Built relative to the current time so the test holds on any day: days shifts the date, then
    // the clock is set, so at(1, 19, 30) is tomorrow at 19:30:00.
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
    // past has one performance yesterday at 23:59; tomorrow has one tomorrow; today has one
    // yesterday and one at 00:01 today. Only past has nothing from today on.
    Files.write(data.resolve("Productions.json"), ("[" + production("past", at(-1, 23, 59))
        + "," + production("tomorrow", at(1, 19, 30))
        + "," + production("today", at(-1, 19, 30), at(0, 0, 1)) + "]").getBytes());
    AppHost.serve(data);
    // launch starts the feed loading through the hosted service, and waitForLoad returns once
    // every feed is stored.
    AppHost.launch();
    AppHost.waitForLoad();

    // by first performance from today on
    assertEquals(java.util.Arrays.asList("today", "tomorrow"), titlesAfterYesterday(10000L));
    // another client's earlier performances count neither in the result nor in the limit
    for (int hour = 10; hour < 12; hour++) {
      Performance other = new Performance();
      other.dataItemId = "other-" + hour;
      other.clientId = "other";
      other.productionDataItemId = "past";
      // At 10:00 and 11:00 tomorrow they come before tomorrow's 19:30 and are tied to past, so
      // counting them would crowd the limit of 3 or bring past back.
      other.eventTimeStamp = at(1, hour, 0).getTimeInMillis();
      assertTrue(other.persist(RuntimeEnvironment.getApplication()));
    }
    assertEquals(java.util.Arrays.asList("today", "tomorrow"), titlesAfterYesterday(3L));
  }

  private static List<String> titlesAfterYesterday(long limit) {
    // Keeps the query's order, so the assertions check order as well as membership.
    List<String> titles = new ArrayList<>();
    for (Production p : DataModelFactory.getAllProductionsByDateAfterYesterday(
        RuntimeEnvironment.getApplication(), "rtc", limit)) {
      titles.add(p.title);
    }
    return titles;
  }

  @Test
  public void persistingAStoredVideoOrAudioAgainUpdatesItsRow() {
    Context ctx = RuntimeEnvironment.getApplication();
    // Two rounds with the same ids: the second persist has to update the stored rows, and the
    // reads expect the later title.
    for (String title : new String[] {"Trailer", "Trailer, recut"}) {
      Video video = new Video();
      video.dataItemId = "v1";
      video.title = title;
      assertTrue(video.persist(ctx));
      AudioData audio = new AudioData();
      audio.setDataItemID("a1");
      audio.setTitle(title);
      assertTrue(audio.persist(ctx));
    }
    assertEquals("Trailer, recut", DataModelFactory.getVideo(ctx, "v1").title);
    assertEquals("Trailer, recut", DataModelFactory.getAudioData(ctx, "a1").getTitle());
  }

  @Test
  public void storedClientTakesSetterChangesAndCopiesKeepTheirValues() {
    Context ctx = RuntimeEnvironment.getApplication();
    Client client = new Client();
    client.setClientId("rtc");
    assertTrue(client.persist(ctx));
    // no application stored: the stored client comes back without one
    client = DataModelFactory.getClient(ctx, "rtc");
    assertNull(client.getApplication());
    client.setDisplayName("Rivertown Theatre");
    client.setContactEmail("box@example.org");
    // Checks that changes made through setters on a loaded client reach storage on the next
    // persist.
    assertTrue(client.persist(ctx));
    assertEquals("Rivertown Theatre", DataModelFactory.getClient(ctx, "rtc").getDisplayName());
    assertEquals("box@example.org", DataModelFactory.getClient(ctx, "rtc").getContactEmail());

    // The JSON value has no leading #, and the getter returns it with one: "ff0000" becomes
    // "#ff0000".
    Application app = new Gson().fromJson("{\"MenuItemTint\":\"ff0000\"}", Application.class);
    assertEquals("#ff0000", app.getMenuItemTint());
    Performance performance = new Performance();
    performance.eventTimeStamp = 1767225600000L;
    Performance copy = new Performance();
    // copy has to carry eventTimeStamp, a field of Performance itself, beyond the tags and type
    // that DataModelComponent.copy handles.
    copy.copy(performance);
    assertEquals(performance.eventTimeStamp, copy.eventTimeStamp);
  }

  @Test
  public void persistedVideoIsFoundByAMatchingTagWordOnly() {
    Context ctx = RuntimeEnvironment.getApplication();
    Video video = new Video();
    video.dataItemId = "rtc-video-9";
    video.clientId = "rtc";
    video.title = "Storm rehearsal";
    video.originalId = "yt:video:Abc123";
    video.setTags("tempest video");
    assertTrue(video.persist(ctx));

    // "earnest tempest" shares the word tempest with the tags "tempest video" and finds the video,
    // while "earnest" alone finds nothing, so a match needs a shared word rather than the whole
    // query.
    List<Video> found = DataModelFactory.getAllVideos(ctx, "rtc", "earnest tempest");
    assertEquals(1, found.size());
    assertEquals("Storm rehearsal", found.get(0).title);
    assertEquals("tempest video", found.get(0).getTags());
    assertEquals("Abc123", found.get(0).getYoutubeVideoId());
    assertTrue(DataModelFactory.getAllVideos(ctx, "rtc", "earnest").isEmpty());
  }
}
