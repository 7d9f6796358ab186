/*
 * The constructor decodes rec.path into a full-screen image and sends clicks on both the image and
 * the share button to onClick, which tells them apart by view id. Share opens a SharePanel
 * anchored at the bottom and keeps the dialog open. Any other click opens the panorama viewer,
 * only for panorama subtypes, and then dismisses. onStop closes a share panel that is still open.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.landalia.activity.LocalPanoActivity;
import com.landalia.entity.LocalRec;
import com.p2p.core.common.ByteUtils;
import com.selrador.boqicamera.R;
import com.share.platform.SharePanel;

/**
 * A screenshot over the whole screen. "Share" offers it to the share apps; a tap opens a
 * panorama's picture in the panorama viewer and closes the dialog.
 */
public class ScreenShotDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept so that the share panel and the viewer activity can be started from the click handler.
     */
    private final Context context;
    private final LocalRec rec;
    /**
     * Null until the first share; each share replaces it with a new panel.
     */
    private SharePanel sharePanel;

    public ScreenShotDialog(Context context, LocalRec rec) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
        this.rec = rec;
        setContentView(R.layout.dialog_screenshot);
        ImageView image = (ImageView) findViewById(R.id.iv_picture);
        // If the file cannot be decoded, the image stays empty on a black screen.
        image.setImageBitmap(BitmapFactory.decodeFile(rec.path));
        image.setOnClickListener(this);
        findViewById(R.id.bt_share).setOnClickListener(this);
    }

    public void showDialog() {
        show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_share) {
            sharePanel = new SharePanel(context).setImagePath(rec.path);
            sharePanel.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            // Returning here keeps the dialog open while the share panel is up.
            return;
        }
        if (ByteUtils.isPanoramaType(rec.getSubtype())) {
            // rec travels as the extra "LocalRec", which putExtra accepts only for a Parcelable or
            // Serializable type.
            context.startActivity(new Intent(context, LocalPanoActivity.class).putExtra("LocalRec", rec));
        }
        // Reached for every image tap, so a picture that is not a panorama just closes the dialog.
        dismiss();
    }

    /** The share panel goes with the dialog. */
    @Override
    protected void onStop() {
        super.onStop();
        if (sharePanel != null) {
            sharePanel.dismiss();
        }
    }
}
