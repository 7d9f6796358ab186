/*
 * Streams the body of a URL into a file in a folder of external storage, on the calling thread,
 * and reports to a Handler as it goes. Each chunk read sends a progress message, then a DONE
 * message follows; a FAILED message is sent instead when anything throws. The single shared
 * instance keeps a volatile downloading flag, so another thread can ask whether a download is
 * running.
 */
package com.p2p.core.download;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file (the new app) into the external storage, telling the handler how it goes:
 * 17 progress (arg1 percent), 18 done, 19 failed.
 */
public class ApkDownloader {
    public static final int DOWNLOADING = 17;
    public static final int DONE = 18;
    public static final int FAILED = 19;
    private static ApkDownloader instance;
    private volatile boolean downloading;

    public static synchronized ApkDownloader getInstance() {
        if (instance == null) {
            instance = new ApkDownloader();
        }
        return instance;
    }

    public boolean isDownloading() {
        return downloading;
    }

    /** Runs on the calling thread: call it from a worker thread. */
    public void download(Context context, Handler handler, String dir, String fileName, String url) {
        downloading = true;
        try {
            File folder = new File(Environment.getExternalStorageDirectory(), dir);
            folder.mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // This is -1 when the server sends no length, and the percent sent then stays at 0.
            int total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(new File(folder, fileName));
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                done += n;
                // done is a long, so done * 100 does not overflow for large files. For example,
                // 50,000 of 200,000 bytes gives arg1 25.
                handler.obtainMessage(DOWNLOADING, total > 0 ? (int) (done * 100 / total) : 0, 0).sendToTarget();
            }
            out.close();
            in.close();
            handler.obtainMessage(DONE, 100, 0).sendToTarget();
        } catch (Exception e) {
            // Any failure lands here, whether from the URL, the connection, the folder or the
            // file, and it sends FAILED with arg1 0.
            handler.obtainMessage(FAILED, 0, 0).sendToTarget();
        } finally {
            // This is cleared after success and after failure alike, so isDownloading reads false
            // once either message is sent.
            downloading = false;
        }
    }
}
