/*
 * Sets up a three-tab pager of GettingHereListFragment pages for venues, parking and restaurants,
 * and tells each fragment its map-item type through a "parentType" argument. A tab click switches
 * the tab and logs a /getting-here page view for that tab. Creation logs both the section path and
 * the venues path, because the first tab is the one shown at start.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.adapters.TabsAdapter;
import us.cyrenex.cloudtix.rtc.utils.POPAnalyticsTracker;

/**
 * Getting here activity.
 *
 */
public class GettingHereActivity extends CloudTixBaseFragmentActivity {

	// For tabs
	TabHost			mTabHost;
	ViewPager		mViewPager;
	TabsAdapter		mTabsAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gettinghere);

		setParentActivity(WhatsOnListActivity.class);

		mTabHost = (TabHost)findViewById(R.id.fragment_tabhost);
		// setup() has to run before the addTab calls below.
		mTabHost.setup();

		mViewPager = (ViewPager)findViewById(R.id.fragment_pager);

		mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

		// These three calls fix tab indexes 0 to 2, which the listeners below rely on.
		addTab(getString(R.string.venues), getString(R.string.venuetype));
		addTab(getString(R.string.parking), getString(R.string.parkingtype));
		addTab(getString(R.string.restaurants), getString(R.string.restauranttype));

		// Add listeners for each tab.
		mTabHost.getTabWidget().getChildAt(0).setOnClickListener(new View.OnClickListener() {
			// This listener replaces the tab widget's own switching, which is why setCurrentTab is
			// called explicitly.
			public void onClick(View view) {
				mTabHost.setCurrentTab(0);
				POPAnalyticsTracker.sharedTracker().trackPageViewForPath("/getting-here/venues");
			}
		});
		mTabHost.getTabWidget().getChildAt(1).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mTabHost.setCurrentTab(1);
				POPAnalyticsTracker.sharedTracker().trackPageViewForPath("/getting-here/parking");
			}
		});
		mTabHost.getTabWidget().getChildAt(2).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mTabHost.setCurrentTab(2);
				POPAnalyticsTracker.sharedTracker().trackPageViewForPath("/getting-here/restaurants");
			}
		});

		//Track the Getting Here paths
		POPAnalyticsTracker.sharedTracker().trackPageViewForPath("/getting-here");
		POPAnalyticsTracker.sharedTracker().trackPageViewForPath("/getting-here/venues");
	}

	/**
	 * The label serves as both the tab tag and the indicator text. The fragment passes the type
	 * string to DataModelFactory.getMapItemsByType.
	 */
	private void addTab(String label, String parentType) {
		Bundle args = new Bundle();
		args.putString("parentType", parentType);
		mTabsAdapter.addTab(mTabHost.newTabSpec(label).setIndicator(label),
					GettingHereListFragment.class, args);
	}



	public class OnTabClickListener implements View.OnClickListener {
		public void onClick(View view) {

		}

	}
}
