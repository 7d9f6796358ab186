/*
 * Checks system messages: per-account storage in SystemMesgCenterList that survives a new process,
 * and the list screen, which shows messages pushed through P2PCore newest first and marks them
 * unread. The unread mark clears once a message is opened and the list is resumed. Messages are
 * tied to whichever account NpcCommon.mThreeNum holds when they are built or read.
 */
package com.landalia.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.landalia.AppTestBase;
import com.landalia.data.SystemMesgCenter;
import com.landalia.global.NpcCommon;
import com.landalia.global.SystemMesgCenterList;
import com.p2p.core.P2PCore;
import com.selrador.boqicamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest extends AppTestBase {

    private SystemMesgCenter message(String id, String title, String summary, long time) {
        SystemMesgCenter m = new SystemMesgCenter();
        // Takes the account from NpcCommon.mThreeNum at the time of the call, so callers set the
        // number before building a message.
        m.setActiveUser(NpcCommon.mThreeNum);
        m.setMesgId(id);
        m.setTitle(title);
        m.setSummary(summary);
        m.setContent("content of " + title);
        m.setRecieveTime(time);
        m.setIsShow(1);
        return m;
    }

    @Test
    public void aStoredMessageIsReadBackPerAccount() throws Exception {
        NpcCommon.mThreeNum = "1001";
        long time = System.currentTimeMillis() - 60000;
        SystemMesgCenterList.getInstance().insert(message("7", "Update", null, time));
        NpcCommon.mThreeNum = "1002";
        // The list is filtered by the current account number, so account 1002 sees nothing of
        // 1001's message.
        assertEquals(0, SystemMesgCenterList.getInstance().getList().size());

        newProcess();
        NpcCommon.mThreeNum = "1001";
        List<SystemMesgCenter> list = SystemMesgCenterList.getInstance().getList();
        assertEquals(1, list.size());
        SystemMesgCenter read = list.get(0);
        assertEquals("7", read.getMesgId());
        assertEquals(time, read.getRecieveTime());
        // After a new process, the message is read back from storage with its id, receive time and
        // show flag unchanged.
        assertEquals(1, read.getIsShow());
    }

    private static View row(Activity screen, int position) {
        // findViewHolderForAdapterPosition returns null for a row not laid out yet, which makes
        // this throw; callers idle the looper first.
        return ((RecyclerView) screen.findViewById(R.id.rv_system_message)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The server's messages come through the device link while the list is open. */
    @Test
    public void serverMessagesAreListedUnreadAndATappedOneOpensAndIsThenRead() throws Exception {
        logInAtLauncher();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.bt_system_message).performClick();
        ActivityController<SystemMessageActivity> messages = Robolectric.buildActivity(SystemMessageActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        P2PCore.getInstance().systemMessage("{\"title\":\"Welcome\",\"summary\":\"short\",\"content\":\"Hello\"}");
        // The second message has no summary, and its row shows the content in the summary's place.
        P2PCore.getInstance().systemMessage("{\"title\":\"Update\",\"content\":\"Version 1.0.1 is out\"}");
        shadowOf(getMainLooper()).idle();

        View newest = row(messages.get(), 0);
        // The later message is listed first.
        assertEquals("Update Version 1.0.1 is out", text(newest, R.id.tx_title) + " " + text(newest, R.id.tx_summary));
        assertEquals("Welcome short", text(row(messages.get(), 1), R.id.tx_title) + " " + text(row(messages.get(), 1), R.id.tx_summary));
        assertEquals(View.VISIBLE, newest.findViewById(R.id.iv_new).getVisibility());
        newest.performClick();
        Intent open = shadowOf(messages.get()).getNextStartedActivity();
        NotificationCenterActivity shown = Robolectric.buildActivity(NotificationCenterActivity.class, open).setup().get();
        assertEquals("Update", ((TextView) shown.findViewById(R.id.tx_title)).getText().toString());
        assertEquals("Version 1.0.1 is out", ((TextView) shown.findViewById(R.id.tx_content)).getText().toString());
        shown.findViewById(R.id.iv_back).performClick();
        assertTrue(shown.isFinishing());
        // Pausing and resuming makes the list reload, so the tapped message's read state appears.
        messages.pause().resume();
        shadowOf(getMainLooper()).idle();
        // Only the opened message loses its unread mark; it becomes INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, row(messages.get(), 0).findViewById(R.id.iv_new).getVisibility());
        assertEquals(View.VISIBLE, row(messages.get(), 1).findViewById(R.id.iv_new).getVisibility());

        // read stays read in the next start
        String account = NpcCommon.mThreeNum;
        newProcess();
        NpcCommon.mThreeNum = account;
        // The read flag is stored, so it survives a new process for the same account.
        assertTrue(SystemMesgCenterList.getInstance().getList().get(0).getIsRead());
    }
}
