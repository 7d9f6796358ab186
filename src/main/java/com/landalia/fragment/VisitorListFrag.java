/*
 * Shows a shared device's guests and keeps the list in step with server and device. The device and
 * guest list come from the fragment's arguments; deleting a guest, directly or from the permission
 * screen, removes it from the same guest list and refreshes the adapter. Server replies pass
 * through one check that reports failures and ends the session on a session error before anything
 * local changes.
 */
package com.landalia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landalia.activity.ShareAndVisitorListActivity;
import com.landalia.activity.VisitorPermissionSetActivity;
import com.landalia.adapter.VisitorListAdapter;
import com.landalia.data.Contact;
import com.landalia.global.MyApp;
import com.landalia.utils.T;
import com.landalia.utils.Utils;
import com.libhttp.entity.GetGuestListResult;
import com.libhttp.entity.GetInviteCodeResult;
import com.libhttp.entity.HttpResult;
import com.libhttp.subscribers.SubscriberListener;
import com.p2p.core.P2PCore;
import com.p2p.core.network.P2PAccountService;
import com.selrador.boqicamera.R;

import java.util.Iterator;

/**
 * The guests of a shared device (in ShareAndVisitorListActivity): a tap opens the guest's
 * permissions, which hands back a guest deleted there; the delete icon ends a guest's share; the
 * share button makes a new invite link and shows it.
 */
public class VisitorListFrag extends BaseFragment implements VisitorListAdapter.itemOnclickListener {
    private Contact contact;
    private GetGuestListResult guestListResult;
    private VisitorListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both argument keys must be set by whoever creates the fragment; a missing guest list
        // fails two lines below.
        guestListResult = (GetGuestListResult) getArguments().getSerializable("GetGuestListResult");
        contact = (Contact) getArguments().getSerializable("contact");
        View view = inflater.inflate(R.layout.fragment_visitor_list, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list_visitor);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new VisitorListAdapter(getActivity(), guestListResult.getGuestList());
        adapter.setItemOnclickListener(this);
        list.setAdapter(adapter);
        view.findViewById(R.id.bt_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareAgain();
            }
        });
        return view;
    }

    @Override
    public void onItemClick(GetGuestListResult.GuestListBean guest, int position) {
        Intent intent = new Intent(getActivity(), VisitorPermissionSetActivity.class);
        intent.putExtra("visitor", guest);
        intent.putExtra("contact", contact);
        // The request code is not checked on return; only the result code decides what happens.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of DELETE_VISITOR_SUCCESS must carry the deleted guest under "visitor", or the
        // cast and getGuestID fail.
        if (resultCode == VisitorPermissionSetActivity.DELETE_VISITOR_SUCCESS) {
            removeGuest(((GetGuestListResult.GuestListBean) data.getSerializableExtra("visitor")).getGuestID());
        }
    }

    @Override
    public void delete(final GetGuestListResult.GuestListBean guest, int position) {
        // The server is asked first; the device-side delete and the list removal run only on error
        // code "0", so on failure the guest stays listed.
        P2PAccountService.getInstance().deleteVisitor(contact.contactId, guest.getGuestID(), new SubscriberListener<HttpResult>() {
            @Override
            public void onNext(HttpResult result) {
                if (handled(result)) {
                    P2PCore.getInstance().deleteVisitor(guest.getGuestID());
                    removeGuest(guest.getGuestID());
                }
            }

            @Override
            public void onError(String code, Throwable throwable) {
                T.showShort(getActivity(), Utils.getErrorWithCode(R.string.operator_error, code));
            }
        });
    }

    private void shareAgain() {
        P2PAccountService.getInstance().requestInviteCode(contact.contactId, "13", new SubscriberListener<GetInviteCodeResult>() {
            @Override
            public void onNext(GetInviteCodeResult result) {
                // Needs the hosting activity to be a ShareAndVisitorListActivity, or the cast
                // throws.
                if (handled(result)) {
                    ((ShareAndVisitorListActivity) getActivity()).showShareDevice(result);
                }
            }

            @Override
            public void onError(String code, Throwable throwable) {
                T.showShort(getActivity(), Utils.getErrorWithCode(R.string.operator_error, code));
            }
        });
    }

    /** True for "0"; otherwise the reply is told (an ended session app-wide). */
    private boolean handled(HttpResult result) {
        // The toast-command check comes first, then the session error, then any other non-"0"
        // code; for example "10902012" broadcasts a session error and returns false, while "0"
        // shows nothing and returns true.
        if (Utils.isTostCmd(result)) {
            T.showLong(getActivity(), Utils.GetToastCMDString(result));
        } else if ("10902012".equals(result.getError_code())) {
            MyApp.app.sendBroadcast(new Intent("com.selrador.boqicamera.SESSION_ID_ERROR"));
        } else if (!"0".equals(result.getError_code())) {
            T.showShort(getActivity(), Utils.getErrorWithCode(R.string.operator_error, result.getError_code()));
        }
        return "0".equals(result.getError_code());
    }

    private void removeGuest(String guestId) {
        // Removing through the iterator avoids a ConcurrentModificationException, and every guest
        // with a matching id goes, not just the first.
        for (Iterator<GetGuestListResult.GuestListBean> it = guestListResult.getGuestList().iterator(); it.hasNext(); ) {
            if (it.next().getGuestID().equals(guestId)) {
                it.remove();
            }
        }
        adapter.notifyDataSetChanged();
    }
}
