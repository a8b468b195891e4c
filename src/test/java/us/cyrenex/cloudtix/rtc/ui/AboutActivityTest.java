/*
 * Tests the About screen both when reached from the What's On menu and when built directly with a
 * controller, reading the HTML its WebView last loaded through shownHtml. The first test checks
 * the name, the banner image, the about text and the intents of the three contact buttons. The
 * second removes the content blocks feed, checks the fallback HTML, then restores the feed and
 * cycles the activity so the loaded text replaces it; tearDown stops AppHost serving after each
 * test.
 */
package us.cyrenex.cloudtix.rtc.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.utils.ViewUtils;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

  @After
  public void tearDown() {
    AppHost.stopServing();
  }

  /**
   * The screen shows its HTML through loadDataWithBaseURL, so the shadow's last call holds the
   * text.
   */
  private static String shownHtml(AboutActivity about) {
    return shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
  }

  @Test
  public void aboutFromMenuShowsClientBannerAboutUsAndContactButtons() throws Exception {
    WhatsOnListActivity whatsOn = AppHost.whatsOn(AppHost.sampleData());
    shadowOf(whatsOn).clickMenuItem(R.id.mi_about);
    AboutActivity about = AppHost.follow(whatsOn, AboutActivity.class);

    TextView name = (TextView) about.findViewById(R.id.tv_aboutname);
    assertEquals("Rivertown Theatre Company", name.getText().toString());
    // The name bar's background is a ColorDrawable in ViewUtils' default color.
    assertEquals(ViewUtils.getDefaultColor(), ((ColorDrawable) name.getBackground()).getColor());
    ImageView banner = (ImageView) about.findViewById(R.id.iv_banner);
    // The banner loads asynchronously, so the test waits until a drawable is set.
    AppHost.waitFor(() -> banner.getDrawable() != null);
    // Compares only the top-left pixel of the shown bitmap with the stub file decoded by ImageIO.
    assertEquals(ImageIO.read(new File("stubs/webservice/data/content-header.png")).getRGB(0, 0),
        ((BitmapDrawable) banner.getDrawable()).getBitmap().getPixel(0, 0));
    assertTrue(shownHtml(about).contains("Since 1962 Rivertown Theatre Company"));

    // getNextStartedActivity consumes each started intent, so every check sees only the latest
    // click: Contact, then dial, then send.
    about.findViewById(R.id.btn_left).performClick();
    assertEquals(ContactActivity.class.getName(),
        shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    about.findViewById(R.id.btn_center).performClick();
    Intent dial = shadowOf(about).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:(515) 555-0142", dial.getData().toString());
    about.findViewById(R.id.btn_right).performClick();
    Intent mail = shadowOf(about).getNextStartedActivity();
    // The send intent carries the recipient as a string array extra, with a fixed subject.
    assertEquals(Intent.ACTION_SEND, mail.getAction());
    assertArrayEquals(new String[] {"boxoffice@rivertowntheatre.example"},
        mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    assertEquals("Question from the app", mail.getStringExtra(Intent.EXTRA_SUBJECT));
  }

  @Test
  public void fallbackTextIsReplacedWhenContentBlocksArrive() throws Exception {
    Path data = AppHost.sampleData();
    // Without the ContentBlocks feed the screen must fall back to placeholder text naming the
    // client id.
    Files.delete(data.resolve("ContentBlocks.json"));
    WhatsOnListActivity whatsOn = AppHost.whatsOn(data);
    // Built directly with the haveInternet extra set true and taken through setup to the resumed
    // state.
    ActivityController<AboutActivity> controller = Robolectric.buildActivity(AboutActivity.class,
        new Intent(whatsOn, AboutActivity.class).putExtra("haveInternet", true)).setup();
    AboutActivity about = controller.get();
    assertEquals("<H1>About rtc</H1> Information for rtc will be added soon.", shownHtml(about));

    // Back on the screen after it was stopped, the app re-reads the index and loads again.
    Files.copy(Paths.get("stubs/webservice/data/ContentBlocks.json"), data.resolve("ContentBlocks.json"));
    // The feed is back in place before the stop and restart, which the screen answers by loading
    // again.
    controller.pause().stop().restart().start().resume();
    AppHost.waitFor(() -> shownHtml(about).contains("Since 1962"));
    // The WebView must be visible once the real text is shown.
    assertEquals(View.VISIBLE, about.findViewById(R.id.webview).getVisibility());
  }
}
