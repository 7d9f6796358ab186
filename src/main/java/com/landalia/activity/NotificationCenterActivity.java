/*
 * Shows one system message, passed in the intent as `systemMesgCenter`: its title, its receive
 * time formatted by `Utils.ConvertTimeByLong`, and its content. The back icon closes the screen.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landalia.data.SystemMesgCenter;
import com.landalia.utils.Utils;
import com.selrador.boqicamera.R;

public class NotificationCenterActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_back;
	private TextView tx_title;
	private TextView tx_time;
	private TextView tx_content;
	SystemMesgCenter systemMesgCenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_center);
		systemMesgCenter = (SystemMesgCenter) getIntent()
				.getSerializableExtra("systemMesgCenter");
		// `initUI` must run after the extra is read, because it fills the texts from
		// `systemMesgCenter`.
		initUI();
	}

	private void initUI() {
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tx_title = (TextView) findViewById(R.id.tx_title);
		tx_time = (TextView) findViewById(R.id.tx_time);
		tx_content = (TextView) findViewById(R.id.tx_content);

		iv_back.setOnClickListener(this);
		tx_title.setText(systemMesgCenter.getTitle());
		tx_time.setText(Utils.ConvertTimeByLong(systemMesgCenter.getRecieveTime()));
		tx_content.setText(systemMesgCenter.getContent());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		}
	}

	@Override
	public int getPageCode() {
		// Fixed page code reported to `BaseActivity`.
		return 118;
	}
}
