/*
 * Social screen with two swipeable tabs, a blog page and a Twitter page, each shown by a
 * WebViewFragment. TabsAdapter ties the TabHost to the ViewPager, and each tab receives a Bundle
 * carrying the page URL and an analytics tag as urlType.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import us.cyrenex.cloudtix.rtc.CloudTixApplication;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.adapters.TabsAdapter;
import us.cyrenex.cloudtix.rtc.utils.POPAnalyticsTracker;

public class SocialActivity extends CloudTixBaseFragmentActivity {
	
	TabHost mTabHost;
    ViewPager  mViewPager;
    TabsAdapter mTabsAdapter;
    
    public final static String TWITTER_TAG = "twitter"; 
    public final static String BLOG_TAG = "blog"; 
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        

        setContentView(R.layout.activity_social);
        
        setParentActivity(WhatsOnListActivity.class);

        String clientId = getString(R.string.clientId);
        
        mTabHost = (TabHost)findViewById(R.id.fragment_tabhost);
        // setup() must run before any tabs are added, because this TabHost isn't hosted by a
        // TabActivity.
        mTabHost.setup();

        mViewPager = (ViewPager)findViewById(R.id.fragment_pager);

        
        mTabsAdapter = new TabsAdapter(this, mTabHost, mViewPager);

        // Tabs appear in the order they are added: the blog first, then Twitter.
        Bundle blogArgs = new Bundle();
        blogArgs.putString("urlType", getString(R.string.analyticsTagBlog));
        // The blog URL is formatted with the client id, and the Twitter URL with the client's
        // Twitter login username.
        blogArgs.putString("url", getResources().getString(R.string.url_blog, clientId));
        mTabsAdapter.addTab(mTabHost.newTabSpec(BLOG_TAG).setIndicator(getString(R.string.blog_tab), getResources().getDrawable(R.drawable.icon_social_blog)),
                WebViewFragment.class, blogArgs);
        
        Bundle twitterArgs = new Bundle();
        twitterArgs.putString("urlType", getString(R.string.analyticsTagTwitter));
        // The client and its Twitter login must be non-null here, or onCreate throws.
        String twitterAccount = CloudTixApplication.getInstance().getClient().getTwitterLogin().username;
        twitterArgs.putString("url", getResources().getString(R.string.url_twitter, twitterAccount));
        mTabsAdapter.addTab(mTabHost.newTabSpec(TWITTER_TAG).setIndicator(getString(R.string.twitter_tab), getResources().getDrawable(R.drawable.icon_social_twitter)),
                WebViewFragment.class, twitterArgs);
        POPAnalyticsTracker.sharedTracker().trackPageViewForPath("/social");

        
    }
    
    @Override
	protected void onResume() {
		super.onResume();

        
	}

}
