/*
 * Shows one row per PermissionItem, with its name and a three-state SwitchView. Switch taps go to
 * a listener together with the switch itself, the item and its position, so the caller can update
 * either one. notifyData swaps in a new list and redraws every row.
 */
package com.landalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.entity.PermissionItem;
import com.landalia.widget.SwitchView;
import com.selrador.boqicamera.R;

import java.util.List;

public class VisitorPermissionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    List<PermissionItem> list;

    public VisitorPermissionAdapter(Context context, List<PermissionItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_visitor_permission, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        final PermissionItem permissionItem = list.get(position);
        holder.tx_name.setText(permissionItem.getPeimissionName());
        // Maps the item's state onto the switch mode: state 1 gives mode 1, state 0 gives mode 2,
        // and any other value, such as -1, gives mode 0.
        if (permissionItem.getSwitchState() == 1)
            holder.switchView.setModeStatde(1);
        else if (permissionItem.getSwitchState() == 0) {
            holder.switchView.setModeStatde(2);
        } else {
            holder.switchView.setModeStatde(0);
        }
        // Only the switch gets a handler; taps elsewhere in the row are not reported by this
        // adapter.
        holder.switchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSwitchClick(holder.switchView, permissionItem, position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tx_name;
        private SwitchView switchView;
        private View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            tx_name = (TextView) itemView.findViewById(R.id.tx_name);
            switchView = (SwitchView) itemView.findViewById(R.id.switchView);
        }
    }

    /**
     * Replaces the list reference rather than its contents, then rebinds all rows, so later
     * getItemCount calls use the new list's size.
     */
    public void notifyData(List<PermissionItem> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }

    OnItemClickListener listener;

    public interface OnItemClickListener {
        void onSwitchClick(SwitchView sw, PermissionItem permissionItem, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
