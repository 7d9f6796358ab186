package com.landalia.activity.vas.cloudplayback;

import android.os.Bundle;
import android.view.View;

import com.landalia.activity.BaseActivity;
import com.selrador.boqicamera.R;

/**
 * The cloud recordings downloaded to the phone. Cloud recordings come only with paid cloud
 * storage, so the list starts empty.
 */
public class PlayBackDownloadListActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playback_download_list);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
