/*
 * Backs a ViewPager with one ImageView per ImageData entry and loads each entry's largeUrl into it
 * through the shared ImageLoader instance. setImages keeps the caller's list by reference rather
 * than copying it, then notifies the pager. The pager then calls instantiateItem and destroyItem
 * to add and remove pages. isViewFromObject matches them because the key returned for each page is
 * its own view.
 */
package us.cyrenex.cloudtix.rtc.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import us.cyrenex.cloudtix.rtc.datamodel.ImageData;

/**
 * One page per image, each showing the image at its large url (the feed's "Image"). A null list counts as no images.
 */
public class ImageDataPagerAdapter extends PagerAdapter {

  private final Context mContext;
  private List<ImageData> mImages = new ArrayList<ImageData>();

  public ImageDataPagerAdapter(Context context, List<ImageData> images) {
    mContext = context;
    setImages(images);
  }

  public void setImages(List<ImageData> images) {
    // A null argument keeps the current list and sends no notification, so constructing with null
    // leaves the empty ArrayList and getCount returns 0.
    if (images != null) {
      mImages = images;
      notifyDataSetChanged();
    }
  }

  @Override
  public int getCount() {
    return mImages.size();
  }

  @Override
  public Object instantiateItem(ViewGroup container, int position) {
    ImageView imageView = new ImageView(mContext);
    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    // The loader fills this view, and the view itself is the page key handed back to the pager,
    // which destroyItem later removes from the container.
    ImageLoader.getInstance().displayImage(mImages.get(position).largeUrl, imageView);
    container.addView(imageView);
    return imageView;
  }

  @Override
  public void destroyItem(ViewGroup container, int position, Object object) {
    container.removeView((View) object);
  }

  @Override
  public boolean isViewFromObject(View view, Object object) {
    return view == object;
  }
}
