/*
 * Shows the video or audio list for one tab of the media screen, picking its adapter and empty
 * text from the "mediaType" argument. onActivityCreated builds the adapter, hides the list behind
 * the progress indicator and calls loadData. loadData's task queries the items, fills the adapter
 * and shows the list. A tap opens the video or audio detail screen for that row and records a page
 * view. The filter is read only from saved state, so on a first creation it is null when passed to
 * the queries.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;

import java.util.List;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.adapters.ListItemAudioDetailsAdapter;
import us.cyrenex.cloudtix.rtc.adapters.ListItemVideoDetailsAdapter;
import us.cyrenex.cloudtix.rtc.datamodel.AudioData;
import us.cyrenex.cloudtix.rtc.datamodel.DataModelFactory;
import us.cyrenex.cloudtix.rtc.datamodel.Video;
import us.cyrenex.cloudtix.rtc.utils.BackgroundTask;
import us.cyrenex.cloudtix.rtc.utils.POPAnalyticsTracker;

public class MediaListFragment extends SherlockListFragment {
	
	private String mMediaType;
	private String mFilter;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		BaseAdapter adapter = null;
		
		Bundle extras = getArguments();
		
		// Saved state wins, then the "mediaType" argument that MediaActivity sets to the tab's
		// label.
		mMediaType = (savedInstanceState != null) ?
				savedInstanceState.getString("mediaType")
				:null;
		if(mMediaType == null){
			mMediaType = (extras!= null) ? extras.getString("mediaType") : null;
		}
		
		mFilter = (savedInstanceState != null) ?
				savedInstanceState.getString("filter")
				:null;
		
		// For a media type other than video or audio, adapter stays null and the list is given no
		// adapter.
		if(mMediaType.equals(getResources().getString(R.string.eventDetailsVideo))){
			adapter = new ListItemVideoDetailsAdapter(getActivity());
			setEmptyText(getString(R.string.noVideos));
		}else if(mMediaType.equals(getResources().getString(R.string.eventDetailsAudio))){
			adapter = new ListItemAudioDetailsAdapter(getActivity());
			setEmptyText(getString(R.string.noAudios));
		}
		
		
		
		setListAdapter(adapter);
		
		// The progress indicator replaces the list until done() calls setListShown(true).
		setListShown(false);
		loadData();
	}
	
	
	public void onListItemClick(ListView l, View v, int position, long id) {
	        
			Intent intent = null;
			String path = null;
			if(mMediaType.equals(getResources().getString(R.string.eventDetailsVideo))){
				// The row comes from the list's own adapter, so it is the item displayed at the
				// tapped position.
				Video video = (Video)l.getAdapter().getItem(position);
				intent = new Intent(getActivity(), VideoDetailActivity.class);
				intent.putExtra("dataitemid", video.dataItemId);
				
				// The title is appended as is, so the recorded path carries the item's title text.
				path = "media/videos/"+video.title;
			}
			else if(mMediaType.equals(getResources().getString(R.string.eventDetailsAudio))){
				AudioData audioData = (AudioData)l.getAdapter().getItem(position);
				intent = new Intent(getActivity(), AudioDetailActivity.class);
				intent.putExtra("dataitemid", audioData.getDataItemID());
				
				path = "/media/audio/"+audioData.getTitle();
			}
	    	
	    	POPAnalyticsTracker.sharedTracker().trackPageViewForPath(path);
	    	startActivity(intent);
	  }

	
	public void loadData (){
		 new BackgroundTask()
		    {
		    	// These lists belong to the task rather than the fragment, so each load keeps its
		    	// own results, and a second loadData call cannot overwrite a list before the first
		    	// task's done() reads it.
		    	private List<AudioData> mAudios;
				private List<Video> mVideos;

				@Override
		    	public void work()
		    	{
		    		if(mMediaType.equals(getResources().getString(R.string.eventDetailsVideo))){
		    			// getActivity() and getResources() are called while the task runs, so they
		    			// rely on the fragment still being attached then.
		    			mVideos =DataModelFactory.getAllVideos(getActivity(),
		    					getResources().getString(R.string.clientId), mFilter); 
		    		}else if(mMediaType.equals(getResources().getString(R.string.eventDetailsAudio))){
		    			mAudios=DataModelFactory.getAllAudioData(getActivity(),
		    					getResources().getString(R.string.clientId), mFilter);
		    		}
		    	}
		    	
		    	@Override
		    	public void done()
		    	{
		    		// Nothing is left to fill once the view is gone (the tab was left or the
		    		// fragment detached); a new view loads again. These casts rely on
		    		// onActivityCreated having made the adapter for the same media type.
		    		if (getView() == null) {
		    			return;
		    		}
		    		if(mMediaType.equals(getResources().getString(R.string.eventDetailsVideo))){
		    			((ListItemVideoDetailsAdapter)getListAdapter()).setElements(mVideos) ; 
		    		}else if(mMediaType.equals(getResources().getString(R.string.eventDetailsAudio))){
		    			((ListItemAudioDetailsAdapter)getListAdapter()).setElements(mAudios) ; 
		    		}
		    		// Shows the list, or its empty text when the query returned nothing, in place
		    		// of the progress indicator.
		    		setListShown(true);
		    	}
		    };
		    
	}
}
