package us.cyrenex.cloudtix.rtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.ListView;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.datamodel.Production;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @After
  public void tearDown() {
    AppHost.stopServing();
  }

  @Test
  public void launcherOpensSplashThenWhatsOnWithServedProductions() throws Exception {
    AppHost.serve(AppHost.sampleData());
    StartActivity start = AppHost.launch();
    SplashActivity splash = AppHost.follow(start, SplashActivity.class);
    AppHost.waitForLoad();
    ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
    WhatsOnListActivity whatsOn = AppHost.follow(splash, WhatsOnListActivity.class);
    AppHost.waitFor(() -> ((ListView) whatsOn.findViewById(us.cyrenex.cloudtix.rtc.R.id.list)).getCount() > 0);
    ListView list = (ListView) whatsOn.findViewById(us.cyrenex.cloudtix.rtc.R.id.list);
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < list.getCount(); i++) {
      titles.add(((Production) list.getItemAtPosition(i)).title);
    }
    assertEquals(3, titles.size());
    assertTrue(titles.toString(), titles.contains("The Tempest"));
  }

  @Test
  public void unreachableServiceShowsDialogWhoseButtonClosesTheApp() throws Exception {
    try (ServerSocket port = refusingServicePort()) {
      StartActivity start = AppHost.launch();
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      String email = start.getString(us.cyrenex.cloudtix.rtc.R.string.url_cloudtixEmail);
      assertTrue(shadowOf(dialog).getMessage().toString().contains(email));
      assertFalse(start.isFinishing());
      dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(start.isFinishing());
      assertNull(shadowOf(start).getNextStartedActivity());
    }
  }

  /** Takes the service port (waiting while another run serves there) and resets each connection. */
  private static ServerSocket refusingServicePort() throws Exception {
    long end = System.currentTimeMillis() + 120000;
    while (true) {
      try {
        ServerSocket port = new ServerSocket(AppHost.PORT, 50, InetAddress.getLoopbackAddress());
        Thread refuser = new Thread(() -> {
          while (true) {
            try (Socket connection = port.accept()) {
              connection.setSoLinger(true, 0);
            } catch (IOException closed) {
              return;
            }
          }
        });
        refuser.setDaemon(true);
        refuser.start();
        return port;
      } catch (BindException e) {
        if (System.currentTimeMillis() > end) {
          throw e;
        }
        Thread.sleep(200);
      }
    }
  }
}
