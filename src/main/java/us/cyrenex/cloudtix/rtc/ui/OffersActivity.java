/*
 * Lists the currently valid offers and opens the detail screen for a tapped one. populateList
 * hides the list behind a progress bar, fetches the offers in a BackgroundTask and hands them to
 * the OfferListAdapter, whose setOffers refreshes the ListView. The same reload runs again from
 * onDataLoaded, and onServiceConnection turns on the action-bar spinner while the service reports
 * an OFFERS load in progress. The title and id put in the click intent are the extras
 * OfferDetailActivity reads back.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.DataModelFactory;
import us.cyrenex.cloudtix.rtc.datamodel.Offer;
import us.cyrenex.cloudtix.rtc.utils.BackgroundTask;
import us.cyrenex.cloudtix.rtc.utils.POPAnalyticsTracker;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;

public class OffersActivity extends CloudTixBaseActivity {
	private Typeface mDefaultTypeFace;
	private ListView mList;
	private ProgressBar mLoadProgress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offers);
		mLoadProgress = (ProgressBar)findViewById(R.id.load_progress);
		setParentActivity(WhatsOnListActivity.class);

		mDefaultTypeFace = Typefaces.get(this, getResources().getString(R.string.defaultTextTypeFace));

		TextView emptyView = (TextView) findViewById(R.id.offers_empty);
		if (mDefaultTypeFace != null)
			emptyView.setTypeface(mDefaultTypeFace);
		emptyView.setTextAppearance(this, R.style.ErrorMessageText);

		mList = (ListView)findViewById(R.id.offers_list);
		// The ListView shows this view whenever the adapter count is zero, which includes the time
		// before any offers have been set.
		mList.setEmptyView(emptyView);
		mList.setAdapter(new OfferListAdapter());
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View currentView, int position, long id) {
				OfferListAdapter adapter = (OfferListAdapter) parent.getAdapter();
				// getItemId returns only the position, not the offer id, so the Offer itself is
				// fetched to get offerId.
				Offer selectedOffer = (Offer) adapter.getItem(position);
				Intent intent = new Intent(OffersActivity.this, OfferDetailActivity.class);
				intent.putExtra("activitydata", selectedOffer.title);
				// The id travels as a string; the detail screen parses it back to a long.
				intent.putExtra("dataitemid", Long.toString(selectedOffer.offerId));
				startActivity(intent);
			}
		});
		populateList();
		// Analytics
		POPAnalyticsTracker.sharedTracker().trackPageViewForPath("/offers");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	public void populateList() {
		//show progress bar and hide list
		mList.setVisibility(View.INVISIBLE);
		mLoadProgress.setVisibility(View.VISIBLE);

		new BackgroundTask() {
			// Filled by work() and read by done(), so done relies on work having finished first.
			List<Offer> offers;
			@Override
			public void work() {
				offers = DataModelFactory.getAllValidOffers(OffersActivity.this);
			}

			@Override
			public void done() {
				OfferListAdapter adapter = (OfferListAdapter) mList.getAdapter();
				adapter.setOffers(offers);
				//show list view and hide progress bar
				mList.setVisibility(View.VISIBLE);
				mLoadProgress.setVisibility(View.INVISIBLE);
			}
		};
	}

	@Override
	public String getDataLoadedAction() {
		// Action name for the offer-loaded event; onDataLoaded answers it with a fresh
		// populateList.
		return "us.cyrenex.cloudtix.provider.offer.LOADED";
	}

	@Override
	public void onDataLoaded() {
		populateList();
		// Clears the spinner that onServiceConnection may have turned on for an OFFERS load.
		setSupportProgressBarIndeterminateVisibility(false);
	}

	@Override
	protected void onServiceConnection() {
		super.onServiceConnection();
		if (mCloudtixService.isInProgress("OFFERS")) {
			setSupportProgressBarIndeterminateVisibility(true);
		}
	}
	
	static class OfferListAdapter extends BaseAdapter {
		List<Offer> offers;
		
		@Override
		public int getCount() {
			// A null list means nothing has been set yet; a count of zero keeps the ListView from
			// calling getView, which assumes a non-null list.
			return offers != null ? offers.size() : 0;
		}
		
		@Override
		public Object getItem(int position) {
			return offers != null ? offers.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Offer offer = offers.get(position);
			
			TextView title;
			// New rows are inflated once and their title view cached in the tag; the hidden second
			// line and the offer icon are set only here, since recycled rows already carry them.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.list_item, parent, false);
				title = (TextView) convertView.findViewById(R.id.tv_line1);
				convertView.setTag(title);
				convertView.findViewById(R.id.tv_line2).setVisibility(View.GONE);

				ImageView icon = (ImageView) convertView.findViewById(R.id.iv_icon);
				icon.setImageResource(R.drawable.icon_offer);
			}
			
			else {
				title = (TextView) convertView.getTag();
			}
			
			title.setText(offer.title);

			return convertView;
		}
		
		public void setOffers(List<Offer> newOffers) {
			this.offers = newOffers;
			// Makes the ListView re-read the count and redraw its rows for the new list.
			this.notifyDataSetChanged();
		}
	}

}
