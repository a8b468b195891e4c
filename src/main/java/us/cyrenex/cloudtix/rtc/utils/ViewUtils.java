/*
 * Helpers for bitmaps and for colouring views with the client application's background colour.
 * Every colour method routes its string through getColor, which adds a missing '#' and falls back
 * to black when parsing fails. One bitmap helper scales by a whole factor. The other decodes a
 * file at a power-of-two sample size chosen from the file's bounds.
 */
package us.cyrenex.cloudtix.rtc.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;

import us.cyrenex.cloudtix.rtc.CloudTixApplication;
import us.cyrenex.cloudtix.rtc.R;
import us.cyrenex.cloudtix.rtc.datamodel.Application;

public class ViewUtils {
	
	@Deprecated
	public static Bitmap resizeBitmap(Bitmap bitmapOrg, int resizeVal)
	{
		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();
		// resizeVal multiplies each side, so 100x50 with 3 gives 300x150, with filtering on.
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmapOrg, width*resizeVal, 
				height*resizeVal, true);
		return resizedBitmap;
	}
	
	@Deprecated
	public static Bitmap decodeFileFromStreamWithScale(File f, int reqSize)
	{
		Bitmap bitmap = null;
		try {
			//Decode image bounds only
			BitmapFactory.Options o = new BitmapFactory.Options();
			// This first pass reads only the dimensions, so no pixels are loaded. The file is
			// opened again for the real decode; each pass closes its stream.
			o.inJustDecodeBounds = true;
			try (InputStream in = FileUtils.readFileToFileInputStream(f)) {
				BitmapFactory.decodeStream(in, null, o);
			}
			
			//Find the correct scale value
			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			int scale = 1;
			while(true)
			{
				// Halving stops before either side would drop below reqSize. For example, 1000x800
				// with reqSize 200 goes to 500x400 (scale 2), then 250x200 (scale 4), then stops
				// because 125 < 200.
				if( width_tmp/2 < reqSize || height_tmp/2 < reqSize)
				{
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			
			//Decode bitmap with inSampleSize set
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			try (InputStream in = FileUtils.readFileToFileInputStream(f)) {
				bitmap =  BitmapFactory.decodeStream(in, null, o2);
			}
		}
		catch( Exception e )
		{
			// A failure in either pass, such as the file not opening, returns null instead of
			// throwing.
			bitmap = null;
		}

	    return bitmap;
	}
	

	@Deprecated
	public static void updateTitleBarThemeTextView(Context context, TextView tv, String title){
		// A null or empty title keeps the current text, but the typeface is applied either way
		// whenever the lookup returns one.
		if(!StringUtil.isEmpty(title)){
			tv.setText(title);
		}
        //Update typeface
        Typeface defaultTypeFace = Typefaces.get(context, context.getResources().getString(R.string.defaultTextTypeFace));
        if( defaultTypeFace != null ) {
            tv.setTypeface(defaultTypeFace);
        }
	}
	
	
	
	/* update titlebar background with client application data 
	 */
	@Deprecated
	public static void updateTitleBarBackground(Context context, View view){
		// The colour is read through getClient().getApplication(), while the action bar drawable
		// and getDefaultColor call getApplication() directly.
		Application app = CloudTixApplication.getInstance().getClient().getApplication();
		String titleBackgroundColor = app.getBackgroundColor();
		view.setBackgroundColor(getColor(titleBackgroundColor));
	}
	
	public static Drawable getActionBarDrawable(){
		// A rectangle shape fills whatever bounds the drawable is given with the single client
		// colour.
		RectShape shape = new RectShape ();
		ShapeDrawable actionBarBackground = new ShapeDrawable(shape);
		int clientColor = getColor(CloudTixApplication.getInstance().getApplication().getBackgroundColor());
		actionBarBackground.getPaint().setColor(clientColor);
		return actionBarBackground;
	}
	
	
	public static int getDefaultColor(){
		return getColor(CloudTixApplication.getInstance().getApplication().getBackgroundColor());
	}

	
	public static int getColor(String strColor){
		int color;
		try {
			if(!strColor.contains("#")){
				strColor = "#" + strColor;
			}
			Log.d("", "****** TitleColor is: " + strColor);
			// For example, "FF0000" becomes "#FF0000" and parses to red, while "zz" becomes "#zz",
			// fails, and yields black.
			color = Color.parseColor(strColor);
		} catch (IllegalArgumentException e) {
			LogIt.d(ViewUtils.class, "Invalid color:", strColor);
			Log.d("", "****** TitleColor is: BLACK");
			color = Color.BLACK;
		}
		return color; 
	}
}
