/*
 * Lists the videos or audio items for one event, chosen by the "mediaType" value, and opens a
 * detail screen for the tapped row. The media type and filter come from saved state first, then
 * the launching intent, and onSaveInstanceState writes them back so they survive recreation. The
 * list is filled when onDataLoaded fires for the action that matches the media type: a
 * BackgroundTask reloads that list and hands it to the matching adapter. When the service connects
 * and reports that media kind as being fetched, the spinner shows until the load completes.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.adapters.ListItemAudioDetailsAdapter;
import us.cyrenex.cloudtix.rtc.adapters.ListItemVideoDetailsAdapter;
import us.cyrenex.cloudtix.rtc.datamodel.AudioData;
import us.cyrenex.cloudtix.rtc.datamodel.DataModelFactory;
import us.cyrenex.cloudtix.rtc.datamodel.Video;
import us.cyrenex.cloudtix.rtc.utils.BackgroundTask;
import us.cyrenex.cloudtix.rtc.utils.POPAnalyticsTracker;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;

public class MediaListActivity extends CloudTixBaseListActivity {
	
	private List<AudioData> mAudios;
	private List<Video> mVideos;
	
	private String mMediaType;
	private String mFilter;
	private ListItemAudioDetailsAdapter mAudioAdapter;
	private ListItemVideoDetailsAdapter mVideoAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medialist);
		
		Bundle extras = getIntent().getExtras();
		mMediaType = (savedInstanceState != null) ?
				savedInstanceState.getString("mediaType")
				:null;
		if(mMediaType == null){
			// Extras are read here without a null check, so the screen must be started with extras
			// carrying "mediaType" unless restored from saved state; the same extras supply
			// "filter" and "dataitemid" below.
			mMediaType = extras.getString("mediaType");
		}
		mFilter = (savedInstanceState != null) ?
				savedInstanceState.getString("filter")
				:null;
		if(mFilter == null){
			mFilter = extras.getString("filter");
		}
		Bundle parentExtras = new Bundle();
		// The event's id is passed on so navigating up returns to the EventDetailFragmentActivity
		// for the same event.
		parentExtras.putString("dataitemid",
				extras.getString("dataitemid"));
		
		setParentActivity(EventDetailFragmentActivity.class,parentExtras);
		
		
		// Stays -1 when mMediaType matches neither video nor audio, and that value is then handed
		// to setTitle.
		int titleId = -1;
		// The list layout must declare an empty view that is a TextView; its text is set per media
		// type below.
		TextView emptyTextView = (TextView)getListView().getEmptyView();
		Typeface defaultTypeFace = Typefaces.get(this,getResources().getString(R.string.defaultTextTypeFace));
		if(defaultTypeFace != null){
			emptyTextView.setTypeface(defaultTypeFace);
		}
		// Only one of the two adapters is created; the other field stays null, and every later
		// branch on mMediaType reaches only the adapter made here.
		if(mMediaType.equals(getResources().getString(R.string.eventDetailsVideo))){
			titleId = R.string.videoTitle;
			emptyTextView.setText(getResources().getString(R.string.noVideos));
			mVideoAdapter = new ListItemVideoDetailsAdapter(this);
			setListAdapter(mVideoAdapter);
		}else if(mMediaType.equals(getResources().getString(R.string.eventDetailsAudio))){
			titleId = R.string.audioTitle;
			emptyTextView.setText(getResources().getString(R.string.noAudios));
			mAudioAdapter = new ListItemAudioDetailsAdapter(this);
			setListAdapter(mAudioAdapter);
		}
		
		
		setTitle(titleId);	
		String mediaTypeForAnalytics = null;
		if(mMediaType.equals(getResources().getString(R.string.eventDetailsVideo))){
			mediaTypeForAnalytics = "video";
		}else if(mMediaType.equals(getResources().getString(R.string.eventDetailsAudio))){
			mediaTypeForAnalytics = "audio";
		}
		if(mediaTypeForAnalytics != null){
			POPAnalyticsTracker.sharedTracker().trackPageViewForPath("/media/"+mediaTypeForAnalytics);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the image cache of whichever adapter onCreate made for this media type.
		if(mMediaType.equals(getResources().getString(R.string.eventDetailsVideo))){
			if(mVideoAdapter != null){
				mVideoAdapter.clearImageCache();
			}
			
		}else if(mMediaType.equals(getResources().getString(R.string.eventDetailsAudio))){
			if(mAudioAdapter != null){
				mAudioAdapter.clearImageCache();
			}
		}
	}
	
	 protected void onListItemClick(ListView l, View v, int position, long id) {
		 super.onListItemClick(l, v, position, id);
		 Intent intent = null;
		
		 String path = null;
		 if(mMediaType.equals(getResources().getString(R.string.eventDetailsVideo))){
			// The row is taken from the list's adapter, so the item is the one shown and tapped,
			// even while a reload is running.
			Video video = (Video) l.getItemAtPosition(position);
			intent = new Intent(this, VideoDetailActivity.class);
			intent.putExtra("dataitemid",video.dataItemId);
			
			path = "media/videos/"+video.title;
			
		 }
		 else if(mMediaType.equals(getResources().getString(R.string.eventDetailsAudio))){
			AudioData audioData = (AudioData) l.getItemAtPosition(position);
			intent = new Intent(this, AudioDetailActivity.class);
			intent.putExtra("dataitemid", audioData.getDataItemID());
				
			path = "/media/audio/"+audioData.getTitle();
		}
		 
		 // intent stays null for a media type other than video or audio, so a tap then does
		 // nothing.
		 if (intent != null)	{
			 if(isConnectionAvailable()){
				 POPAnalyticsTracker.sharedTracker().trackPageViewForPath(path);
				 startActivity(intent);
			 }
			 else{
				 // Offline, the user is warned first, and pressing OK in the dialog still starts
				 // the detail screen with the same intent.
				 doDialogWithContinue(getResources().getString(R.string.errTitle), getResources().getString(R.string.errNoInternetConnection),intent);
			 }
		 }
	 }
	 
	 private void doDialogWithContinue(String titleStr,String msg,final Intent continueIntent){
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
		 	
	        LayoutInflater inflater=(LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// custom_dialog must contain the headerTitle, text and image views filled in below.
			View layout = inflater.inflate(R.layout.custom_dialog,(ViewGroup) findViewById(R.id.layout_root));
			
	        TextView title = (TextView) layout.findViewById(R.id.headerTitle);
	        title.setText(titleStr);
	        
	        TextView text = (TextView) layout.findViewById(R.id.text);
	        text.setText(msg);
	        
	        ImageView image = (ImageView) layout.findViewById(R.id.image);
	        image.setImageResource(R.drawable.erroricon);
	        
	        builder.setView(layout);
			
			final AlertDialog errorDialog = builder.create();
			
			// OK is the only button added; its handler starts the pending detail screen, then
			// cancels the dialog.
			errorDialog.setButton(DialogInterface.BUTTON_POSITIVE,getText(R.string.dialogOk), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					startActivity(continueIntent);
					errorDialog.cancel();
				}
			});
			
			errorDialog.show();
		}


	@Override
	public String getDataLoadedAction() {
			
		// Maps the media type to the broadcast action whose arrival triggers onDataLoaded; photos
		// have an action here too, and any other type yields null.
		return mMediaType.equals(getResources().getString(R.string.eventDetailsVideo)) ? "us.cyrenex.cloudtix.provider.videos.LOADED" : 
			mMediaType.equals(getResources().getString(R.string.eventDetailsAudio)) ? "us.cyrenex.cloudtix.provider.audios.LOADED" :
			mMediaType.equals(getResources().getString(R.string.eventDetailsPhotos)) ? "us.cyrenex.cloudtix.provider.images.LOADED" :
			null;
	}

	@Override
	public void onDataLoaded() {
		new BackgroundTask()
	    {
	    	@Override
	    	public void work()
	    	{
	    		// work() fills the activity fields that done() passes on to the adapter.
	    		if(mMediaType.equals(getResources().getString(R.string.eventDetailsVideo))){
	    			// Each branch refreshes only the field for this screen's media type, and
	    			// done() passes that same field to its adapter.
	    			mVideos = DataModelFactory.getAllVideos(MediaListActivity.this,
	    					getResources().getString(R.string.clientId), mFilter);
	    		}else if(mMediaType.equals(getResources().getString(R.string.eventDetailsAudio))){
	    			mAudios = DataModelFactory.getAllAudioData(MediaListActivity.this,
	    					getResources().getString(R.string.clientId), mFilter);
	    		}
	    	}
	    	
	    	@Override
	    	public void done()
	    	{
	    		if(mMediaType.equals(getResources().getString(R.string.eventDetailsVideo))){
	    			mVideoAdapter.setElements(mVideos);
	    		}else if(mMediaType.equals(getResources().getString(R.string.eventDetailsAudio))){
	    			mAudioAdapter.setElements(mAudios);
	    		}
	    		
	    		// Hides the spinner that onServiceConnection may have shown while the service was
	    		// still fetching.
	    		setSupportProgressBarIndeterminateVisibility(false);
	    	}
	    };
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("mediaType",mMediaType);
		outState.putString("filter",mFilter);
		
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onServiceConnection() {
		super.onServiceConnection();
		// Maps the media type to the key the service uses for that fetch, so the spinner reflects
		// only this screen's kind of media.
		String beingFetched = "";
		if(mMediaType.equals(getResources().getString(R.string.eventDetailsVideo))){
			beingFetched = "VIDEOS";
		}else if(mMediaType.equals(getResources().getString(R.string.eventDetailsAudio))){
			beingFetched = "AUDIOS";
		}else if(mMediaType.equals(getResources().getString(R.string.eventDetailsPhotos))){
			beingFetched = "IMAGES";
		}
		if(mCloudtixService.isInProgress(beingFetched)){
			setSupportProgressBarIndeterminateVisibility(true);
		}
	}
}
