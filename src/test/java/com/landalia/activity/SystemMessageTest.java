package com.landalia.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.landalia.AppTestBase;
import com.landalia.adapter.SysMsgAdapter;
import com.landalia.data.SystemMesgCenter;
import com.landalia.global.MyApp;
import com.landalia.global.NpcCommon;
import com.landalia.global.SystemMesgCenterList;
import com.landalia.utils.Utils;
import com.selrador.boqicamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

@RunWith(RobolectricTestRunner.class)
public class SystemMessageTest extends AppTestBase {

    private SystemMesgCenter message(String id, String title, String summary, long time) {
        SystemMesgCenter m = new SystemMesgCenter();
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
    public void aStoredMessageIsReadBackPerAccountAndShown() throws Exception {
        NpcCommon.mThreeNum = "1001";
        long time = System.currentTimeMillis() - 60000;
        SystemMesgCenterList.getInstance().insert(message("7", "Update", null, time));
        NpcCommon.mThreeNum = "1002";
        assertEquals(0, SystemMesgCenterList.getInstance().getList().size());

        newProcess();
        NpcCommon.mThreeNum = "1001";
        List<SystemMesgCenter> list = SystemMesgCenterList.getInstance().getList();
        assertEquals(1, list.size());
        SystemMesgCenter read = list.get(0);
        assertEquals("7", read.getMesgId());
        assertEquals(time, read.getRecieveTime());
        assertEquals(1, read.getIsShow());

        Intent intent = new Intent(MyApp.app, NotificationCenterActivity.class).putExtra("systemMesgCenter", read);
        NotificationCenterActivity screen = Robolectric.buildActivity(NotificationCenterActivity.class, intent).setup().get();
        assertEquals("Update", ((TextView) screen.findViewById(R.id.tx_title)).getText().toString());
        assertEquals(Utils.ConvertTimeByLong(time), ((TextView) screen.findViewById(R.id.tx_time)).getText().toString());
        assertEquals("content of Update", ((TextView) screen.findViewById(R.id.tx_content)).getText().toString());
        screen.findViewById(R.id.iv_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theListShowsSummaryOrContentAndTheUnreadMark() {
        NpcCommon.mThreeNum = "1001";
        long now = System.currentTimeMillis();
        SystemMesgCenter read = message("1", "Old", "short", now);
        read.setIsRead(1);
        SystemMesgCenterList.getInstance().insert(read);
        SystemMesgCenterList.getInstance().insert(message("2", "New", "", now));

        final List<String[]> clicked = new java.util.ArrayList<String[]>();
        SysMsgAdapter adapter = new SysMsgAdapter(MyApp.app);
        adapter.setOnItemClickListener(new SysMsgAdapter.onItemClickListener() {
            @Override
            public void onItemClick(View view, SystemMesgCenter m) {
                clicked.add(new String[]{"click", m.getMesgId()});
            }

            @Override
            public void onItemLongClick(View view, SystemMesgCenter m) {
                clicked.add(new String[]{"long", m.getMesgId()});
            }
        });
        RecyclerView recyclerView = new RecyclerView(MyApp.app);
        recyclerView.setLayoutManager(new LinearLayoutManager(MyApp.app));
        recyclerView.setAdapter(adapter);
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 800);
        shadowOf(getMainLooper()).idle();

        assertEquals(2, recyclerView.getChildCount());
        View newest = recyclerView.getChildAt(0);
        assertEquals("content of New", ((TextView) newest.findViewById(R.id.tx_summary)).getText().toString());
        assertEquals(View.VISIBLE, newest.findViewById(R.id.iv_new).getVisibility());
        View older = recyclerView.getChildAt(1);
        assertEquals("short", ((TextView) older.findViewById(R.id.tx_summary)).getText().toString());
        assertEquals(View.INVISIBLE, older.findViewById(R.id.iv_new).getVisibility());
        older.performClick();
        newest.performLongClick();
        assertEquals("click", clicked.get(0)[0]);
        assertEquals("1", clicked.get(0)[1]);
        assertEquals("long", clicked.get(1)[0]);
        assertEquals("2", clicked.get(1)[1]);
    }
}
