package com.landalia.widget;

import java.util.List;

/**
 * The preset points pop-up's listener type (see RememberPontPopWindow).
 */
public class prepointPopwindow {
    public interface OnPopwindowListner {
        /** deleteItems: the chosen points' names; currentTextNum: the chosen point. */
        void onDeletePrepoint(List<String> deleteItems, int currentTextNum);

        void addPrepoint(int presetNum);
    }
}
