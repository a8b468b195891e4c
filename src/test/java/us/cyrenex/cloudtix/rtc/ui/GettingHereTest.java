/*
 * Robolectric tests of the Getting There screens, plus helpers shared with ContactTest. The first
 * test opens GettingHereActivity as entry 3 of the What's On menu and checks that each of its
 * three tabs lists one kind of place. It then opens the first venue's detail and checks its text,
 * description, thumbnail and a map centered and pinned on it. The second starts
 * GettingHereListActivity for parking alone and opens a lot without a location, which shows the
 * invalid-location dialog and no pin.
 */
package us.cyrenex.cloudtix.rtc.ui;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.MapItem;

@RunWith(RobolectricTestRunner.class)
public class GettingHereTest {

  @After
  public void tearDown() {
    AppHost.stopServing();
  }

  @Test
  public void tabsListEachTypeAndRowOpensVenueDetailWithPin() throws Exception {
    GettingHereActivity here = AppHost.menu(AppHost.whatsOn(AppHost.sampleData()), 3,
        GettingHereActivity.class);
    // Tab 0 lists venues, tab 1 parking and tab 2 the cafes, each sorted as shown.
    assertEquals(asList("Main Stage", "Studio Theatre"), titles(tab(here, 0)));
    assertEquals(asList("Fourth Street Surface Lot", "Grand Avenue Garage"), titles(tab(here, 1)));
    assertEquals(asList("Curtain Call Bistro", "Intermission Cafe"), titles(tab(here, 2)));

    ListView venues = tab(here, 0);
    venues.performItemClick(null, 0, 0);
    // Row 0 of the venues tab is Main Stage.
    VenueDetailActivity detail = AppHost.follow(here, VenueDetailActivity.class);
    assertEquals("Main Stage", text(detail, R.id.tv_venuename));
    assertEquals("415 Grand Avenue", text(detail, R.id.tv_address1));
    assertEquals("Des Moines, IA 50309", text(detail, R.id.tv_address2));
    assertEquals("(515) 555-0142", text(detail, R.id.tv_phone));
    // The description reaches the WebView through loadDataWithBaseURL, so the test searches its
    // HTML data.
    assertTrue(shadowOf((WebView) detail.findViewById(R.id.wv_description))
        .getLastLoadDataWithBaseURL().data.contains("640-seat proscenium house"));
    android.widget.ImageView thumb = (android.widget.ImageView) detail.findViewById(R.id.iv_thumbnail);
    // The thumbnail loads in the background.
    AppHost.waitFor(() -> thumb.getDrawable() != null);
    GoogleMap map = map(detail);
    assertEquals("41.5861,-93.6248", at(map.getCameraTarget()));
    assertEquals(15f, map.getCameraZoom(), 0f);
    List<MarkerOptions> pins = map.getMarkers();
    assertEquals(1, pins.size());
    assertEquals("41.5861,-93.6248", at(pins.get(0).getPosition()));
    assertEquals(R.drawable.map_pin, pins.get(0).getIcon().getResourceId());
  }

  @Test
  public void listOfOneTypeOpensDetailWhereNoLocationGivesDialog() throws Exception {
    AppHost.whatsOn(AppHost.sampleData());
    // parentType chooses the one kind of place the list shows and also becomes its title.
    Intent intent = new Intent().putExtra("parentType", "Parking");
    GettingHereListActivity list = Robolectric.buildActivity(GettingHereListActivity.class, intent)
        .setup().get();
    assertEquals("Parking", list.getTitle().toString());
    // The empty view holds the type-specific message even while the list has rows.
    assertEquals(list.getString(R.string.noParking),
        ((TextView) list.getListView().getEmptyView()).getText().toString());
    assertEquals(asList("Fourth Street Surface Lot", "Grand Avenue Garage"),
        titles(list.getListView()));

    list.getListView().performItemClick(null, 0, 0);
    VenueDetailActivity detail = AppHost.follow(list, VenueDetailActivity.class);
    assertEquals("Fourth Street Surface Lot", text(detail, R.id.tv_venuename));
    assertEquals(detail.getString(R.string.errInvalidLocation), dialogText());
    // Without a location there is no pin, unlike ContactActivity, which pins at 0,0.
    assertTrue(map(detail).getMarkers().isEmpty());
  }

  /** The message of the app's error dialog (a custom view, see CloudTixActivityDelegate.doDialog). */
  static String dialogText() {
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // The message sits in the dialog's custom view under R.id.text, not in its standard message,
    // hence getView.
    return ((TextView) shadowOf(dialog).getView().findViewById(R.id.text)).getText().toString();
  }

  private static ListView tab(GettingHereActivity here, int index) {
    // Clicking the tab makes the pager create its page; the page is found by the switcher tag
    // built from R.id.fragment_pager.
    here.mTabHost.getTabWidget().getChildAt(index).performClick();
    AppHost.waitFor(() -> here.getSupportFragmentManager()
        .findFragmentByTag("android:switcher:" + R.id.fragment_pager + ":" + index) != null);
    ListFragment page = (ListFragment) here.getSupportFragmentManager()
        .findFragmentByTag("android:switcher:" + R.id.fragment_pager + ":" + index);
    return page.getListView();
  }

  private static List<String> titles(ListView list) {
    // AppHost.rows maps each row's item to a string; the rows here are MapItems.
    return AppHost.rows(list, item -> ((MapItem) item).title);
  }

  private static String text(android.app.Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  static String at(LatLng point) {
    // A plain join of the doubles, e.g. 41.5861 and -93.6248 give "41.5861,-93.6248", so points
    // compare as exact strings.
    return point.latitude + "," + point.longitude;
  }

  static GoogleMap map(android.support.v4.app.FragmentActivity activity) {
    // Reads the map from the fragment with id R.id.map; the venue detail and contact screens both
    // use it.
    return ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
        .getMap();
  }
}
