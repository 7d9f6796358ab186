package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.landalia.entity.LocalRec;

/**
 * A screenshot over the whole screen; a tap closes it.
 */
public class ScreenShotDialog extends Dialog {
    public ScreenShotDialog(Context context, LocalRec rec) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView image = new ImageView(context);
        image.setImageBitmap(BitmapFactory.decodeFile(rec.path));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(image);
    }

    public void showDialog() {
        show();
    }
}
