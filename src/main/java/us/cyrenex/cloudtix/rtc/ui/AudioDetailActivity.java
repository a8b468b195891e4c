package us.cyrenex.cloudtix.rtc.ui;

import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.net.MalformedURLException;

import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.AudioData;
import us.cyrenex.cloudtix.rtc.datamodel.DataModelFactory;
import us.cyrenex.cloudtix.rtc.utils.DateUtil;
import us.cyrenex.cloudtix.rtc.utils.LogIt;
import us.cyrenex.cloudtix.rtc.utils.Typefaces;
import us.cyrenex.cloudtix.rtc.utils.Utils;

/**
 * AudioDetailActivity  
 * 
 * The activity that is loaded when the user presses a grid item in the audio
 * section of the media view
 * 
 *
 */
public class AudioDetailActivity extends CloudTixBaseActivity implements MediaController.MediaPlayerControl,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener{

	// Reference to the Audiodata
	private AudioData mCurrentAudio;
	
	// Reference string to the id of the current object (mCurrentAudio)
	private String mDataItemId;
	
	// typeface for UI elements
	private Typeface mDefaultTypeFace;

	// The audio player
	private MediaPlayer mPlayer;

	// Whether mPlayer has finished preparing, so that it can start
	private boolean mPrepared;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_audiodetail);
		setParentActivity(MediaActivity.class);
		
		Bundle extras = getIntent().getExtras();
		// The saved state wins over the intent extras. The id is null if neither holds it.
		mDataItemId = (savedInstanceState != null) ? savedInstanceState.getString("dataitemid") : null;
		if (mDataItemId == null) {
			mDataItemId = (extras != null) ? extras.getString("dataitemid") : null;
		}	
		
		// Linking up the UI ellements
		ImageView audioThumbnail  = (ImageView) findViewById(R.id.ib_screenshot);
		TextView titleView = (TextView) findViewById(R.id.tv_mediatitle);
		TextView durationView = (TextView) findViewById(R.id.tv_duration);
		TextView dateView = (TextView) findViewById(R.id.tv_date);
		

		mDefaultTypeFace = Typefaces.get(this, getResources().getString(R.string.defaultTextTypeFace));
		if(mDefaultTypeFace != null) {
			dateView.setTypeface(mDefaultTypeFace);
			durationView.setTypeface(mDefaultTypeFace);
			titleView.setTypeface(mDefaultTypeFace);
		}

		// The web view showing the audio description
		WebView wv = (WebView) findViewById(R.id.wv_description);

		//First thing we want to set is to mCurrentAudio
		mCurrentAudio = DataModelFactory.getAudioData(getApplicationContext(), mDataItemId);

		// Set title and duration
		titleView.setText(mCurrentAudio.getTitle());
		durationView.setText(mCurrentAudio.getDuration());

		if(mCurrentAudio.getCreated() != null){
			// The text before the offset ('-' or '+') is parsed as a long, for example
			// "1234567890-0500" or "1234567890+0000" gives 1234567890.
			String date = DateUtil.cleanDate(mCurrentAudio.getCreated());
			int loc = date.split("[-+]")[0].length();
			date = DateUtil.calcDateFromTime(Long.parseLong(date.substring(0,loc)), 
			"MMM d, yyyy");
			dateView.setText(date);
		} 

		ImageLoader.getInstance().displayImage(mCurrentAudio.getThumbnailUrl(),	audioThumbnail);	

		// Create a listener for the play button
		ImageView playButton = (ImageView) findViewById(R.id.playIcon);
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			// Check if there is a connection available. Otherwise, we'll a dialog to tell the user to enable internet.
			if(isConnectionAvailable()) {
				ImageView playIcon = (ImageView) findViewById(R.id.playIcon);
				if(mCurrentAudio != null && mCurrentAudio.getUrl() != null ) {
					String url = mCurrentAudio.getUrl();
					Uri uri = Uri.parse(Utils.webify(url));

					// The player is created on the first press and prepared in the background;
					// onPrepared starts it. A failed setup releases it and leaves mPlayer null,
					// so the next press tries again.
					if (mPlayer == null) {
						try {
							mPlayer = new MediaPlayer();
							mPlayer.setOnPreparedListener(AudioDetailActivity.this);
							mPlayer.setOnErrorListener(AudioDetailActivity.this);
							mPlayer.setOnCompletionListener(AudioDetailActivity.this);
							mPlayer.setDataSource(AudioDetailActivity.this, uri);
							mPlayer.prepareAsync();
						} catch (IOException ex) {
							ex.printStackTrace();
							onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
						}
					}
					if (mPlayer != null && mPrepared) {	
						// The same button toggles between playing and paused, and the icon follows
						// the state.
						if (!mPlayer.isPlaying()){
							mPlayer.start();
							playIcon.setImageResource(R.drawable.pause_circle);
						} else {
							mPlayer.pause();
							playIcon.setImageResource(R.drawable.play_circle);
						}
					}		
				} else {
					// Audio data is not available which means we can't play/pause anything
					doDialog(getResources().getString(R.string.errTitle), getResources().getString(R.string.errUnableToLoadAudio));
					playIcon.setImageResource(R.drawable.play_circle);
				}		
			} else {
				// Connection is not present, so we error out and tell them to enable internet
				doDialog(getResources().getString(R.string.errTitle), getResources().getString(R.string.errNoInternetConnection));
			}
			}
		});
		// Play or pause the audio when the thumbnail is pressed
		audioThumbnail.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
			// Check if there is a connection available. Otherwise, we'll a dialog to tell the user to enable internet.
			if(isConnectionAvailable()) {
				ImageView playIcon = (ImageView) findViewById(R.id.playIcon);
				try {
					Uri uri;
					if(mCurrentAudio != null && mCurrentAudio.getUrl() != null ) {
						String url = mCurrentAudio.getUrl();
						uri = Uri.parse(Utils.webify(url));

						if (mPlayer == null) {
							try {
								mPlayer = new MediaPlayer();
								mPlayer.setOnPreparedListener(AudioDetailActivity.this);
								mPlayer.setOnErrorListener(AudioDetailActivity.this);
								mPlayer.setOnCompletionListener(AudioDetailActivity.this);
								mPlayer.setDataSource(AudioDetailActivity.this, uri);
								mPlayer.prepareAsync();
							} catch (IOException ex) {
								ex.printStackTrace();
								onError(mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
							}
						}
						if (mPlayer != null && mPrepared) {
							// This listener is set again on each press. It turns the icon back to
							// play when the track ends.
							mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener (){
								@Override
								public void onCompletion(MediaPlayer mediaPlayer){
									((ImageView) findViewById(R.id.playIcon)).setImageResource(R.drawable.play_circle);
								}
							});
							if (mPlayer.isPlaying()){
								mPlayer.pause();
								playIcon.setImageResource(R.drawable.play_circle);
							}else {
								mPlayer.start();
								playIcon.setImageResource(R.drawable.pause_circle);
							}
						}		
					} else {
						// Missing audio data goes through the catch below, so the thumbnail shows
						// the same error as the play button.
						throw new MalformedURLException("no valid audio data available");
					}		
				} catch (MalformedURLException e) {
					LogIt.e(this, e, e.getMessage());
					doDialog(getResources().getString(R.string.errTitle), getResources().getString(R.string.errUnableToLoadAudio));
					playIcon.setImageResource(R.drawable.play_circle);
				}
			}else {
				doDialog(getResources().getString(R.string.errTitle), getResources().getString(R.string.errNoInternetConnection));
			}
			}		
		});

		// Loading the HTML with the description of the audio
		if (mCurrentAudio.getDescription() != null && !mCurrentAudio.getDescription().equals("<br />\r\n")) {
			wv.loadDataWithBaseURL("", mCurrentAudio.getDescription(), "text/html", "UTF-8","");
		} else {
			// A null description, or one that is only a line break, hides the view but keeps its
			// space in the layout.
			wv.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Playback pauses when the activity leaves the foreground, so a later press resumes it; such
		// a player is released only in onDestroy. One still preparing is released here, so it can't
		// start behind another screen, and a later press prepares the stream again.
		if (mPlayer != null && mPlayer.isPlaying()) {
			pause();
		} else if (mPlayer != null && !mPrepared) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// mPlayer is set to null afterwards, so a later press would create a new player.
		if (mPlayer != null) {
			// A player still preparing can't be stopped, only released.
			if (mPrepared) {
				mPlayer.stop();
			}
			mPlayer.release();
		}
		mPlayer = null;
	}

	@Override
	public int getBufferPercentage() {
		// This and the following control methods use mPlayer without a null check. They must only
		// be called after a player has been created.
		int duration = getDuration();
		int result = duration > 0 ? (int) (100L * getCurrentPosition() / duration) : 0;
		return result;
	}

	@Override
	public int getCurrentPosition() {
		return mPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return mPlayer.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	@Override
	public void pause() {
		// Unlike start(), pause() also resets the icon to play.
		mPlayer.pause();
		ImageView playIcon = (ImageView) findViewById(R.id.playIcon);
		playIcon.setImageResource(R.drawable.play_circle);
	}

	@Override
	public void seekTo(int position) {
		mPlayer.seekTo(position);

	}

	@Override
	public void start() {
		mPlayer.start();
	}

	@Override
	public boolean canPause() {
		// These report that the control offers neither pausing nor seeking.
		return false;
	}

	@Override
	public boolean canSeekBackward() {
		return false;
	}

	@Override
	public boolean canSeekForward() {
		return false;
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The stream is ready: playback starts as the press asked.
		mPrepared = true;
		mp.start();
		((ImageView) findViewById(R.id.playIcon)).setImageResource(R.drawable.pause_circle);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The stream could not be opened or played: the player is released, so the next press
		// tries again.
		mp.release();
		mPlayer = null;
		mPrepared = false;
		doDialog(getResources().getString(R.string.errTitle), getResources().getString(R.string.errUnableToLoadAudio));
		((ImageView) findViewById(R.id.playIcon)).setImageResource(R.drawable.play_circle);
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		((ImageView) findViewById(R.id.playIcon)).setImageResource(R.drawable.play_circle);
	}


}
