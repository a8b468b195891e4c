/*
 * Shows one offer: its id arrives as a string extra and is parsed to fetch the Offer, whose title,
 * formatted start and end times and HTML body fill a title view, a duration view and a WebView.
 * Times are formatted in the client time zone kept in shared preferences. Once the screen is
 * built, a page view keyed on the offer title is recorded.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.constants.ApplicationConstants;
import us.cyrenex.cloudtix.rtc.datamodel.DataModelFactory;
import us.cyrenex.cloudtix.rtc.datamodel.Offer;
import us.cyrenex.cloudtix.rtc.utils.POPAnalyticsTracker;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;

/**
 * @brief The activity class for displaying a specific offer detail
 */
public class OfferDetailActivity extends CloudTixBaseActivity {

	/* Currently displaying offer */
	private Offer mCurrentOffer;
	/* HTML string displayed in the WebView */
	private String mOfferText;
	/* Default typeFace */
	private Typeface mDefaultTypeFace;
	/* WebView instance */
	private WebView mWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offerdetail);

		setParentActivity(OffersActivity.class);

		mDefaultTypeFace = Typefaces.get(this, getResources().getString(R.string.defaultTextTypeFace));

		// Sentinel text that fails Long parsing, so a missing intent ends up with Long.MIN_VALUE
		// as the id.
		String offerid = "unknown";
		Intent intent = getIntent();
		if (intent != null) {
			String title = intent.getStringExtra("activitydata");
			offerid = intent.getStringExtra("dataitemid");
			setTitle(title);
		}

		TextView offerTitle =  (TextView) findViewById(R.id.tv_offertitle);
		TextView offerDuration = (TextView) findViewById(R.id.tv_offerduration);
		offerDuration.setTypeface(mDefaultTypeFace);

		// The client timezone stored in preferences
		SharedPreferences prefs = getSharedPreferences("CloudTixPrefs", Context.MODE_PRIVATE);
		// May be null when no time zone has been stored; it is passed on to formatDate unchanged.
		String clientTimezone = prefs.getString(ApplicationConstants.PREF_CLIENT_TIMEZONE, null);

		long id = Long.MIN_VALUE;

		try {
			// A null extra also throws NumberFormatException here, so any missing or non-numeric
			// id falls through to Long.MIN_VALUE.
			id = Long.parseLong(offerid);
		} catch (NumberFormatException nfe) {
			// id could not be parsed to long
			// Proceed with id as Long.MIN_VALUE
		}

		mCurrentOffer = DataModelFactory.getOffer(this, id);
		offerTitle.setText(mCurrentOffer.title);
		offerTitle.setTypeface(mDefaultTypeFace);
		mOfferText = mCurrentOffer.body;
		if (mCurrentOffer.startDate != null) {
			String strDuration = mCurrentOffer.formatDate(mCurrentOffer.startDate, "MMM d, yyyy h:mm a", clientTimezone);
			// With both dates set the text reads start, a space, the offerDetailsThrough string, a
			// space, then end; an end that formats to null or an empty string leaves the start
			// time alone.
			if (mCurrentOffer.endDate != null) {
				String strEnd = mCurrentOffer.formatDate(mCurrentOffer.endDate, "MMM d, yyyy h:mm a", clientTimezone);
				if (strEnd != null && strEnd.length() > 0) {
					strDuration += " " + getResources().getString(R.string.offerDetailsThrough) + " " + strEnd;
				}
			}
			offerDuration.setText(strDuration);
		}
		else {
			// Without a start date the end date is ignored and the duration is left blank.
			offerDuration.setText("");
		}

		mWebView = (WebView) findViewById(R.id.wv_description);
		// The body is loaded as inline HTML with an empty base URL, so the markup is rendered
		// directly rather than fetched from a page address.
		mWebView.loadDataWithBaseURL("", mOfferText, "text/html", "UTF-8", "");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// On a load failure the WebView steps back in its history before the no-connection
				// dialog is shown.
				mWebView.goBack();

				doDialog(getResources().getString(R.string.errTitle),
						getResources().getString(R.string.errNoInternetConnection));
			}
		});

		// Analytics
		POPAnalyticsTracker.sharedTracker().trackPageViewForPath("/offers/"+mCurrentOffer.title);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
