/*
 * Shows the handed country as "name +code", e.g. "France +33"; otherwise the screen only offers
 * the back arrow.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.landalia.entity.CountryCode;
import com.selrador.boqicamera.R;

/**
 * Getting a forgotten password back, for an account of the country it is handed ("countryCode").
 */
public class RetPwdActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ret_pwd);
        findViewById(R.id.iv_back).setOnClickListener(this);
        CountryCode.CountryCodeBean countryCode = (CountryCode.CountryCodeBean) getIntent().getSerializableExtra("countryCode");
        // Without the extra the country view is left untouched.
        if (countryCode != null) {
            ((TextView) findViewById(R.id.tx_country)).setText(countryCode.getCountryName() + " +" + countryCode.getCountryCode());
        }
    }

    @Override
    public void onClick(View v) {
        // Any registered click, here only the back arrow, finishes.
        finish();
    }
}
