/*
 * Adapter for the Getting Here menu. Each row shows one label string and, when the label equals
 * the venues, parking or restaurants resource text, the matching icon. Labels are compared with
 * the localized strings at draw time, so the list must be built from those same resources for
 * icons to appear. The Production field is only stored and returned here; getView does not read
 * it.
 */
package us.cyrenex.cloudtix.rtc.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.Production;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;

public class GettingHereAdapter extends BaseAdapter {

  /**
   * The constructor always replaces this initial list with the one it is given.
   */
  private List<String> mElements = new ArrayList<>();
  private Production production;
  private Context mContext;

  private static class ViewHolder {
    ImageView thumbnail;
    TextView title;
  }

  private Typeface mDefaultTypeFace;

  public GettingHereAdapter(Context context, List<String> elements) {
    this.mElements = elements;
    this.mDefaultTypeFace =
        Typefaces.get(context, context.getResources().getString(R.string.defaultTextTypeFace));
    this.mContext = context;// we need the context to access the resources in this adapter
  }

  @Override
  public int getCount() {
    return mElements.size();
  }

  @Override
  public Object getItem(int position) {
    return mElements.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    String element = this.mElements.get(position);
    // A new holder is made on each call, but for recycled rows it is replaced by the one stored in
    // the view's tag.
    ViewHolder vh = new ViewHolder();
    if (convertView == null) {
      LayoutInflater li =
          (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      convertView = li.inflate(R.layout.parentvenuelistitem, null);
      convertView.setTag(vh);
      vh.thumbnail = (ImageView) convertView.findViewById(R.id.iv_icon);
      vh.title = (TextView) convertView.findViewById(R.id.tv_line1);
      if (mDefaultTypeFace != null) {
        vh.title.setTypeface(mDefaultTypeFace);
      }
    } else {
      vh = (ViewHolder) convertView.getTag();
    }

    // The label is shown as given. The comparisons below are exact and case-sensitive.
    vh.title.setText(element);

    // now set the image
    if (element.equals(mContext.getResources().getString(R.string.venues))) {
      vh.thumbnail
          .setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_gettinghere_venue));
    } else if (element.equals(mContext.getResources().getString(R.string.parking))) {
      vh.thumbnail
          .setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_gettinghere_parking));
    } else if (element.equals(mContext.getResources().getString(R.string.restaurants))) {
      vh.thumbnail.setImageDrawable(mContext.getResources().getDrawable(
          R.drawable.icon_gettinghere_restaurant));
    }

    return convertView;
  }

  /**
   * @return the production
   */
  public Production getProduction() {
    return production;
  }

  /**
   * @param production the production to set
   */
  public void setProduction(Production production) {
    this.production = production;
  }
}
