/*
 * Supplies one list row per Video, showing its title, duration text and a thumbnail fetched
 * through the Universal Image Loader singleton. getView inflates a row layout only when no
 * recycled view is given, and caches the row's three child views in a ViewHolder stored as the
 * view tag so later binds skip findViewById. The backing list is held by reference and may be
 * null, in which case getCount reports zero. setElements swaps the list and triggers a redraw.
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
import us.cyrenex.cloudtix.rtc.datamodel.Video;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;

public class ListItemVideoDetailsAdapter  extends BaseAdapter {
   
   
   /**
    * Caches a row's child views so a recycled row can be filled without searching the layout
    * again; it is attached with setTag and read back with getTag.
    */
   private static class ViewHolder {
        ImageView thumbnail; 
        TextView name;
        TextView duration; 
        
    }
    private List<Video> mElements = new ArrayList<Video>(); 
 
    private LayoutInflater mInflater; 
    private Context mContext; 
    
    /* The default font to use */
    private Typeface mDefaultTypeFace;


    public ListItemVideoDetailsAdapter(Context context, List<Video> elements) {
        this.mContext = context;
        this.mElements = elements;
        // Typefaces.get looks the font up by the name in the defaultTextTypeFace string resource;
        // the result may be null, which getView checks before applying it.
        mDefaultTypeFace = Typefaces.get(mContext,
        		mContext.getResources().getString(R.string.defaultTextTypeFace));
        
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    public ListItemVideoDetailsAdapter(Context context) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        Video video = mElements.get(position);
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.medialistitem, null);
            holder = new ViewHolder();
            convertView.setTag(holder);
            
            holder.name = (TextView)convertView.findViewById(R.id.tv_line1);
            holder.duration = (TextView)convertView.findViewById(R.id.tv_line2);
            holder.thumbnail = (ImageView)convertView.findViewById(R.id.iv_icon);

            
            /** Set the default font on the text views **/          
            if(mDefaultTypeFace != null){
            	holder.name.setTypeface(mDefaultTypeFace);
            	holder.duration.setTypeface(mDefaultTypeFace);
            }
            

        }
        else {
            holder = (ViewHolder)convertView.getTag();
            
        }
        
        
        holder.name.setText(video.title);
        holder.duration.setText(video.duration);     
        // Runs on every bind, recycled rows included, so the row's ImageView is pointed at this
        // video's URL rather than left with the previous row's image.
        ImageLoader.getInstance().displayImage(video.thumbnailUrl, holder.thumbnail);
              
        return convertView;
    }
    public void clearImageCache(){
  }
    
    /**
     * Replaces the list by reference rather than copying it, then calls notifyDataSetChanged so
     * the attached list view re-queries getCount and getView.
     */
    public void setElements(List<Video> elements) {
        this.mElements = elements;
        notifyDataSetChanged();
    }
  


}
