package com.landalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.entity.LocalDevice;
import com.landalia.global.FList;
import com.selrador.boqicamera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The cameras whose own Wi-Fi (AP) the phone sees, as FList last found them: each row shows the
 * hotspot and the camera's id; a tapped row goes to the listener.
 */
public class ApModeListAdapter extends RecyclerView.Adapter<ApModeListAdapter.ViewHolder> {
    private final Context context;
    private List<LocalDevice> devices = new ArrayList<LocalDevice>();
    private onApItemClickListener listener;

    public ApModeListAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListenr(onApItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ap_device, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final LocalDevice device = devices.get(position);
        holder.tx_ap_name.setText(device.name);
        holder.tx_device_id.setText(device.contactId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(device.name, device.contactId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        devices = FList.getInstance().getAp868DeviceList();
        return devices.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tx_ap_name;
        final TextView tx_device_id;

        ViewHolder(View itemView) {
            super(itemView);
            tx_ap_name = (TextView) itemView.findViewById(R.id.tx_ap_name);
            tx_device_id = (TextView) itemView.findViewById(R.id.tx_device_id);
        }
    }

    public interface onApItemClickListener {
        void onItemClick(String wifiName, String apDeviceId);
    }
}
