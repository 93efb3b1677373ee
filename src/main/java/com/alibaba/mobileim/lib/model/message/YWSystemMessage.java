package com.alibaba.mobileim.lib.model.message;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A system message of the message list (friend request, tribe notice). The recommender (who
 * asks) is kept in the first spare column; whether the request was accepted or ignored in the
 * customMsgSubType column.
 */
public class YWSystemMessage extends Message implements ISysMessage {

    private static final long serialVersionUID = 1L;
    private static final int STATE_ACCEPTED = 1;
    private static final int STATE_IGNORED = 2;

    private int mState;

    public YWSystemMessage() {
        super();
    }

    public YWSystemMessage(Cursor cursor) {
        super(cursor);
        int index = cursor.getColumnIndex("customMsgSubType");
        if (index >= 0) {
            mState = cursor.getInt(index);
        }
    }

    public String getRecommender() {
        return mExtraStr1;
    }

    public void setRecommender(String recommender) {
        mExtraStr1 = recommender;
    }

    @Override
    public boolean isAccepted() {
        return mState == STATE_ACCEPTED;
    }

    public void setAccepted(boolean accepted) {
        mState = accepted ? STATE_ACCEPTED : 0;
    }

    @Override
    public boolean isIgnored() {
        return mState == STATE_IGNORED;
    }

    public void setIgnored(boolean ignored) {
        mState = ignored ? STATE_IGNORED : 0;
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues values = super.getContentValues();
        values.put("customMsgSubType", mState);
        return values;
    }
}
