/*
 * Inflates a media list layout and, when the "showCounts" argument is true, appends counts of
 * audio items and images to its two labels. Both counts come from queries filtered by the tags of
 * the production whose id is the "dataitemid" argument. onAttach reads these arguments, and the
 * fragment lifecycle runs it before onCreateView, so both fields are set before the view is built.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.DataModelFactory;
import us.cyrenex.cloudtix.rtc.datamodel.Production;
import us.cyrenex.cloudtix.rtc.utils.BackgroundTask;

public class MediaFragment extends SherlockFragment {
	String dataItemId = null;
	boolean showCounts = false;
	private int mAudioCount;
	private int mImagesCount;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Bundle args = getArguments();
		dataItemId = args.getString("dataitemid");
		showCounts = args.getBoolean("showCounts",false);
	}
	
	@Override
		public View onCreateView(LayoutInflater inflater, final ViewGroup container,
				Bundle savedInstanceState) {
			final View view = inflater.inflate(R.layout.fragment_media_list, null);
			if(showCounts){
				// The context is taken now, while attached: the fragment may be detached before work() runs.
				final Context context = getActivity().getApplicationContext();
				new BackgroundTask()
			    {
			    	@Override
			    	public void work()
			    	{
			    		Production production = DataModelFactory.getProduction(context,dataItemId);
						// The production's tags serve as the one filter for both count queries.
						String filter = production.getTags();
						mAudioCount = DataModelFactory.getCountAudiosByQuery(context,filter);
						mImagesCount = DataModelFactory.getCountImagesByQuery(context,filter);
			    	}
			    	
			    	@Override
			    	public void done()
			    	{
			    		TextView media = (TextView)view.findViewById(R.id.media_list_audio_label);
						// The count is appended to whatever text the layout already gives the
						// label, e.g. "Audio" with 3 becomes "Audio (3)"; done() running twice on
						// the same view would append a second count.
						media.setText(attachCount(media.getText().toString(),mAudioCount));
						media = (TextView)view.findViewById(R.id.media_list_photo_label);
						media.setText(attachCount(media.getText().toString(),mImagesCount));
						
			    	}
					
			    };
			}
			
			return view;
		}
	
	private String attachCount(String original,int count){
		// With count 12 this yields " (12)", leading space included, so the label and the count
		// stay separated.
		String format = " (%d)";
		return original+String.format(format, count);
		
	}
}
