/*
 * Feeds a gallery of production images, one image view per Production, using the app's own
 * ImageLoader instance. The constructor reads the default production image URL from the
 * application object and defines a background task whose work step loads that image from local
 * file storage under the clientId and, if found, adds it to the loader's cache. getView uses the
 * default as a placeholder only when it is already cached, then asks the loader for the
 * production's own image. The constructor and setProductions both ignore a null list, so the
 * adapter keeps its previous list.
 */
package us.cyrenex.cloudtix.rtc.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import us.cyrenex.cloudtix.rtc.CloudTixApplication;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.Production;
import us.cyrenex.cloudtix.rtc.utils.BackgroundTask;
import us.cyrenex.cloudtix.rtc.utils.FileSystem;
import us.cyrenex.cloudtix.rtc.utils.ImageLoader;
import us.cyrenex.cloudtix.rtc.utils.LogIt;

public class WhatsOnGalleryAdapter extends BaseAdapter {

    public static class ViewHolder {
        private ImageView image; 
    }
    
    private List<Production> mProductions = new ArrayList<Production>();
    private Context mContext; 
    private LayoutInflater mInflater; 
	/**
	 * Public, and shared with the background task, which seeds it with the default image bitmap.
	 */
	public ImageLoader mImageLoader;
	private String mDefaultImageUrl;

    public WhatsOnGalleryAdapter(Context context) {
        this(context, null);
    }

    public WhatsOnGalleryAdapter(Context context, List<Production> productions) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
		mImageLoader = new ImageLoader(context);
		
		this.mDefaultImageUrl = CloudTixApplication.getInstance()
				.getApplication().getDefaultImages().getProduction();

		new BackgroundTask() {
			
			@Override
			public void work() {
				Bitmap b = FileSystem.loadBitmapImage(mContext, mContext
						.getResources().getString(R.string.clientId), mDefaultImageUrl);
				if (b != null)
					mImageLoader.addImage(mDefaultImageUrl, b);
			}
			
			@Override
			public void done() {
				
			}
		};
        // A null list leaves the initial empty list in place, so getCount returns zero.
        if (productions != null) {
            mProductions = productions;
        }        
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder; 
        if (convertView == null) {
            convertView =  mInflater.inflate(R.layout.galleryimage, null);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView)convertView.findViewById(R.id.iv_icon);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        Production el = (Production)getItem(position);
		// A null entry is only logged; the row is returned unchanged, so a recycled view keeps the
		// image it showed before.
		if (el == null) {
			LogIt.w(this, "UPDATEERROR Production is empty at position", position, "with productions", mProductions);
		} else {
			viewHolder.image.setImageResource(R.drawable.transparent);
			// With no image URL of its own, the production shows the default image.
			if (TextUtils.isEmpty(el.imageUrl)) {
				mImageLoader.displayImage(mDefaultImageUrl, mContext, viewHolder.image);
			} else {
				// When the production's image is not cached, the default image fills the slot
				// first if the default itself is cached; otherwise the slot stays transparent.
				// displayImage is then asked for the production's URL.
				if (!mImageLoader.containsImage(el.imageUrl)) {
					if (mImageLoader.containsImage(mDefaultImageUrl)) {
						mImageLoader.displayImage(mDefaultImageUrl, mContext, viewHolder.image);
					} else {
						viewHolder.image.setImageResource(R.drawable.transparent);
					}
				}
				mImageLoader.displayImage(el.imageUrl, mContext, viewHolder.image);
			}
		}
        return convertView;
    }
    
    /**
     * Any exception from clearing the loader's cache is caught and logged under the ImageLoader
     * tag, so callers never see it.
     */
    public void clearImageCache(){
   	 try{
   		 mImageLoader.clearCache();
   	 }catch(Exception ex){
   		 Log.e("ImageLoader", "ImageLoader - Clear Cache Error: " + ex.getMessage());
   	 }
   }
    

    @Override
    public int getCount() {
        return mProductions != null ? mProductions.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mProductions != null ? mProductions.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    /**
     * A null argument is ignored, keeping the current list and skipping the redraw.
     */
    public void setProductions(List<Production> productions) {
        if (productions != null) {
            mProductions = productions;
            notifyDataSetChanged();
        }
    }

}
