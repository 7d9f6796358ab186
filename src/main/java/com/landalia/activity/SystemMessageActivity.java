/*
 * The screen hands SysMsgAdapter no list of its own; it only tells it to redraw, on each resume
 * and on each RET_REFRESH_SYSTEM_MESSAGE broadcast while the screen exists. A tap marks an unread
 * message read through DataManager, then opens it in NotificationCenterActivity.
 */
package com.landalia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.landalia.adapter.SysMsgAdapter;
import com.landalia.data.DataManager;
import com.landalia.data.SystemMesgCenter;
import com.selrador.boqicamera.R;

/**
 * The account's system messages, newest first, with the unread mark; a new one
 * (RET_REFRESH_SYSTEM_MESSAGE) joins the list. A tapped message is marked read and opens.
 */
public class SystemMessageActivity extends BaseActivity {
    private SysMsgAdapter adapter;

    /**
     * The broadcast carries no message; notifyDataSetChanged just redraws what the adapter holds.
     */
    private final BroadcastReceiver refresh = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_message);
        ((TextView) findViewById(R.id.tx_title)).setText(R.string.system_message);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new SysMsgAdapter(this);
        adapter.setOnItemClickListener(new SysMsgAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, SystemMesgCenter message) {
                // Only unread messages are written back, so reopening a read one causes no update.
                if (!message.getIsRead()) {
                    message.setIsRead(1);
                    DataManager.updateSystemMessage(SystemMessageActivity.this, message);
                }
                // The message object itself, with the read mark just set, is passed as
                // "systemMesgCenter".
                startActivity(new Intent(SystemMessageActivity.this, NotificationCenterActivity.class)
                        .putExtra("systemMesgCenter", message));
            }

            @Override
            public void onItemLongClick(View view, SystemMesgCenter message) {
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_system_message);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Registered after the adapter exists, so the receiver never meets a null adapter; it is
        // unregistered in onDestroy before super.
        registerReceiver(refresh, new IntentFilter("com.selrador.boqicamera.RET_REFRESH_SYSTEM_MESSAGE"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redrawn on every return, so read marks set by a tap show when coming back.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refresh);
        super.onDestroy();
    }
}
