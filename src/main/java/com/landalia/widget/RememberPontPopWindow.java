/*
 * The constructor reads the saved-point byte into the saved array, builds five square slots and
 * wires the delete button. showPoints repaints every slot from saved, chosen and the pictures on
 * disk. The listener only hears what the user asked for. The caller then reports the device's
 * answer through addPrepoint or DeletePrepoint, which update saved and repaint.
 */
package com.landalia.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.utils.Utils;
import com.selrador.boqicamera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A device's five preset points (memory points), each with its picture. A tap on a free point
 * asks the listener to save the camera's position there; a tap on a saved one chooses it, and
 * the delete button asks the listener to delete the chosen point.
 */
public class RememberPontPopWindow extends BasePopWindow {
    /**
     * Sets the size of both arrays and the slot loop; bits of the byte above index 4 are not read.
     */
    private static final int POINTS = 5;

    private final Contact contact;
    private final boolean[] saved = new boolean[POINTS];
    private final TextView[] slots = new TextView[POINTS];
    /**
     * -1 means nothing is chosen; only a saved point can be chosen.
     */
    private int chosen = -1;
    private prepointPopwindow.OnPopwindowListner listner;

    public RememberPontPopWindow(Context context, Contact contact, byte prePointInfo) {
        this(context, contact, prePointInfo, 0);
    }

    /** prePointInfo: the saved points, point i in bit i. */
    public RememberPontPopWindow(Context context, Contact contact, byte prePointInfo, int connectType) {
        super(context, null, 0);
        this.contact = contact;
        View view = LayoutInflater.from(context).inflate(R.layout.remember_pont_pop_window, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] bits = Utils.getByteBinnery(prePointInfo, true);
        LinearLayout points = (LinearLayout) view.findViewById(R.id.ll_prepoints);
        int size = Utils.dip2px(context, 56);
        for (int i = 0; i < POINTS; i++) {
            final int point = i;
            // A slot counts as saved only when its bit is exactly 1.
            saved[i] = bits[i] == 1;
            slots[i] = new TextView(context);
            slots[i].setGravity(Gravity.CENTER);
            slots[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (saved[point]) {
                        // Tapping the chosen point again clears the choice, and tapping another
                        // saved point moves it. With 2 chosen, tapping 2 gives -1 and tapping 4
                        // gives 4.
                        chosen = chosen == point ? -1 : point;
                        showPoints();
                    } else if (listner != null) {
                        // A free slot only asks the listener; saved stays false until addPrepoint
                        // reports success.
                        listner.addPrepoint(point);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // These margins are raw pixels, unlike the slot size, which is in dp.
            params.setMargins(4, 4, 4, 4);
            points.addView(slots[i], params);
        }
        view.findViewById(R.id.bt_prepoint_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list carries the chosen slot's label, which showPoints sets to i + 1, so
                // point 2 sends "3". With nothing chosen, the listener gets an empty list and -1.
                List<String> names = new ArrayList<String>();
                if (chosen != -1) {
                    names.add(slots[chosen].getText().toString());
                }
                if (listner != null) {
                    listner.onDeletePrepoint(names, chosen);
                }
            }
        });
        showPoints();
    }

    private void showPoints() {
        for (int i = 0; i < POINTS; i++) {
            TextView slot = slots[i];
            slot.setText(saved[i] ? String.valueOf(i + 1) : "+");
            // Each device and point has its own picture path.
            File picture = new File(Utils.getPrepointPath(contact.contactId, i));
            // A saved point with a picture shows that picture. A saved point without one gets
            // light gray, and a free point gets the overlay colour with "+".
            if (saved[i] && picture.exists()) {
                // Every saved picture is decoded again on each repaint.
                slot.setBackground(new BitmapDrawable(slot.getResources(), BitmapFactory.decodeFile(picture.getPath())));
            } else {
                slot.setBackgroundResource(saved[i] ? R.color.light_gray : R.color.widget_overlay);
            }
            // The chosen slot's text is orange3; all others are white.
            slot.setTextColor(slot.getResources().getColor(i == chosen ? R.color.orange3 : R.color.white));
        }
    }

    public void setOnPopwindowListner(prepointPopwindow.OnPopwindowListner listner) {
        this.listner = listner;
    }

    /** The point is saved on the device (its picture, if any, is in place). */
    public void addPrepoint(int point) {
        // point must be between 0 and 4, or the array index throws. The current choice is left as
        // it is.
        saved[point] = true;
        showPoints();
    }

    /** The point is deleted on the device: its picture goes too. */
    public void DeletePrepoint(int point) {
        saved[point] = false;
        // The choice is cleared if it was this point, so the delete button cannot send a point
        // that is gone.
        if (chosen == point) {
            chosen = -1;
        }
        // The picture is removed as well; if the file is missing or cannot be deleted, the false
        // result is ignored.
        new File(Utils.getPrepointPath(contact.contactId, point)).delete();
        showPoints();
    }

    public void disMiss() {
        dismiss();
    }
}
