/*
 * Shows one video's title, duration, HTML description and thumbnail, looked up by a "dataitemid"
 * taken from saved state or else the intent extras. Tapping the thumbnail or the play icon runs
 * the same check: with a connection and a non-null video url it opens a vnd.youtube URI built from
 * the video's original id; without a connection it shows an error dialog.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import us.cyrenex.cloudtix.rtc.CloudTixApplication;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.DataModelFactory;
import us.cyrenex.cloudtix.rtc.datamodel.Video;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;

/**
 * VideoDetailActivity represents the view controller used to show one video item. Playing a video triggers
 * the starting of the YouTube application with the specified video id.
 * 
 *
 */

public class VideoDetailActivity extends CloudTixBaseActivity {

	private String mDataItemId;
	private Video mCurrentVideo;	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setParentActivity(MediaActivity.class);

		Bundle extras = getIntent().getExtras();
		// Saved state is read first; the intent extras are used only when it holds no id.
		mDataItemId = (savedInstanceState != null) ? savedInstanceState.getString("dataitemid") : null;
        if (mDataItemId == null) {
			mDataItemId = (extras != null) ? extras.getString("dataitemid") : null;
		}
		// Looked up before the layout is set; every view below is filled from this object.
		mCurrentVideo = DataModelFactory.getVideo(this, mDataItemId);
		
		setContentView(R.layout.activity_videodetail);

		ImageView ibVideo = (ImageView)findViewById(R.id.ib_screenshot);
		ImageView ibPlay = (ImageView)findViewById(R.id.playIcon);		

		Typeface defaultTypeFace = Typefaces.get(this, getResources().getString(R.string.defaultTextTypeFace));		
		
		TextView tvTitle = (TextView)findViewById(R.id.tv_videotitle);
		TextView tvDuration = (TextView)findViewById(R.id.tv_duration);

		tvTitle.setText(mCurrentVideo.title);
		tvDuration.setText(mCurrentVideo.duration);

		if (defaultTypeFace != null) {
			tvTitle.setTypeface(defaultTypeFace);			 
			tvDuration.setTypeface(defaultTypeFace);			 
		}

	    WebView wv = (WebView)findViewById(R.id.wv_description);  
   		wv.loadDataWithBaseURL("", mCurrentVideo.description, "text/html", "UTF-8", "");	
		String urlString = mCurrentVideo.getYouTubeDefaultImage();
		String defUrl = CloudTixApplication.getInstance().getApplication().getDefaultImages().getProduction();
		
		// Image order: a transparent drawable clears any old image, then the default production
		// image is requested, then the video's own thumbnail for the same view.
		ibVideo.setImageResource(R.drawable.transparent);		
	   	ImageLoader.getInstance().displayImage(defUrl, ibVideo);
	   	ImageLoader.getInstance().displayImage(urlString, ibVideo);

		ibVideo.setOnClickListener(new View.OnClickListener() {			
	        public void onClick(View view) {
				if (isConnectionAvailable()) {
					if (mCurrentVideo.url != null) { 
				        String[] idParts = mCurrentVideo.getOriginalID().split("video:"); 
					    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://"+idParts[1]));
			  			startActivity(intent); 
				    }
				} else {
					doDialog(getResources().getString(R.string.errTitle),	getResources().getString(R.string.errNoInternetConnection));
				}
	        }
		});
		
		// Same handler as the thumbnail, so either view starts playback.
		ibPlay.setOnClickListener(new View.OnClickListener() {			
	        public void onClick(View view) {
				if (isConnectionAvailable()) {
					if (mCurrentVideo.url != null) { 
				        String[] idParts = mCurrentVideo.getOriginalID().split("video:"); 
					    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://"+idParts[1]));
			  			startActivity(intent); 
				    }
				} else {
					doDialog(getResources().getString(R.string.errTitle),	getResources().getString(R.string.errNoInternetConnection));
				}
	        }
		});	
    }

}
