/*
 * Displays white-light schedule entries, each row showing a zero-padded HH:MM time, an on or off
 * label, an enable switch, and a logo and background chosen from the enable and on/off flags.
 * showView does all of this drawing and can also be called directly with a holder to refresh one
 * row. Clicks on the switch and on the row, and long presses on the row, all go to one listener
 * held in a static field. That field is shared by every instance and must be set before holders
 * are created and rows are bound, or those handlers are not attached.
 */
package com.landalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.landalia.entity.WhiteLightScheduleInfo;
import com.landalia.widget.SwitchView;
import com.selrador.boqicamera.R;

import java.util.List;

public class WhiteLightAdapter extends RecyclerView.Adapter<WhiteLightAdapter.ViewHolder> {
    private Context context;
    /**
     * Scratch values that each showView call overwrites; they carry nothing from one row to the
     * next.
     */
    private String min, hour;
    private int logo, background, textColor;


    public WhiteLightAdapter(Context context, List<WhiteLightScheduleInfo> infos) {
        this.context = context;
        this.infos = infos;

    }

    private List<WhiteLightScheduleInfo> infos;

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false lets the row take its layout parameters
        // from the RecyclerView without adding it yet.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_white_light, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        WhiteLightScheduleInfo info = infos.get(position);
        showView(holder, info);
        // Handlers are attached only if a listener exists at bind time; a view bound while none
        // was set keeps whatever handlers it had from earlier binds.
        if (listener != null) {
            holder.img_receive_alarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClick(holder, v, position);

                }
            });
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(position);
                }
            });
        }
    }

    public void showView(ViewHolder holder, WhiteLightScheduleInfo info) {
        min = String.valueOf(info.getMin());
        hour = String.valueOf(info.getHour());
        // Pads single digits with a leading zero: hour 7 and minute 5 give 07:05, while 12 and 30
        // stay 12:30.
        if (info.getHour() < 10) {
            hour = "0" + info.getHour();
        }
        if (info.getMin() < 10) {
            min = "0" + info.getMin();
        }
        holder.tx_time.setText(hour + ":" + min);
        holder.tx_light_state.setText(info.getScheduleON() == 0 ? context.getString(R.string.white_light_close) : context.getString(R.string.white_light_open));
        // An enable flag of 0 puts the switch in mode 2, and any other value puts it in mode 1.
        holder.img_receive_alarm.setModeStatde(info.getScheduleON_EN() == 0 ? 2 : 1);
        // A disabled schedule always gets the close artwork, whatever its on/off flag; only
        // enabled entries choose between on and off, so enable 1 with on 0 gives the off pair.
        if (info.getScheduleON_EN() == 0) {
            logo = R.drawable.white_light_close;
            background = R.drawable.bg_white_light_close;
        } else if (info.getScheduleON() == 0) {
            logo = R.drawable.white_light_off;
            background = R.drawable.bg_white_light_off;
        } else {
            logo = R.drawable.white_light_on;
            background = R.drawable.bg_white_light_on;
        }
        holder.img_whitelight_logo.setImageResource(logo);

        holder.ll_item_whitelight.setBackgroundResource(background);
    }


    @Override
    public int getItemCount() {
        return infos.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tx_light_state, tx_time;
        private ImageView img_whitelight_logo;
        private RelativeLayout ll_item_whitelight;
        private SwitchView img_receive_alarm;
        private View rootView;

        public ViewHolder(final View itemView) {
            super(itemView);
            rootView = itemView;
            tx_time = (TextView) itemView.findViewById(R.id.tx_time);
            tx_light_state = (TextView) itemView.findViewById(R.id.tx_light_state);
            img_whitelight_logo = (ImageView) itemView.findViewById(R.id.img_whitelight_logo);
            img_receive_alarm = (SwitchView) itemView.findViewById(R.id.img_receive_alarm);
            ll_item_whitelight = (RelativeLayout) itemView.findViewById(R.id.ll_item_whitelight);
            // The listener is read once, when the holder is built, so holders created before it
            // was set never get the long-press handler; getPosition is read at press time and
            // gives the row's current position.
            if (listener != null) {
                itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        listener.onLongClick(itemView, getPosition());
                        return true;
                    }
                });
            }
        }

        public TextView getTx_light_state() {
            return tx_light_state;
        }

        public TextView getTx_time() {
            return tx_time;
        }

        public ImageView getImg_whitelight_logo() {
            return img_whitelight_logo;
        }

        public SwitchView getImg_receive_alarm() {
            return img_receive_alarm;
        }

        public RelativeLayout getLl_item_whitelight() {
            return ll_item_whitelight;
        }
    }

    public static OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClick(ViewHolder holder, View v, int positon);

        void onItemClick(int position);

        void onLongClick(View v, int position);
    }

    public void setOnItemClickLinstener(OnItemClickListener listener) {
        WhiteLightAdapter.listener = listener;
    }

}
