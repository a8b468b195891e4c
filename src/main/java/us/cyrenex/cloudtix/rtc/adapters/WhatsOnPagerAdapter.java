/*
 * Backs a ViewPager with one image page per Production, using the app's own ImageLoader. The
 * default image URL comes from the CloudTixPrefs shared preferences. The constructor defines a
 * background task whose work step loads that image from local storage under the clientId and
 * caches it in the loader. instantiateItem builds a fresh page for each position, uses the cached
 * default as a placeholder, and returns the page view itself as the key, which isViewFromObject
 * and destroyItem depend on.
 */
package us.cyrenex.cloudtix.rtc.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.Production;
import us.cyrenex.cloudtix.rtc.utils.BackgroundTask;
import us.cyrenex.cloudtix.rtc.utils.FileSystem;
import us.cyrenex.cloudtix.rtc.utils.ImageLoader;

public class WhatsOnPagerAdapter extends PagerAdapter{
	
    public static class ViewHolder {
        public ImageView image; 
        public TextView title; 
        public TextView duration;
        public Production production; 
    }
    
	List<Production> mProductions;
	public ImageLoader mImageLoader;
	public String defaultImageUrl; 
	
	public WhatsOnPagerAdapter(final Context context, List<Production> productions){
		mProductions = productions;
		mImageLoader = new ImageLoader( context );
		
		
		SharedPreferences settings = context.getSharedPreferences(
				"CloudTixPrefs", Context.MODE_PRIVATE);
		
		// May be null when the preference has not been written.
		defaultImageUrl = settings.getString("DefaultProductionImageUrl", null);
		
		new BackgroundTask() {	
			@Override
			public void work() {
				Bitmap b = FileSystem.loadBitmapImage(context,
						context.getResources().getString(R.string.clientId),
						defaultImageUrl);
				if (b != null)
					mImageLoader.addImage(defaultImageUrl, b);
			}
			@Override
			public void done() {
			}
		};
		
		
		
	}
	
    @Override
	public int getCount() {
		return mProductions.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// An identity test is enough because instantiateItem returns the page view itself as its
		// key.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Production el = mProductions.get(position);		
	
        LayoutInflater inflater=((LayoutInflater)container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        // Pages are inflated fresh on each call rather than recycled, so no state from another
        // production needs resetting.
        View view =  inflater.inflate(R.layout.galleryimage, null);
        
        ViewHolder holder = new ViewHolder();
        holder.image = (ImageView)view.findViewById(R.id.iv_icon);
        
        if (mImageLoader.containsImage(defaultImageUrl)){
        	mImageLoader.displayImage(defaultImageUrl, container.getContext(), holder.image);
        }
        else{
        	holder.image.setImageResource(R.drawable.transparent);
        }
        
        mImageLoader.displayImage(el.imageUrl,container.getContext(), holder.image);
        
        view.setTag(holder);
        // PagerAdapter leaves adding the page to instantiateItem, so the view is attached here
        // before being returned as its key.
        container.addView( view );
        return view;
	}
	
	 /**
	  * Casts the container to ViewPager, so this adapter works only when attached to one; it
	  * removes the same view that instantiateItem added.
	  */
	 @Override
     public void destroyItem(ViewGroup container, int position, Object object) {
           ((ViewPager) container).removeView((View) object);
     }

}
