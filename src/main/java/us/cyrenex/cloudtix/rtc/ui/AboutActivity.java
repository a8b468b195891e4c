/*
 * Shows the client's about page: contact buttons, the client's name, a banner and an HTML section
 * in a web view. onCreate reads the client once, keeps its phone and email for the buttons, and
 * fills the views. updateAboutSection shows the stored "AboutUs" content block, or a placeholder,
 * in the web view and hides the spinner. onResume and onServiceConnection swap in the spinner
 * while the service reports CONTENTBLOCKS in progress. onDataLoaded runs updateAboutSection again,
 * so the section refreshes once the blocks arrive.
 */
package us.cyrenex.cloudtix.rtc.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import us.cyrenex.cloudtix.rtc.CloudTixApplication;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.Application;
import us.cyrenex.cloudtix.rtc.datamodel.Client;
import us.cyrenex.cloudtix.rtc.datamodel.ContentBlock;
import us.cyrenex.cloudtix.rtc.datamodel.DataModelFactory;
import us.cyrenex.cloudtix.rtc.utils.POPAnalyticsTracker;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;
import us.cyrenex.cloudtix.rtc.utils.ViewUtils;

/**
 * AboutActivity.java
 * 
 * Shows the user the information about the client and provides some options to
 * contact the company
 * 
 */
public class AboutActivity extends CloudTixBaseActivity {

    /**
     * May be null when the typeface can't be loaded, so every use checks it first.
     */
    private Typeface mDefaultTypeFace;

    /** The phone number of the client. If there is no phone number, the call us button does nothing */
    private String mPhone;

    /** The email address of the client. If there is no email address, the emailus button does nothing */
    private String mEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setParentActivity(WhatsOnListActivity.class);
        setContentView(R.layout.activity_about);

        // Track the page view
        POPAnalyticsTracker.sharedTracker().trackPageViewForPath(
                "/about");

        // The client is used without a null check; the name, phone, email and application are all
        // read from it.
        Client client = CloudTixApplication.getInstance().getClient();
        mPhone = client.getPhoneNumber();
        mEmail = client.getContactEmail();

        // Getting the default typeface for use with UI elements
        mDefaultTypeFace = Typefaces.get(this, getResources().getString(R.string.defaultTextTypeFace));

        // The 'visit us' button.  The button starts the contact activity
        Button visitUs = (Button) findViewById(R.id.btn_left);
        if (mDefaultTypeFace != null) {
            visitUs.setTypeface(mDefaultTypeFace);
        }
        visitUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(AboutActivity.this, ContactActivity.class);
                startActivity(i);
            }
        });

        // The call us option
        Button callUs = (Button) findViewById(R.id.btn_center);
        if (mDefaultTypeFace != null) {
            callUs.setTypeface(mDefaultTypeFace);
        }
        callUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only null is skipped: an empty phone number still opens the dialer, with "tel:"
                // alone.
                if (mPhone != null) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mPhone)));
                }
            }
        });

        // The email us option
        Button emailUs = (Button) findViewById(R.id.btn_right);
        if (mDefaultTypeFace != null) {
            emailUs.setTypeface(mDefaultTypeFace);
        }
        emailUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs at least two characters, so a null, empty or one-character address makes
                // the button do nothing.
                if (mEmail != null && mEmail.length() > 1) {
                    String subject = getResources().getString(R.string.aboutEmailSubject);
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type limits the handlers offered to apps that send email.
                    intent.setType("message/rfc822");
                    String[] emails = {mEmail};

                    intent.putExtra(Intent.EXTRA_EMAIL, emails);
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    String body = "";
                    intent.putExtra(Intent.EXTRA_TEXT, body);
                    startActivity(intent);
                }
            }
        });

        // The UI label
        // The name of the organization, used in 'about <name>'
        String aboutName = client.getDisplayName();
        TextView aboutNameTextView = (TextView) findViewById(R.id.tv_aboutname);
        if (mDefaultTypeFace != null) {
            aboutNameTextView.setTypeface(mDefaultTypeFace);
        }
        // A null name hides the label entirely; an empty name still shows the coloured bar.
        if (aboutName != null) {
            aboutNameTextView.setText(aboutName);
            aboutNameTextView.setBackgroundColor(ViewUtils.getDefaultColor());
        } else {
            aboutNameTextView.setVisibility(View.GONE);
        }

        // The banner image from the client's application
        Application androidApp = client.getApplication();
        ImageView bannerImageView = (ImageView) findViewById(R.id.iv_banner);
        // Assumes the client has an application with default images; a null at either step throws
        // here.
        ImageLoader.getInstance().displayImage(androidApp.getDefaultImages().getContent(), bannerImageView);

        // Fills the section at once from stored data, before any new content blocks arrive.
        updateAboutSection();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The service may not be bound yet on resume, hence the null check; onServiceConnection
        // repeats the check once it is bound.
        if (mCloudtixService != null && mCloudtixService.isInProgress("CONTENTBLOCKS")) {
            findViewById(R.id.webview).setVisibility(View.INVISIBLE);
            findViewById(R.id.progress).setVisibility(View.VISIBLE);
        }
    }

    public void updateAboutSection() {
        // Placeholder used when no stored block exists; for a clientId of "X" it reads "About X"
        // as a heading, then "Information for X will be added soon."
        String text = "<H1>About " + getResources().getString(R.string.clientId) + "</H1> "
                + "Information for " + getResources().getString(R.string.clientId)
                + " will be added soon.";
        ContentBlock block = DataModelFactory.getContentBlock(this, getResources().getString(R.string.clientId), "AboutUs");
        // A stored block with a null body still falls back to the placeholder.
        if (block != null && block.body != null) {
            text = block.body;
        }
        // Undoes the spinner state set by onResume or onServiceConnection, so the section shows
        // after every update.
        findViewById(R.id.webview).setVisibility(View.VISIBLE);
        findViewById(R.id.progress).setVisibility(View.INVISIBLE);
        WebView wv = (WebView) findViewById(R.id.webview);
        wv.loadDataWithBaseURL("", text, "text/html", "UTF-8", "");

    }

    @Override
    public String getDataLoadedAction() {
        // Names the content-block load; onDataLoaded below refreshes the section for it.
        return "us.cyrenex.cloudtix.provider.contentblocks.LOADED";
    }

    @Override
    public void onDataLoaded() {
        super.onDataLoaded();
        // Redraws the section from the newly loaded blocks and hides the spinner.
        updateAboutSection();
    }

    @Override
    protected void onServiceConnection() {
        super.onServiceConnection();
        // mCloudtixService is used without a null check here; this runs once the service is
        // connected.
        if (mCloudtixService.isInProgress("CONTENTBLOCKS")) {
            findViewById(R.id.webview).setVisibility(View.INVISIBLE);
            findViewById(R.id.progress).setVisibility(View.VISIBLE);
        }
    }
}
