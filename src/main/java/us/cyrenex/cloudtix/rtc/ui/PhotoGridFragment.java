/*
 * Shows a grid of images for the client id and an optional filter, and opens ImageDetailActivity
 * for a tapped cell. The filter is fixed in onCreate, the grid and its ImageGalleryAdapter are
 * built in onCreateView, and loadImages then fetches the image list in a BackgroundTask and gives
 * it to that adapter. onCreateView must therefore set mGridView before done() runs.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import java.util.List;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.adapters.ImageGalleryAdapter;
import us.cyrenex.cloudtix.rtc.constants.ApplicationConstants;
import us.cyrenex.cloudtix.rtc.datamodel.DataModelFactory;
import us.cyrenex.cloudtix.rtc.datamodel.ImageData;
import us.cyrenex.cloudtix.rtc.utils.BackgroundTask;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;

public class PhotoGridFragment extends SherlockFragment {
	private GridView mGridView;
	private List<ImageData> mImages;
	private String mFilter;
	private Typeface mDefaultTypeFace;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		// A filter saved in instance state wins; the fragment arguments are the fallback, and null
		// means no filter.
		mFilter = savedInstanceState != null ? savedInstanceState.getString("filter") : null;
		if (mFilter == null) {
			mFilter = (args != null) ? args.getString("filter") : null;
		}

		mDefaultTypeFace = Typefaces.get(getActivity(), getResources().getString(R.string.defaultTextTypeFace));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_image_grid, null);
		TextView noPhotosTextView = (TextView)root.findViewById(R.id.tv_nophotos);
		if (mDefaultTypeFace != null)
			noPhotosTextView.setTypeface(mDefaultTypeFace);
		mGridView = (GridView) root.findViewById(R.id.gridview);
		mGridView.setAdapter(new ImageGalleryAdapter(getActivity()));
		// The no-photos text shows while the adapter is empty, including before the load finishes.
		mGridView.setEmptyView(noPhotosTextView);

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), ImageDetailActivity.class);
				// Only the cell position is sent, not an image identifier.
				intent.putExtra(ApplicationConstants.EXTRA_IMAGE_SELECTED, position);
				startActivity(intent);
			}
		});
		loadImages();
		return root;
	}

	private void loadImages() {
		// The context is taken now, while attached: the fragment may be detached before work() runs.
		final Context context = getActivity().getApplicationContext();
		new BackgroundTask() {
			@Override
			public void work() {
				// The client id comes from a string resource, read through the application context
				// taken above.
				mImages = DataModelFactory.getAllImageData(context,
						context.getString(R.string.clientId), mFilter);
			}

			@Override
			public void done() {
				ImageGalleryAdapter adapter = (ImageGalleryAdapter) mGridView
						.getAdapter();
				// mImages is written in work() and only handed to the adapter here.
				adapter.setImages(mImages);
			}
		};
	}
}
