/*
 * Tests the options menu and top bar: the titles the What's On menu inflates, the screens and
 * pages its items start, Up from About, and how account, cart and contact behave without a
 * network. choose asserts that the activity handled the item and returns the intent it started.
 * That intent is null when the item only showed a dialog. Intents are read one at a time, because
 * getNextStartedActivity removes the one it returns.
 */
package us.cyrenex.cloudtix.rtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;

@RunWith(RobolectricTestRunner.class)
public class OptionsMenuTest {

  @After
  public void tearDown() {
    AppHost.stopServing();
  }

  private static Intent choose(android.app.Activity screen, int itemId) {
    assertTrue(shadowOf(screen).clickMenuItem(itemId));
    return shadowOf(screen).getNextStartedActivity();
  }

  @Test
  public void menuOpensAccountCartContactAboutAndUpGoesToTheParent() throws Exception {
    WhatsOnListActivity whatsOn = AppHost.whatsOn(AppHost.sampleData());
    RoboMenu menu = new RoboMenu(whatsOn);
    // Asking for the options panel fills a RoboMenu, which holds the inflated items whose titles
    // are checked.
    whatsOn.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
    assertEquals("My account", menu.findItem(R.id.mi_account).getTitle().toString());
    assertEquals("Cart", menu.findItem(R.id.mi_cart).getTitle().toString());
    assertEquals("Contact us", menu.findItem(R.id.mi_contact).getTitle().toString());
    assertEquals("About us", menu.findItem(R.id.mi_about).getTitle().toString());
    Intent account = choose(whatsOn, R.id.mi_account);
    assertEquals(CloudTixWebViewActivity.class.getName(), account.getComponent().getClassName());
    // Account and cart both open CloudTixWebViewActivity and differ only in the url and urlType
    // extras.
    assertEquals("http://localhost:8765/rtc/account", account.getStringExtra("url"));
    assertEquals("myaccount", account.getStringExtra("urlType"));
    Intent cart = choose(whatsOn, R.id.mi_cart);
    assertEquals(CloudTixWebViewActivity.class.getName(), cart.getComponent().getClassName());
    assertEquals("http://localhost:8765/rtc/cart", cart.getStringExtra("url"));
    assertEquals("cart", cart.getStringExtra("urlType"));
    Intent contact = choose(whatsOn, R.id.mi_contact);
    assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
    // The default passed is false, so only an extra actually set to true passes.
    assertTrue(contact.getBooleanExtra("haveInternet", false));

    // About is built with follow rather than read through choose, so its own menu and Up item can
    // be clicked.
    shadowOf(whatsOn).clickMenuItem(R.id.mi_about);
    AboutActivity about = AppHost.follow(whatsOn, AboutActivity.class);
    assertEquals(ContactActivity.class.getName(),
        choose(about, R.id.mi_contact).getComponent().getClassName());
    // android.R.id.home is the Up item, and About's parent is WhatsOnListActivity.
    Intent up = choose(about, android.R.id.home);
    assertEquals(WhatsOnListActivity.class.getName(), up.getComponent().getClassName());
  }

  @Test
  public void topBarWithoutARightImageStillSetsItsUpImage() throws Exception {
    // The app is set up as in the other tests, then a bare Activity gets a bar that holds only the
    // left image.
    AppHost.whatsOn(AppHost.sampleData());
    Activity plain = Robolectric.setupActivity(Activity.class);
    RelativeLayout bar = new RelativeLayout(plain);
    bar.setId(R.id.ll_titlebarrl);
    ImageView left = new ImageView(plain);
    left.setId(R.id.leftSideImg);
    bar.addView(left);
    plain.setContentView(bar);
    // The null second argument and the missing right image must not stop initTopBar from wiring
    // the left image to start the given parent.
    new CloudTixActivityDelegate().initTopBar(plain, null, WhatsOnListActivity.class);
    left.performClick();
    assertEquals(WhatsOnListActivity.class.getName(),
        shadowOf(plain).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void offlineAccountAndCartShowTheDialogWhileContactOpens() throws Exception {
    WhatsOnListActivity whatsOn = AppHost.whatsOn(AppHost.sampleData());
    // A null active network makes the app treat itself as offline.
    shadowOf((ConnectivityManager) whatsOn.getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    for (int item : new int[] {R.id.mi_account, R.id.mi_cart}) {
      // Offline, account and cart start nothing and show the no-connection alert; cancelling it
      // closes it before the next item is tried.
      assertNull(choose(whatsOn, item));
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      assertTrue(dialog.isShowing());
      assertEquals(whatsOn.getString(R.string.errNoInternetConnection),
          ((TextView) dialog.findViewById(R.id.text)).getText().toString());
      dialog.cancel();
    }
    Intent contact = choose(whatsOn, R.id.mi_contact);
    assertEquals(ContactActivity.class.getName(), contact.getComponent().getClassName());
    // Contact still opens offline and passes haveInternet false; the true default makes a missing
    // extra fail.
    assertFalse(contact.getBooleanExtra("haveInternet", true));
  }
}
