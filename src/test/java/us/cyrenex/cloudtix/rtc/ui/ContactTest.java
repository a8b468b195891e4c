/*
 * Robolectric tests of ContactActivity, reached as entry 8 of the What's On menu. HostGeocoder
 * replaces Geocoder for the whole class, so every instance the activity creates answers from one
 * static result list and records the query. A test fills the results before starting the activity,
 * and tearDown resets them. One test checks the contact text and a map centered and pinned at the
 * geocoded point; the other leaves the results empty and expects the invalid-location dialog with
 * the pin at 0,0.
 */
package us.cyrenex.cloudtix.rtc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Address;
import android.location.Geocoder;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

import us.cyrenex.cloudtix.rtc.AppHost;
import us.cyrenex.cloudtix.rtc.R;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ContactTest.HostGeocoder.class)
public class ContactTest {

  /**
   * The host's part for the geocoder: Robolectric's ShadowGeocoder keeps its results per instance
   * and does not answer the blocking getFromLocationName on SDK 35 (it times out), while
   * ContactActivity makes its own Geocoder. This one answers every instance with the run's results.
   */
  @Implements(Geocoder.class)
  public static class HostGeocoder {
    /**
     * Static so every Geocoder instance shares it; it must be filled before AppHost.menu returns
     * the activity, since the lookup has already run by then.
     */
    static List<Address> results = new ArrayList<>();
    static String query;

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) {
      // Records the query so the test can check the address string the activity built; maxResults
      // is ignored and the whole list is returned.
      query = locationName;
      return results;
    }
  }

  @After
  public void tearDown() {
    AppHost.stopServing();
    // Reset so one test's results never reach the next; query is not reset and is overwritten by
    // the next lookup.
    HostGeocoder.results = new ArrayList<>();
  }

  @Test
  public void contactShowsClientAndPinAtGeocodedAddress() throws Exception {
    Address found = new Address(Locale.US);
    found.setLatitude(41.5861);
    found.setLongitude(-93.6248);
    HostGeocoder.results.add(found);
    ContactActivity contact = AppHost.menu(AppHost.whatsOn(AppHost.sampleData()), 8,
        ContactActivity.class);
    assertEquals("Rivertown Theatre Company", text(contact, R.id.TextView01));
    assertEquals("415 Grand Avenue", text(contact, R.id.TextView02));
    assertEquals("Des Moines IA 50309", text(contact, R.id.TextView03));
    assertEquals("USA", text(contact, R.id.TextView04));
    assertEquals("(515) 555-0142", text(contact, R.id.TextView05));
    assertEquals("boxoffice@rivertowntheatre.example", text(contact, R.id.textView2));
    // The query joins street, city and state on one line, while the screen shows them on separate
    // lines.
    assertEquals("415 Grand Avenue, Des Moines, IA", HostGeocoder.query);
    GoogleMap map = GettingHereTest.map(contact);
    assertEquals("41.5861,-93.6248", GettingHereTest.at(map.getCameraTarget()));
    assertEquals(15f, map.getCameraZoom(), 0f);
    assertEquals(1, map.getMarkers().size());
    assertEquals("41.5861,-93.6248", GettingHereTest.at(map.getMarkers().get(0).getPosition()));
    assertEquals(R.drawable.map_pin, map.getMarkers().get(0).getIcon().getResourceId());
    // A found address means no error dialog was shown.
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void contactWithoutGeocoderResultShowsDialogAndPinAtZero() throws Exception {
    ContactActivity contact = AppHost.menu(AppHost.whatsOn(AppHost.sampleData()), 8,
        ContactActivity.class);
    assertEquals(contact.getString(R.string.errInvalidLocation), GettingHereTest.dialogText());
    GoogleMap map = GettingHereTest.map(contact);
    assertEquals(1, map.getMarkers().size());
    // With no result the activity still places one pin, at latitude and longitude 0.
    assertEquals("0.0,0.0", GettingHereTest.at(map.getMarkers().get(0).getPosition()));
  }

  private static String text(ContactActivity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }
}
