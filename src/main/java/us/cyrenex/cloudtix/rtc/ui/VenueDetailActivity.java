/*
 * Fills a venue's contact screen from the MapItem whose id arrives as the "dataitemid" extra:
 * thumbnail, name, two address lines, phone, an HTML description and a fixed map pin. Text fields
 * are set only when their values are non-null and take the default typeface when it loads. Every
 * startActivity from this screen goes through an override that logs an analytics event for tel:
 * and mailto: links before forwarding. drawPin parses the coordinate strings and shows an error
 * dialog instead of a map when they are missing or unparsable.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.DataModelFactory;
import us.cyrenex.cloudtix.rtc.datamodel.MapItem;
import us.cyrenex.cloudtix.rtc.utils.POPAnalyticsTracker;
import us.cyrenex.cloudtix.rtc.utils.StringUtil;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;

/**
 * VenueDetailActivity is the view controller that displays the contact information for a venue.
 * 
 *
 */

public class VenueDetailActivity extends CloudTixBaseFragmentActivity {
	
    private MapItem mCurrentMapItem;
    private Typeface mDefaultTypeFace;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_venuedetail);
        // Stays "unknown" only when there is no intent; a missing extra makes it null and skips
        // the whole screen setup.
        String dataItemId = "unknown";
        
        setParentActivity(GettingHereActivity.class);
        Intent intent = getIntent();
        if (intent != null) {
        	dataItemId = intent.getStringExtra("dataitemid");
        }
     
        if (dataItemId != null) {
		    mCurrentMapItem = DataModelFactory.getMapItem(this, dataItemId);
		    mCurrentMapItem.loadImages(this);

		    ImageView mapItemThumbnailImageView = (ImageView)findViewById(R.id.iv_thumbnail);
            if (!TextUtils.isEmpty(mCurrentMapItem.thumbnailUrl)) {            
	    		ImageLoader.getInstance().displayImage(mCurrentMapItem.thumbnailUrl, mapItemThumbnailImageView);
            } 

		    mDefaultTypeFace = Typefaces.get(this, getResources().getString(R.string.defaultTextTypeFace));	    

		    TextView venueName = (TextView)findViewById(R.id.tv_venuename);
		    if (mCurrentMapItem.title != null) {
			    venueName.setText(mCurrentMapItem.title);
		    }
		    
		    TextView addr1 = (TextView)findViewById(R.id.tv_address1);
		    if (mCurrentMapItem.street1 != null) {
		    	addr1.setText(mCurrentMapItem.street1);
		    }

		    TextView addr2 = (TextView)findViewById(R.id.tv_address2);
		    // The second line is built only when a city exists: city "Springfield", state "IL" and
		    // postal code "62701" give "Springfield, IL 62701"; without a city it stays empty even
		    // if state and postal code are set.
		    StringBuilder addrBuilder = new StringBuilder();
		    if (mCurrentMapItem.city != null) {
		    	addrBuilder.append(mCurrentMapItem.city);
			    if (mCurrentMapItem.stateProvince != null) {
			    	addrBuilder.append(", ");
			    	addrBuilder.append(mCurrentMapItem.stateProvince);
			    }
			    if (mCurrentMapItem.postalCode != null) {
			    	addrBuilder.append(" ");
			    	addrBuilder.append(mCurrentMapItem.postalCode);
			    }
			    addr2.setText(addrBuilder.toString());
		    }
		    
		    TextView phone = (TextView)findViewById(R.id.tv_phone);
		    if (mCurrentMapItem.phoneNumber != null) {
		    	phone.setText(mCurrentMapItem.phoneNumber);
		    }
		    
		    if (mDefaultTypeFace != null) {	    	
		    	venueName.setTypeface(mDefaultTypeFace);		    	
		    	phone.setTypeface(mDefaultTypeFace);		    	
		    	addr2.setTypeface(mDefaultTypeFace);		    	
		    	addr1.setTypeface(mDefaultTypeFace);		    	
		    }
	   
   	    	// Called for every venue; drawPin itself chooses between the map and the error dialog.
   	    	drawPin(mCurrentMapItem.latitude, mCurrentMapItem.longitude);
		    
		    // Load the HTML description
		    WebView wv = (WebView)findViewById(R.id.wv_description);
		    if (mCurrentMapItem.description != null) {
		    	// Empty base and history URLs; the HTML is rendered as UTF-8 text.
		    	wv.loadDataWithBaseURL("", mCurrentMapItem.description, "text/html", "UTF-8", "");
		    }

			POPAnalyticsTracker.sharedTracker().trackPageViewForPath("/getting-here/venues/" + mCurrentMapItem.title);   
        }
    }
    
	@Override
	public void startActivity(Intent intent) {
		// Intents without data skip tracking and start as usual.
		String dataString = intent.getDataString();
		if (dataString != null) {
			if (dataString.startsWith("tel:")) {
				POPAnalyticsTracker.sharedTracker().trackEvent("Contact", "call", mCurrentMapItem.title);
			} else if (dataString.startsWith("mailto:")) {
				POPAnalyticsTracker.sharedTracker().trackEvent("Contact", "email", mCurrentMapItem.title);
			}			
		}

		super.startActivity(intent);
	}
    
	    @Override
    protected void onResume(){
    	super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
  
	private void drawPin(String lat, String lng) {
  
		// 0.0 for both coordinates doubles as the no-location marker tested below.
		Double latitude = 0.0;
		Double longitude = 0.0;
 
		if (!StringUtil.isEmpty(lat) && !StringUtil.isEmpty(lng)) {
		    try {
			    latitude = Double.parseDouble(lat);
			    longitude = Double.parseDouble(lng);
	        } catch (NumberFormatException e) {
			    latitude = 0.0;
			    longitude = 0.0;
		    }
		}
  
		// Example: lat "40.7" with lng "" skips parsing and stays at 0.0, 0.0, so the error dialog
		// shows and the map is never touched; a venue lying exactly at 0,0 is treated the same
		// way.
		if (latitude == 0.0 && longitude == 0.0) {
	        doDialog(getResources().getString(R.string.errTitle), getResources().getString(R.string.errInvalidLocation));
	        return;
		}
		
		SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().
				findFragmentById(R.id.map);

		GoogleMap map =  mapFragment.getMap();

		map.getUiSettings().setZoomControlsEnabled(false);
		// With gestures and zoom controls off, the map stays fixed on the pin.
		map.getUiSettings().setAllGesturesEnabled(false);
  
		LatLng venueGeoPoint = new LatLng(latitude, longitude);
 
		// The camera is centred on the venue at zoom level 15 before the custom pin marker is
		// added.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(venueGeoPoint, 15));
		map.addMarker(new MarkerOptions().position(venueGeoPoint).
				icon(BitmapDescriptorFactory.fromResource(R.drawable.map_pin)));
	}


}
