/*
 * Shows the current client's name, address, phone and email in text views with the app's default
 * typeface. It then geocodes the street, city and state to a coordinate and places a pin on a map
 * that cannot be zoomed or dragged. Page views are tracked on each resume, and phone or email
 * launches are tracked as events before they are forwarded.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import us.cyrenex.cloudtix.rtc.CloudTixApplication;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.Client;
import us.cyrenex.cloudtix.rtc.datamodel.Location;
import us.cyrenex.cloudtix.rtc.utils.LogIt;
import us.cyrenex.cloudtix.rtc.utils.POPAnalyticsTracker;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;

public class ContactActivity extends CloudTixBaseFragmentActivity {

	/**
	 * Set in onCreate before any setText call, since setText applies it to every field.
	 */
	private Typeface mDefaultTypeFace;
	private Drawable mPin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Set default layout
		setContentView(R.layout.activity_contact);
		setParentActivity(WhatsOnListActivity.class);
		
		// Requires the application to already hold a client with a primary location; both are
		// dereferenced without null checks.
		Client c = CloudTixApplication.getInstance().getClient();
		Location l = c.getPrimaryLocation();
		String address = l.street;
		String city = l.city;
		String state = l.stateProvince;
		String zip = l.postalCode;
		String country = l.country;
		String phone = c.getPhoneNumber();
		String email = c.getContactEmail();
		String clientName = c.getDisplayName();

		mDefaultTypeFace = Typefaces.get(this, getResources().getString(R.string.defaultTextTypeFace));
		
		setText(R.id.TextView01, clientName);
		setText(R.id.TextView02, address);

		// A null country is shown as empty text, while name, address, phone and email are passed
		// through unchanged.
		if (country == null) {
			country = "";
		}

		// Each part is appended only if non-null, with a space before state and zip. City
		// "Springfield", no state and zip "12345" give "Springfield 12345"; no city and state "NY"
		// give " NY".
		String cityStateZip = "";
		if (city != null) {
			cityStateZip = city;
		}

		if (state != null) {
			cityStateZip += " " + state;
		}

		if (zip != null) {
			cityStateZip += " " + zip;
		}

		setText(R.id.TextView03, cityStateZip);

		setText(R.id.TextView04, country);
		setText(R.id.TextView05, phone);
		setText(R.id.textView2, email);

		// 0,0 means no coordinate was found. It stays that way when the geocoder returns nothing
		// or throws IOException, and drawPin treats it as an invalid location.
		double lat = 0;
		double longit = 0;
		try {
			Geocoder coder = new Geocoder(this, Locale.getDefault());
			// Asks for at most one match. String concatenation turns any null part into the text
			// "null" in the query.
			List<Address> addresses = coder.getFromLocationName(address + ", " + city + ", " + state, 1);
			
			if (addresses != null && addresses.size() > 0) {
				Address potentialAddress = addresses.get(0);

				lat = potentialAddress.getLatitude();
				longit = potentialAddress.getLongitude();

			}
		} catch (IOException e) {
			 LogIt.e(this, e, e.getMessage());
		}

		drawPin(lat, longit);
	}

	@Override
  protected void onResume() {
    super.onResume();
    
    // Tracked on every resume, so returning to this screen counts again.
    POPAnalyticsTracker.sharedTracker().trackPageViewForPath("/contact");
  }

  @Override
	public void startActivity(Intent intent) {
		// getDataString returns the whole URI, so only its "tel:" or "mailto:" scheme counts. The
		// intent is always forwarded afterwards.
		String dataString = intent.getDataString();
		if (dataString != null) {
			if (dataString.startsWith("tel:")) {
				POPAnalyticsTracker.sharedTracker().trackEvent("Contact", "call", "Contact Us", 0L);
				
			} else if (dataString.startsWith("mailto:")) {
				POPAnalyticsTracker.sharedTracker().trackEvent("Contact", "email", "Contact Us", 0L);
				
			}
		}

		super.startActivity(intent);
	}

	private void drawPin(Double lat, Double lon) {
		mPin = getResources().getDrawable(R.drawable.map_pin);

		// The error dialog only warns; the marker and camera are still placed at 0,0 below.
		if (lat == 0.00 && lon == 0.00) {
			doDialog(getResources().getString(R.string.errTitle),
					getResources().getString(R.string.errInvalidLocation));
		}
		// Expects a SupportMapFragment with id map in the layout and a non-null map from it.
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
		GoogleMap mv = mapFragment.getMap();
		mv.getUiSettings().setZoomControlsEnabled(false);
		mv.getUiSettings().setAllGesturesEnabled(false);
		LatLng ll = new LatLng(lat, lon);
		mv.addMarker(new MarkerOptions().position(ll).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin)));
		// Zoom level 15 centres a street-level view on the pin.
		mv.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, 15));
	}
	
  /**
   * Expects a TextView with the given id in the current layout; it sets the text and then the
   * default typeface.
   */
  private void setText(int id, String str) {
		TextView v = (TextView)findViewById(id);
		v.setText(str);
		v.setTypeface(mDefaultTypeFace);
	}
}
