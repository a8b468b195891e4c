/*
 * Adapter that lists AudioData items, each row showing the title, the duration text and a
 * thumbnail loaded by the shared image loader. The list may be null, either from the one-argument
 * constructor or from setElements, and getCount then reports zero rows. setElements replaces the
 * list and redraws. Rows are recycled, but their child views are looked up again on every call
 * rather than held in a holder.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.AudioData;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;

public class ListItemAudioDetailsAdapter extends BaseAdapter {

  private Context mContext;
  /**
   * Overwritten by the constructor, so it is null when the one-argument constructor is used.
   * getCount and getItem guard for that case.
   */
  private List<AudioData> mElements = new ArrayList<>();
  private LayoutInflater mInflater;

  private Typeface mDefaultTypeFace;

  public ListItemAudioDetailsAdapter(Context context, List<AudioData> elements) {
    this.mContext = context;
    this.mElements = elements;

    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    mDefaultTypeFace =
        Typefaces.get(context, context.getResources().getString(R.string.defaultTextTypeFace));
  }

  public ListItemAudioDetailsAdapter(Context context) {
    this(context, null);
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

  /**
   * @param elements
   */
  public void setElements(List<AudioData> elements) {
    mElements = elements;
    notifyDataSetChanged();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = convertView;

    if (view == null) {
      // Only new rows are inflated. The typeface is still applied on every call, including for
      // recycled rows.
      view = mInflater.inflate(R.layout.medialistitem, null);
    }

    AudioData item = this.mElements.get(position);

    TextView lineOneTextView = (TextView) view.findViewById(R.id.tv_line1);
    if (mDefaultTypeFace != null) {
      lineOneTextView.setTypeface(mDefaultTypeFace);
    }
    lineOneTextView.setText(item.getTitle());

    TextView lineTwoTextView = (TextView) view.findViewById(R.id.tv_line2);
    if (mDefaultTypeFace != null) {
      lineTwoTextView.setTypeface(mDefaultTypeFace);
    }
    // The duration is shown exactly as getDuration returns it, with no formatting here.
    lineTwoTextView.setText(item.getDuration());

    ImageView iconImageView = (ImageView) view.findViewById(R.id.iv_icon);
    
    ImageLoader.getInstance().displayImage(item.getThumbnailUrl(), iconImageView);
    
    return view;
  }

  public void clearImageCache() {

  }
}
