package com.landalia.adapter;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landalia.utils.Utils;
import com.selrador.boqicamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi networks around, one row each; a tapped one goes to the listener with its type (2
 * WPA, 1 WEP, 0 none), whether it is on 5 GHz and whether it is open.
 */
public class ChooseWifiAdapter extends BaseAdapter {
    private final Context context;
    private final List<ScanResult> wifis = new ArrayList<ScanResult>();
    private final ChooseWifiAdapterListener listener;

    public ChooseWifiAdapter(Context context, List<ScanResult> wifis, ChooseWifiAdapterListener listener) {
        this.context = context;
        this.listener = listener;
        setWifis(wifis);
    }

    public void setWifis(List<ScanResult> wifis) {
        this.wifis.clear();
        this.wifis.addAll(wifis);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return wifis.size();
    }

    @Override
    public Object getItem(int position) {
        return wifis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_choose_wifi, parent, false);
        final ScanResult wifi = wifis.get(position);
        ((TextView) row.findViewById(R.id.tx_wifi_name)).setText(wifi.SSID);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int encrypt = wifi.capabilities.contains("WPA") ? 2 : wifi.capabilities.contains("WEP") ? 1 : 0;
                listener.wifiItemClick(wifi.SSID, encrypt, Utils.is5GWifi(wifi.frequency), Utils.isWifiOpen(wifi));
            }
        });
        return row;
    }

    public interface ChooseWifiAdapterListener {
        void wifiItemClick(String ssid, int encrypt, boolean is5GWifi, boolean isWifiEncrypt);
    }
}
