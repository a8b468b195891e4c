/*
 * Builds the detail screen for one production. It resolves the production id from saved state or
 * from the launching intent, loads the Production through DataModelFactory, and fills a three-tab
 * pager (tickets, about, media) along with a header image, title and date range. All three tabs
 * get the same argument bundle. Each tab click both switches the tab and logs an analytics page
 * view under the parent path taken from the intent. The launch methods open video, audio or photo
 * lists for the same production, and onSaveInstanceState stores the id so a recreated activity
 * finds the same production.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import us.cyrenex.cloudtix.rtc.CloudTixApplication;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.adapters.TabsAdapter;
import us.cyrenex.cloudtix.rtc.datamodel.DataModelFactory;
import us.cyrenex.cloudtix.rtc.datamodel.Production;
import us.cyrenex.cloudtix.rtc.utils.POPAnalyticsTracker;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;

/**
 * Shows details for an event.
 *
 */
public class EventDetailFragmentActivity extends CloudTixBaseFragmentActivity {

	// Production to be displayed.
	Production mProduction;

	// For tabs
	TabHost			mTabHost;
	ViewPager		mViewPager;
	TabsAdapter		mTabsAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		String productionId = null;

		super.onCreate(savedInstanceState);

		// inflate the layout
		setContentView(R.layout.activity_eventdetail);

		// setup() must run before any tab is added; the TabsAdapter below adds tabs to this host.
		mTabHost = (TabHost)findViewById(R.id.fragment_tabhost);
		mTabHost.setup();

		mViewPager = (ViewPager)findViewById(R.id.fragment_pager);

		// Get the dataItemId
		final Intent intent = getIntent();
		// A saved id takes priority over the intent extra, and it is read under the same key that
		// onSaveInstanceState writes.
		if (savedInstanceState != null){
			// restore information
			productionId = savedInstanceState.getString("dataitemid");
		} else {
			productionId = intent.getStringExtra("dataitemid");
		}
		// load event info from cache
		if (productionId != null){
			mProduction = DataModelFactory.getProduction(this, productionId);
		}

		Bundle bundle = new Bundle();
		bundle.putString("dataitemid", productionId);
		setParentActivity(WhatsOnListActivity.class, bundle);
		// Declared final so the tab listeners below can build their paths from it; it is read only
		// from the intent, never from saved state.
		final String pathParent = intent.getStringExtra("parentPath");

		// Add tabs
		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

		//Get information about this production.
		Bundle args = new Bundle();
		// One bundle serves all three tabs, so each fragment is passed the same id, title,
		// description and showCounts flag.
		args.putString("dataitemid", productionId);
		args.putString("title", mProduction.title);
		args.putString("description", mProduction.description);

        //in the tab fragments we want to make sure and show counts in the tabs
        args.putBoolean("showCounts", true);

		// The order of these calls fixes the tab indexes 0, 1 and 2 that the click listeners below
		// rely on, so reordering them would pair tabs with the wrong analytics paths.
		mTabsAdapter.addTab(mTabHost.newTabSpec(getString(R.string.eventDetailsTickets)).setIndicator(getString(R.string.eventDetailsTickets), getResources().getDrawable(R.drawable.tab_tickets)), TicketsFragment.class, args);
		mTabsAdapter.addTab(mTabHost.newTabSpec(getString(R.string.eventDetailsAbout)).setIndicator(getString(R.string.eventDetailsAbout), getResources().getDrawable(R.drawable.tab_about)), AboutFragment.class, args);
		mTabsAdapter.addTab(mTabHost.newTabSpec(getString(R.string.eventDetailsMedia)).setIndicator(getString(R.string.eventDetailsMedia), getResources().getDrawable(R.drawable.tab_media)), MediaFragment.class, args);

		// Add listeners for each tab.
		mTabHost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {
			// Setting a click listener on the tab view replaces the tab widget's own switching, so
			// the tab must be switched here before the page view is logged. With parentPath
			// "/whats-on" and title "Hamlet", the logged path is "/whats-on/Hamlet/tickets".
			public void onClick(View view) {
				mTabHost.setCurrentTab(0);
				POPAnalyticsTracker.sharedTracker().trackPageViewForPath(pathParent + "/" + mProduction.title + "/tickets");
			}
		});
		mTabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mTabHost.setCurrentTab(1);
				POPAnalyticsTracker.sharedTracker().trackPageViewForPath(pathParent + "/" + mProduction.title + "/about");
			}
		});
		mTabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mTabHost.setCurrentTab(2);
				POPAnalyticsTracker.sharedTracker().trackPageViewForPath(pathParent + "/" + mProduction.title + "/media");
			}
		});

		// Set the default images first
		ImageView pictureImageView = (ImageView)findViewById(R.id.iv_picture);
		// The transparent placeholder is applied first, then the app-wide default production
		// image, then the production's wide image, so the most specific picture is requested last.
		pictureImageView.setImageResource(R.drawable.transparent);
		String defaultBitmapUrl = CloudTixApplication.getInstance().getApplication().getDefaultImages().getProduction();
		if (defaultBitmapUrl != null)
			ImageLoader.getInstance().displayImage(defaultBitmapUrl, pictureImageView);

		if (mProduction.imageUrlWide != null)
			ImageLoader.getInstance().displayImage(mProduction.imageUrlWide, pictureImageView);

		// When this typeface is null, both text views keep the font set in the layout.
		Typeface defaultTypeFace = Typefaces.get(this, getResources().getString(R.string.defaultTextTypeFace));

		//Display the title.
		TextView tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText(mProduction.title);
		TextView tvDateRange = (TextView)findViewById(R.id.tv_daterange);
		tvDateRange.setText(mProduction.duration);
		if (defaultTypeFace != null){
			tvTitle.setTypeface(defaultTypeFace);
			tvDateRange.setTypeface(defaultTypeFace);
		}
		//Track the eventdetail path with the given production title
		POPAnalyticsTracker.sharedTracker().trackPageViewForPath(pathParent + "/" + mProduction.title);
	}

	/**
	 * The View parameter gives this the signature a layout onClick handler needs. Video and audio
	 * differ only in the mediaType string; both send the id, the type and the production's tags as
	 * the filter to MediaListActivity.
	 */
	public void launchVideo(View v){
		//Video has been chosen.
		Intent i = new Intent(this, MediaListActivity.class);
		String mediaType = getResources().getString(R.string.eventDetailsVideo);
		i.putExtra("dataitemid", mProduction.dataItemId);
		i.putExtra("mediaType", mediaType);
		i.putExtra("filter", mProduction.getTags());
		startActivity(i);
	}

	public void launchAudio(View v){
		//Audio has been chosen.
		Intent i = new Intent(this, MediaListActivity.class);
		String mediaType = getResources().getString(R.string.eventDetailsAudio);
		i.putExtra("dataitemid", mProduction.dataItemId);
		i.putExtra("mediaType", mediaType);
		i.putExtra("filter", mProduction.getTags());
		startActivity(i);
	}

	/**
	 * Photos open ImageGalleryActivity instead, with the same three extras.
	 */
	public void launchPhoto(View v){
		//Photos have been chosen.
		Intent i = new Intent(this, ImageGalleryActivity.class);
		String mediaType = getResources().getString(R.string.eventDetailsPhotos);
		i.putExtra("mediaType", mediaType);
		i.putExtra("filter", mProduction.getTags());
		i.putExtra("dataitemid", mProduction.dataItemId);
		startActivity(i);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Writes the key that onCreate checks first, so a recreated activity reloads the same
		// production from DataModelFactory.
		super.onSaveInstanceState(outState);
		// save information if this is destroyed and recreated.
		outState.putString("dataitemid", mProduction.dataItemId);
	}
}
