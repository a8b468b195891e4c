/*
 * Builds the media screen as three tabs paged by a ViewPager, with TabsAdapter tying the TabHost
 * and the pager together so tabs appear in the order added. The video and audio tabs each host a
 * MediaListFragment given a "mediaType" argument equal to the tab's own label string. The photos
 * tab hosts a PhotoGridFragment with no arguments.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.adapters.TabsAdapter;
import us.cyrenex.cloudtix.rtc.utils.POPAnalyticsTracker;

public class MediaActivity extends CloudTixBaseFragmentActivity {
	
	TabHost mTabHost;
	ViewPager  mViewPager;
	TabsAdapter mTabsAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media);
		 setParentActivity(WhatsOnListActivity.class);
		 mTabHost = (TabHost)findViewById(R.id.fragment_tabhost);
		 // A TabHost taken from a layout must have setup() called before any tab is added to it.
		 mTabHost.setup();
		mViewPager = (ViewPager)findViewById(R.id.fragment_pager);
		mTabsAdapter = new TabsAdapter(this,mTabHost,mViewPager);
		
		 Bundle videoArgs = new Bundle();
		 // The argument reuses the tab's label resource, and MediaListFragment compares mediaType
		 // against this same resource to choose between its video and audio adapters.
		 videoArgs.putString("mediaType",getResources().getString(R.string.eventDetailsVideo));
		 mTabsAdapter.addTab(mTabHost.newTabSpec(getResources().getString(R.string.eventDetailsVideo))
				 .setIndicator(getResources().getString(R.string.eventDetailsVideo), getResources().getDrawable(R.drawable.icon_sub_video)),
					MediaListFragment.class, videoArgs);
		 Bundle audioArgs = new Bundle();
		 audioArgs.putString("mediaType",getResources().getString(R.string.eventDetailsAudio));
		 mTabsAdapter.addTab(mTabHost.newTabSpec(getResources().getString(R.string.eventDetailsAudio))
				 .setIndicator(getResources().getString(R.string.eventDetailsAudio), getResources().getDrawable(R.drawable.icon_sub_audio)),MediaListFragment.class,audioArgs);
		
		 // The photo tab is given null arguments.
		 Bundle photoArgs = null;
		 mTabsAdapter.addTab(mTabHost.newTabSpec(getResources().getString(R.string.eventDetailsPhotos))
				 .setIndicator(getResources().getString(R.string.eventDetailsPhotos), getResources().getDrawable(R.drawable.icon_sub_photo)),PhotoGridFragment.class,photoArgs);
		
		 
		 POPAnalyticsTracker.sharedTracker().trackPageViewForPath("/media");
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	

}
