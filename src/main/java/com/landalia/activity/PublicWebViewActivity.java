/*
 * Sets the title from "title" and loads "url" into the WebView once, at creation; the back arrow
 * is the only click handled and finishes.
 */
package com.landalia.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selrador.boqicamera.R;

/**
 * Shows a web page ("url") under a title ("title").
 */
public class PublicWebViewActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_web_view);
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tx_title)).setText(getIntent().getStringExtra("title"));
        ((WebView) findViewById(R.id.wv_public)).loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered, so any click here closes the page.
        finish();
    }
}
