package com.landalia.fragment.playback.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.fragment.BaseFragment;
import com.landalia.global.MyApp;
import com.landalia.utils.Utils;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.network.P2PAccountService;
import com.selrador.boqicamera.R;

/**
 * The device's recordings in the cloud storage, as the account server lists them; it tells when
 * the device's cloud storage is not paid.
 */
public class CloudPlayBackFragment extends BaseFragment {
    private Contact contact;
    private TextView tx_cloud_state;

    /** Nothing is downloaded before the cloud storage is paid, so there is nothing to tell. */
    public void setOnCloudPlaybackListener(OnCloudPlaybackListener listener) {
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_playback, container, false);
        tx_cloud_state = (TextView) view.findViewById(R.id.tx_cloud_state);
        P2PAccountService.getInstance().getCloudPlaybackList(contact.getRealContactID(), new SubscriberListener<HttpResult>() {
            @Override
            public void onNext(HttpResult result) {
                switch (result.getError_code()) {
                    case "0":
                        tx_cloud_state.setText(R.string.no_cloud_record);
                        break;
                    case "10908001":// the cloud storage is not paid
                        tx_cloud_state.setText(R.string.vas_not_paid);
                        break;
                    case "10902012":
                        MyApp.app.sendBroadcast(new Intent("com.selrador.boqicamera.SESSION_ID_ERROR"));
                        break;
                    default:
                        onError(result.getError_code(), null);
                        break;
                }
            }

            @Override
            public void onError(String error_code, Throwable throwable) {
                tx_cloud_state.setText(Utils.getErrorWithCode(R.string.operator_error, error_code));
            }
        });
        return view;
    }

    /** Nothing plays before the cloud storage is paid. */
    public void pausePlay() {
    }

    public interface OnCloudPlaybackListener {
        void onDownload();
    }
}
