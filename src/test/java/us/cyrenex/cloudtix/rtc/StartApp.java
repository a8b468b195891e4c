/*
 * Runs the app end to end against whatever server is already listening, without starting one
 * through AppHost.serve. It launches the app, and if the launcher shows a dialog it prints that
 * dialog's message and stops. Otherwise it follows the splash, waits for every feed, lets the
 * splash's wait elapse and prints both text lines of each What's On row.
 */
package us.cyrenex.cloudtix.rtc;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import us.cyrenex.cloudtix.rtc.ui.SplashActivity;
import us.cyrenex.cloudtix.rtc.ui.StartActivity;
import us.cyrenex.cloudtix.rtc.ui.WhatsOnListActivity;

/**
 * The start (README): launches the app in its host against the web service already listening at
 * webservice_index, follows the screens it opens and prints what the What's On list shows. Left
 * out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudTixApplication.class) // the manifest's, not the tests' fresh-process one
public class StartApp {

  @Test
  public void start() {
    StartActivity start = AppHost.launch();
    // A dialog here means the launcher stopped before the splash. Its text is read from
    // android.R.id.message, unlike AppHost.dialogText, which reads R.id.text.
    Dialog dialog = ShadowDialog.getLatestDialog();
    if (dialog != null) {
      System.out.println("The app shows: "
          + ((TextView) dialog.findViewById(android.R.id.message)).getText());
      return;
    }
    SplashActivity splash = AppHost.follow(start, SplashActivity.class);
    AppHost.waitForLoad();
    // The wait is read from the resources, so it stays in step with the app's own
    // splash_wait_time.
    ShadowLooper.idleMainLooper(splash.getResources().getInteger(R.integer.splash_wait_time),
        TimeUnit.MILLISECONDS);
    WhatsOnListActivity whatsOn = AppHost.follow(splash, WhatsOnListActivity.class);
    ListView list = (ListView) whatsOn.findViewById(R.id.list);
    AppHost.waitFor(() -> list.getCount() > 0);
    System.out.println("What's On");
    for (int i = 0; i < list.getCount(); i++) {
      // Each row is bound into a fresh view (null convertView), whatever rows the ListView itself
      // has laid out.
      android.view.View row = list.getAdapter().getView(i, null, list);
      System.out.println("  " + ((TextView) row.findViewById(R.id.tv_line1)).getText() + "  "
          + ((TextView) row.findViewById(R.id.tv_line2)).getText());
    }
  }
}
