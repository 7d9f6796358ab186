/*
 * Shows system messages in a RecyclerView, reading its rows from the shared SystemMesgCenterList
 * instance. Each bound row fills a title, a summary line, a formatted receive time and a
 * new-message marker from one SystemMesgCenter. Taps and long presses pass that message to a
 * single listener registered through setOnItemClickListener. The listener is read when the click
 * happens, so it can be set before or after rows are bound.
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

import com.landalia.data.SystemMesgCenter;
import com.landalia.global.SystemMesgCenterList;
import com.landalia.utils.DateUtils;
import com.selrador.boqicamera.R;

import java.util.List;

public class SysMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Optional receiver of click events; while it is null, taps do nothing and long presses are
     * still consumed.
     */
    private onItemClickListener listener;

    public SysMsgAdapter(Context context) {
        this.context = context;
    }

    /**
     * Field initializers run before the constructor body, so the list is fetched from the
     * singleton once, when the adapter is built, and getItemCount and onBindViewHolder both index
     * into it.
     */
    List<SystemMesgCenter> list = SystemMesgCenterList.getInstance().getList();
    Context context;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_sysmsg_item, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final SystemMesgCenter msg = list.get(position);
        holder.tx_title.setText(msg.getTitle());
        // Falls back to the full content when the summary is null or empty, so the second line is
        // not left blank.
        if (!TextUtils.isEmpty(msg.getSummary())) {
            holder.tx_summary.setText(msg.getSummary());
        } else {
            holder.tx_summary.setText(msg.getContent());
        }
        holder.tx_time.setText(new DateUtils().getTimePoint(msg.getRecieveTime()));
        // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line up the
        // same way.
        if (msg.getIsRead()) {
            holder.iv_new.setVisibility(View.INVISIBLE);
        } else {
            holder.iv_new.setVisibility(View.VISIBLE);
        }
        // The message is captured on each bind, so a recycled view reports the message it was last
        // bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, msg);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null)
                    listener.onItemLongClick(v, msg);

                // Returning true consumes the long press even with no listener, so no normal click
                // follows it.
                return true;
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_type, iv_new;
        private TextView tx_title, tx_time, tx_summary;
        private View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            iv_type = (ImageView) itemView.findViewById(R.id.iv_type);
            tx_title = (TextView) itemView.findViewById(R.id.tx_title);
            tx_time = (TextView) itemView.findViewById(R.id.tx_time);
            iv_new = (ImageView) itemView.findViewById(R.id.iv_new);
            tx_summary = (TextView) itemView.findViewById(R.id.tx_summary);
        }
    }

    public interface onItemClickListener {
        void onItemClick(View view, SystemMesgCenter systemMesgCenter);

        void onItemLongClick(View view, SystemMesgCenter systemMesgCenter);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }
}
