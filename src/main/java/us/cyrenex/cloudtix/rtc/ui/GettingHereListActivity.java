/*
 * Lists the map items of one type (venue, parking or restaurant) and opens VenueDetailActivity for
 * a tapped item. The type comes from saved state or from the "parentType" extra, and it decides
 * the empty-list text, the title and the analytics path. Items load through populateWithItemType,
 * which hides the list behind a progress bar, fetches from DataModelFactory in a BackgroundTask
 * and hands the result to the adapter. onDataLoaded reruns that load, and onServiceConnection
 * turns on the action-bar progress indicator while the service reports MAP_ITEMS in progress.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.adapters.GettingHereMapItemsAdapter;
import us.cyrenex.cloudtix.rtc.datamodel.DataModelFactory;
import us.cyrenex.cloudtix.rtc.datamodel.MapItem;
import us.cyrenex.cloudtix.rtc.utils.BackgroundTask;
import us.cyrenex.cloudtix.rtc.utils.POPAnalyticsTracker;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;

/**
 * Shows a list of map items of one type.
 *
 */
public class GettingHereListActivity extends CloudTixBaseListActivity {

	private ProgressBar mLoadProgress;

	private List<MapItem> mMapItems;

	private String mParentType;

	private Typeface mDefaultTypeFace;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gettinghere);

		// Check for content
		Bundle intentInfo = getIntent().getExtras();
		// Saved state is checked first; the extra is used only when nothing was saved.
		if (savedInstanceState != null)
			mParentType = savedInstanceState.getString("parentType");

		if (mParentType == null)
			mParentType = (intentInfo != null) ? intentInfo.getString("parentType") : null;

		// Starts as an empty list so the adapter has something to show before the background load
		// replaces it.
		mMapItems = new ArrayList<MapItem>();
		mDefaultTypeFace = Typefaces.get(this, getResources().getString(R.string.defaultTextTypeFace));
		mLoadProgress = (ProgressBar)findViewById(R.id.load_progress);

		// Customize the Empty view depending on type of content
		TextView emptyTextView = (TextView)getListView().getEmptyView();
		// Stays -1 when the type matches none of the three resource strings.
		int titleResource = -1;

		// The type is compared with equals against the resource strings, so it must match one of
		// them exactly, including case.
		if (mParentType.equals(getResources().getString(R.string.venuetype))){
			//This is a venue map
			emptyTextView.setText(getResources().getString(R.string.noVenues));
			titleResource = R.string.venues;
		} else if (mParentType.equals(getResources().getString(R.string.parkingtype))){
			// This is a parking map
			emptyTextView.setText(getResources().getString(R.string.noParking));
			titleResource = R.string.parking;
		} else if (mParentType.equals(getResources().getString(R.string.restauranttype))){
			// This is a restaurant map
			emptyTextView.setText(getResources().getString(R.string.noRestaurants));
			titleResource = R.string.restaurants;
		}
		if (mDefaultTypeFace != null)
			emptyTextView.setTypeface(mDefaultTypeFace);

		setTitle(titleResource);

		// Setup Adapter for feeding the list view
		GettingHereMapItemsAdapter adapter = new GettingHereMapItemsAdapter(this, mMapItems);
		setListAdapter(adapter);

		// Setup on click listener
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Each row of the adapter is a MapItem; its dataItemID goes to VenueDetailActivity
				// under the dataitemid key.
				final MapItem item = (MapItem)parent.getItemAtPosition(position);
				final Intent venueDetailIntent = new Intent(GettingHereListActivity.this, VenueDetailActivity.class);
				venueDetailIntent.putExtra("dataitemid", item.dataItemID);
				startActivity(venueDetailIntent);
			}
		});

		populateWithItemType();

		//Track the paths for different LaunchVenue activities
		if (mParentType != null){
			// For example, a type equal to the venuetype string gives urlPath "venues/", and the
			// logged path is "/getting-here/venues/" followed by that same type string.
			String urlPath = null;
			if (mParentType.equals(getResources().getString(R.string.venuetype))){
				urlPath = "venues/";
			} else if (mParentType.equals(getResources().getString(R.string.parkingtype))){
				urlPath = "parking/";
			} else if (mParentType.equals(getResources().getString(R.string.restauranttype))){
				urlPath = "restaurant/";
			}
			POPAnalyticsTracker.sharedTracker().trackPageViewForPath("/getting-here/" + urlPath + mParentType);
		}
	}



	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		// This is the adapter set in onCreate, read back from the list view.
		final GettingHereMapItemsAdapter adapter = (GettingHereMapItemsAdapter)getListView().getAdapter();

		// Release anything cached by the adapter
		adapter.clearCache();
	}

	private void populateWithItemType() {

		// The list stays hidden and the progress bar visible until done() swaps them back.
		getListView().setVisibility(View.INVISIBLE);
		mLoadProgress.setVisibility(View.VISIBLE);

		// Do load on background thread
		new BackgroundTask() {
			@Override
			public void work() {
				// Replaces the field with a new list rather than filling the existing one, so
				// done() must pass the new list to the adapter.
				mMapItems = DataModelFactory.getMapItemsByType(GettingHereListActivity.this, mParentType);
			}

			@Override
			public void done() {
				// Loading finished; show the items.
				GettingHereMapItemsAdapter adapter = (GettingHereMapItemsAdapter)getListView().getAdapter();
				adapter.setMapItems(mMapItems);

				getListView().setVisibility(View.VISIBLE);
				mLoadProgress.setVisibility(View.INVISIBLE);

				// Also clears the indicator that onServiceConnection may have turned on.
				setSupportProgressBarIndeterminateVisibility(false);

			}
		};
	}

	@Override
	public String getDataLoadedAction(){
		// Action string for map-item loads; onDataLoaded below reloads the list.
		return "us.cyrenex.cloudtix.provider.mapitems.LOADED";
	}

	@Override
	public void onDataLoaded(){
		populateWithItemType();
	}

	@Override
	protected void onServiceConnection() {
		// mCloudtixService comes from the base class. The indicator shown here stays on until
		// done() hides it.
		super.onServiceConnection();
		// Check for progress
		if (mCloudtixService.isInProgress("MAP_ITEMS"))
			setSupportProgressBarIndeterminateVisibility(true);
	}
}
