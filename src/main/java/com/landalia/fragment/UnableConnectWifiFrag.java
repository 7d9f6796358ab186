/*
 * Shows a screen with two choices when a Wi‑Fi connection fails. "Try again" closes the host
 * activity. "Manual connect" sends an app-defined broadcast, and a registered receiver handles it.
 */
package com.landalia.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.selrador.boqicamera.R;

public class UnableConnectWifiFrag extends BaseFragment implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_unable_connect_wifi,container,false);
		context=getActivity();
		initUI(view);
		return view;
	}

	private Button bt_try_again,bt_try_manual_connect;
	private Context context;

	public void initUI(View view){
		bt_try_again=(Button)view.findViewById(R.id.bt_try_again);
		bt_try_manual_connect=(Button)view.findViewById(R.id.bt_try_manual_connect);
		bt_try_again.setOnClickListener(this);
		bt_try_manual_connect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.bt_try_again:
				// Finishing the host activity closes this screen along with it, which returns the
				// user to the previous screen.
				getActivity().finish();
				break;
			case R.id.bt_try_manual_connect:
				Intent intent=new Intent();
				// The intent names no target component, so every receiver registered for this
				// action receives it.
				intent.setAction("com.selrador.boqicamera.REPLACE_MANUAL_CONNECT_WIFI");
				context.sendBroadcast(intent);
				break;
		}
	}

}
