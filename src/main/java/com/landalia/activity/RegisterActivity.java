/*
 * Puts an e-mail registration fragment into fl_register, seeded under "countryCode" with the
 * phone's current country; a request to register by phone only shows a message.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.view.View;

import com.landalia.entity.CountryCode;
import com.landalia.fragment.RegisterByEmailFrag;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.selrador.boqicamera.R;

/**
 * Registers a new account: hosts the e-mail registration, for the phone's country first.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        findViewById(R.id.iv_back).setOnClickListener(this);
        Bundle args = new Bundle();
        args.putSerializable("countryCode", Utils.getCurrentCountryCodeInfo());
        RegisterByEmailFrag frag = new RegisterByEmailFrag();
        frag.setArguments(args);
        // replace leaves only this fragment in the container even when onCreate runs again.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_register, frag).commit();
    }

    /** The account server registers e-mail addresses only: it tells so. */
    public void showRegisterByPhoneFrag(CountryCode.CountryCodeBean countryCode) {
        T.showShort(this, R.string.register_by_phone_unsupported);
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered, so any click finishes.
        finish();
    }
}
