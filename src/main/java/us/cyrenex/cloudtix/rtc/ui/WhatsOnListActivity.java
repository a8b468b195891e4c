/*
 * Shows up to ApplicationConstants.MAX_WHATS_ON productions, dated after yesterday, in a list
 * backed by WhatsOnListAdapter. onCreate wires the views and starts a load, and onDataLoaded
 * starts another. Each load hides the empty view and shows the progress bar, then a BackgroundTask
 * fills mProductions in work() and updates the screen in done(). The productionsLoaded flag
 * decides what an empty result does: it either shows the empty view and opens the sliding menu, or
 * keeps the progress bar up until onDataLoaded arrives. Tapping a row opens
 * EventDetailFragmentActivity, and the home button toggles the sliding menu.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.actionbarsherlock.view.MenuItem;
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;

import us.cyrenex.cloudtix.rtc.CloudTixApplication;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.adapters.WhatsOnListAdapter;
import us.cyrenex.cloudtix.rtc.constants.ApplicationConstants;
import us.cyrenex.cloudtix.rtc.datamodel.DataModelFactory;
import us.cyrenex.cloudtix.rtc.datamodel.Production;
import us.cyrenex.cloudtix.rtc.utils.BackgroundTask;

/**
 * Activity that displays the current productions in a list; selecting a row
 * opens the event details.
 */
public class WhatsOnListActivity extends CloudTixBaseFragmentActivity {
    WhatsOnListAdapter mAdapter;
    ListView mListView;
    /**
     * Written by the task's work() and read by done(); it is replaced on every reload and may be
     * null or empty.
     */
    List<Production> mProductions;
    SlidingMenu mSlidingMenu;

    /**
     * Visible while a load runs; it also stays visible after an empty result that comes before the
     * data-loaded callback.
     */
    private ProgressBar mLoadProgress;

    // gets set to true when cloudtix data is loaded
    private boolean productionsLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whatsonlist);

        mListView = (ListView) findViewById(R.id.list);
        mListView.setEmptyView(findViewById(R.id.empty));

        mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingmenu);

        // A snapshot taken at creation. If it is false, an empty first result leaves the spinner
        // showing until onDataLoaded sets it to true.
        this.productionsLoaded = CloudTixApplication.getInstance().isDataLoaded();

        setTitle(R.string.whatsOnTitle);

        mLoadProgress = (ProgressBar) findViewById(R.id.load_progress);
        mAdapter = new WhatsOnListAdapter(this);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new WhatsOnListItemClickListener());
        // Runs last because the load uses mLoadProgress and the empty view, and done() needs
        // mAdapter.
        loadProductions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null)
            mAdapter.clearImageCache();
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private void loadProductions() {
        // Hides the empty view during a fetch so an unfinished load never looks like "no
        // productions".
        getListView().getEmptyView().setVisibility(View.INVISIBLE);
        mLoadProgress.setVisibility(View.VISIBLE);
        new BackgroundTask() {

            @Override
            public void work() {
                // get all productions after yesterday
                mProductions = DataModelFactory.getAllProductionsByDateAfterYesterday(
                        WhatsOnListActivity.this, getResources().getString(R.string.clientId),
                        ApplicationConstants.MAX_WHATS_ON);

            }

            @Override
            public void done() {
                // If we have data let's fill our adapter, otherwise show empty
                if (mProductions == null || mProductions.size() == 0) {
                    // let's make sure the data is loaded from cloudtix endpoint
                    // service
                    if(productionsLoaded) {
                        // Reached only for an empty result once data has been reported loaded.
                        // Before that, the progress bar stays visible and the empty view stays
                        // hidden.
                        getListView().getEmptyView().setVisibility(View.VISIBLE);
                        mLoadProgress.setVisibility(View.INVISIBLE);

                        // show the sliding list menu
                        mSlidingMenu.showMenu();
                    }
                } else {
                    mAdapter.updateProductions(mProductions);
                    getListView().getEmptyView().setVisibility(View.INVISIBLE);
                    mLoadProgress.setVisibility(View.INVISIBLE);
                }
                // Clears the action-bar spinner after every load, whatever the result;
                // onServiceConnection may have turned it on.
                setSupportProgressBarIndeterminateVisibility(false);
            }
        };
    }

    /**
     * Returns mListView typed as AdapterView<ListAdapter>, which callers use to reach the empty
     * view.
     */
    private AdapterView<ListAdapter> getListView() {
        return mListView;
    }

    @Override
    public String getDataLoadedAction() {
        // The action string this screen hands back to its base class.
        return "us.cyrenex.cloudtix.provider.productions.LOADED";
    }

    @Override
    public void onDataLoaded() {
        // Set before the reload so an empty result from it shows the empty view and the menu
        // instead of a spinner that never ends.
        productionsLoaded = true;

        // reload productions
        loadProductions();
    }

    @Override
    protected void onServiceConnection() {
        super.onServiceConnection();
        // Shows the indeterminate spinner only while the service reports the "PRODUCTIONS" job in
        // progress; done() hides it again.
        if (mCloudtixService.isInProgress("PRODUCTIONS")) {
            setSupportProgressBarIndeterminateVisibility(true);
        }
    }

    public class WhatsOnListItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        @SuppressWarnings("rawtypes")
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Get the production shown in the selected row
            Production production = (Production) parent.getAdapter().getItem(position);
            // The production's id becomes the "dataitemid" extra for the detail screen.
            String productionId = production.dataItemId;

            // Open the event detail screen
            Intent intent = new Intent(WhatsOnListActivity.this,
                    EventDetailFragmentActivity.class);
            intent.putExtra("dataitemid", productionId);
            // Tells the detail screen it was opened from the /whats-on list.
            intent.putExtra("parentPath", "/whats-on");

            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home flips the sliding menu: it closes the menu if open and opens it if closed.
                if(mSlidingMenu.isMenuShowing()) {
                    mSlidingMenu.showContent();
                } else {
                    mSlidingMenu.showMenu();
                }
                handled = true;
                break;
            default:
                // Every other item goes to the base class, which reports whether it handled it.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }
}
