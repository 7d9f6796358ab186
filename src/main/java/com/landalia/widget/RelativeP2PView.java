/*
 * The thumbnail ImageView is made on the first screenshot and reused after that. Each call sizes
 * it for the orientation and ratio, loads the file, binds the tap to the new path and restarts the
 * five-second hide. hideScreenshotImageView can also be called directly and does nothing before
 * the first screenshot.
 */
package com.landalia.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landalia.utils.Utils;
import com.selrador.boqicamera.R;

/**
 * The video area. After a screenshot it shows the picture small in its bottom left corner for
 * five seconds; a tap on it hands its path to the listener.
 */
public class RelativeP2PView extends RelativeLayout {
    /**
     * Null until the first screenshot, which is why the hide method checks it.
     */
    private ImageView screenShot;
    private ScreenShotListener listener;
    /**
     * A single runnable instance, so removeCallbacks can find the earlier post and cancel it.
     */
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            hideScreenshotImageView();
        }
    };

    public RelativeP2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScreenShotListener(ScreenShotListener listener) {
        this.listener = listener;
    }

    /** orientation: Configuration.ORIENTATION_*; ratio: the picture's width / height. */
    public void showScreenShotImageView(final String path, int orientation, float ratio) {
        if (screenShot == null) {
            screenShot = new ImageView(getContext());
            // A fixed id, so layout rules and lookups in this view can refer to the thumbnail.
            screenShot.setId(R.id.iv_screenshot);
            screenShot.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(screenShot);
        }
        // The thumbnail is 160 dp wide in landscape and 100 dp in any other orientation.
        int width = Utils.dip2px(getContext(), orientation == Configuration.ORIENTATION_LANDSCAPE ? 160 : 100);
        // Height is width / ratio, with 16:9 used when the ratio is 0 or below. A 320 px width at
        // 16/9 gives 180 px, truncated to an int.
        LayoutParams params = new LayoutParams(width, (int) (width / (ratio > 0 ? ratio : 16f / 9)));
        params.addRule(ALIGN_PARENT_LEFT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.setMargins(Utils.dip2px(getContext(), 8), 0, 0, Utils.dip2px(getContext(), 8));
        screenShot.setLayoutParams(params);
        // decodeFile returns null for a missing or unreadable file, which leaves an empty
        // thumbnail that is still shown.
        screenShot.setImageBitmap(BitmapFactory.decodeFile(path));
        // A new listener on each call, so a tap always passes the latest path.
        screenShot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickScreenShot(path);
                }
            }
        });
        screenShot.setVisibility(VISIBLE);
        // Brought to the front so it sits above children added earlier, such as the video.
        screenShot.bringToFront();
        // The pending hide is cancelled first, so a second screenshot within five seconds still
        // stays up for a full five seconds.
        removeCallbacks(hide);
        postDelayed(hide, 5000);
    }

    public void hideScreenshotImageView() {
        if (screenShot != null) {
            screenShot.setVisibility(GONE);
        }
    }

    public interface ScreenShotListener {
        void onClickScreenShot(String path);
    }
}
