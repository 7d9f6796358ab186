package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.widget.ListView;

import com.landalia.adapter.ChooseWifiAdapter;
import com.selrador.boqicamera.R;

import java.util.List;

/**
 * The Wi-Fi networks around to choose the camera's from; the listener gets the chosen one.
 * The text and the three flags the callers hand over are not used here.
 */
public class ChooseWifiDialog extends Dialog {
    private final ChooseWifiAdapter adapter;

    public ChooseWifiDialog(Context context, List<ScanResult> wifis, String text, boolean flag1, boolean flag2,
                            boolean flag3, ChooseWifiAdapter.ChooseWifiAdapterListener listener) {
        super(context, R.style.CustomnewInputDialog);
        setContentView(R.layout.dialog_choose_wifi);
        adapter = new ChooseWifiAdapter(context, wifis, listener);
        ((ListView) findViewById(R.id.lv_wifi)).setAdapter(adapter);
    }

    public void setNowWifis(List<ScanResult> wifis, String text) {
        adapter.setWifis(wifis);
    }
}
