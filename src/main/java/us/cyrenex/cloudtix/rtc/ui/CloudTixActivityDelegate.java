/*
 * Holds behaviour that the base activities forward to: title-bar setup, the network check,
 * handling of the global options menu, up navigation, the error dialog and static lifecycle hooks.
 * setParentActivity stores parentClass and upIntent, which optionMenuSelected later uses for the
 * home item. The static lifecycle hooks share a preference flag across activities: onStop sets it,
 * onPause clears it, and onResume starts an update run only while it is set. Analytics activity
 * start and stop are also reported from these hooks.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.view.MenuItem;
import com.google.analytics.tracking.android.EasyTracker;

import us.cyrenex.cloudtix.rtc.CloudTixApplication;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.data.CloudTixDataService;
import us.cyrenex.cloudtix.rtc.datamodel.Application;
import us.cyrenex.cloudtix.rtc.datamodel.Client;
import us.cyrenex.cloudtix.rtc.service.CloudTixService;
import us.cyrenex.cloudtix.rtc.utils.BackgroundTask;
import us.cyrenex.cloudtix.rtc.utils.ViewUtils;

public class CloudTixActivityDelegate {
	/**
	 * Sentinel for "no resource id given" in the initTopBar overloads.
	 */
	private static final int NO_ID = -1; 
	Intent upIntent;
	Class<?> parentClass;
	Client client = CloudTixApplication.getInstance().getClient();
	/**
	 * Read from the application singleton when the delegate is created; initTopBar takes the
	 * title-bar colour from it.
	 */
	Application app = CloudTixApplication.getInstance().getApplication();
	
	protected void initTopBar(final Activity activity, final View.OnClickListener rightSideImageListener, final Class<?> parentActivity){		
		// Passes NO_ID for both images and the title, so the right image is hidden, the left keeps
		// its layout image and the title text is left unchanged.
		initTopBar(activity, NO_ID, rightSideImageListener, NO_ID, parentActivity, NO_ID);
	}
	protected void initTopBar(final Activity activity, final int rightTitleBarImageId, final View.OnClickListener rightSideImageListener, final int leftTitleBarImageId, final Class<?> parentActivity, final int titleId){

		String titleColor = app.getBackgroundColor();
		// Only a non-empty colour string recolours the title bar; otherwise the layout's
		// background stays.
		if((titleColor != null) && (!TextUtils.isEmpty(titleColor))){  
			RelativeLayout rl = (RelativeLayout) activity.findViewById(R.id.ll_titlebarrl);			
			rl.setBackgroundColor(ViewUtils.getColor(titleColor));
		}
		
		// Set activity title if available
		TextView title = (TextView) activity.findViewById(R.id.tv_titlebar);
		if (titleId != NO_ID) {
			title.setText(titleId);
		}
		
		// Right Side
		ImageView rightSideImageView = (ImageView) activity.findViewById(R.id.rightSideImg);
		// The right image is shown only when the view, listener and image id are all present; if
		// the view exists but anything else is missing it is hidden.
		if(rightSideImageView != null && rightSideImageListener != null && rightTitleBarImageId != NO_ID){
			rightSideImageView.setVisibility(View.VISIBLE);
			rightSideImageView.setOnClickListener(rightSideImageListener);
			rightSideImageView.setImageResource(rightTitleBarImageId);	
			
		}else if (rightSideImageView != null){
			rightSideImageView.setVisibility(View.GONE);
		}		
		
		// Left Side
		ImageView leftSideImageView = (ImageView) activity.findViewById(R.id.leftSideImg);
		// Unlike the right image, the left image view must exist in the layout, because its click
		// listener is set whether or not an image id was given.
		if (leftTitleBarImageId != NO_ID) {
			leftSideImageView.setImageResource(leftTitleBarImageId);
		}
		leftSideImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Goes back to parentActivity with CLEAR_TOP, independent of the upIntent set
				// through setParentActivity.
				Intent intent = new Intent(activity, parentActivity);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				activity.startActivity(intent);
			}

		});

	}
	
	public boolean isConnectionAvailable(final Context context) {
		ConnectivityManager cm = 
				(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Counts a network that is still connecting as available.
		return (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting());
	}

	public boolean optionMenuSelected(final Activity activity, final MenuItem item) {
		
		// Stays false for unhandled items and for home when no parent was set, so callers can tell
		// the item was not consumed.
		boolean retVal = false;
		String clientId = activity.getResources().getString(R.string.clientId);	       
			
		switch (item.getItemId()){

			case android.R.id.home:
				// Home is only handled when a parent activity was set
				if (parentClass != null) {
					// When the parent would need a new task, the task is rebuilt with the parent.
					if (NavUtils.shouldUpRecreateTask(activity, upIntent)) {
					   // Rebuilds the back stack with the parent, then finishes this activity so
					   // it is not left under it.
					   TaskStackBuilder.from(activity).addNextIntent(upIntent).startActivities();
					   activity.finish();
					} else {
					   NavUtils.navigateUpTo(activity, upIntent);
					}
					retVal = true;
				}
				break;
	     default:
	    	 if (item.getItemId() == R.id.mi_account) {
		         if (isConnectionAvailable(activity)) {
		        	// The URL string resource is a format that takes the client ID as its
		        	// argument.
		        	String acc = activity.getResources().getString(R.string.url_myaccount, clientId);
		        	Intent intent = new Intent(activity, CloudTixWebViewActivity.class);
		        	intent.putExtra("url", acc);
		        	intent.putExtra("urlType", activity.getResources().getString(R.string.urlTypeMyAccount));
		        	activity.startActivity(intent);
		        	
		         }else{
		        	doDialog(activity, activity.getResources().getString(R.string.errTitle), activity.getResources().getString(R.string.errNoInternetConnection));
		         }
		    	 // The item counts as handled even when only the error dialog was shown.
		    	 retVal = true;
	         }else if (item.getItemId() == R.id.mi_cart) {
		         if (isConnectionAvailable(activity)) {
		        	String cart = activity.getResources().getString(R.string.url_shopcart, clientId);
		        	Intent intent = new Intent(activity, CloudTixWebViewActivity.class);
		        	intent.putExtra("url", cart);
		        	intent.putExtra("urlType", activity.getResources().getString(R.string.urlTypeCart));
		        	activity.startActivity(intent);
		        	
		         }else{
		        	doDialog(activity, activity.getResources().getString(R.string.errTitle), activity.getResources().getString(R.string.errNoInternetConnection));
		         }
		    	 retVal = true;
	         }else if (item.getItemId() == R.id.mi_contact) {
	        	 Intent intent = new Intent(activity, ContactActivity.class);
	        	 // Contact and About open even when offline, passing the connection state as
	        	 // "haveInternet" for the target to act on.
	        	 intent.putExtra("haveInternet", isConnectionAvailable(activity));
	        	 activity.startActivity(intent);
	        	 
	        	 retVal = true;
	         }else if (item.getItemId() == R.id.mi_about) {
	        	 Intent intent = new Intent(activity, AboutActivity.class);
	        	 intent.putExtra("haveInternet", isConnectionAvailable(activity));
	        	 activity.startActivity(intent);
	        	 
	        	 retVal = true;
	       }
    	 }
      return retVal;
	}
	
	public <T> void setParentActivity(final Context context, final Class<T> parentClass, final Bundle extras) {
		this.parentClass = parentClass;
		// Built once here and reused on each home press; any extras are added to it so the parent
		// receives them.
		upIntent = new Intent(context, parentClass);
		if(extras != null){
			upIntent.putExtras(extras);			
		}
	}
	
	public <T> void setParentActivity(final Context context, final Class<T> parentClass) {
		setParentActivity(context, parentClass, null);
	}
	protected void doDialog(Activity activity, String titleStr, String msg) {
		doDialog(activity, titleStr, msg, false);
	}
	/**
	 * Shows the custom error layout with the title, message and the fixed error icon; with
	 * closeActivity true, pressing OK also finishes the activity.
	 */
	protected void doDialog(final Activity activity, final String titleStr, final String msg, final boolean closeActivity) {
	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	    View layout = inflater.inflate(R.layout.custom_dialog,
	                                   (ViewGroup) activity.findViewById(R.id.layout_root));
	    
	    TextView title = (TextView) layout.findViewById(R.id.headerTitle);
	    title.setText(titleStr);
	    
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setText(msg);
		ImageView image = (ImageView) layout.findViewById(R.id.image);
		image.setImageResource(R.drawable.erroricon);

		builder.setView(layout);
		

		final AlertDialog errorDialog = builder.create();
		errorDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getText(R.string.dialogOk), new DialogInterface.OnClickListener() {
		    public void onClick(final DialogInterface dialog, final int whichButton) {
		    	// After closing the dialog, the activity finishes only if closeActivity is true.
		    	errorDialog.cancel();
		    	if(closeActivity){
		    		activity.finish();
		    	}
		    }
		});
		errorDialog.show();
	}
	
	public final void setTitle(final Activity activity, final String title) {
		TextView titleView = (TextView) activity.findViewById(R.id.tv_titlebar);
		titleView.setText(title);
		
	}
	public static final void onPause(final Activity activity) {
		// Cleared on every pause so that a resume in another activity of the app finds no pending
		// check.
		CloudTixApplication.getPreferences().setCheckForUpdates(false);
		
	}
	public static final void onResume(final Activity activity) {
		
		// Order of calls decides this: moving from A to B runs A.onPause (flag cleared),
		// B.onResume (sees false, no update), then A.onStop (flag set); coming back runs
		// B.onPause, clearing it again before A resumes. Only a return after the visible activity
		// has stopped, with no pause in between, finds the flag set and runs an update.
		if (CloudTixApplication.getPreferences().isCheckForUpdates()) {
			new BackgroundTask() {

				@Override
                public void work() {
					CloudTixDataService dataService = CloudTixApplication.getInstance().getService();
					// Initialises the data service off the UI thread; done() starts the service
					// only after this has returned.
					dataService.init();
		            
                }

				@Override
                public void done() {
		            
				    Intent intent = new Intent(activity, CloudTixService.class);
				    // Starts CloudTixService with the APP_START action once init() has completed.
				    intent.setAction("us.cyrenex.cloudtix.provider.index.APP_START");
				    activity.startService(intent);

                }

				
			};
		}
		
		
	}

	public static final void onStop(final Activity activity) {
		// Marks that the next resume should check for updates, then reports the activity stop to
		// analytics.
		CloudTixApplication.getPreferences().setCheckForUpdates(true);
		EasyTracker easyTracker = EasyTracker.getInstance(activity);
		easyTracker.activityStop(activity);
	}

	public static final void onStart(final Activity activity) {
		EasyTracker easyTracker = EasyTracker.getInstance(activity);
		// Reports the activity start to EasyTracker, paired with activityStop in onStop.
		easyTracker.activityStart(activity);
	}
}
