/*
 * Adapter that lists MapItem entries as rows, each with a title and a remote thumbnail loaded by
 * the shared image loader, showing a loading icon until the image arrives. A null list counts as
 * empty in getCount and getItem. setMapItems replaces the list and redraws. Each row's holder also
 * keeps the item's dataItemID.
 */
package us.cyrenex.cloudtix.rtc.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.MapItem;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;

public class GettingHereMapItemsAdapter extends BaseAdapter {

  private List<MapItem> mElements;
  private Context mContext;

  /**
   * Pixel size of the venues thumbnail dimension, read once from resources. getView does not use
   * it.
   */
  int thumbnailSize;
  private Typeface mDefaultTypeFace;

  public GettingHereMapItemsAdapter(Context context, List<MapItem> elements) {
    this.mContext = context;
    thumbnailSize = mContext.getResources().getDimensionPixelSize(R.dimen.venues_thumb_size);

    this.mElements = elements;
    this.mDefaultTypeFace =
        Typefaces.get(context, context.getResources().getString(R.string.defaultTextTypeFace));
  }

  @Override
  public int getCount() {
    return mElements != null ? mElements.size() : 0;
  }

  @Override
  public Object getItem(int position) {
    return mElements != null ? mElements.get(position) : null;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;
    ViewHolder vh;
    MapItem el = mElements.get(position);
    if (view == null) {
      vh = new ViewHolder();
      // The layout inflater is taken from an Activity, so the context passed in must be one or
      // this cast throws ClassCastException.
      view = ((Activity) this.mContext).getLayoutInflater().inflate(R.layout.venuelistitem, null);
      view.setTag(vh);
      vh.title = (TextView) view.findViewById(R.id.tv_line1);
      vh.thumbnail = (ImageView) view.findViewById(R.id.iv_icon);
      if (mDefaultTypeFace != null) {
        vh.title.setTypeface(mDefaultTypeFace);
      }
    } else {
      vh = (ViewHolder) view.getTag();
    }

    // Kept on the holder so that code in this package holding the row view can find the item's id
    // through its tag.
    vh.itemId = el.dataItemID;
    vh.title.setText(el.title);
    // Reset before loading, because a recycled row would otherwise show the previous item's
    // thumbnail until the new one loads.
    vh.thumbnail.setImageResource(R.drawable.iconloading);

    ImageLoader.getInstance().displayImage(el.thumbnailUrl, vh.thumbnail);
    return view;
  }

  public void clearCache() {

  }

  public void setMapItems(List<MapItem> newItems) {
    this.mElements = newItems;
    this.notifyDataSetChanged();
  }

  public static class ViewHolder {
    String itemId;
    ImageView thumbnail;
    TextView title;
  }
}
