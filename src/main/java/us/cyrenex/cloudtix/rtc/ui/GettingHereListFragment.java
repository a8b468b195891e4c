/*
 * List fragment for one Getting Here tab. It reads its map-item type from saved state or from its
 * "parentType" argument, loads those items from DataModelFactory in a BackgroundTask, and opens
 * VenueDetailActivity for a tapped item. The list stays hidden behind the fragment's progress
 * indicator until the load finishes.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.List;

import us.cyrenex.cloudtix.rtc.adapters.GettingHereMapItemsAdapter;
import us.cyrenex.cloudtix.rtc.datamodel.DataModelFactory;
import us.cyrenex.cloudtix.rtc.datamodel.MapItem;
import us.cyrenex.cloudtix.rtc.utils.BackgroundTask;

public class GettingHereListFragment extends SherlockListFragment  {
	private List<MapItem> mMapItems;

	private String mParentType;

	GettingHereMapItemsAdapter mAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Saved state is checked first, then the argument bundle.
		if (savedInstanceState != null) {
			mParentType = savedInstanceState.getString("parentType");
		}

		// Fill with populate data if called in the context of a new instance
		Bundle args = getArguments();
		if (mParentType == null) {
			mParentType = (args != null) ? args.getString("parentType") : null;
		}

		// Setup Adapter for feeding the list view
		mAdapter = new GettingHereMapItemsAdapter(getSherlockActivity(), mMapItems);
		setListAdapter(mAdapter);

		// Shows the ListFragment's progress view until done() calls setListShown(true).
		setListShown(false);

		// Setup on click listener
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				final MapItem item = (MapItem)parent.getItemAtPosition(position);
				final Intent venueDetailIntent = new Intent(GettingHereListFragment.this.getActivity(), VenueDetailActivity.class);
				venueDetailIntent.putExtra("dataitemid", item.dataItemID);
				startActivity(venueDetailIntent);
			}
		});

		//Populate list for desired mParentType
		populateWithItemType();
	}

	private void populateWithItemType() {

		// Do load on background thread
		new BackgroundTask() {
			@Override
			public void work() {
				// getActivity() supplies the context here, so the load depends on the fragment
				// still being attached.
				mMapItems = DataModelFactory.getMapItemsByType(getActivity(), mParentType);
			}

			@Override
			public void done() {
				// Loading finished; show the items.
				GettingHereMapItemsAdapter adapter = (GettingHereMapItemsAdapter)getListView().getAdapter();
				adapter.setMapItems(mMapItems);
				setListShown(true);
			}
		};
	}
}
