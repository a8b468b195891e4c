/*
 * Drives whole application starts through AppHost against served sample feeds and checks what
 * lands in the ORMLite tables, the order of the local LOADED and ERROR_ON_LOAD broadcasts, the
 * saved client and endpoints, and database upgrades. setUp takes a sample folder and registers a
 * receiver that records every broadcast action; each test edits feed files, serves the folder,
 * launches and waits, and tearDown stops serving. restart imitates a new process by creating a
 * fresh application object on the same storage, and count opens a DAO for one table and releases
 * the helper every time.
 */
package us.cyrenex.cloudtix.rtc.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.DaoManager;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.CloudTixApplication;
import us.cyrenex.cloudtix.rtc.datamodel.AudioData;
import us.cyrenex.cloudtix.rtc.datamodel.Client;
import us.cyrenex.cloudtix.rtc.datamodel.ContentBlock;
import us.cyrenex.cloudtix.rtc.datamodel.DataModelFactory;
import us.cyrenex.cloudtix.rtc.datamodel.ImageData;
import us.cyrenex.cloudtix.rtc.datamodel.MapItem;
import us.cyrenex.cloudtix.rtc.datamodel.Offer;
import us.cyrenex.cloudtix.rtc.datamodel.Performance;
import us.cyrenex.cloudtix.rtc.datamodel.Production;
import us.cyrenex.cloudtix.rtc.datamodel.Video;
import us.cyrenex.cloudtix.rtc.storage.OpenHelper;
import us.cyrenex.cloudtix.rtc.utils.FileSystem;

/** Content load and saved state, from the launcher on served content. */
@RunWith(RobolectricTestRunner.class)
public class ContentLoadTest {

  /**
   * Prefix shared by every broadcast action the receiver listens for.
   */
  private static final String P = "us.cyrenex.cloudtix.provider.";
  private static final String ERROR = P + "index.ERROR_ON_LOAD";
  /**
   * The order in which each feed's completion is expected to be broadcast; tests compare the
   * recorded list to it, so order matters as well as content.
   */
  private static final List<String> LOADED = Arrays.asList(P + "productions.LOADED",
      P + "mapitems.LOADED", P + "images.LOADED", P + "videos.LOADED", P + "audios.LOADED",
      P + "contentblocks.LOADED", P + "offer.LOADED");

  /**
   * Actions are recorded in arrival order; the list is synchronized so it can be used from more
   * than one thread.
   */
  private final List<String> broadcasts = Collections.synchronizedList(new ArrayList<String>());
  private Path data;

  @Before
  public void setUp() throws Exception {
    // The folder that is served; tests rewrite its JSON files before a start or between starts.
    data = AppHost.sampleData();
    IntentFilter filter = new IntentFilter(ERROR);
    for (String action : LOADED) {
      filter.addAction(action);
    }
    // Registered on the application's LocalBroadcastManager before any launch, so no broadcast of
    // the first load is missed.
    LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
        new BroadcastReceiver() {
          @Override
          public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent.getAction());
          }
        }, filter);
  }

  @After
  public void tearDown() {
    // Stops serving so the next test can serve its own folder.
    AppHost.stopServing();
  }

  @Test
  public void launcherLoadsEveryFeedIntoItsTable() throws Exception {
    // Density maps: exact "2", closest lower when "2" is missing.
    String images = Files.readString(data.resolve("Images.json"))
        .replaceFirst("\"2\": (\"\\{base}/photo-tempest-1.png\")", "\"1\": \"{base}/x1.png\", \"2\": $1, \"3\": \"{base}/x3.png\"")
        .replaceFirst("\"2\": (\"\\{base}/photo-tempest-2.png\")", "\"1\": $1, \"3\": \"{base}/x3.png\"");
    // Proves the second replacement really matched; otherwise the later largeUrl check would prove
    // nothing.
    assertTrue(images.contains("\"1\": \"{base}/photo-tempest-2.png\", \"3\""));
    write("Images.json", images);
    // Productions without performances: no list, an empty list.
    write("Productions.json", Files.readString(data.resolve("Productions.json")).replaceFirst("\\[",
        "[{\"DataItemID\": \"x1\", \"ClientID\": \"rtc\"}, {\"DataItemID\": \"x2\", \"ClientID\": \"rtc\", \"Performances\": []},"));
    AppHost.serve(data);
    AppHost.launch();
    AppHost.waitForLoad();
    // All seven LOADED actions in the fixed order and no ERROR_ON_LOAD.
    assertEquals(LOADED, broadcasts);
    // Two more than the four productions of the unedited sample: x1 and x2 are stored even without
    // performances.
    assertEquals(6, count(Production.class));
    assertEquals(16, count(Performance.class));
    assertEquals(6, count(MapItem.class));
    assertEquals(3, count(ImageData.class));
    assertEquals(2, count(Video.class));
    assertEquals(2, count(AudioData.class));
    assertEquals(1, count(ContentBlock.class));
    assertEquals(3, count(Offer.class));

    Context ctx = RuntimeEnvironment.getApplication();
    Production tempest = DataModelFactory.getProduction(ctx, "rtc-prod-101");
    assertEquals("Fri Mar 5 - Sun Mar 14", tempest.duration);
    // The empty performance list of x2 leaves duration null.
    assertNull(DataModelFactory.getProduction(ctx, "x2").duration);
    Performance first = DataModelFactory.getProductionPerformances(ctx, "rtc-prod-101").get(0);
    // eventTimeStamp must equal eventTimeFormatted parsed in the default zone, so the two stored
    // forms of one time agree.
    assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        .parse(first.eventTimeFormatted).getTime(), first.eventTimeStamp.longValue());
    // Both images resolve to their photo: the exact density 2 for the first, the closest lower
    // density 1 for the second.
    assertTrue(DataModelFactory.getImageData(ctx, "rtc-img-1").largeUrl.endsWith("/photo-tempest-1.png"));
    assertTrue(DataModelFactory.getImageData(ctx, "rtc-img-2").largeUrl.endsWith("/photo-tempest-2.png"));
    String banner = CloudTixApplication.getInstance().getApplication().getBannerImageUrl();
    // The banner is expected in the local cache for client 'rtc' once the load has finished.
    assertTrue(FileSystem.generateLocalCacheFilePath(ctx, "rtc", new URL(banner)).exists());
    // The running service is read from AppHost's private static field; no feed key may still be in
    // progress after the load.
    CloudTixService service = ReflectionHelpers.getStaticField(AppHost.class, "service");
    for (String key : new String[] {CloudTixService.PRODUCTIONS, CloudTixService.MAP_ITEMS,
        CloudTixService.IMAGES, CloudTixService.VIDEOS, CloudTixService.AUDIOS,
        CloudTixService.CONTENTBLOCKS, CloudTixService.OFFERS}) {
      assertFalse(key, service.isInProgress(key));
    }
  }

  @Test
  public void databaseOfVersion2Or1IsUpgradedAndStaysOpen() throws Exception {
    AppHost.serve(data);
    // The database of an older install (its schema and version), opened by a new process.
    for (int version = 2; version > 0; version--) {
      // Reopens the database the previous pass left behind and turns it back into an older
      // install's.
      SQLiteDatabase db = helper().getWritableDatabase();
      // At version 1 the database also lacks three tables and the isImage column, which the
      // upgrade has to bring back; counting down runs version 2 first on the current schema.
      if (version == 1) {
        db.execSQL("DROP TABLE ormapplication_default_images");
        db.execSQL("DROP TABLE ormtwitter");
        db.execSQL("DROP TABLE ormfacebook");
        db.execSQL("ALTER TABLE ormindexrecords DROP COLUMN isImage");
      }
      // A version below the current one makes the next open run the upgrade path.
      db.setVersion(version);
      // Dropping the kept helper makes the restarted app open the database anew, as a new process
      // would, instead of reusing the open connection.
      OpenHelperManager.setHelper(null);
      restart();
      AppHost.launch();
      AppHost.waitForLoad();
      // After the upgrade and load the connection must still be open and the four sample
      // productions stored.
      assertTrue("version " + version, helper().getConnectionSource().isOpen());
      assertEquals(4, count(Production.class));
    }
  }

  @Test
  public void nextStartFetchesOnlyEndpointsWithANewerLastModified() throws Exception {
    AppHost.serve(data);
    AppHost.launch();
    AppHost.waitForLoad();
    // Same LastModified, other content: kept. Newer LastModified: fetched again.
    FileTime kept = Files.getLastModifiedTime(data.resolve("Productions.json"));
    // The title changes but the old file time is put back below, so the next start is expected to
    // keep the stored production.
    write("Productions.json", Files.readString(data.resolve("Productions.json"))
        .replace("\"The Tempest\"", "\"The Tempest, unseen\""));
    // Restored after the write, because writing the file updated its time.
    Files.setLastModifiedTime(data.resolve("Productions.json"), kept);
    // Offers gets new text and a time one minute newer, so only this feed should be fetched again.
    write("Offers.json", Files.readString(data.resolve("Offers.json"))
        .replace("save 20%", "save 25%"));
    Files.setLastModifiedTime(data.resolve("Offers.json"),
        FileTime.fromMillis(kept.toMillis() + 60000));

    restart();
    // Cleared after restart so only this launch's actions are compared; a feed that is not fetched
    // still broadcasts LOADED.
    broadcasts.clear();
    AppHost.launch();
    AppHost.waitForLoad();
    assertEquals(LOADED, broadcasts);
    Context ctx = CloudTixApplication.getInstance();
    // The old title shows Productions was skipped; the new offer text shows Offers was fetched.
    assertEquals("The Tempest", DataModelFactory.getProduction(ctx, "rtc-prod-101").title);
    assertEquals(16, count(Performance.class));
    assertEquals("Season subscription: save 25%", DataModelFactory.getOffer(ctx, 1).title);

    // Newer Productions feed without one performance: it is gone from the table and its production.
    write("Productions.json", Files.readString(data.resolve("Productions.json"))
        .replaceFirst(",\\s*\\{\\s*\"DataItemID\": \"rtc-perf-10302\"[^}]*}", ""));
    // The newer time makes the trimmed feed count as changed.
    Files.setLastModifiedTime(data.resolve("Productions.json"),
        FileTime.fromMillis(kept.toMillis() + 60000));
    restart();
    AppHost.launch();
    AppHost.waitForLoad();
    // 16 becomes 15: the performance missing from the newer feed is deleted from the table, not
    // left behind.
    assertEquals(15, count(Performance.class));
    // Production rtc-prod-103 keeps only its remaining performance.
    List<Performance> carol = DataModelFactory.getProductionPerformances(ctx, "rtc-prod-103");
    assertEquals(1, carol.size());
    assertEquals("rtc-perf-10301", carol.get(0).dataItemId);
  }

  @Test
  public void badFeedStopsTheLoadWithErrorOnLoad() throws Exception {
    // Truncated JSON in Videos, the fourth feed in LOADED order.
    write("Videos.json", "[{\"DataItemID\": ");
    AppHost.serve(data);
    AppHost.launch();
    AppHost.waitFor(() -> broadcasts.contains(ERROR));
    // The first three feeds load, then ERROR_ON_LOAD, and nothing after it, so one bad feed stops
    // the remaining loads.
    assertEquals(Arrays.asList(LOADED.get(0), LOADED.get(1), LOADED.get(2), ERROR), broadcasts);
    assertFalse(CloudTixApplication.getInstance().isDataLoaded());

    // Next start: videos mended (newer), offers gone between the index and its fetch (404).
    write("Videos.json", Files.readString(AppHost.sampleData().resolve("Videos.json")));
    Files.setLastModifiedTime(data.resolve("Videos.json"),
        FileTime.fromMillis(System.currentTimeMillis() + 60000));
    broadcasts.clear();
    AppHost.launch();
    // The file is deleted only after launch, so the load depends on the index being read before
    // the Offers fetch starts.
    Files.delete(data.resolve("Offers.json"));
    AppHost.waitFor(() -> broadcasts.contains(ERROR));
    // Six LOADED actions, every feed but offers, then the error.
    List<String> expected = new ArrayList<>(LOADED.subList(0, 6));
    expected.add(ERROR);
    assertEquals(expected, broadcasts);
    // The mended Videos feed was stored: two videos.
    assertEquals(2, count(Video.class));
    assertFalse(CloudTixApplication.getInstance().isDataLoaded());
  }

  @Test
  public void savedClientAndEndpointsComeBackAfterRestart() throws Exception {
    AppHost.serve(data);
    AppHost.launch();
    AppHost.waitForLoad();
    // Number of files in the served folder, expected to equal the number of saved endpoints after
    // restart.
    int served = data.toFile().list().length;
    // Without the saved client, the start would fall back to the database's.
    OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), OpenHelper.class)
        .clearTable(Client.class);

    restart();
    Client client = CloudTixApplication.getInstance().getClient();
    assertNotNull(client);
    assertEquals("Rivertown Theatre Company", client.getDisplayName());
    assertTrue(client.getApplication().getSplashImage().endsWith("/splash.png"));
    assertEquals(served, CloudTixApplication.getPreferences().getEndpoints().size());
    // A restart without a launch must not report the data as loaded.
    assertFalse(CloudTixApplication.getInstance().isDataLoaded());
  }

  /** A new process on the same storage: a new application object and state read back. */
  private static void restart() {
    // Runs the old app's pending main-looper work before it is replaced.
    shadowOf(Looper.getMainLooper()).idle();
    CloudTixApplication app = new CloudTixApplication();
    // attachBaseContext is protected, so reflection gives the new application the running one's
    // base context, and with it the same storage.
    ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
        ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
    // onCreate then reads the saved state back into the new application object.
    app.onCreate();
  }

  private void write(String name, String content) throws Exception {
    Files.writeString(data.resolve(name), content);
  }

  private static OpenHelper helper() {
    return OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), OpenHelper.class);
  }

  /**
   * Releases the helper in finally, so every call balances its getHelper even when the DAO throws.
   */
  private static long count(Class<?> table) throws Exception {
    OpenHelper helper = helper();
    try {
      return DaoManager.createDao(helper.getConnectionSource(), table).countOf();
    } finally {
      OpenHelperManager.releaseHelper();
    }
  }
}
