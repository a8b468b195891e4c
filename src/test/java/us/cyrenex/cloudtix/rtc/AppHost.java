/*
 * Static test harness the Robolectric tests share: it serves a data folder over HTTP on a fixed
 * port, hosts one CloudTixService by hand and drives the app from the launcher onward. Calls
 * follow an order: serve a folder, then launch (which hosts the service), then waitFor or
 * waitForLoad, then follow each activity that was started. server and service are static and
 * outlive a single test, so the tests call stopServing afterwards, and serve stops any earlier
 * server before it starts a new one.
 */
package us.cyrenex.cloudtix.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cloudtix.server.CloudTixServer;
import us.cyrenex.cloudtix.rtc.service.CloudTixService;
import us.cyrenex.cloudtix.rtc.ui.SlideMenuFragment;
import us.cyrenex.cloudtix.rtc.ui.SplashActivity;
import us.cyrenex.cloudtix.rtc.ui.StartActivity;
import us.cyrenex.cloudtix.rtc.ui.WhatsOnListActivity;

/**
 * The host's part, for the tests and the start: the web service stand-in on a data folder at the
 * port that webservice_index names, the CloudTixService that Robolectric does not run by itself
 * (built once, its binder handed to bindService, every startService intent handed to it), and
 * following the screens the app opens.
 */
public final class AppHost {

  public static final int PORT = 8765;

  /**
   * Static so that runStartedServices reaches the service that hostService built; each hostService
   * call replaces it.
   */
  private static HttpServer server;
  private static CloudTixService service;

  private AppHost() {
  }

  /** A copy of the sample content of stubs/webservice/data, in a new folder a test may change. */
  public static Path sampleData() throws IOException {
    // Each call makes a separate temp folder, so a test that rewrites a file there leaves the
    // shared sample content unchanged.
    Path copy = Files.createTempDirectory("cloudtix-data");
    // Files.list holds a directory handle until closed, hence try-with-resources. Only the top
    // level is copied, so a subfolder arrives as an empty folder.
    try (Stream<Path> files = Files.list(Paths.get("stubs/webservice/data"))) {
      // The cast turns the stream's iterator into a for-each loop so that the IOException from
      // Files.copy can propagate, which a lambda passed to forEach could not throw.
      for (Path file : (Iterable<Path>) files::iterator) {
        Files.copy(file, copy.resolve(file.getFileName()), StandardCopyOption.COPY_ATTRIBUTES);
      }
    }
    return copy;
  }

  public static void serve(Path dataDir) throws IOException {
    // Frees the fixed port held by any earlier server before binding a new one.
    stopServing();
    server = CloudTixServer.start(PORT, dataDir);
  }

  public static void stopServing() {
    if (server != null) {
      // A delay of 0 closes the listener without waiting for exchanges still in progress.
      server.stop(0);
      server = null;
    }
  }

  /** Builds CloudTixService as Android would and registers its binder for bindService. */
  public static CloudTixService hostService() {
    android.app.Application app = RuntimeEnvironment.getApplication();
    // create() runs onCreate only; onStartCommand is left to runStartedServices.
    service = Robolectric.buildService(CloudTixService.class).create().get();
    shadowOf(app).setComponentNameAndServiceForBindService(
        new ComponentName(app, CloudTixService.class), service.onBind(null));
    return service;
  }

  /** Hands every intent the app passed to startService to the hosted service. */
  public static void runStartedServices() {
    Intent intent;
    // getNextStartedService removes each intent it returns, so each one is handed over once, and
    // the loop ends when none are queued.
    while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
      // Robolectric records bindService intents here too; the app starts the service only with an
      // action.
      if (intent.getAction() != null) {
        // Every intent gets flags 0 and startId 1, so the service never sees distinct start ids.
        service.onStartCommand(intent, 0, 1);
      }
    }
  }

  /** Runs the main looper and the started services until the condition holds; fails after 20 s. */
  public static void waitFor(BooleanSupplier condition) {
    long end = System.currentTimeMillis() + 20000;
    while (true) {
      // Each round first hands pending start intents to the service, then idles the main looper so
      // posted callbacks and broadcasts run, and then tests the condition.
      runStartedServices();
      shadowOf(Looper.getMainLooper()).idle();
      // Checked after the round, so even a condition that is already true costs one pass of
      // services and looper.
      if (condition.getAsBoolean()) {
        return;
      }
      if (System.currentTimeMillis() > end) {
        throw new AssertionError("timed out waiting");
      }
      try {
        // The short sleep between rounds gives pool threads, such as BackgroundTask workers, time
        // to make progress.
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new AssertionError(e);
      }
    }
  }

  /** Waits until every feed is loaded (the last LOADED broadcast sets dataLoaded). */
  public static void waitForLoad() {
    waitFor(() -> CloudTixApplication.getInstance().isDataLoaded());
  }

  /** The activity the given one started next, created and shown as Android would. */
  public static <T extends Activity> T follow(Activity from, Class<T> expected) {
    // Takes and removes the next recorded start, so following twice from the same activity yields
    // its later starts in order.
    Intent next = shadowOf(from).getNextStartedActivity();
    assertNotNull("no activity started from " + from.getClass().getSimpleName(), next);
    // Requires an explicit intent: its component's class name must equal the expected activity's.
    assertEquals(expected.getName(), next.getComponent().getClassName());
    // setup() takes the activity through create, start, resume and visible, and the recorded
    // intent is passed so its extras reach the new activity.
    return Robolectric.buildActivity(expected, next).setup().get();
  }

  /** Opens the launcher activity and waits until it has opened the next screen or finished. */
  public static StartActivity launch() {
    // The service is hosted before StartActivity is built, so a bindService during its setup
    // already finds the binder.
    hostService();
    StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
    // The launcher can settle in three ways: finishing, having started an activity (peek leaves it
    // for follow to take), or showing a dialog.
    waitFor(() -> start.isFinishing() || shadowOf(start).peekNextStartedActivity() != null
        || org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
    return start;
  }

  /** Serves the folder and runs from the launcher to the What's On list, every feed loaded. */
  public static WhatsOnListActivity whatsOn(Path data) throws IOException {
    serve(data);
    // launch hosts the service and starts StartActivity; the splash is the activity it opened.
    SplashActivity splash = follow(launch(), SplashActivity.class);
    waitForLoad();
    // Advances the main looper's clock by 2 s so delayed tasks the splash posted, such as opening
    // the list, run before follow looks for them.
    ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    return follow(splash, WhatsOnListActivity.class);
  }

  /** Clicks the slide menu entry at the position (the banner header is 0) and follows it. */
  public static <T extends Activity> T menu(WhatsOnListActivity from, int position, Class<T> expected) {
    ((SlideMenuFragment) from.getSupportFragmentManager().findFragmentById(R.id.slide_menu_fragment))
        .getListView().performItemClick(null, position, position);
    // The click above passes a null view and uses the position as the id, so the menu's listener
    // must not need the row view; follow then takes the activity the click started.
    return follow(from, expected);
  }

  /** The host's network state: no connection. */
  public static void offline() {
    // With the active network set to null, ConnectivityManager.getActiveNetworkInfo returns null
    // for the rest of the test.
    shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
        .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
  }

  /** The text of the app's error dialog (custom_dialog) now showing, or null. */
  public static String dialogText() {
    Dialog d = ShadowDialog.getLatestDialog();
    // Looks up R.id.text, so it only reads the app's custom layout. A dismissed latest dialog
    // gives null even when an earlier one is still showing.
    return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.text)).getText().toString();
  }

  /** Waits until the list is shown with rows, then gives each row's item as text. */
  public static List<String> rows(ListView list, Function<Object, String> text) {
    // isShown requires the list and all its ancestors to be visible, so a list still hidden isn't
    // read early.
    waitFor(() -> list.isShown() && list.getCount() > 0);
    List<String> out = new ArrayList<>();
    for (int i = 0; i < list.getCount(); i++) {
      // getItemAtPosition counts header and footer rows too, so text must accept whatever items
      // those rows hold.
      out.add(text.apply(list.getItemAtPosition(i)));
    }
    return out;
  }
}
