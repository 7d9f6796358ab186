/*
 * Holds one system-centre message as plain fields with getters and setters: its owner, ids, topic
 * and display options, text, receive time and two int flags. All fields are Strings or primitives,
 * so default Java serialization carries the whole message. The read flag has two getters, one
 * returning the raw int and one a boolean.
 */
package com.landalia.data;

import java.io.Serializable;

/**
 * A message of the system message centre, as the device link delivers it (JSON) and the
 * new_message table keeps it.
 */
public class SystemMesgCenter implements Serializable {
    private String activeUser;
    private String mesgId;
    private String topicType;
    private String topicVersion;
    private String showOption;
    private String optOption;
    private String pageIndex;
    private String title;
    private String summary;
    private String url;
    private String content;
    private long recieveTime;
    /**
     * Kept as an int to match its column, so values other than 0 and 1 can be stored and come back
     * unchanged through getRead.
     */
    private int isRead;
    private int isShow;

    public String getActiveUser() { return activeUser; }
    public void setActiveUser(String activeUser) { this.activeUser = activeUser; }
    public String getMesgId() { return mesgId; }
    public void setMesgId(String mesgId) { this.mesgId = mesgId; }
    public String getTopicType() { return topicType; }
    public void setTopicType(String topicType) { this.topicType = topicType; }
    public String getTopicVersion() { return topicVersion; }
    public void setTopicVersion(String topicVersion) { this.topicVersion = topicVersion; }
    public String getShowOption() { return showOption; }
    public void setShowOption(String showOption) { this.showOption = showOption; }
    public String getOptOption() { return optOption; }
    public void setOptOption(String optOption) { this.optOption = optOption; }
    public String getPageIndex() { return pageIndex; }
    public void setPageIndex(String pageIndex) { this.pageIndex = pageIndex; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getSummary() { return summary; }
    public void setSummary(String summary) { this.summary = summary; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getRecieveTime() { return recieveTime; }
    public void setRecieveTime(long recieveTime) { this.recieveTime = recieveTime; }
    /** 1 when read, as the isRead column keeps it. */
    public int getRead() { return isRead; }
    /**
     * True only for exactly 1, so 0, 2 or -1 all read as unread here, while getRead returns the
     * stored value as it is.
     */
    public boolean getIsRead() { return isRead == 1; }
    public void setIsRead(int isRead) { this.isRead = isRead; }
    public int getIsShow() { return isShow; }
    public void setIsShow(int isShow) { this.isShow = isShow; }
}
