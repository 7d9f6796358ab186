package com.lsemtmf.genersdk.tools.commen;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the smart-config SDK's tap guard: the tapped view takes no tap for a while.
 */
public class PreventViolence {
    public static void preventClick(Context context, final View view, int ms) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, ms);
    }
}
