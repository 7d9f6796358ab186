package com.libhttp.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Stand-in for the account server's client library: the guests of a shared device.
 */
public class GetGuestListResult extends HttpResult implements Serializable {
    private List<GuestListBean> GuestList;

    public GetGuestListResult(String error_code, List<GuestListBean> guestList) {
        super(error_code);
        GuestList = guestList;
    }

    public int getGuestCount() {
        return GuestList == null ? 0 : GuestList.size();
    }

    public List<GuestListBean> getGuestList() {
        return GuestList;
    }

    /** A guest: its account id, name and when it accepted the share (UTC). */
    public static class GuestListBean implements Serializable {
        private final String GuestID;
        private final String Name;
        private final String CreateTime;

        public GuestListBean(String guestID, String name, String createTime) {
            GuestID = guestID;
            Name = name;
            CreateTime = createTime;
        }

        public String getGuestID() {
            return GuestID;
        }

        public String getName() {
            return Name;
        }

        public String getCreateTime() {
            return CreateTime;
        }
    }
}
