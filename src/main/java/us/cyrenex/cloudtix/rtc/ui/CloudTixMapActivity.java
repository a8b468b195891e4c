package us.cyrenex.cloudtix.rtc.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.actionbarsherlock.app.SherlockMapActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import us.cyrenex.cloudtix.rtc.CloudTixApplication;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.utils.POPAnalyticsTracker;
import us.cyrenex.cloudtix.rtc.utils.ViewUtils;

/**
 * Unlike the other base activities, this one neither binds CloudTixService nor reports lifecycle
 * events to CloudTixActivityDelegate.
 */
public abstract class CloudTixMapActivity extends SherlockMapActivity {

  protected LocalBroadcastManager mBroadcastManager;
  
	public CloudTixActivityDelegate mActivityDelegate = new CloudTixActivityDelegate();
  private BroadcastReceiver mDataLoadedReceiver = new DataLoadedReceiver();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mBroadcastManager = LocalBroadcastManager.getInstance(this);
		
		getSupportActionBar().setBackgroundDrawable(
				ViewUtils.getActionBarDrawable());
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

	}

	/**
	 * The tracked path is the clientId string resource followed directly by url. For example, url
	 * "/map" is tracked as the client id plus "/map", so url should start with its own separator.
	 */
	protected void doTracker(String url) {
		String clientId = getResources().getString(R.string.clientId);

		POPAnalyticsTracker.sharedTracker().trackPageViewForPath(
				clientId + url);
	}

	protected void doDialog(String titleStr, String msg) {
		mActivityDelegate.doDialog(this, titleStr, msg);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.global, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The delegate's result is returned directly, so unhandled items never reach the
		// superclass handler.
		return mActivityDelegate.optionMenuSelected(this, item);
	}

	// No route information is displayed by default. Subclasses that display
	// routes must override this.
	protected boolean isRouteDisplayed() {
		return false;
	}

	protected boolean isConnectionAvailable() {
		return mActivityDelegate.isConnectionAvailable(this);
	}

	protected void startActivityWithConnectionCheck(
			Class<? extends Activity> activity) {
		if (isConnectionAvailable()) {
			startActivity(new Intent(this, activity));
		} else {
			doDialog(getString(R.string.errTitle),
					getString(R.string.errNoInternetConnection));
		}
	}
	
  protected void registerLocalReceiver(String intentAction, BroadcastReceiver receiver) {
    mBroadcastManager.registerReceiver(receiver,  new IntentFilter(intentAction));
  }
  
  protected void unregisterLocalReceiver(BroadcastReceiver receiver) {
    mBroadcastManager.unregisterReceiver(receiver);
  }

	private class DataLoadedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      CloudTixMapActivity.this.onDataLoaded();
    }
  }
	
    @Override
  protected void onPause() {
    // Same condition as onResume, so the receiver is only removed when it was added.
    if (getDataLoadedAction() != null) {
      unregisterLocalReceiver(mDataLoadedReceiver);
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    
    // Only broadcasts sent while resumed are received, so a load that finished before is
    // handled here.
    if (getDataLoadedAction() != null) {
      registerLocalReceiver(getDataLoadedAction(),  mDataLoadedReceiver);
      if (CloudTixApplication.getInstance().isDataLoaded()) {
        onDataLoaded();
      }
    }
  }

  /**
	 * Override this to return the Data Loaded Action. If a value is not returned
	 * then it is assumed that the activity does not need/want to be updated on
	 * the data load occurrence.
	 */
	public String getDataLoadedAction() {
		return null;
	}
	
	
	/**
	 * If an activity returns a valid data loaded action, then this method
	 * must be overridden to address the data loaded event.
	 */
	public void onDataLoaded() {
		
	}
	
	/** This is so the sub classes can add support for automatically handling the up navigation button in the menu. 
	 * @param parent the parent activity class
	 */
	public <T> void setParentActivity(Class<T> parent) {
		setParentActivity(parent, null);
	}
	
  public <T> void setParentActivity(Class<T> parent, Bundle extras) {
    mActivityDelegate.setParentActivity(this, parent, extras);
  }
}
