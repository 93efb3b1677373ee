package com.alibaba.mobileim.channel.message.template;

import com.alibaba.mobileim.channel.message.MessageItem;

/**
 * A template message (subtype 65): a message the server lays out from a template. Besides the
 * message fields it carries the template id, the text shown where the template can't be drawn,
 * the template's data and how long a client may keep the template.
 */
public class TemplateMsg extends MessageItem {

    private int mTmpId;
    private String mDegradeText;
    private String mTmpData;
    private long mCacheTime;

    public TemplateMsg(long msgId) {
        super(msgId);
    }

    public int getTmpId() {
        return mTmpId;
    }

    public void setTmpId(int tmpId) {
        mTmpId = tmpId;
    }

    public String getDegradeText() {
        return mDegradeText;
    }

    public void setDegradeText(String degradeText) {
        mDegradeText = degradeText;
    }

    public String getTmpData() {
        return mTmpData;
    }

    public void setTmpData(String tmpData) {
        mTmpData = tmpData;
    }

    public long getCacheTime() {
        return mCacheTime;
    }

    public void setCacheTime(long cacheTime) {
        mCacheTime = cacheTime;
    }
}
