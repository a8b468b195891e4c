/*
 * Pages through the images for a gallery filter in a ViewPager and shows the current image's
 * description as HTML in a WebView below it. The starting index comes from saved state or from the
 * intent. The images load from DataModelFactory in a BackgroundTask, and only when they arrive
 * does handleImageDisplay move the pager to the chosen page and fill in the description. Every
 * page change also goes through handleImageDisplay, which keeps mSelImage equal to the page shown
 * so that onSaveInstanceState can store it.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import java.util.List;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.adapters.ImageDataPagerAdapter;
import us.cyrenex.cloudtix.rtc.constants.ApplicationConstants;
import us.cyrenex.cloudtix.rtc.datamodel.DataModelFactory;
import us.cyrenex.cloudtix.rtc.datamodel.ImageData;
import us.cyrenex.cloudtix.rtc.utils.BackgroundTask;
import us.cyrenex.cloudtix.rtc.utils.POPAnalyticsTracker;

/**
 * Details of the selected image.
 *
 */

public class ImageDetailActivity extends CloudTixBaseActivity {

    private ViewPager mViewPager;
    private WebView mDescriptionWebView;
    private String mFilter;
    private List<ImageData> mImages;
    private int mSelImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle intentInfo = getIntent().getExtras();
        setParentActivity(ImageGalleryActivity.class);

        // A saved index (the page shown when the state was saved) takes priority; -1 means none
        // was saved. For example, saved 0 with intent extra 3 shows image 0.
        mSelImage = -1;

        if (savedInstanceState != null)
            mSelImage = savedInstanceState.getInt(ApplicationConstants.EXTRA_IMAGE_SELECTED, -1);

        // When there are no extras at all, the first image, index 0, is shown.
        if (mSelImage == -1)
            mSelImage = (intentInfo != null) ? intentInfo.getInt(ApplicationConstants.EXTRA_IMAGE_SELECTED) : 0;

        // The filter and the clientId resource decide which images getAllImageData returns.
        mFilter = intentInfo.getString("filter");

        //Inflate the layout
        setContentView(R.layout.activity_imagedetail);

        //Set the necessary views
        mDescriptionWebView = (WebView)findViewById(R.id.image_detail_description);
        mViewPager = (ViewPager)findViewById(R.id.image_detail_pager);
        // The adapter starts with no images; loadImages fills it.
        mViewPager.setAdapter(new ImageDataPagerAdapter(this, null));
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Kept current so that a rotation restores this page.
                mSelImage = position;
                handleImageDisplay(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        loadImages();

    }

    private  void handleImageDisplay(int imageLoc) {
        // Does nothing until loadImages has set the list.
        if (mImages != null) {

                final ImageData image = mImages.get(imageLoc);
                // After a swipe this is already the current page; after loading, it moves the
                // pager to the saved or requested index.
                mViewPager.setCurrentItem(imageLoc);

                //Update the description
                String descrip = image.description;
                try{
                    // The caption is also logged as a path suffix; for example, "Opening night"
                    // gives "/media/photos/Opening night".
                    if (descrip != null){
                        //Track the photo's caption
                        POPAnalyticsTracker.sharedTracker().trackPageViewForPath("/media/photos/"+descrip);


                        // The description is inserted as raw HTML into a page with a transparent
                        // background, so the WebView blends in with the screen behind it.
                        descrip = "<html>" +
                                "<STYLE type=text/css>" +
                                "body { font-family:helvetica, sans; background-color: transparent }" +
                                "</STYLE>" +
                                "<body>" +
                                descrip +
                                "</body>" +
                                "</html>";
                        mDescriptionWebView.setVisibility(View.VISIBLE);
                        mDescriptionWebView.loadDataWithBaseURL("", descrip, "text/html", "UTF-8", "");
                        mDescriptionWebView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    else{
                        // The view is hidden and loaded with a single space so the previous
                        // image's caption does not stay in it.
                        mDescriptionWebView.setVisibility(View.INVISIBLE);
                        mDescriptionWebView.loadDataWithBaseURL("", " ", "text/html", "UTF-8", "");
                        mDescriptionWebView.setBackgroundColor(Color.TRANSPARENT);
                    }
                }
                catch(Exception e){

                }
        }
    }

    private void loadImages(){

        new BackgroundTask(){
            @Override
            public void work() {
                mImages = DataModelFactory.getAllImageData(ImageDetailActivity.this, getResources().getString(R.string.clientId), mFilter);
            }
            @Override
            public void done(){
                ImageDataPagerAdapter adapter = (ImageDataPagerAdapter)mViewPager.getAdapter();
                adapter.setImages(mImages);
                // Shows the index chosen in onCreate now that the list exists.
                handleImageDisplay(mSelImage);
            }
        };
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The page shown now comes back after a rotation.
        outState.putInt(ApplicationConstants.EXTRA_IMAGE_SELECTED, mSelImage);
    }
}
