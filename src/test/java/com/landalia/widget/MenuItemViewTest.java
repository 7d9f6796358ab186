/*
 * Exercises the menu widgets under Robolectric. One test follows a switch-type MenuItemView from
 * its closed image, through the loading image after a tap, to the open image once setOpen delivers
 * the device's answer. The other test checks that MenuRecycleView keeps each item only once,
 * orders items by show position, and empties on clearDatas.
 */
package com.landalia.widget;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.landalia.widget.menulist.MenuItemView;
import com.landalia.widget.menulist.MenuRecycleView;
import com.selrador.boqicamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuItemViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Reads which drawable resource the item shows now: getCurrent picks the active drawable of a
     * state drawable, and the shadow remembers the resource id it was created from.
     */
    private static int shown(MenuItemView item) {
        Drawable drawable = item.getDrawable().getCurrent();
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void switchWaitsFromTheTapUntilTheDeviceAnswers() {
        final List<Integer> taps = new ArrayList<Integer>();
        MenuItemView lamp = new MenuItemView(activity);
        // By the assertions below, the first, third and fifth ids are the closed, open and loading
        // images; the second and fourth are not checked here.
        lamp.buildSwitchLoaddingType(R.drawable.lock_close, R.drawable.lock_close, R.drawable.lock_open,
                R.drawable.lock_open, R.drawable.ic_new_point);
        lamp.setFunType(3);
        lamp.setOnClickMenuItemViewListener(new MenuItemView.OnClickMenuItemViewListener() {
            @Override
            public void onClick(MenuItemView v) {
                taps.add(v.getFunType());
            }
        });
        assertEquals(R.drawable.lock_close, shown(lamp));
        // The tap must reach the listener with fun type 3 and must switch to the loading image,
        // which stays until setOpen arrives.
        lamp.performClick();
        assertEquals(Arrays.asList(3), taps);
        assertEquals(R.drawable.ic_new_point, shown(lamp));
        lamp.setOpen(true);
        assertEquals(R.drawable.lock_open, shown(lamp));
        assertEquals(true, lamp.isOpen());
    }

    @Test
    public void menuHoldsEachItemOnceInShowOrder() {
        MenuRecycleView menu = new MenuRecycleView(activity, null);
        MenuItemView lamp = new MenuItemView(activity);
        lamp.setShowPosition(5);
        MenuItemView garage = new MenuItemView(activity);
        garage.setShowPosition(1);
        menu.addItem(lamp);
        menu.addItem(garage);
        // Adding lamp a second time must not create another child, so the count stays 2. Garage
        // comes first because its show position, 1, is lower than lamp's 5.
        menu.addItem(lamp);
        assertEquals(2, menu.getChildCount());
        assertSame(garage, menu.getChildAt(0));
        menu.clearDatas();
        assertEquals(true, menu.isEmpty());
    }
}
