/*
 * Shows a dialog listing country codes in a vertical RecyclerView. The first constructor hands the
 * current selection to the adapter, and the second one hands it null. Both constructors build the
 * view through init, so the adapter exists before any listener is attached. Item clicks are
 * handled by the adapter and reach the caller through the listener forwarded by
 * setOnItemClickListener. When the supported phone-registration list has more than eight entries,
 * the window is resized to a fixed larger size.
 */
package com.landalia.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.landalia.adapter.CountryCodeAdapter;
import com.landalia.entity.CountryCode;
import com.landalia.global.CountryCodeList;
import com.landalia.utils.Utils;
import com.selrador.boqicamera.R;

public class CountryCodeDialog extends Dialog{


    private Context context;
    private RecyclerView recyclerView;
    CountryCodeAdapter adapter;

    /**
     * Passed to the adapter in init; it stays null when the theme constructor is used.
     */
    CountryCode.CountryCodeBean select;

    public CountryCodeDialog(Context context, CountryCode.CountryCodeBean select) {
        // Uses a fixed dialog style; the second constructor lets the caller choose the theme
        // instead.
        super(context, R.style.CustomnewInputDialog);
        this.context = context;
        this.select = select;
        init();
    }

    public CountryCodeDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        init();
    }


    private void init()
    {
        // Inflated without a parent, so the root layout params come from setContentView.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_country_code,null);

        setContentView(view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        adapter = new CountryCodeAdapter(context,select);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        // With eight entries or fewer the window keeps the size its theme gives it.
        if(CountryCodeList.getInstance().getSupportPhoneRegisterList().size()>8){
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width  = (int)context.getResources().getDimension(R.dimen.big_dialog_width);
            // A fixed 404 dp height in pixels, so a long list scrolls inside the dialog instead of
            // growing it.
            lp.height = Utils.dip2px(context,404);
            dialogWindow.setAttributes(lp);
        }
    }

    CountryCodeAdapter.onItemClickListener listener;
    public void setOnItemClickListener(CountryCodeAdapter.onItemClickListener listener)
    {
        // Also kept in a field, but only the adapter's copy receives clicks.
        this.listener = listener;
        // The adapter is created in init(), which both constructors run.
        adapter.setOnItemClickListener(listener);
    }


}
