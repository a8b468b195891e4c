/*
 * Lists Performance entries, each row showing a thumbnail, a title and the event time reformatted
 * for display. The ListType chosen at construction decides whether thumbnails are loaded from the
 * performance's parent (FULL) or hidden (SIMPLE). getView inflates a row only when no recycled
 * view is passed and keeps its child views in a PerformanceViewHolder tag. Every bind then resets
 * visibility and images, since a recycled row may carry state from another performance.
 * TicketListAdapter extends this class and reuses its holder, type and typeface fields.
 */
package us.cyrenex.cloudtix.rtc.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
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
import us.cyrenex.cloudtix.rtc.datamodel.Performance;
import us.cyrenex.cloudtix.rtc.utils.DateUtil;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;

public class PerformanceListAdapter extends BaseAdapter {

    /**
     * SIMPLE hides the thumbnail; FULL loads it from the parent's thumbnailImageUrl.
     */
    public static enum ListType { SIMPLE, FULL }
    
    public static class PerformanceViewHolder {
        ImageView thumbnail; 
        TextView title;
        TextView eventTime; 
    }
    
    private List<Performance> mElements = new ArrayList<Performance>(); 
    private Context mContext; 
    protected ListType mType = ListType.FULL; 
    /* The default font to use */
    protected Typeface mDefaultTypeFace;
    /* The default image url */
    private String defaultImageUrl;
    /**
     * Optional bitmap drawn before the remote thumbnail is requested; it stays null unless
     * setDefaultImage is called.
     */
    private Bitmap defaultImage;
    
	public String getDefaultImageUrl() {
		return defaultImageUrl;
	}
	public void setDefaultImageUrl(String defaultImageUrl) {
		this.defaultImageUrl = defaultImageUrl;
	}

    public PerformanceListAdapter(Context context) {
        this(context, ListType.FULL);
    }
    
    public PerformanceListAdapter(Context context, ListType type) {
        this.mContext = context;
        mDefaultTypeFace = Typefaces.get(mContext,
        		mContext.getResources().getString(R.string.defaultTextTypeFace));
        this.mType = type;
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

        PerformanceViewHolder holder;
        
        Performance el = mElements.get(position);
        if (convertView == null) {
            // mContext must be an Activity, or this cast throws ClassCastException.
            LayoutInflater inflater=((Activity)mContext).getLayoutInflater();
            convertView = inflater.inflate(R.layout.performancelistitem, null);
            
            holder = new PerformanceViewHolder();
            convertView.setTag(holder);
            
            holder.thumbnail = (ImageView)convertView.findViewById(R.id.iv_icon);
            holder.title = (TextView)convertView.findViewById(R.id.tv_line1);
            holder.eventTime = (TextView)convertView.findViewById(R.id.tv_line2);

            
            /** Set the default font on the text views **/          
            if(mDefaultTypeFace != null){
            	holder.title.setTypeface(mDefaultTypeFace);
            	holder.eventTime.setTypeface(mDefaultTypeFace);
            }
            
        }
        else {
            holder = (PerformanceViewHolder)convertView.getTag();
        }
        
        // Clearing to the transparent drawable first stops a recycled row from showing the
        // previous performance's thumbnail; the default bitmap, when set, then replaces it.
        holder.thumbnail.setImageResource(R.drawable.transparent);
        if (defaultImage != null){
        	holder.thumbnail.setImageBitmap(defaultImage);
        }
        if (this.mType == ListType.FULL) {
            // In FULL mode el.parent must be non-null, since its thumbnail URL is read directly.
            ImageLoader.getInstance().displayImage(el.parent.thumbnailImageUrl, holder.thumbnail);
        }
        else
        {
            holder.thumbnail.setVisibility(View.GONE);
        }
        // Both lines are made visible again because an earlier bind of this recycled row may have
        // hidden them for a missing value.
        holder.title.setVisibility(View.VISIBLE);
        holder.eventTime.setVisibility(View.VISIBLE);
        if (el.title != null)
            holder.title.setText(el.title);
        else
        {
            holder.title.setVisibility(View.INVISIBLE);
        }
        if (el.eventTimeFormatted != null) {
        	String formatted = "";
        	try {
        		// Parses the stored time with pattern yyyy-MM-dd HH:mm:ss and rewrites it as
        		// weekday, month, day and 12-hour time with AM/PM.
        		formatted = DateUtil.formatStringAsDate(
        			el.eventTimeFormatted, "yyyy-MM-dd HH:mm:ss", "EEE MMM d, h:mm a");
        	}
        	catch (Exception e) {}
              // On a parse failure the exception is swallowed and formatted stays empty, so the
              // row shows blank text instead of the raw stored value. Example: a stored time of
              // 19:30:00 is shown as 7:30 PM after the abbreviated weekday, month and day.
              holder.eventTime.setText(formatted);
        }
        else 
        {
        	holder.eventTime.setVisibility(View.INVISIBLE);
        }
        
        
        return convertView;
    }
    
    public Bitmap getDefaultImage() {
		return defaultImage;
	}
	public void setDefaultImage(Bitmap defaultImage) {
		this.defaultImage = defaultImage;
	}
    
    /**
     * Stores the given list by reference and calls notifyDataSetChanged; later changes made to
     * that list show only after another notify.
     */
    public void setPerformances(List<Performance> newPerformances) {
        this.mElements = newPerformances;
        notifyDataSetChanged();
    }

}
