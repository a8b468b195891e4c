/*
 * Slide-out navigation menu: a list of menu entries under a header image, where tapping an entry
 * opens the matching screen. onCreateView inflates the layout and the header and starts loading
 * the banner bitmap in the background. onActivityCreated then attaches the header and the entries,
 * and onListItemClick maps list positions to activities, checking connectivity for the web-based
 * account and cart entries.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;

import us.cyrenex.cloudtix.rtc.CloudTixApplication;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.utils.BackgroundTask;
import us.cyrenex.cloudtix.rtc.utils.FileSystem;
import us.cyrenex.cloudtix.rtc.utils.LogIt;

/**
 * This is the main navigation control into each of the main tabs in the application.
 */
public class SlideMenuFragment extends SherlockListFragment {
	View mHeader;
    /**
     * Supplies the connectivity check and the error dialog used for the contact, account and cart
     * entries.
     */
    public CloudTixActivityDelegate mActivityDelegate = new CloudTixActivityDelegate();
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_menu, null);
		mHeader = inflater.inflate(R.layout.slide_menu_header, null);

		// work() reads the banner URL from the application and loads the bitmap for the client id
		// through FileSystem. done() applies it only when a bitmap came back; otherwise the header
		// keeps what its layout gave it.
		new BackgroundTask()
		{
			Bitmap banner;
			@Override
			public void work() {
				String bannerImage = CloudTixApplication.getInstance().getApplication().getBannerImageUrl();
				LogIt.d(this, "Getting banner image for logo at", bannerImage);
				banner = FileSystem.loadBitmapImage(getActivity(), getResources().getString(
						R.string.clientId), bannerImage);
			}
 
			@Override
			public void done() {
				// done() casts the header to ImageView, so slide_menu_header's root must be an
				// ImageView. The header's resources serve even after the fragment is detached.
				if (banner != null) {
					BitmapDrawable logo = new BitmapDrawable(mHeader.getResources(), banner);
					((ImageView) mHeader).setImageDrawable(logo);
				}
			}		
		};
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The header is added before the adapter is set, as ListView requires on older Android
		// versions. It takes position 0, so entry n of the slide_menu array appears at position
		// n+1.
		getListView().addHeaderView(mHeader);
		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				getResources().getStringArray(R.array.slide_menu)));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		LogIt.i("FragmentList", "Item clicked: " + id + " and position", position);
		String clientId = getResources().getString(
				R.string.clientId);
		// Positions follow the slide_menu array shifted by one for the header, so position 1 is
		// its first entry. Position 0 (the header) and positions above 10 fall through and do
		// nothing.
		switch (position) {
			case 1:
				// Dashboard
				startActivity(new Intent(getActivity(), WhatsOnListActivity.class));
				break;
			case 2:
				// Calendar
				startActivity(new Intent(getActivity(), SimpleCalendarActivity.class));
				break;
			case 3:
				// Directions
				startActivity(new Intent(getActivity(), GettingHereActivity.class));
				break;
			case 4:
				// Offers
				startActivity(new Intent(getActivity(), OffersActivity.class));
				break;
			case 5:
				// Social
				startActivity(new Intent(getActivity(), SocialActivity.class));
				break;
			case 6:
				// Media
				startActivity(new Intent(getActivity(), MediaActivity.class));
				break;
			case 7:
				// About Us
				startActivity(new Intent(getActivity(), AboutActivity.class));
				break;
			case 8:
				// Contact Us
				Intent contactIntent = new Intent(getActivity(), ContactActivity.class);
				// The contact screen opens either way and is told whether a connection is
				// available.
				boolean haveInternet = mActivityDelegate.isConnectionAvailable(getActivity());
				contactIntent.putExtra("haveInternet", haveInternet);
				startActivity(contactIntent);
				break;
			case 9:
				// My Account
				if (mActivityDelegate.isConnectionAvailable(getActivity())){
					// The URL resource is formatted with the client id.
					String acc = getResources().getString(R.string.url_myaccount, clientId);
					Intent myAccountIntent = new Intent(getActivity(), CloudTixWebViewActivity.class);
					myAccountIntent.putExtra("url", acc);
					myAccountIntent.putExtra("urlType", getResources().getString(R.string.urlTypeMyAccount));
					startActivity(myAccountIntent);
				}
				else{
					mActivityDelegate.doDialog(getActivity(),getResources().getString(R.string.errTitle),getResources().getString(R.string.errNoInternetConnection));
				}
				break;
			case 10:
	
				if (mActivityDelegate.isConnectionAvailable(getActivity())){
						String cart = getResources().getString(R.string.url_shopcart, clientId);
						Intent cartIntent = new Intent(getActivity(), CloudTixWebViewActivity.class);
						cartIntent.putExtra("url", cart);
						cartIntent.putExtra("urlType", getResources().getString(R.string.urlTypeCart));
						getActivity().startActivity(cartIntent);
					}
				else{
					mActivityDelegate.doDialog(getActivity(),getResources().getString(R.string.errTitle), getResources().getString(R.string.errNoInternetConnection));
				}
				break;
		}
	}
}
