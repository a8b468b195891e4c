/*
 * Grid adapter that shows each ImageData as a thumbnail cell loaded from its thumbnailUrl by the
 * shared image loader. A null list, whether given to the constructor or to setImages, is ignored,
 * so the adapter always holds a list. Each cell's ImageView carries the image title as its tag.
 */
package us.cyrenex.cloudtix.rtc.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.ImageData;

public class ImageGalleryAdapter extends BaseAdapter {

  private Context mContext;
  private List<ImageData> mImages = new ArrayList<>();

  public ImageGalleryAdapter(Context context, List<ImageData> images) {
    this.mContext = context;

    if (images != null) {
      mImages = images;
    }
  }

  public ImageGalleryAdapter(Context context) {
    this(context, null);
  }

  @Override
  public int getCount() {
    return mImages.size();
  }

  @Override
  public Object getItem(int position) {
    return mImages.get(position);
  }

  @Override
  public long getItemId(int position) {
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    final ImageView holder;

    // use the view holder pattern
    if (convertView == null) {
      convertView =
          ((LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
              .inflate(R.layout.fragment_image_grid_item, parent, false);

      holder = (ImageView) convertView.findViewById(R.id.photo);
      convertView.setTag(holder);
    } else {
      holder = (ImageView) convertView.getTag();
    }

    ImageData item = (ImageData) getItem(position);
    final String url = item.thumbnailUrl;
    final String name = item.title;

    holder.setTag(name);// setting tag to have a name for zoom transition

    // Cleared to transparent first so a recycled cell does not show an old image. A null or empty
    // URL leaves the cell blank.
    holder.setImageResource(R.drawable.transparent);
    if (!TextUtils.isEmpty(url)) {
      ImageLoader.getInstance().displayImage(url, holder);
    }

    return convertView;
  }

  public void setImages(List<ImageData> newImages) {
    // A null list keeps the current images and skips the refresh.
    if (newImages != null) {
      mImages = newImages;
      notifyDataSetChanged();
    }
  }
}
