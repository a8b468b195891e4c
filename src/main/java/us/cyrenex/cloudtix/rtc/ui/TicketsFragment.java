/*
 * Lists the performances of one production, whose id arrives in the "dataitemid" argument, and
 * opens CloudTixWebViewActivity on the ticketing URL of a tapped performance. The adapter and
 * click listener are set up once in onActivityCreated. onResume reloads the performances every
 * time the fragment shows, hiding the list while a BackgroundTask fetches them and handing the
 * result to the adapter in done().
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.List;

import us.cyrenex.cloudtix.rtc.CloudTixApplication;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.adapters.PerformanceListAdapter;
import us.cyrenex.cloudtix.rtc.adapters.TicketListAdapter;
import us.cyrenex.cloudtix.rtc.datamodel.DataModelFactory;
import us.cyrenex.cloudtix.rtc.datamodel.Performance;
import us.cyrenex.cloudtix.rtc.utils.BackgroundTask;
import us.cyrenex.cloudtix.rtc.utils.StringUtil;

/**
 * TicketsFragment encapsulates the access to the performance listings for the production
 * specified when the activity was created. Clicking on a specific performance opens the activity
 * CloudTixWebViewActivity to bring up the ticketing site for purchasing tickets to the
 * specific performance.
 * 
 *
 */

public class TicketsFragment extends SherlockListFragment {
	
	/**
	 * Typed as PerformanceListAdapter but created as a TicketListAdapter in onActivityCreated.
	 */
	PerformanceListAdapter mAdapter;
	List<Performance> performances;
	String productionId;

	@Override
	public void onActivityCreated(Bundle state) {
		super.onActivityCreated(state);

		productionId = getArguments().getString("dataitemid");
		
		mAdapter = new TicketListAdapter(getActivity());
		setListAdapter(mAdapter);

		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				Performance p = (Performance) mAdapter.getItem(position);
				// The ticketing URL format is filled with the client id resource and the tapped
				// performance's id.
				String url = getResources().getString(R.string.url_cloudtixTicketing, getResources().getString(R.string.clientId), p.performanceId);

				Intent ticketIntent = new Intent(getActivity(), CloudTixWebViewActivity.class);		
				ticketIntent.putExtra("dataitemid", productionId);
				ticketIntent.putExtra("url", url);
				// The event name passed on is the title of the performance's parent production.
				ticketIntent.putExtra("eventName", p.getParent().title);
				ticketIntent.putExtra("urlType", getResources().getString(R.string.urlTypeTicketing));
				startActivity(ticketIntent);				
	        }
	    });
	}

	@Override
	public void onResume() {
		super.onResume();

		// Without a production id no load starts and the list keeps its current content.
		if (!StringUtil.isEmpty(productionId)) {

			setListShown(false);
			new BackgroundTask() {

				@Override
				public void work() {
					// Written here and read in done(), so the fetched list reaches the adapter
					// through this field.
					performances = DataModelFactory.getProductionPerformances(CloudTixApplication.getInstance(),productionId);
				}

				@Override
				public void done() {
					mAdapter.setPerformances(performances);
					setListShown(true);
				}
			};
		}
	}

}
