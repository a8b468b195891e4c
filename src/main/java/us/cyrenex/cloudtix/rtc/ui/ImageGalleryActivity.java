/*
 * Shows a grid of images for one filter string, fetched through DataModelFactory and handed to an
 * ImageGalleryAdapter. The filter comes from saved state first, then from the launching intent's
 * "filter" extra. It is passed both to the image query and to ImageDetailActivity when a cell is
 * tapped. loadImages runs once in onCreate and again each time onDataLoaded fires for the
 * images-loaded action, replacing the adapter's list. When the service connects and reports an
 * "IMAGES" fetch in progress, the action bar spinner is shown until onDataLoaded hides it.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.adapters.ImageGalleryAdapter;
import us.cyrenex.cloudtix.rtc.constants.ApplicationConstants;
import us.cyrenex.cloudtix.rtc.datamodel.DataModelFactory;
import us.cyrenex.cloudtix.rtc.datamodel.ImageData;
import us.cyrenex.cloudtix.rtc.utils.BackgroundTask;
import us.cyrenex.cloudtix.rtc.utils.LogIt;
import us.cyrenex.cloudtix.rtc.utils.POPAnalyticsTracker;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;

public class ImageGalleryActivity extends CloudTixBaseActivity {

	private List<ImageData> mImages;
	private String mFilter;
	private GridView mGridView;
	private Typeface mDefaultTypeFace;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		setParentActivity(MediaActivity.class);
		// Saved state wins over the intent extra; a missing bundle or key falls through, so
		// mFilter can end up null and is then passed on as null.
		mFilter = (savedInstanceState != null) ?
				savedInstanceState.getString("filter")
				:null;
		if(mFilter == null){
			mFilter = (extras != null) ?extras.getString("filter"):null;
		}
		setContentView(R.layout.activity_image_gallery);
		mDefaultTypeFace = Typefaces.get(this,getResources().getString(R.string.defaultTextTypeFace));
		
		TextView noPhotosTextView = (TextView)findViewById(R.id.tv_nophotos);
		
		if(mDefaultTypeFace != null){
			noPhotosTextView.setTypeface(mDefaultTypeFace);
		}
		mGridView= (GridView)findViewById(R.id.gridview);
		
		mGridView.setAdapter(new ImageGalleryAdapter(this));
        // The empty view is shown while the adapter has no items, so the "no photos" text appears
        // until loadImages fills the grid, and stays if the query finds nothing.
        mGridView.setEmptyView(noPhotosTextView);
        
        
        mGridView.setOnItemClickListener(new GridView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				try {
					if(isConnectionAvailable()){
						Intent intent = new Intent(ImageGalleryActivity.this, ImageDetailActivity.class);
						// Only the grid position is sent, so the detail screen must load the same
						// list (same filter, same order) for the index to point at the tapped
						// image.
						intent.putExtra(ApplicationConstants.EXTRA_IMAGE_SELECTED, position);
						intent.putExtra("filter", mFilter);
						startActivity(intent);
					}
					else{
						doDialog(getResources().getString(R.string.errTitle), getResources().getString(R.string.errNoInternetConnection));
					}
				} 
				catch (Exception e) {
					LogIt.e(this, e,e.getMessage());
				}
				}
		});
        
        loadImages();
        
        POPAnalyticsTracker.sharedTracker().trackPageViewForPath("/media/photos");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void loadImages(){
		new BackgroundTask()
	    {
	    	@Override
	    	public void work()
	    	{
	    		// work() queries with mFilter as it stands when the task runs, and stores the
	    		// result in the activity field that done() reads.
	    		mImages = DataModelFactory.getAllImageData(ImageGalleryActivity.this,getResources().getString(R.string.clientId), mFilter);
	    	}
	    	
	    	@Override
	    	public void done()
	    	{
	    		// The adapter is taken back from the grid rather than kept in a field; the cast
	    		// holds because onCreate installed an ImageGalleryAdapter.
	    		ImageGalleryAdapter adapter= (ImageGalleryAdapter)mGridView.getAdapter();
	    		adapter.setImages(mImages);
	    	}
	    };
	}

	@Override
	public String getDataLoadedAction() {
		return "us.cyrenex.cloudtix.provider.images.LOADED";
	}

	@Override
	public void onDataLoaded() {
		loadImages();
		setSupportProgressBarIndeterminateVisibility(false);
	}
	
	@Override
	protected void onServiceConnection() {
		super.onServiceConnection();
		if(mCloudtixService.isInProgress("IMAGES")){
			setSupportProgressBarIndeterminateVisibility(true);
		}
	}
}
