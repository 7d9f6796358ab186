/*
 * Lets the user enter a device share link, parses it into a ShareUrlEntity and, only when it
 * parses as a share URL, shows the device id and sharer name and enables the connect button. The
 * link comes from the "result" extra in onCreate or onNewIntent and then from each edit through
 * the text watcher. Both paths go through isEffectiveUrl, which replaces shareEntity on every
 * call. Connect forwards the latest parsed entity to the bind screen with isMaster false and
 * closes this screen.
 */
package com.landalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.entity.ShareUrlEntity;
import com.landalia.utils.Utils;
import com.p2p.core.common.StatTracker;
import com.selrador.boqicamera.R;

public class AddShareDeviceActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout l_line1, l_line2;
    private Context context;
    private Button bt_connect;
    ImageView back_btn;
    /**
     * Replaced on every isEffectiveUrl call, so it reflects the latest text parsed, valid or not.
     */
    ShareUrlEntity shareEntity;
    private TextView tx_device_id, tx_sharer;
    String result;
    private EditText et_link;
    private Contact contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_share_device);
        result = getIntent().getStringExtra("result");
        context = this;
        initUI();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        result = intent.getStringExtra("result");
        // Reruns initUI so that a link delivered to an already open instance refills the field and
        // is parsed.
        initUI();
    }

    private void initUI() {
        et_link = (EditText) findViewById(R.id.et_link);
        bt_connect = (Button) findViewById(R.id.bt_connect);
        l_line1 = (LinearLayout) findViewById(R.id.l_line1);
        l_line2 = (LinearLayout) findViewById(R.id.l_line2);
        tx_device_id = (TextView) findViewById(R.id.tx_device_id);
        tx_sharer = (TextView) findViewById(R.id.tx_sharer);
        back_btn = (ImageView) findViewById(R.id.back_btn);

        et_link.addTextChangedListener(textWatcher);
        bt_connect.setOnClickListener(this);
        back_btn.setOnClickListener(this);

        // Stays disabled until isEffectiveUrl accepts a link.
        bt_connect.setEnabled(false);

        if (!TextUtils.isEmpty(result)) {
            // Prefills the field with the link from the intent and parses it straight away.
            et_link.setText(result);
            isEffectiveUrl(result);
        }
        Utils.hindKeyBoard(et_link);

        StatTracker.recordEvent(context,"add_share_device_page","Add share device page");
    }

    @Override
    public int getPageCode() {
        return 107;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.bt_connect:
                Intent intent = new Intent(context, DeviceBindMasterAndAddVisitorActivity.class);
                // Passes the parsed share entity with isMaster false, and finish() afterwards
                // removes this screen from the back stack.
                intent.putExtra("contact", contact);
                intent.putExtra("isMaster", false);
                intent.putExtra("shareEntity", shareEntity);
                startActivity(intent);
                finish();
                break;
        }
    }


    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads and trims the field instead of using s, so spaces around a pasted link do not
            // affect parsing.
            String urlString = et_link.getText().toString().trim();
            isEffectiveUrl(urlString);

        }
    };

    /**
     * Builds a new ShareUrlEntity and sets the UI to one of two states. Neither caller here uses
     * the returned boolean.
     */
    private boolean isEffectiveUrl(String urlString) {
        shareEntity = new ShareUrlEntity(urlString);

        if (shareEntity.isShareUrl()) {
            tx_device_id.setText(shareEntity.getDeviceId());
            tx_sharer.setText(shareEntity.getSharerName());
            // A valid link hides the two hint rows. An edit that stops the text parsing, such as
            // deleting one character, shows them again, clears the fields and disables connect.
            l_line1.setVisibility(View.GONE);
            l_line2.setVisibility(View.GONE);
            bt_connect.setEnabled(true);
            return true;
        } else {
            tx_sharer.setText("");
            tx_device_id.setText("");
            l_line1.setVisibility(View.VISIBLE);
            l_line2.setVisibility(View.VISIBLE);
            bt_connect.setEnabled(false);

            return false;
        }

    }
}
