/*
 * Binds an app id, an account string and a channel listener together, with the listener and
 * account replaceable later. It also tracks which message collection types are marked hot, as a
 * list of integers queried by isHot.
 */
package com.alibaba.mobileim.channel.service;

import java.util.ArrayList;
import java.util.List;

public class WxBinder {

    private int mAppId;

    private IChannelListener mChannelListener;

    /**
     * A list, not a set, so the same type can be held more than once.
     */
    private List<Integer> mHotOfMsgCollectionType = new ArrayList<Integer>(5);

    private String mLaccount;

    public WxBinder(final int appId, final String laccount, final IChannelListener channelListener) {
        mAppId = appId;
        mChannelListener = channelListener;
        mLaccount = laccount;
    }

    public void setChannelListener(IChannelListener channelListener) {
        mChannelListener = channelListener;
    }

    public int getAppId() {
        return mAppId;
    }

    public boolean isHot(int amid) {
        return mHotOfMsgCollectionType.contains(amid);
    }

    /**
     * Adding does not check for duplicates: two setHot(x, true) calls store x twice, and one
     * setHot(x, false) removes only one copy, so isHot(x) stays true.
     */
    public void setHot(int amid, boolean hot) {
        if (hot) {
            mHotOfMsgCollectionType.add(amid);
        } else {
            // Integer.valueOf forces removal by value; passing the int would call remove(index)
            // instead.
            mHotOfMsgCollectionType.remove(Integer.valueOf(amid));
        }
    }

    public IChannelListener getChannelListener() {
        return mChannelListener;
    }

    public String getLaccount() {
        return mLaccount;
    }

    public void setLaccount(String laccount) {
        mLaccount = laccount;
    }

}
