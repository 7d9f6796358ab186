/*
 * Lists countries through CountryCodeAdapter and reports a tapped one by broadcast rather than by
 * a result, so any screen with a receiver for ACTION_COUNTRY_CHOOSE picks it up; the screen closes
 * after sending.
 */
package com.landalia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.landalia.adapter.CountryCodeAdapter;
import com.landalia.entity.CountryCode;
import com.selrador.boqicamera.R;

/**
 * The list of countries; the chosen one goes out in the ACTION_COUNTRY_CHOOSE broadcast.
 */
public class SearchListActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        findViewById(R.id.iv_back).setOnClickListener(this);
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_country);
        CountryCodeAdapter adapter = new CountryCodeAdapter(this, null);
        adapter.setOnItemClickListener(new CountryCodeAdapter.onItemClickListener() {
            @Override
            public void onItemClick(CountryCode.CountryCodeBean countryCodeBean) {
                Intent intent = new Intent("com.selrador.boqicamera.ACTION_COUNTRY_CHOOSE");
                // The chosen bean travels under "CountryCodeBean"; receivers must read that key.
                intent.putExtra("CountryCodeBean", countryCodeBean);
                sendBroadcast(intent);
                // Finishing right after sending means one tap chooses one country.
                finish();
            }
        });
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered here.
        finish();
    }
}
