/*
 * Lists visitors from a caller-supplied list of GuestListBean, showing a display name and a
 * creation time on each row. Tapping the row or its delete icon hands the item at the bound
 * position, plus that position, to the listener set through setItemOnclickListener. The adapter
 * does not change the list itself, so removing an item and refreshing the view are up to the
 * listener.
 */
package com.landalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.utils.Utils;
import com.libhttp.entity.GetGuestListResult;
import com.selrador.boqicamera.R;

import java.util.List;

public class VisitorListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Held by reference, not copied, so changes the caller makes to this list appear once the
     * adapter is notified.
     */
    List<GetGuestListResult.GuestListBean> list;
    private itemOnclickListener listener;

    public VisitorListAdapter(Context context, List<GetGuestListResult.GuestListBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_visitor, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final GetGuestListResult.GuestListBean user = list.get(position);
        // Guests without a name are shown by their guest ID instead.
        if (TextUtils.isEmpty(user.getName())) {
            holder.name.setText(user.getGuestID());
        } else {
            holder.name.setText(user.getName());
        }
        // The stored creation time goes through Utils.utc2Local to produce the displayed text.
        holder.tx_time.setText(Utils.utc2Local(user.getCreateTime()));
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The item is looked up again at click time using the position captured at
                    // bind, so it is whatever sits at that index when the tap happens.
                    listener.delete(list.get(position), position);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(list.get(position), position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView name, tx_time;
        private ImageView iv_delete;
        private View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            name = (TextView) itemView.findViewById(R.id.tx_name);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            tx_time = (TextView) itemView.findViewById(R.id.tx_time);
        }
    }

    public interface itemOnclickListener {
        void delete(GetGuestListResult.GuestListBean guestListBean, int position);

        void onItemClick(GetGuestListResult.GuestListBean guestListBean, int position);
    }

    public void setItemOnclickListener(itemOnclickListener listener) {
        this.listener = listener;
    }
}
