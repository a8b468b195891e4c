/*
 * Reuses the performance list machinery in SIMPLE mode to show ticket rows without a thumbnail,
 * with the two text lines swapped in meaning: the first line carries the formatted event time and
 * the second the venue name. Items come from the inherited getItem, so the list is supplied
 * through setPerformances.
 */
package us.cyrenex.cloudtix.rtc.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.Performance;
import us.cyrenex.cloudtix.rtc.utils.DateUtil;

public class TicketListAdapter extends PerformanceListAdapter {

    public TicketListAdapter(Context context) {
        super(context, ListType.SIMPLE);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PerformanceViewHolder holder;
        
        Performance el = (Performance) getItem(position);
        
        if (convertView == null) {
            // Taking the inflater from the parent's context means this subclass needs no Activity
            // cast, unlike the base class.
            LayoutInflater inflater=((LayoutInflater)parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            convertView = inflater.inflate(R.layout.performancelistitem, null);
            
            holder = new PerformanceViewHolder();
            convertView.setTag(holder);
            
            holder.thumbnail = (ImageView)convertView.findViewById(R.id.iv_icon);
            // Hidden once at inflation; no later bind touches the thumbnail, so it stays gone for
            // the life of the row.
            holder.thumbnail.setVisibility(View.GONE);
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

        // Reset before each bind because this recycled row may have been hidden earlier for a
        // missing venue or time.
        holder.title.setVisibility(View.VISIBLE);
        holder.eventTime.setVisibility(View.VISIBLE);
        if (el.venueName != null)
            holder.eventTime.setText(el.venueName);
        else
        {
            holder.eventTime.setVisibility(View.INVISIBLE);
        }
        if (el.eventTimeFormatted != null) {
        	String formatted = "";
        	try {
        		formatted = DateUtil.formatStringAsDate(
        				el.eventTimeFormatted, "yyyy-MM-dd HH:mm:ss", "EEE MMM d, h:mm a");
        	}
        	catch (Exception e) {}
        	// A parse failure leaves formatted empty, so the title line shows blank text while
        	// staying visible.
        	holder.title.setText(formatted);
        }
        else 
        {
            holder.title.setVisibility(View.INVISIBLE);
        }
        
        return convertView;
    }
}
