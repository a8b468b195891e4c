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

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;

import us.cyrenex.cloudtix.rtc.CloudTixApplication;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.service.CloudTixService;
import us.cyrenex.cloudtix.rtc.utils.ViewUtils;

/**
 * Similar to the normal activity, but is designed for a ListActivity
 */
public abstract class CloudTixBaseListActivity extends SherlockListActivity {

  // our activity delegate, it delegates much of the functions that encapsulate
  // the basic abstracted
  // behavior below. The sub classes should use the delegate named methods
  // below.
  protected CloudTixActivityDelegate mActivityDelegate = new CloudTixActivityDelegate();
  /**
   * Created with the instance, so the same receiver object is registered and unregistered on every
   * resume/pause cycle.
   */
  private BroadcastReceiver mDataLoadedReceiver = new DataLoadedReceiver();
  protected LocalBroadcastManager mBroadcastManager;
  
  private class DataLoadedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // Qualified call so the activity's onDataLoaded runs, not a method of the receiver.
      CloudTixBaseListActivity.this
      .onDataLoaded();
    }
  }

  protected ServiceConnection mConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
      // The service's onBind must return a CloudTixBinder, or this cast throws ClassCastException.
      CloudTixService.CloudTixBinder binder = (CloudTixService.CloudTixBinder) service;

      mCloudtixService = binder.getService();
      onServiceConnection();
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
      mCloudtixService = null;
    }
  };

  protected CloudTixService mCloudtixService;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // super.onCreate runs first. The window feature request that follows must come before any
    // setContentView, which subclasses only call after this method returns.
    super.onCreate(savedInstanceState);
    /*
     * Set up the action bar. This gets invoked for each activity that extends
     * the CloudTixBaseListActivity, which handles most of the common look and
     * feel that is needed across the application.
     */

    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    getSupportActionBar().setBackgroundDrawable(
        ViewUtils.getActionBarDrawable());
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    
    mBroadcastManager = LocalBroadcastManager.getInstance(this);
  }

  @Override
  protected void onPostCreate(Bundle savedInstanceState) {
    super.onPostCreate(savedInstanceState);

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {

    // sets the system wide menu
    getSupportMenuInflater().inflate(R.menu.global, menu);
    return true;
  }

  /*
   * This handles the user pressing the menu items. The activityDelegate gets
   * the menu item first, then the default handling runs.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // The delegate's return value is ignored. The superclass handler always runs afterwards,
    // unlike the fragment base, which returns the delegate's answer.
    mActivityDelegate.optionMenuSelected(this, item);
    return super.onOptionsItemSelected(item);
  }

  /*
   * Displays a dialog through the activityDelegate.
   */
  protected void doDialog(String titleStr, String msg) {
    mActivityDelegate.doDialog(this, titleStr, msg);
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
  
  @Override
  protected void onPause() {
    // Uses the same getDataLoadedAction test that onResume uses when data is not yet loaded.
    if (getDataLoadedAction() != null) {
      unregisterLocalReceiver(mDataLoadedReceiver);
    }
    super.onPause();
    CloudTixActivityDelegate.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    
    // When data is already loaded, onDataLoaded runs immediately and no receiver is registered.
    // Because this happens on every resume, onDataLoaded must tolerate repeated calls.
    if (CloudTixApplication.getInstance().isDataLoaded()) {
      onDataLoaded();
    } else if (getDataLoadedAction() != null) {
      registerLocalReceiver(getDataLoadedAction(),  mDataLoadedReceiver);
    }
    
    
    CloudTixActivityDelegate.onResume(this);

  }

  @Override
  protected void onStart() {
    super.onStart();

    Intent intent = new Intent(this, CloudTixService.class);
    // BIND_AUTO_CREATE starts the service if needed. mCloudtixService is set later in
    // onServiceConnected.
    bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    
    CloudTixActivityDelegate.onStart(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    CloudTixActivityDelegate.onStop(this);

    // onStart bound it, whether or not the service has connected since.
    unbindService(mConnection);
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
   * If an activity returns a valid data loaded action, then this method must
   * be overridden to address the data loaded event.
   */
  public void onDataLoaded() {

  }

  /**
   * This is so the sub classes can add support for automatically handling the
   * up navigation button in the menu.
   * 
   * @param parent the parent activity class
   */
  public <T> void setParentActivity(Class<T> parent) {
    setParentActivity(parent, null);
  }
  
  public <T> void setParentActivity(Class<T> parent, Bundle extras) {
    mActivityDelegate.setParentActivity(this, parent, extras);
  }
  
  /**
   * Called on every connection, after mCloudtixService has been set.
   */
  protected void onServiceConnection() {
    
  }
}
