/*
 * Shows the client's splash image, when its bitmap can be loaded, with the alpha animation
 * resource, then after a wait read from resources opens WhatsOnListActivity and finishes. onCreate
 * posts that launch to a Handler and onDestroy clears the Handler, so the launch happens only
 * while this instance is alive. The client must already be set on the application, as
 * StartActivity does before it starts this screen.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import us.cyrenex.cloudtix.rtc.CloudTixApplication;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.utils.FileSystem;
import us.cyrenex.cloudtix.rtc.utils.POPAnalyticsTracker;

/**
 * SplashActivity is the view controller that displays a Splash screen
 * and advances the application to WhatsOnListActivity as a last
 * step in the start-up sequence.
 *
 */

public class SplashActivity extends Activity {

	private ImageView mSplashIV;
	private String mSplashImageUrl;
	/**
	 * Delay in milliseconds handed to postDelayed, read from an integer resource.
	 */
	private Integer mWaitTime;
	private Handler mHandler;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mWaitTime = getResources().getInteger(R.integer.splash_wait_time);
        
        mSplashIV = (ImageView)findViewById(R.id.splashImage);  
        getSharedPreferences("CloudTixPrefs", MODE_PRIVATE);
        
        // With no splash URL, or no bitmap found for it, the layout's own image stays and no
        // animation runs; the timed launch is scheduled either way.
        mSplashImageUrl = CloudTixApplication.getInstance().getClient().getApplication().getSplashImage();
        if (mSplashImageUrl != null) {
	        Animation anim = AnimationUtils.loadAnimation(this, R.anim.alpha);
			Bitmap b = FileSystem.loadBitmapImage(this, getResources().getString(R.string.clientId), mSplashImageUrl);
			if (b != null) {
				mSplashIV.setImageBitmap(b);
		        mSplashIV.setAnimation(anim);
			}        
        }
  		mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				launchNextActivity();
			}
		}, mWaitTime);
    }
    
	@Override
	protected void onResume() {
		super.onResume();
		POPAnalyticsTracker.sharedTracker().trackPageViewForPath("/splash");	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A splash that is left or recreated does not open the list.
		mHandler.removeCallbacksAndMessages(null);
	}


    
	/**
	 * finish() takes the splash off the back stack, so Back from the list does not return here.
	 */
	public void launchNextActivity() {
		
			Intent nextActivity = new Intent(this, WhatsOnListActivity.class);
			startActivity(nextActivity);
			finish();
		
	}

}
