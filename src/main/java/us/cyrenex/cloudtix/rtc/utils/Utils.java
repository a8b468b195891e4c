package us.cyrenex.cloudtix.rtc.utils;

import android.text.Html;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Class for Utility operations
 */
public class Utils {

    /**Utility method to format output string for web requests
     * Trims initialStr and replaces its spaces with %20
     * @param initialStr string before formatting
     * @return string after webify
     */
    public static String webify(String initialStr)
    {
        if( initialStr != null) {
            try{
                initialStr = initialStr.trim();
            }
            catch(Exception e)
            {

            }
        }
        // Only spaces are replaced and other characters pass through as they are. For example, " a
        // b " becomes "a%20b", and null stays null.
        return initialStr == null ? null : initialStr.replace(" ", "%20");

    }
    
    public static String buildURLParams( Map<String,String> query )
    {
        String urlParams = "";
        Set<Map.Entry<String,String>> entries = query.entrySet();
        Iterator<Map.Entry<String,String>> it = entries.iterator();
        while(it.hasNext())
        {
            Map.Entry<String,String> entry = it.next();
            // Keys and values are joined without encoding, in the map's iteration order. For
            // example, {a=1, b=2} builds "a=1&b=2&" before the last character is removed.
            urlParams += entry.getKey() + "=" + entry.getValue() + "&";
        }
        try
        {
            // drop the trailing "&"; an empty map gives ""
            urlParams = urlParams.substring(0, urlParams.length()-1);
        }
        catch( NullPointerException | IndexOutOfBoundsException npe)
        {

        }
        return urlParams;
    }

	/** Utility method for escaping HTML to return a simple string. For strings
	 * that contain HTML tags, <, &gt; etc, this function will convert them so that a simple 
	 * string is returned.
	 * @param initialStr input string with HTML tags. 
	 * @return HTML escaped string. Returns empty String ("") if initialStr is null or initialStr is empty
	 */
	public static String escapeHTML( String initialStr)
	{
		// Markup is parsed and entities are resolved, so "<b>Hi</b> &amp; bye" becomes "Hi & bye".
		return TextUtils.isEmpty(initialStr) ? "" : Html.fromHtml(initialStr).toString();
	}
}
