/*
 * Drives a spinner whose closed state always shows one fixed title, read from the titleId string
 * resource, instead of the selected array item.
 */
package us.cyrenex.cloudtix.rtc.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import us.cyrenex.cloudtix.rtc.R;

public class NavigationListAdapter extends ArrayAdapter<String>{
	String title;
	
	public NavigationListAdapter(Context context, int resource, int textViewResourceId, int titleId, String[] objects) {

		super(context, resource, textViewResourceId, objects);
		
		title = context.getString(titleId);
		
	}
	
	@Override 
	public View getView (int position, View convertView, ViewGroup parent) {
		
		// A recycled view already holds the unchanging title, so only a new TextView needs its
		// text; the inherited getDropDownView still renders each array entry.
		if (convertView == null) {
			
			convertView = new TextView(parent.getContext(), null, R.attr.spinnerDropDownItemStyle);
			((TextView) convertView).setText(title);
		}
		
		return convertView;
	}

}
