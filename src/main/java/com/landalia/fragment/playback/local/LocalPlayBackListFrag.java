/*
 * Lists the recordings on a device's card. Creating the view registers a broadcast receiver and
 * then asks the device for its file names; each reply replaces the file list and the adapter rows
 * together, so a row's position is also its index in the file list. A tap opens a playback
 * connection to that file and starts the playback screen with the whole list and the chosen
 * position. The receiver is unregistered when the view is destroyed.
 */
package com.landalia.fragment.playback.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.landalia.data.Contact;
import com.landalia.entity.RecordFileName;
import com.landalia.fragment.BaseFragment;
import com.landalia.utils.IntentUtils;
import com.landalia.widget.DatePopupWindow;
import com.p2p.core.P2PCore;
import com.selrador.boqicamera.R;

import java.util.ArrayList;

/**
 * The recordings on the device's own card, for the device it is handed. It
 * asks the device for them; a tapped one plays in the playback screen, which gets the list and
 * the file's place in it.
 */
public class LocalPlayBackListFrag extends BaseFragment {
    private Contact contact;

    /** The list has no filter to tell of. */
    public void setOnLocalPlaybackListener(OnLocalPlaybackListener listener) {
    }

    /**
     * Must be called before the view is created, since onCreateView reads the contact's name, id
     * and password.
     */
    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public void setConnectType(int connectType) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_local_playback_list, container, false);
        ((TextView) view.findViewById(R.id.tx_local_device)).setText(contact.contactName);
        noRecord = view.findViewById(R.id.tx_no_record);
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        ListView list = (ListView) view.findViewById(R.id.lv_playback_files);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                play(position);
            }
        });
        // Registered before the request is sent so the reply cannot arrive before the receiver is
        // in place; onDestroyView undoes this.
        getActivity().registerReceiver(receiver, new IntentFilter("com.selrador.boqicamera.RET_GET_PLAYBACK_FILES"));
        P2PCore.getInstance().getRecordFiles(contact.getIpContactId(), contact.getPassword());
        return view;
    }

    private View noRecord;
    private ArrayAdapter<String> adapter;
    /**
     * Holds the same names in the same order as the adapter, which lets play look up a tapped row
     * by position.
     */
    private final ArrayList<RecordFileName> files = new ArrayList<RecordFileName>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both lists are cleared, so a repeated reply replaces the shown files instead of
            // appending duplicates.
            files.clear();
            adapter.clear();
            // The reply must carry a "recordList" array; a missing one makes this loop throw.
            for (String name : intent.getStringArrayExtra("recordList")) {
                files.add(new RecordFileName(name));
                adapter.add(name);
            }
            // An empty reply shows the no-record text and hides it again once files arrive.
            noRecord.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * The playback connection for the file is opened before the screen starts, and the screen gets
     * the full list plus the index, e.g. position 2 for the third row.
     */
    private void play(int position) {
        String fileName = files.get(position).getFileName();
        P2PCore.getInstance().playbackConnect(contact.getIpContactId(), contact.getPassword(), fileName);
        Intent intent = new Intent();
        IntentUtils.getInstance().changePlaybackIntent(getActivity(), contact, intent);
        intent.putExtra("contact", contact);
        intent.putExtra("playbacklist", files);
        intent.putExtra("currentFile", position);
        intent.putExtra("currentFileName", fileName);
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView; without it the receiver would outlive the
        // view and keep updating released widgets.
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    /** A date picker over all the days up to today. */
    public void showChooseTimeDialog() {
        // The earliest selectable day is 1970-01-01, so the picker covers every day up to today.
        new DatePopupWindow(getActivity(), "1970-01-01", DatePopupWindow.KEY_ISNULL)
                .showAtLocation(getView(), Gravity.CENTER, 0, 0);
    }

    public interface OnLocalPlaybackListener {
        void onFilter(boolean isFilter);
    }
}
