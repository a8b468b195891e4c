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

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.service.CloudTixService;
import us.cyrenex.cloudtix.rtc.utils.ViewUtils;

/**
 * Base activity class that all of the sub classes can extend to get the
 * activityDelegate behavior. This ensures that there is consistent behavior
 * across all activities and that most of the health care and feeding is handled
 * by the CloudTixActivityDelegate.
 */
public abstract class CloudTixBaseFragmentActivity extends
    SherlockFragmentActivity {

  /**
   * Created in onCreate, so the local receiver helpers below may only be called after
   * super.onCreate has run.
   */
  protected LocalBroadcastManager mBroadcastManager;

  // our activity delegate, it delegates much of the functions that encapsulate
  // the basic abstracted
  // behavior below. The sub classes should use the delegate named methods
  // below.
  public CloudTixActivityDelegate mActivityDelegate = new CloudTixActivityDelegate();

  /**
   * Forwards any local broadcast matching getDataLoadedAction() to onDataLoaded. It is only
   * registered between onResume and onPause.
   */
  private class DataLoadedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      onDataLoaded();
    }
  }

  private BroadcastReceiver mDataLoadedReceiver = new DataLoadedReceiver();

  /**
   * Binding is asynchronous, so mCloudtixService stays null until onServiceConnected runs.
   * Subclasses should touch the service from onServiceConnection, not from onCreate or onStart.
   */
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
     * the CloudTixBaseFragmentActivity, which handles most of the common look
     * and feel that is needed across the application.
     */
    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
    
    mBroadcastManager = LocalBroadcastManager.getInstance(this);

    getSupportActionBar().setBackgroundDrawable(ViewUtils.getActionBarDrawable());
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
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
   * This handles the user pressing the menu items by passing them to the
   * activityDelegate.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The delegate's result is returned directly, so items it does not handle never reach the
    // superclass handler.
    return mActivityDelegate.optionMenuSelected(this, item);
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

  /**
   * On no connection, only the error dialog is shown and no activity starts.
   */
  protected void startActivityWithConnectionCheck(
      Class<? extends Activity> activity) {
    if (isConnectionAvailable()) {
      startActivity(new Intent(this, activity));
    } else {
      doDialog(getString(R.string.errTitle),
          getString(R.string.errNoInternetConnection));
    }
  }
  
  /**
   * Each call builds a filter that matches exactly one action. Delivery stays within this app's
   * process.
   */
  protected void registerLocalReceiver(String intentAction, BroadcastReceiver receiver) {
    mBroadcastManager.registerReceiver(receiver,  new IntentFilter(intentAction));
  }
  
  protected void unregisterLocalReceiver(BroadcastReceiver receiver) {
    mBroadcastManager.unregisterReceiver(receiver);
  }
  
  @Override
  protected void onPause() {
    // Uses the same test as onResume, so every registration made there is paired with this
    // removal. getDataLoadedAction must therefore return the same answer in both callbacks.
    if (getDataLoadedAction() != null) {
      unregisterLocalReceiver(mDataLoadedReceiver);
    }
    super.onPause();
    CloudTixActivityDelegate.onPause(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    
    // Only broadcasts sent while resumed are received. One sent while paused is not replayed on
    // the next resume.
    if (getDataLoadedAction() != null) {
      registerLocalReceiver(getDataLoadedAction(), mDataLoadedReceiver);
    }
    CloudTixActivityDelegate.onResume(this);
  }

  @Override
  protected void onStart() {
    super.onStart();

    Intent intent = new Intent(this, CloudTixService.class);
    // BIND_AUTO_CREATE starts the service if it is not running. The connection callback arrives
    // later on the main thread.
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
    // Returning null opts out, so no receiver is registered or unregistered.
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
    // A null bundle means the parent activity is started with no extras.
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
