/*
 * Keeps its items in a list and rebuilds the whole column from it after each change, sorted by
 * showPosition.
 */
package com.landalia.widget.menulist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.landalia.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The live view's menu: a column of MenuItemViews in the order of their showPosition. An item
 * is in it once, however often it is added.
 */
public class MenuRecycleView extends LinearLayout {
    private final List<MenuItemView> datas = new ArrayList<MenuItemView>();

    public MenuRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addItem(MenuItemView item) {
        // contains compares with equals, so an item already in the list is not added again.
        if (!datas.contains(item)) {
            datas.add(item);
            showItems();
        }
    }

    public void setDatas(List<MenuItemView> items) {
        // Replaces the content; an item listed twice in items is kept once.
        datas.clear();
        for (MenuItemView item : items) {
            if (!datas.contains(item)) {
                datas.add(item);
            }
        }
        showItems();
    }

    public void clearDatas() {
        datas.clear();
        showItems();
    }

    public boolean isEmpty() {
        return datas.isEmpty();
    }

    private void showItems() {
        // Clearing first avoids adding a view that is already a child.
        removeAllViews();
        // Ascending by showPosition; Collections.sort is stable, so equal positions keep the order
        // in which they were added.
        Collections.sort(datas, new Comparator<MenuItemView>() {
            @Override
            public int compare(MenuItemView a, MenuItemView b) {
                return a.getShowPosition() - b.getShowPosition();
            }
        });
        // Each button is a 48 dp square.
        int size = Utils.dip2px(getContext(), 48);
        for (MenuItemView item : datas) {
            addView(item, new LayoutParams(size, size));
        }
    }
}
