/*
 * Lists productions as rows with a wide image, a title and a duration line, loading images through
 * the Universal Image Loader singleton. The default wide image URL comes from the application
 * object at construction and can be replaced through setDefaultImageUrl. On every bind the default
 * is shown first, then superseded by the production's own wide image when one exists. Rows are
 * inflated via the Activity's inflater only when no recycled view is supplied, with their child
 * views cached in a ViewHolder tag. updateProductions swaps the backing list and redraws.
 */
package us.cyrenex.cloudtix.rtc.adapters;

import android.app.Activity;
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

import us.cyrenex.cloudtix.rtc.CloudTixApplication;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.Production;
import us.cyrenex.cloudtix.rtc.utils.LogIt;
import us.cyrenex.cloudtix.rtc.utils.StringUtil;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;

public class WhatsOnListAdapter extends BaseAdapter {

    public static class ViewHolder {
        private ImageView image; 
        private TextView title; 
        private TextView duration;
        public Production production;
    }
    
    private List<Production> mElements = new ArrayList<Production>();
    private String mDefaultImageUrl;
    private Context mContext; 
    
    /* The default font to use */
    private Typeface mDefaultTypeFace;
    
    public String getDefaultImageUrl() {
		return mDefaultImageUrl;
	}
	public void setDefaultImageUrl(String defaultImageUrl) {
		this.mDefaultImageUrl = defaultImageUrl;
	}

    public WhatsOnListAdapter(Context context) {
        this(context, null);
    }
    
    public WhatsOnListAdapter(Context context, List<Production> elements) {
        mContext = context;
        // A null list keeps the initial empty list, so getCount and getItem work before
        // updateProductions is called.
        if(elements != null){
        	mElements = elements;
        }
        // Uses the defaultLightypeFace resource, a different font name from the other list
        // adapters; a null result leaves the layout's own font.
        mDefaultTypeFace = Typefaces.get(mContext,
        		mContext.getResources().getString(R.string.defaultLightypeFace));
		this.mDefaultImageUrl = CloudTixApplication.getInstance()
				.getApplication().getDefaultImages().getProductionWide();
    }
    
    /**
     * Stores the list by reference, then calls notifyDataSetChanged so the list view re-reads it.
     */
    public void updateProductions(List<Production> productions) {
        mElements = productions;
        notifyDataSetChanged();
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
        ViewHolder holder;
        
        
        if (convertView == null) {
            // mContext must be an Activity, otherwise this cast throws ClassCastException.
            LayoutInflater inflater=((Activity)mContext).getLayoutInflater();
            // Passing parent with attachToRoot false resolves the row's root layout parameters
            // against the list without adding the row to it.
            convertView = inflater.inflate(R.layout.whatson_list_item, parent, false);
            
            holder = new ViewHolder();
            holder.image = (ImageView)convertView.findViewById(R.id.iv_icon);
            holder.title = (TextView)convertView.findViewById(R.id.tv_line1);
            holder.duration = (TextView)convertView.findViewById(R.id.tv_line2);
            
            /** Set the default font on the text views **/          
            if(mDefaultTypeFace != null){
            	holder.title.setTypeface(mDefaultTypeFace);
            	holder.duration.setTypeface(mDefaultTypeFace);
            }
            
            convertView.setTag(holder);
            
        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }

        Production el = mElements.get(position);
        // A null entry is logged, its text lines are hidden and the default image is shown, so a
        // recycled row does not keep the previous production's content.
        if (el == null) {
            LogIt.e(this, "Production at position", position, "is null");
            holder.title.setVisibility(View.INVISIBLE);
            holder.duration.setVisibility(View.INVISIBLE);
            ImageLoader.getInstance().displayImage(mDefaultImageUrl, holder.image);
        } else {
            
            // The default image goes first and is replaced only when imageUrlWide is non-empty, so
            // rows without a wide image still show the default instead of a recycled image.
            ImageLoader.getInstance().displayImage(mDefaultImageUrl, holder.image);
            if (!StringUtil.isEmpty(el.imageUrlWide))
                ImageLoader.getInstance().displayImage(el.imageUrlWide, holder.image);
            // Both lines are made visible again because this recycled row may have been hidden
            // earlier for a null value.
            holder.title.setVisibility(View.VISIBLE);
            holder.duration.setVisibility(View.VISIBLE);
            if (el.title != null)
                holder.title.setText(el.title);
            else
            {
               holder.title.setVisibility(View.INVISIBLE);
            }
            if (el.duration != null)
                holder.duration.setText(el.duration);
            else
            {
                holder.duration.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }
    public void clearImageCache(){
   }
}
