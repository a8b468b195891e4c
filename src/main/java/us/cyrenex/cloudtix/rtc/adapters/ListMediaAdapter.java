/*
 * Shows media category labels, each row pairing a label with an icon chosen by comparing the label
 * to the video, audio and photo string resources. When mShowCounts is on, the matching count is
 * appended to the label. The count and flag setters do not call notifyDataSetChanged, so they
 * should be set before the list is drawn or followed by a redraw. Rows are inflated through the
 * Activity's inflater and reuse a ViewHolder kept in the view tag.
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

import java.util.ArrayList;
import java.util.List;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;

public class ListMediaAdapter extends BaseAdapter {

	private static class ViewHolder {
		ImageView thumbnail;
		TextView title;

	}

	private List<String> mElements = new ArrayList<String>();
	private Context mContext;

	/* The default font to use */
	private Typeface mDefaultTypeFace;
	
	/**
	 * When true, getView appends the matching count in parentheses to the video, audio and photo
	 * labels.
	 */
	private boolean mShowCounts;
	private int mVideoCount;
	private int mAudioCount;
	private int mPhotoCount;

	/**
	 * The list is kept by reference and is used without a null check by getCount, getItem and
	 * getView, so it must not be null.
	 */
	public ListMediaAdapter(Context context, List<String> elements) {
		super();
		this.mContext = context;
		this.mElements = elements;
		mDefaultTypeFace = Typefaces.get(mContext, mContext.getResources()
				.getString(R.string.defaultTextTypeFace));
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

		String el = mElements.get(position);
		if (convertView == null) {
			// mContext must be an Activity here; any other Context makes this cast throw
			// ClassCastException.
			LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
			convertView = inflater.inflate(
					R.layout.eventdetailmedialistitem, null);

			holder = new ViewHolder();
			convertView.setTag(holder);

			holder.thumbnail = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.title = (TextView) convertView.findViewById(R.id.tv_line1);

			/** Set the default font on the title **/
			if (mDefaultTypeFace != null) {
				holder.title.setTypeface(mDefaultTypeFace);
			}

		} else {
			holder = (ViewHolder) convertView.getTag();

		}

		// Matching uses exact string equality against the localized resources, so a label that
		// matches none of the three gets no count and keeps whatever icon the recycled row last
		// showed. Example: with counts shown and mVideoCount 3, a label equal to eventDetailsVideo
		// is displayed as that label followed by " ( 3 )".
		if (el.equals(mContext.getResources().getString(R.string.eventDetailsVideo))) {
			if(mShowCounts)
				el = el +  " ( "+ mVideoCount+ " )";
			holder.thumbnail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_sub_video));
		} else if (el.equals(mContext.getResources().getString(R.string.eventDetailsAudio))) {
			if(mShowCounts)
				el = el + " ( "+  mAudioCount+ " )";
			holder.thumbnail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_sub_audio));
		} else if (el.equals(mContext.getResources().getString(R.string.eventDetailsPhotos))) {
			if(mShowCounts)
				el = el + " ( "+  mPhotoCount+ " )";
			holder.thumbnail.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_sub_photo));
		}

		holder.title.setText(el);
	

		return convertView;
	}

	/**
	 * The count accessors only store values; a change shows on the next getView call.
	 */
	public int getVideoCount() {
		return mVideoCount;
	}

	public void setVideoCount(int videoCount) {
		this.mVideoCount = videoCount;
	}

	public int getAudioCount() {
		return mAudioCount;
	}

	public void setAudioCount(int audioCount) {
		this.mAudioCount = audioCount;
	}

	public int getPhotoCount() {
		return mPhotoCount;
	}

	public void setPhotoCount(int photoCount) {
		this.mPhotoCount = photoCount;
	}
	

	public boolean isShowCounts() {
		return mShowCounts;
	}

	public void setShowCounts(boolean showCounts) {
		this.mShowCounts = showCounts;
	}

}
