/*
 * Reports whether the device has a connected active network by asking ConnectivityManager for the
 * active NetworkInfo. A null context throws IllegalArgumentException, and having no active network
 * counts as not connected.
 */
package us.cyrenex.cloudtix.rtc.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * A Class to check network connectivity.
 *
 */
public class ConnectionUtils {

    public static boolean hasConnectivity(Context ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException("Context can not be null");
        }
        ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(
                                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }
}
