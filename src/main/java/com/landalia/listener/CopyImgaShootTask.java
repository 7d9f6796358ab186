package com.landalia.listener;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a screenshot to a preset point's picture (execute(from, to)), then tells the handler:
 * message 1, arg1 = the point. It tells it also when the copy failed: the point is saved on the
 * device all the same, only without a picture.
 */
public class CopyImgaShootTask extends AsyncTask<String, Void, Boolean> {
    private static final int MSG_COPIED = 1;

    private final Handler handler;
    private final int point;

    public CopyImgaShootTask(Handler handler, int point) {
        this.handler = handler;
        this.point = point;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        File to = new File(paths[1]);
        to.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(paths[0]); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            Log.e("CopyImgaShootTask", "copy " + paths[0] + " failed", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean copied) {
        handler.obtainMessage(MSG_COPIED, point, 0).sendToTarget();
    }
}
