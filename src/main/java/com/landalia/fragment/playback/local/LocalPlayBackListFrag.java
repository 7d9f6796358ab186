package com.landalia.fragment.playback.local;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.fragment.BaseFragment;
import com.landalia.widget.DatePopupWindow;
import com.selrador.boqicamera.R;

/**
 * The recordings on the device's own card, for the device it is handed, with a date filter.
 */
public class LocalPlayBackListFrag extends BaseFragment {
    private Contact contact;
    private int connectType;
    private OnLocalPlaybackListener onLocalPlaybackListener;

    public void setOnLocalPlaybackListener(OnLocalPlaybackListener listener) {
        this.onLocalPlaybackListener = listener;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_playback_list, container, false);
        ((TextView) view.findViewById(R.id.tx_local_device)).setText(contact.contactName);
        return view;
    }

    /** A date picker over all the days up to today. */
    public void showChooseTimeDialog() {
        new DatePopupWindow(getActivity(), "1970-01-01", DatePopupWindow.KEY_ISNULL)
                .showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    public interface OnLocalPlaybackListener {
        void onFilter(boolean isFilter);
    }
}
