/*
 * Drives several custom widgets inside one Robolectric activity and records their callbacks as
 * strings in a shared events list, which each test checks by index or as a whole. The tests act as
 * a user or the system would. They send raw touch events, click child views found by id, advance
 * the main looper in simulated time, and lay out a dialog by hand. They also send broadcasts,
 * which the home-key listener must hear only while it is registered.
 */
package com.landalia.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.landalia.entity.CountryCode;
import com.landalia.global.CountryCodeList;
import com.p2p.core.common.HomeKeyCallback;
import com.p2p.core.common.HomeKeyListener;
import com.selrador.boqicamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> events = new ArrayList<String>();

    @Test
    public void deviceNameOffersSixNamesAndReportsTheTappedOne() {
        DeviceName names = new DeviceName(activity);
        names.setItemOnclick(new DeviceName.ItemOnclick() {
            @Override
            public void onclick(String name, int index) {
                events.add(index + ":" + name);
            }
        });
        assertEquals(6, names.getChildCount());
        // The child at index 3 must be the "Door" button, and the callback must receive that same
        // index together with the label.
        Button door = (Button) names.getChildAt(3);
        long t = SystemClock.uptimeMillis();
        // A touch down must tint the text blue while the button is pressed. The matching up must
        // restore light gray and fire the click. Both events use the same time and the point (1,1)
        // inside the button.
        door.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(activity.getResources().getColor(R.color.bg_btn_blue), door.getCurrentTextColor());
        door.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(activity.getResources().getColor(R.color.light_gray), door.getCurrentTextColor());
        assertEquals("3:Door", events.get(0));
    }

    @Test
    public void mobileFlowTipShowsAndClosesItself() {
        MobileFlowTipView tip = new MobileFlowTipView(activity);
        activity.setContentView(tip);
        assertEquals(View.GONE, tip.getVisibility());
        tip.show(false);
        // After show(false), ten simulated seconds leave the tip visible, so it is expected not to
        // close by itself; only the close button hides it.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, tip.getVisibility());
        tip.findViewById(R.id.iv_close_mobile_flow_tip).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        // With a 1000 ms duration, advancing the looper by 1100 ms must let the pending hide run.
        tip.setDuration(1000);
        tip.show();
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void countryCodeDialogListsCountriesAndReportsTheChoice() {
        // The first country of the supported phone-registration list must have code 86; that bean
        // is handed to the dialog.
        CountryCode.CountryCodeBean china = CountryCodeList.getInstance().getSupportPhoneRegisterList().get(0);
        assertEquals("86", china.getCountryCode());
        CountryCodeDialog dialog = new CountryCodeDialog(activity, china);
        dialog.setOnItemClickListener(new com.landalia.adapter.CountryCodeAdapter.onItemClickListener() {
            @Override
            public void onItemClick(CountryCode.CountryCodeBean bean) {
                events.add(bean.getCountryCode());
            }
        });
        dialog.show();
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        // The list is measured and laid out by hand at 600 by 2000 so that the RecyclerView binds
        // rows that getChildAt can return.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 2000);
        assertEquals(CountryCodeList.getInstance().getList().size(), list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        // The first row must read "+376", and clicking it must report the bare code "376" to the
        // listener.
        assertEquals("+376", ((TextView) first.findViewById(R.id.tx_code)).getText().toString());
        first.performClick();
        assertEquals("376", events.get(0));
    }

    @Test
    public void datePopupReportsNoLimitAndAPickedDate() {
        // By the checks below, "2020-01-01" acts as the earliest pickable date, and tapping
        // tv_timedialog_device reports -1 for the year, the month and the day.
        DatePopupWindow popup = new DatePopupWindow(activity, "2020-01-01", "-1");
        popup.setOnItemClickListener(new DatePopupWindow.OnItemClickListener() {
            @Override
            public void click(View view, int year, int month, int day) {
                events.add(year + "-" + month + "-" + day);
            }
        });
        View content = popup.getContentView();
        content.findViewById(R.id.tv_timedialog_device).performClick();
        assertEquals("-1--1--1", events.get(0));
        DatePicker picker = (DatePicker) content.findViewById(R.id.calendarView);
        // DatePicker months start at 0, but the listener gets them starting at 1, so month 4
        // arrives as 5 and the event reads "2021-5-9".
        picker.updateDate(2021, 4, 9);
        assertEquals("2021-5-9", events.get(1));
        // A date before 2020-01-01 is clamped, so the year must stay 2020.
        picker.updateDate(2019, 0, 1);
        assertEquals(2020, picker.getYear());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cornerSectorViewPaintsItsColourFromTheLayout() {
        // The colour is passed as an XML attribute, so the test covers reading bg_color from the
        // attribute set.
        CornerSectorView corner = new CornerSectorView(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.bg_color, "#FF00FF00").build());
        corner.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        corner.layout(0, 0, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        corner.draw(new Canvas(bitmap));
        float density = activity.getResources().getDisplayMetrics().density;
        // Offsets are given in dp and scaled by density. Near (40dp, 10dp) the bg_color green must
        // show, while the corner point (2dp, 2dp) must show navigation_bar_start_blue.
        assertEquals(Color.GREEN, bitmap.getPixel((int) (40 * density), (int) (10 * density)));
        assertEquals(activity.getResources().getColor(R.color.navigation_bar_start_blue),
                bitmap.getPixel((int) (2 * density), (int) (2 * density)));
    }

    @Test
    public void homeKeyListenerTellsShortAndLongPresses() {
        HomeKeyListener listener = new HomeKeyListener(activity);
        listener.setCallback(new HomeKeyCallback() {
            @Override
            public void onHomePressed() {
                events.add("home");
            }

            @Override
            public void onHomeLongPressed() {
                events.add("recent");
            }
        });
        listener.register();
        // The reason "homekey" must map to onHomePressed, and "recentapps" must map to
        // onHomeLongPressed.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        // Broadcasts are delivered on the main looper, so it is idled before unregistering. The
        // broadcast sent after unregister must add nothing.
        shadowOf(getMainLooper()).idle();
        listener.unregister();
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(getMainLooper()).idle();
        assertEquals("[home, recent]", events.toString());
    }
}
