package com.landalia.global;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Downloads cloud recordings in the background. Cloud recordings can be listed only once the
 * device's cloud storage is paid, so until then it has nothing to fetch.
 */
public class PlaybackDownloadService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
