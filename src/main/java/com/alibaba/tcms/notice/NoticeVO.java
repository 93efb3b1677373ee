package com.alibaba.tcms.notice;

import java.io.Serializable;

/**
 * A notification the push server sends: what it shows (title, content, icon), what a tap opens
 * (action: a URI, empty for the app itself), when it shows (notifyTime in ms, 0 at once), whether
 * it vibrates and sounds (tip), and which app, message and event it belongs to.
 */
public class NoticeVO implements Serializable {

    private static final long serialVersionUID = 1L;

    public String appId;
    public long msgId;
    public int ack;
    public String eventId;
    public String title;
    public String content;
    public String action;
    public String iconUrl;
    public long notifyTime;
    public boolean vibrate;
    public boolean tip;

    @Override
    public String toString() {
        return "NoticeVO{appId=" + appId + ", msgId=" + msgId + ", title=" + title + ", content=" + content
                + ", action=" + action + ", notifyTime=" + notifyTime + "}";
    }
}
