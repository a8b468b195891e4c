/*
 * Shows one web page inside the app, with JavaScript and DOM storage switched on. The URL, a URL
 * type and an event name are read first from saved instance state and then from the launching
 * intent's extras. Links tapped inside the page load in the same view, but only while the device
 * has connectivity; otherwise an error dialog appears. The URL type picks the window title, an
 * analytics page path and the parent activity used for up navigation. The back key steps back
 * through the page history before leaving the activity.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.utils.ConnectionUtils;
import us.cyrenex.cloudtix.rtc.utils.LogIt;
import us.cyrenex.cloudtix.rtc.utils.POPAnalyticsTracker;

public class CloudTixWebViewActivity extends CloudTixBaseActivity {
	/**
	 * Keeps navigation inside mWebView, gates each load on connectivity and hides the wait
	 * indicator when a page completes.
	 */
	private class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (ConnectionUtils.hasConnectivity(CloudTixWebViewActivity.this)) {
				LogIt.d(this, "Loading URL", url);
				view.loadUrl(url);
			} else {
				doDialog(getResources().getString(R.string.errTitle), 
						 getResources().getString(R.string.errNoInternetConnection));
			}
			
			// Returning true tells the WebView the app has handled the URL, so the view never
			// navigates on its own. A load happens only through the loadUrl call above, and with
			// no connectivity the current page stays.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Runs after every finished page, including in-page navigations. When mURL is null
			// nothing loads, so the indicator is never hidden here.
			findViewById(R.id.cloudtix_webview_wait).setVisibility(View.GONE);
		}
	}

	private WebView mWebView;
	private String mURL;
	private String mEventName;
	private String mURLType;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();

		// Either the setup from a saved instance state (if we are recreating the view)
		// or from the passed in arguments if we are creating the view
		mURL = (savedInstanceState != null) ? savedInstanceState.getString("url")
				: null;
		// Saved state wins, and extras are used only when saved state is absent or has no value
		// for the key. For example, with no saved state and extras holding url "x", mURL becomes
		// "x"; with neither, it stays null.
		if (mURL == null) {
			mURL = (extras != null) ? extras.getString("url") : null;
		}
		
		mURLType = (savedInstanceState != null) ? savedInstanceState
				.getString("urlType") : null;
		if (mURLType == null) {
			mURLType = (extras != null) ? extras.getString("urlType") : null;
		}

		mEventName = (savedInstanceState != null) ? savedInstanceState
				.getString("eventName") : null;
		if (mEventName == null) {
			mEventName = (extras != null) ? extras.getString("eventName") : null;
		}

		setContentView(R.layout.activity_cloudtixwebview);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
    mWebView.getSettings().setDomStorageEnabled(true);
    mWebView.getSettings().setDatabasePath("/data/data/us.cyrenex.cloudtix.rtc/databases/");      
		mWebView.setWebViewClient(new CustomWebViewClient());

		try {
			// Load the URL passed in or hide the WebView if no URL is passed in
			if (mURL != null) {
				mWebView.loadUrl(mURL);
				mWebView.setVisibility(View.VISIBLE);
				// The cache, including disk files, is cleared after the load has been requested.
				mWebView.clearCache(true);
			} else {
				// With no URL there is nothing to show, so the view is removed from layout instead
				// of being left blank.
				mWebView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
    // Runs after mURLType is resolved, because the title and parent both depend on it.
    initTopBar();
	}
	
	protected void initTopBar() {
		int titleId = -1;
		// Set up title and enable menu and back key usage
		setParentActivity(WhatsOnListActivity.class);

		// The type is compared with string resources in order and the first match wins. Only the
		// ticketing branch replaces the default parent; each matching branch replaces -1 with a
		// title resource.
		if (mURLType != null) {
			if (mURLType.equals(getResources().getString(
					R.string.analyticsTagBlog))) {
				POPAnalyticsTracker.sharedTracker().trackPageViewForPath(
						"/social/blog");
				titleId = R.string.blogTitle;
			} else if (mURLType.equals(getResources().getString(
					R.string.urlTypeMyAccount))) {
				titleId = R.string.myAccountTitle;
			} else if (mURLType.equals(getResources().getString(
					R.string.urlTypeTicketing))) {
				// Passes the intent's "dataitemid" on to the parent, so up navigation reopens the
				// same event detail; the value is null if the extra is absent.
				Bundle extras = new Bundle();
				String productionId = getIntent().getStringExtra("dataitemid");

				extras.putString("dataitemid", productionId);
				setParentActivity(EventDetailFragmentActivity.class, extras);
				titleId = R.string.eventDetailsTitle;
			} else if (mURLType.equals(getResources().getString(
					R.string.analyticsTagTwitter))) {
				POPAnalyticsTracker.sharedTracker().trackPageViewForPath(
						"/social/twitter");
				titleId = R.string.twitterTitle;
			} else if (mURLType.equals(getResources().getString(
					R.string.urlTypeCart))) {
				titleId = R.string.cartTitle;
			} else if (mURLType.equals(getResources().getString(
					R.string.urlTypeAbout))) {
				titleId = R.string.aboutTitle;
			}

			// Reached only when mURLType is non-null; a null type leaves the title unchanged.
			setTitle(titleId);

		}
	}
  
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Have the back button check if there is anything it can go back to. If
		// it isn't
		// then call the standard back key behavior
		boolean result = true;
		// Back walks the WebView history while there is any. Back with empty history, and every
		// other key, gets the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
