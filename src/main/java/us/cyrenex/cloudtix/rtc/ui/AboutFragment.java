/*
 * Builds its view in code: a TextView inside a ScrollView, filled from the "description" argument
 * as rendered by Html.fromHtml.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

/**
 * About tab of the event detail: the production's description from the "description" argument,
 * shown as HTML.
 */
public class AboutFragment extends SherlockFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments must be non-null, so the fragment has to be created with an argument
		// Bundle; a missing key gives null, which is shown as empty text.
		String description = getArguments().getString("description");
		TextView text = new TextView(getActivity());
		// With an id the view has saved state: support-v4 r7 fails to save a pager page that is
		// not the current one and has none.
		text.setId(android.R.id.text1);
		text.setText(description == null ? "" : Html.fromHtml(description));
		ScrollView scroll = new ScrollView(getActivity());
		// A ScrollView takes a single child; wrapping the TextView lets a long description scroll.
		scroll.addView(text);
		return scroll;
	}
}
