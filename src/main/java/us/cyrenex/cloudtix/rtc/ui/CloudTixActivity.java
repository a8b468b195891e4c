/*
 * Home dashboard with six image buttons, each opening a section only when a network connection is
 * available, plus labels set in the configured typeface. It logs a page view for the client's root
 * path and loads the application banner in the background, using it as the action-bar logo if it
 * arrives. The home item toggles the SlidingMenu taken from the layout instead of navigating up.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.slidingmenu.lib.SlidingMenu;

import us.cyrenex.cloudtix.rtc.CloudTixApplication;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.utils.BackgroundTask;
import us.cyrenex.cloudtix.rtc.utils.FileSystem;
import us.cyrenex.cloudtix.rtc.utils.LogIt;
import us.cyrenex.cloudtix.rtc.utils.POPAnalyticsTracker;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;

public class CloudTixActivity extends CloudTixBaseFragmentActivity {

	/**
	 * Found in the layout in onCreate; the home item opens or closes it.
	 */
	SlidingMenu mSlidingMenu;

	/** Called when the activity is first created. */ 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_cloudtix);
		
		mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingmenulayout);
        
		initializeButtons();

    	TextView whatsOnLabel = (TextView) findViewById(R.id.textView1);
    	TextView calendarLabel = (TextView) findViewById(R.id.TextView02);
    	TextView gettingHereLabel = (TextView) findViewById(R.id.TextView03);
    	TextView offersLabel = (TextView) findViewById(R.id.TextView04);
    	TextView socialLabel = (TextView) findViewById(R.id.TextView05);
    	TextView mediaLabel = (TextView) findViewById(R.id.TextView01);
    
    	// If the typeface lookup returns null, all six labels keep their default typeface.
    	Typeface tfRoman = Typefaces.get(this, getResources().getString(R.string.defaultTextTypeFace));
 
    	if (tfRoman != null) {

    		whatsOnLabel.setTypeface(tfRoman);
    		calendarLabel.setTypeface(tfRoman);
    		gettingHereLabel.setTypeface(tfRoman);
    		offersLabel.setTypeface(tfRoman);
    		socialLabel.setTypeface(tfRoman);
    		mediaLabel.setTypeface(tfRoman);
   		}
    	
    	// Logs the page view as the client ID followed by "/".
    	doTrackerWithUpdate("/");
  
    	// Load the application banner and use it as the action bar logo
    	new BackgroundTask() {
    		
    		Bitmap banner;
    		
    		@Override
			public void work() {
    			// The banner URL comes from the application model held by CloudTixApplication.
    			String bannerUrl = CloudTixApplication.getInstance().getApplication().getBannerImageUrl();
    			LogIt.d(this,  "Getting banner image for logo at", bannerUrl);
    			banner = FileSystem.loadBitmapImage(CloudTixActivity.this, getResources().getString(R.string.clientId), bannerUrl);
    		}
    		
			@Override
    		public void done() {
    			// When no bitmap was loaded, the action bar keeps its default title and logo.
    			if (banner != null) {
    				BitmapDrawable logo = new BitmapDrawable(getResources(), banner);
    				// Hides the title so the banner logo stands alone.
    				getSupportActionBar().setDisplayShowTitleEnabled(false);
    				getSupportActionBar().setDisplayUseLogoEnabled(true);
    				getSupportActionBar().setLogo(logo);
    			}
    		}
    	};
    	
	}
	
	/**
	 * Every button goes through startActivityWithConnectionCheck, so when offline it shows the
	 * no-connection error dialog instead of starting the section.
	 */
	private void initializeButtons() {


		// For whatson list
		ImageButton whatsonMainButton = (ImageButton) findViewById(R.id.ib_whatsonMain);
		whatsonMainButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivityWithConnectionCheck(WhatsOnListActivity.class);

			}

		});


		// For calendar list
		ImageButton calendarButton = (ImageButton) findViewById(R.id.ib_calendar);
		calendarButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				// The calendar button opens SimpleCalendarActivity, whose spinner leads on to the
				// list form.
				startActivityWithConnectionCheck(SimpleCalendarActivity.class);

			}

		});

		// For getting here
		ImageButton gettingHereButton = (ImageButton) findViewById(R.id.ib_gettinghere);
		gettingHereButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{
				startActivityWithConnectionCheck(GettingHereActivity.class);

			}

		});

		// For offer
		ImageButton offerButton = (ImageButton) findViewById(R.id.ib_offer);
		offerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivityWithConnectionCheck(OffersActivity.class);

			}

		});

		// For social
		ImageButton socialButton = (ImageButton) findViewById(R.id.ib_social);
		socialButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivityWithConnectionCheck(SocialActivity.class);

			}

		});

		// For media
		ImageButton mediaButton = (ImageButton) findViewById(R.id.ib_media);
		mediaButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				startActivityWithConnectionCheck(MediaActivity.class);

			}

		});

    	
	}
	
	/**
	 * Prefixes the path with the client ID; for example, a client ID "abc" and path "/" log
	 * "abc/".
	 */
	private void doTrackerWithUpdate(String path) {
		String clientId = getResources().getString(R.string.clientId);
		POPAnalyticsTracker.sharedTracker().trackPageViewForPath(clientId + path);
	}
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Each press of home flips the menu: it closes when showing and opens when hidden.
				if (mSlidingMenu.isMenuShowing()) {
					mSlidingMenu.showContent();
				} else {
					mSlidingMenu.showMenu();
				}
				return true;
				
			default:
				// Every item other than home is left to the base class.
				return super.onOptionsItemSelected(item);
		}
		
	}
}
