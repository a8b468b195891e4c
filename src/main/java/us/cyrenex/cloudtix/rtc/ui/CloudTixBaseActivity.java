/*
 * Abstract base that connects each activity to CloudTixActivityDelegate: it styles the action bar
 * with up navigation, inflates the global menu and hands item selection to the delegate. A
 * subclass that returns a non-null getDataLoadedAction gets onDataLoaded calls from a local
 * broadcast receiver registered in onResume and unregistered in onPause. Between onStart and
 * onStop the activity is bound to CloudTixService; mCloudtixService is set on connection and the
 * onServiceConnection hook runs then. startActivityWithConnectionCheck shows the no-connection
 * dialog instead of launching when offline.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.service.CloudTixService;
import us.cyrenex.cloudtix.rtc.utils.ViewUtils;

public abstract class CloudTixBaseActivity extends SherlockActivity {

	/**
	 * Created in onCreate; registering or unregistering receivers needs it, so it can only happen
	 * after onCreate.
	 */
	protected LocalBroadcastManager mBroadcastManager;
	/**
	 * Null until the service connects and again after a disconnect; subclasses can rely on it from
	 * onServiceConnection onward.
	 */
	protected CloudTixService mCloudtixService;
	/**
	 * A single receiver instance, so the object registered in onResume is the same one
	 * unregistered in onPause.
	 */
	private BroadcastReceiver mDataLoadedReceiver = new DataLoadedReceiver();
	public CloudTixActivityDelegate mActivityDelegate = new CloudTixActivityDelegate();

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before any content view is set, so subclasses call super.onCreate before
		// setContentView; it enables the indicator that
		// setSupportProgressBarIndeterminateVisibility toggles.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		mBroadcastManager = LocalBroadcastManager.getInstance(this);
        getSupportActionBar().setBackgroundDrawable(ViewUtils.getActionBarDrawable());
        // Home is shown as up, but the delegate acts on it only after setParentActivity has been
        // called.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
    protected void onPostCreate(final Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}
	
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getSupportMenuInflater().inflate(R.menu.global, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
    	// Returns the delegate's result directly, so unhandled items yield false without reaching
    	// the superclass.
    	return mActivityDelegate.optionMenuSelected(this, item);
    }

	protected void doDialog(final String titleStr, final String msg) {
		mActivityDelegate.doDialog(this, titleStr, msg);
    }

	 
	protected boolean isConnectionAvailable() {
		return mActivityDelegate.isConnectionAvailable(this);
	}
	protected void startActivityWithConnectionCheck(final Class<? extends Activity> activityClass) {
		
		if (isConnectionAvailable()) {
	    	startActivity(new Intent(this, activityClass));
	    }else{
			doDialog(getString(R.string.errTitle), getString(R.string.errNoInternetConnection));
	    }
	}

    protected void registerLocalReceiver(final String action, final BroadcastReceiver receiver) {
    	mBroadcastManager.registerReceiver(receiver, new IntentFilter(action));
    }
    
    protected void unregisterLocalReceiver(final BroadcastReceiver receiver) {
    	mBroadcastManager.unregisterReceiver(receiver);
    }

	public String getDataLoadedAction() {
		// Override this if you want to listen for the data being loaded
		// from the network
		return null;
	}

	public void onDataLoaded() {
		// Override to run code once the data is loaded from the net.
	}
    
    private class DataLoadedReceiver extends BroadcastReceiver {

    	@Override
    	public void onReceive(final Context context, final Intent intent) {
    		onDataLoaded();
    	}
    	
    }
    
    
	@Override
    protected void onPause() {
    	super.onPause();
    	// Checked again here, so getDataLoadedAction should return the same value as it did in
    	// onResume to keep registration paired.
    	if (getDataLoadedAction() != null) {
    		unregisterLocalReceiver(mDataLoadedReceiver);
    	}
    	// Clears the shared update flag; see CloudTixActivityDelegate.onResume for how it combines
    	// with onStop.
    	CloudTixActivityDelegate.onPause(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	if (getDataLoadedAction() != null) {
    	  // Registered on each resume and removed on each pause, so broadcasts are only handled
    	  // while the activity is in the foreground.
    	  registerLocalReceiver(getDataLoadedAction(), mDataLoadedReceiver);
    	}
    	CloudTixActivityDelegate.onResume(this);
    }

    
    public <T> void setParentActivity(final Class<T> parent) {
    	setParentActivity(parent, null);
    }
    
    public <T> void setParentActivity(final Class<T> parent, final Bundle extras) {
    	mActivityDelegate.setParentActivity(this, parent, extras);
    }
    
    protected ServiceConnection mConnection = new ServiceConnection() {
    	
        public void onServiceConnected(final ComponentName className, final IBinder service) {
            // Bound to CloudTixService, cast the IBinder and keep the service instance
            CloudTixService.CloudTixBinder binder = (CloudTixService.CloudTixBinder) service;
            // Stores the service before calling the hook so overrides can use mCloudtixService.
            mCloudtixService = binder.getService();
            onServiceConnection();
        }

        public void onServiceDisconnected(final ComponentName className) {
            mCloudtixService = null;
        }
    };
    
	@Override
	protected void onStart() {
	    super.onStart();
	    // Bind to CloudTixService
	    Intent intent = new Intent(this, CloudTixService.class);
	    // BIND_AUTO_CREATE creates the service if it is not already running.
	    bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
	    CloudTixActivityDelegate.onStart(this);
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
	    CloudTixActivityDelegate.onStop(this);
	    // Unbind from the service that onStart bound, whether or not it has connected since
	    unbindService(mConnection);
	}
	  
    /**
     * Hook called each time the service connects; does nothing by default.
     */
    protected void onServiceConnection() {
    	
    }
    
}
