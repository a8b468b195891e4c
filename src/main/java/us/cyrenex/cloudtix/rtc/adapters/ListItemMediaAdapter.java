/*
 * Adapter for the media menu of an event detail page. Each row is a label, and labels equal to the
 * video, audio or photos resource strings get the matching icon and, when showCounts is set, the
 * count for that type. The counts and showCounts are set by the caller and read at draw time. So
 * they must be set before the list is shown, or notifyDataSetChanged must be called after changing
 * them. The stored Production is not read by getView.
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

import java.util.ArrayList;
import java.util.List;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.Production;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;

public class ListItemMediaAdapter extends BaseAdapter {

  private Context mContext;
  /**
   * Replaced by the constructor's list, which is used as given.
   */
  private List<String> mElements = new ArrayList<>();
  private Production production;
  private int videoCount;
  private int audioCount;
  private int photoCount;
  private boolean showCounts;

  private static class ViewHolder {
    ImageView thumbnail;
    TextView name;
  }

  private Typeface mDefaultTypeFace;

  public ListItemMediaAdapter(Context context, List<String> elements) {
    this.mContext = context;// we need the context to access the resources in this adapter
    this.mElements = elements;

    this.mDefaultTypeFace =
        Typefaces.get(context, context.getResources().getString(R.string.defaultTextTypeFace));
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
    String el = mElements.get(position);
    ViewHolder vh;

    if (convertView == null) {
      // The context must be an Activity for this cast and for its layout inflater.
      convertView =
          ((Activity) this.mContext).getLayoutInflater().inflate(R.layout.eventdetailmedialistitem,
              null);
      vh = new ViewHolder();
      convertView.setTag(vh);

      vh.thumbnail = (ImageView) convertView.findViewById(R.id.iv_icon);
      vh.name = (TextView) convertView.findViewById(R.id.tv_line1);
      if (mDefaultTypeFace != null) {
        vh.name.setTypeface(mDefaultTypeFace);
      }
    } else {
      vh = (ViewHolder) convertView.getTag();
    }// end of convert view == null

    // append the number of available media items only when counts are shown
    if (el.equals(mContext.getResources().getString(R.string.eventDetailsVideo))) {
      if(showCounts){
        // Example: with showCounts true and videoCount 3, the row reads the video label followed
        // by " ( 3 )". Only the local copy in el changes, not the stored label, so later calls
        // still compare against the original text.
        el += " ( " + videoCount + " )";
      }
      vh.thumbnail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_sub_video));
    } else if (el.equals(mContext.getResources().getString(R.string.eventDetailsAudio))) {
      if(showCounts){
        el += " ( " + audioCount + " )";
      }
      vh.thumbnail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_sub_audio));
    } else if (el.equals(mContext.getResources().getString(R.string.eventDetailsPhotos))) {
      if(showCounts){
        el += " ( " + photoCount + " )";
      }
      vh.thumbnail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_sub_photo));
    }

    // A label matching none of the three strings is shown without a count, and its icon is left as
    // the recycled view had it.
    vh.name.setText(el);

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

  /**
   * @return the videoCount
   */
  public int getVideoCount() {
    return videoCount;
  }

  /**
   * @param videoCount the videoCount to set
   */
  public void setVideoCount(int videoCount) {
    // Any int is accepted, including zero or negative values. Each count is printed as is.
    this.videoCount = videoCount;
  }

  /**
   * @return the audioCount
   */
  public int getAudioCount() {
    return audioCount;
  }

  /**
   * @param audioCount the audioCount to set
   */
  public void setAudioCount(int audioCount) {
    this.audioCount = audioCount;
  }

  /**
   * @return the photoCount
   */
  public int getPhotoCount() {
    return photoCount;
  }

  /**
   * @param photoCount the photoCount to set
   */
  public void setPhotoCount(int photoCount) {
    this.photoCount = photoCount;
  }

  /**
   * @param showCounts the showCounts to set
   */
  public void setShowCounts(boolean showCounts) {
    // Only stores the flag. Rows already on screen change at the next redraw.
    this.showCounts = showCounts;
  }
  
  public boolean isShowCounts(){
    return showCounts;
  }
}
