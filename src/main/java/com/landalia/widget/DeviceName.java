/*
 * Shows six preset device names as buttons in a three-column grid and reports which one was
 * tapped. The buttons are created once from string resources. The button positions ignore the
 * bounds the parent passes in and are computed from the screen width minus 32 dp. A touch turns a
 * button blue on press and grey again on release, and only the release calls the listener with the
 * name and its index.
 */
package com.landalia.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.landalia.global.MyApp;
import com.landalia.utils.Utils;
import com.selrador.boqicamera.R;

/**
 * 选择设备名称界面
 */
public class DeviceName extends LinearLayout {
    private Context context;

    /**
     * 6个名字的id
     */
    int[] strResID = {R.string.name1, R.string.name2, R.string.name3, R.string.name4, R.string.name5, R.string.name6};

    /**
     * Button size in pixels, 90 by 24 dp, used both for the layout params and for positioning in
     * onLayout.
     */
    int bt_w = Utils.dip2px(MyApp.app, 90);
    int bt_h = Utils.dip2px(MyApp.app, 24);
    int hight = Utils.dip2px(MyApp.app, 55);


    public DeviceName(Context context) {
        super(context);
        this.context = context;
        initUI();
    }

    public DeviceName(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initUI();
    }



    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //除去两边边距
        int w = MyApp.SCREENWIGHT - Utils.dip2px(MyApp.app, 32);

        int count = getChildCount();
        int w_item = w / 3;
        // Splits the leftover width into four equal gaps: one at each edge and one between each
        // pair of columns. For example, with a 1080 px screen at density 3, w is 984, bt_w is 270,
        // and each gap is (984 - 810) / 4 = 43.
        int hstance = (w - bt_w * 3) / 4;

        /**
         * 3列
         */
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // Column i % 3 starts after that many button-plus-gap steps plus one gap, and ends a
            // button width later. Column 1 spans 356 to 626 in the example above.
            int left = i % 3 * (bt_w + hstance) + hstance;
            int right =  (i % 3+1) * (bt_w + hstance);
            // The first row sits one button height below the top, and each later row is bt_h + 16
            // dp lower. At density 3 that gives rows from 72 to 144 and from 192 to 264.
            view.layout(left,bt_h + (bt_h+Utils.dip2px(context,16)) * (i / 3),right, bt_h * 2 + (bt_h+Utils.dip2px(context,16)) * (i / 3));
        }
    }

    private void initUI() {
        setBackgroundResource(R.drawable.corner_background);
        // One button per string resource, in array order; that order is the index reported to the
        // listener.
        for (int i = 0; i < strResID.length; i++) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(bt_w, bt_h);
            final Button tx_name = new Button(context);
            tx_name.setLayoutParams(layoutParams);
            tx_name.setTextSize(14);

            tx_name.setBackgroundResource(R.drawable.bg_corner_button);
            /**
             * 默认灰色字体 按下 蓝色字体
             */
            tx_name.setTextColor(getResources().getColor(R.color.light_gray));

            final String name =  getResources().getString(strResID[i]);
            tx_name.setText(name);
            tx_name.setGravity(Gravity.CENTER);
            tx_name.setPadding(20, 0, 20, 0);

            //字体太多 显示省略号
            tx_name.setEllipsize(TextUtils.TruncateAt.END);
            tx_name.setMaxLines(1);
            // A final copy of the loop index so the touch listener reports this button's own
            // position.
            final int index = i;
            tx_name.setOnTouchListener(new OnTouchListener() {
                @Override

                //点击 背景加圆边框
                public boolean onTouch(View v, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        tx_name.setTextColor(getResources().getColor(R.color.bg_btn_blue));
                        tx_name.setBackgroundResource(0);
                        tx_name.setBackgroundResource(R.drawable.bg_corner_button_blue);

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        tx_name.setTextColor(getResources().getColor(R.color.light_gray));
                        tx_name.setBackgroundResource(0);
                        tx_name.setBackgroundResource(R.drawable.bg_corner_button);
                        // Fires on ACTION_UP after the grey style is restored, wherever the finger
                        // is lifted.
                        if (listener != null)
                            listener.onclick(name,index);//返回点击
                    }
                    // Returning false lets the Button keep its normal touch handling as well.
                    return false;
                }
            });
            this.addView(tx_name);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        getChildCount();

        // Measurement is left to LinearLayout, and the child positions are then replaced in
        // onLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    private ItemOnclick listener;

    public void setItemOnclick(ItemOnclick itemOnclick) {
        listener = itemOnclick;
    }


    public interface ItemOnclick {
        void onclick(String name,int index);
    }
}
