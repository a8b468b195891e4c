/*
 * List adapter that shows one row per Performance: a thumbnail taken from the performance's
 * parent, falling back to a default bitmap, and a line with the start time in 12-hour form
 * followed by the title. The default thumbnail is loaded once in the constructor from the current
 * client's Application, read through CloudTixApplication. For that reason a client with default
 * images must already be set when the adapter is built. setPerformances swaps the backing list and
 * clear empties it, and both refresh the list.
 */
package us.cyrenex.cloudtix.rtc.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import us.cyrenex.cloudtix.rtc.CloudTixApplication;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.Application;
import us.cyrenex.cloudtix.rtc.datamodel.Performance;
import us.cyrenex.cloudtix.rtc.utils.DateUtil;
import us.cyrenex.cloudtix.rtc.utils.FileSystem;
import us.cyrenex.cloudtix.rtc.utils.LogIt;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;

public class CalendarPerformanceListAdapter extends BaseAdapter {

  private Context mContext;
  /**
   * Starts empty so that getCount works when the constructor receives null. Otherwise it holds the
   * caller's own list, not a copy.
   */
  private List<Performance> mElements = new ArrayList<>();
  private static class ViewHolder {
    ImageView thumbnail;
    TextView title;
  }
  private Bitmap mDefaultImage;
  private String mDefaultImageUrl;
  private Typeface mDefaultTypeFace;

  public String getDefaultImageUrl() {
    return mDefaultImageUrl;
  }

  public void setDefaultImageUrl(String defaultImageUrl) {
    this.mDefaultImageUrl = defaultImageUrl;
  }

  /**
   * Constructor
   *
   * @param elements
   */
  public CalendarPerformanceListAdapter(Context context, List<Performance> elements) {
    this.mContext = context;

    if (elements != null) {
      mElements = elements;
    }

    mDefaultTypeFace = Typefaces.get(context, context.getResources().getString(R.string.defaultTextTypeFace));
    Application app = CloudTixApplication.getInstance().getApplication();
    // Read once here. setDefaultImage can replace it later, which affects only rows drawn
    // afterwards.
    mDefaultImage =
        FileSystem.loadBitmapImage(mContext, mContext.getResources().getString(R.string.clientId), app
            .getDefaultImages().getProductionThumbnail());
  }

  public CalendarPerformanceListAdapter(Context context) {
    this(context, null);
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
    Performance performance = mElements.get(position);
    ViewHolder vh;
    // Only new rows inflate the layout and look up the two child views. Recycled rows reuse the
    // holder stored in their tag.
    if (convertView == null) {
      vh = new ViewHolder();
      convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.calendarperformancelistitem, null);
      convertView.setTag(vh);
      vh.thumbnail = (ImageView) convertView.findViewById(R.id.iv_icon);
      vh.title = (TextView) convertView.findViewById(R.id.tv_line1);

      if (mDefaultTypeFace != null) {
        vh.title.setTypeface(mDefaultTypeFace);
      }
    } else {
      vh = (ViewHolder) convertView.getTag();
    }

    // load the thumbnail image
    String productionImageUrl = performance.parent.thumbnailImageUrl;

    // Each row is reset first because a recycled view still shows the previous row's picture. The
    // default bitmap then covers it, and the loader sets the remote image when one is given.
    vh.thumbnail.setImageResource(R.drawable.transparent);

    // has default image
    if (mDefaultImage != null) {
      vh.thumbnail.setImageBitmap(mDefaultImage);
    }

    if (productionImageUrl != null) {
      ImageLoader.getInstance().displayImage(productionImageUrl, vh.thumbnail);
    }

    String time = "";
    if (performance.eventTimeFormatted != null) {
      // The 24-hour time part is shown in 12-hour form, e.g. 19:30:00 becomes 7:30 PM. A formatting
      // failure is logged and leaves time empty, so the row still reads "- title".
      try {
        time =
            DateUtil.formatStringAsDate(performance.eventTimeFormatted, "yyyy-MM-dd HH:mm:ss", "h:mm a");
      } catch (Exception e) {
        LogIt.e(this, e, e.getMessage());
      }
    }
    if (performance.title != null) {
      vh.title.setVisibility(View.VISIBLE);
      vh.title.setText(time + "- " + performance.title);
    } else {
      // INVISIBLE rather than GONE keeps the row's space when a performance has no title.
      vh.title.setVisibility(View.INVISIBLE);
    }
    return convertView;
  }

  /**
   * @return the mDefaultImage
   */
  public Bitmap getDefaultImage() {
    return mDefaultImage;
  }

  /**
   * @param defaultImage the mDefaultImage to set
   */
  public void setDefaultImage(Bitmap defaultImage) {
    this.mDefaultImage = defaultImage;
  }

  /**
   * @param newPerformances
   */
  public void setPerformances(List<Performance> newPerformances) {
    // The reference is replaced, not copied, so the adapter then reads the caller's list directly.
    mElements = newPerformances;
    this.notifyDataSetChanged();
  }

  /**
   * Clear data resources
   */
  public void clear() {
    // Empties the held list object itself. When a list was passed in, that is the caller's list.
    mElements.clear();
    this.notifyDataSetChanged();
  }
}
