package com.landalia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.entity.CountryCode;
import com.landalia.global.CountryCodeList;
import com.selrador.boqicamera.R;

import java.util.List;

/**
 * The countries to choose from, the selected one marked; a tapped row goes to the listener.
 */
public class CountryCodeAdapter extends RecyclerView.Adapter<CountryCodeAdapter.ViewHolder> {
    private final Context context;
    private final List<CountryCode.CountryCodeBean> list = CountryCodeList.getInstance().getList();
    private final CountryCode.CountryCodeBean select;
    private onItemClickListener listener;

    public CountryCodeAdapter(Context context, CountryCode.CountryCodeBean select) {
        this.context = context;
        this.select = select;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.list_country_code_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CountryCode.CountryCodeBean bean = list.get(position);
        holder.tx_name.setText(bean.getCountryName());
        holder.tx_code.setText("+" + bean.getCountryCode());
        boolean selected = select != null && bean.getShorthand().equals(select.getShorthand());
        int color = context.getResources().getColor(selected ? R.color.bg_btn_blue : R.color.light_gray);
        holder.tx_name.setTextColor(color);
        holder.tx_code.setTextColor(color);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.listener = listener;
    }

    public interface onItemClickListener {
        void onItemClick(CountryCode.CountryCodeBean countryCodeBean);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tx_name, tx_code;

        ViewHolder(View itemView) {
            super(itemView);
            tx_name = (TextView) itemView.findViewById(R.id.tx_name);
            tx_code = (TextView) itemView.findViewById(R.id.tx_code);
        }
    }
}
