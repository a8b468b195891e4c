/*
 * Shows the performances from today onward in a list and offers an action-bar spinner that
 * switches to SimpleCalendarActivity. onCreate builds the spinner with item 1 selected, attaches
 * an empty PerformanceListAdapter and calls loadPerformances. loadPerformances hides the list
 * behind a progress bar until the background work hands the performances to the adapter. A tapped
 * row opens the event details of the performance's parent item. The base class's
 * productions-loaded broadcast reloads the list through onDataLoaded, and onServiceConnection
 * shows the title-bar spinner while the service reports productions still in progress.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;

import java.util.List;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.adapters.NavigationListAdapter;
import us.cyrenex.cloudtix.rtc.adapters.PerformanceListAdapter;
import us.cyrenex.cloudtix.rtc.datamodel.DataModelFactory;
import us.cyrenex.cloudtix.rtc.datamodel.Performance;
import us.cyrenex.cloudtix.rtc.utils.BackgroundTask;
import us.cyrenex.cloudtix.rtc.utils.POPAnalyticsTracker;

public class CalendarListActivity extends CloudTixBaseListActivity implements
		ActionBar.OnNavigationListener {
	
	/**
	 * Spinner labels from R.array.calendar_navigation_list, where position 0 leads to
	 * SimpleCalendarActivity and position 1 is this list.
	 */
	private String[] mNavigationOptions;
	 
	/**
	 * Shown in place of the list while performances load.
	 */
	private ProgressBar mLoadProgress;

	PerformanceListAdapter mAdapter;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendarlist);
		mLoadProgress = (ProgressBar)findViewById(R.id.load_progress);
		setParentActivity(WhatsOnListActivity.class);
		
		// Establish a spinner in the titlebar to navigate the user from At a glance calendar to the List version
		mNavigationOptions = getResources().getStringArray(R.array.calendar_navigation_list);
		NavigationListAdapter	navigationAdapter = new NavigationListAdapter(this, R.layout.sherlock_spinner_dropdown_item, android.R.id.text1, R.string.calendarTitle, mNavigationOptions);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		getSupportActionBar().setListNavigationCallbacks(navigationAdapter, this);
		// Selects position 1 so the spinner shows this list; if the selection is reported to
		// onNavigationItemSelected, position 1 only returns true and launches nothing.
		getSupportActionBar().setSelectedNavigationItem(1);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		
		mAdapter = new PerformanceListAdapter(this);
		setListAdapter(mAdapter);
		loadPerformances();
		POPAnalyticsTracker.sharedTracker().trackPageViewForPath("/calendar");
	}

	private void loadPerformances() {
		// The list stays hidden until done() has filled the adapter, so the user never sees stale
		// or empty rows during a reload.
		getListView().setVisibility(View.INVISIBLE);
		mLoadProgress.setVisibility(View.VISIBLE);

		new BackgroundTask() {
			List<Performance> performances;
			@Override
			public void work() {
				// Loads on the background side; done() reads this field, so it relies on work()
				// having finished first.
				performances = DataModelFactory
					.getAllPerformancesSinceToday(CalendarListActivity.this, getResources().getString(R.string.clientId));
				
			}

			@Override
			public void done() {
				mAdapter.setPerformances(performances);
				getListView().setVisibility(View.VISIBLE);
				mLoadProgress.setVisibility(View.INVISIBLE);
				// Also clears the title-bar indicator that onServiceConnection may have turned on.
				setSupportProgressBarIndeterminateVisibility(false);
			}
		};
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Performance performance = (Performance) mAdapter.getItem(position);
		// The details screen is keyed by the parent's dataItemId, not by anything on the
		// performance itself.
		final String dataitemid = performance.parent.dataItemId;
		Intent intent = new Intent(this, EventDetailFragmentActivity.class);
		intent.putExtra("dataitemid", dataitemid);
		intent.putExtra("parentPath", "/calendar");
		startActivity(intent);
	}
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		 if (itemPosition == 0) {
			 Intent intent = new Intent(this, SimpleCalendarActivity.class);
			 // CLEAR_TOP removes any activities stacked above an existing SimpleCalendarActivity
			 // instead of piling a new copy on top.
			 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			 
			 startActivity(intent);
         }
		 return true;
	}

	@Override
	public String getDataLoadedAction() {
		// The base class registers a local receiver for this action in onResume, and each matching
		// broadcast calls onDataLoaded.
		return "us.cyrenex.cloudtix.provider.productions.LOADED";
	}

	@Override
	public void onDataLoaded() {
		loadPerformances();
	}
	
	@Override
	protected void onServiceConnection() {
		super.onServiceConnection();
		// mCloudtixService is set before this hook runs, so it is not null here.
		if (mCloudtixService.isInProgress("PRODUCTIONS")) {
			setSupportProgressBarIndeterminateVisibility(true);
		}
	}
}
