package com.landalia;

import org.junit.Before;

import java.lang.reflect.Field;

/**
 * Each test starts as a new process would: the app's static singletons are cleared, the
 * account server stand-in too.
 */
public abstract class AppTestBase {
    @Before
    public void newProcess() throws Exception {
        Field helper = Class.forName("com.landalia.data.DataManager").getDeclaredField("helper");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((android.database.sqlite.SQLiteOpenHelper) helper.get(null)).close();
        }
        helper.set(null, null);
        clear("com.landalia.global.FList", "manager");
        clear("com.landalia.global.SystemMesgCenterList", "manager");
        clear("com.p2p.core.network.P2PAccountService", "instance");
        clear("com.landalia.utils.PasswordErrorUtils", "instance");
        clear("com.p2p.core.common.SocketManager", "instance");
        Field lastClick = Class.forName("com.landalia.utils.Utils").getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0);
    }

    static void clear(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
