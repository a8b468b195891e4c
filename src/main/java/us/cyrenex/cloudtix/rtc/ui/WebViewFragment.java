/*
 * Shows one web page in a WebView. The URL, URL type and event name come from saved state first
 * and from the fragment arguments second. onCreateView inflates the layout, turns on JavaScript
 * and DOM storage and installs a client that keeps link navigation inside this view after a
 * connectivity check; when a page finishes, loadFinished hides the wait indicator. The hosting
 * activity must be a CloudTixBaseFragmentActivity, because the offline path casts getActivity() to
 * it.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.SherlockFragment;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.utils.ConnectionUtils;
import us.cyrenex.cloudtix.rtc.utils.LogIt;

/**
 *
 * Reusable fragment that shows a web page in a WebView.
 *
 */

public class WebViewFragment extends SherlockFragment {
	
	private WebView mWebView;
	private String mURL;
	private String mURLType;
	private String mEventName;


	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		
		Bundle extras = getArguments();
		
		// Each value prefers saved state and falls back to the arguments when the saved value is
		// missing.
		mURL = (savedInstanceState != null) ? savedInstanceState.getString("url") : null;
        if (mURL == null) {
        	mURL = (extras != null) ? extras.getString("url") : null;
        }
                
		mURLType = (savedInstanceState != null) ? savedInstanceState.getString("urlType") : null;
        if (mURLType == null) {
        	mURLType = (extras != null) ? extras.getString("urlType") : null;
        }
        
		mEventName = (savedInstanceState != null) ? savedInstanceState.getString("eventName") : null;
        if (mEventName == null) {
        	mEventName = (extras != null) ? extras.getString("eventName") : null;
        }        
	}
	
    @SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.activity_cloudtixwebview, null);
		
		mWebView = (WebView)v.findViewById(R.id.webview);	   
		// JavaScript and DOM storage are enabled for the loaded pages; the database path is a
		// fixed directory under the app's data folder.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setDomStorageEnabled(true);
		mWebView.getSettings().setDatabasePath("/data/data/us.cyrenex.cloudtix.rtc/databases/");

		mWebView.setWebViewClient(new CustomWebViewClient());	 		
		
		// With no URL nothing is loaded here.
		if (mURL != null) {
			mWebView.loadUrl(mURL);
		}
		
		return v;
	}
	
    private class CustomWebViewClient extends WebViewClient {   
 
        @Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	LogIt.d(this, "Loading url", url);
        	if (ConnectionUtils.hasConnectivity(getActivity())) {
        		view.loadUrl(url); 
        	} else {
				CloudTixBaseFragmentActivity cActivity = (CloudTixBaseFragmentActivity)getActivity();
				cActivity.doDialog(getResources().getString(R.string.errTitle),	getResources().getString(R.string.errNoInternetConnection));
        	}
        	// Returning true tells the WebView the app handled the URL, so navigation happens only
        	// through the loadUrl above; offline, the current page stays and a dialog appears.
        	return true;
        }
 
        @Override
        public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			loadFinished();
        }
     }   

     private void loadFinished() {
			// The page can finish after the fragment's view is gone, and then there is nothing to hide.
			View v = (getView() != null) ? getView().findViewById(R.id.cloudtix_webview_wait) : null;
			if (v != null) {
				v.setVisibility(View.GONE);
			}        	 
     }
}
