package us.cyrenex.cloudtix.rtc.view;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Hashtable;

/**
 * This class is the value object representation of the data model for the Parcelables
 * that our Intents require.  Only the title and activity class name are written to a Parcel.
 */
public class ParcelableTreeNodeData implements Parcelable {

	/**
	 * text you want to display in the listview
	 */
	public String listTitle;
	/**
	 * class to use for detail view when list item is clicked on
	 */
	public String activityClassName;
	public Hashtable<String,String> data;
	
	public static final Parcelable.Creator<ParcelableTreeNodeData> CREATOR = new Parcelable.Creator<ParcelableTreeNodeData>() {
		public ParcelableTreeNodeData createFromParcel(Parcel in) {
			return new ParcelableTreeNodeData(in);
		}

		public ParcelableTreeNodeData[] newArray(int size) {
			return new ParcelableTreeNodeData[size];
		}
	};
	
	/**
	 * Create an instance of this object using Parcel object retrieved
	 * from an intent
	 * @param in
	 */
	public ParcelableTreeNodeData(Parcel in)
	{
		// The data map is never parceled, so an instance rebuilt from a Parcel has an empty map.
		data = new Hashtable<String,String>();
		// Read order must match writeToParcel: title first, then class name.
		listTitle = in.readString();
		activityClassName = in.readString();
	}

	public ParcelableTreeNodeData(String title) {
		data = new Hashtable<String,String>();
		listTitle = title;
	}
	
	public int describeContents() 
	{
		// No file descriptors are written, so no content flags.
		return 0;
	}

	public void writeToParcel(Parcel out, int flags) 
	{
		// A null Parcel writes nothing.
		if( out != null )
		{
			out.writeString(listTitle);
			out.writeString(activityClassName);
		}
	}
}
