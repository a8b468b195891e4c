/*
 * An empty Android service; onBind returns null, so binding gives clients no interface.
 */
package us.cyrenex.cloudtix.rtc.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ImageCacheService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
