/*
 * Implements business tracking by holding three caller-set callbacks and forwarding click, custom
 * and user events to AnalyticsTrackerUtil. The callbacks are only stored and handed back here;
 * clear() nulls all three, so the getters return null until they are set again. Each forwarding
 * method catches and prints any exception, so a tracking failure does not reach the caller. Page
 * enter and leave events are accepted and ignored.
 */
package android.alibaba.track.impl;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.callback.business.IChannelChangeCallback;
import android.alibaba.track.base.callback.business.IFirebaseLogEventCallback;
import android.alibaba.track.base.callback.business.ISPMIdCallback;
import android.alibaba.track.base.model.TrackMap;
import android.alibaba.track.base.model.TrackPageInfo;
import android.app.Application;

/**
 * @see BusinessTrackInterface
 */
public class BusinessTrackInterfaceImpl extends BusinessTrackInterface {

    private IChannelChangeCallback mChannelChangeCallback;
    private ISPMIdCallback mSPMIdCallback;
    private IFirebaseLogEventCallback mFirebaseLogEventCallback;

    /**
     * Nothing to set up; all three callbacks start out null.
     */
    @Override
    public void init(Application application) {
    }

    @Override
    public void setChannelChangeCallback(IChannelChangeCallback callback) {
        mChannelChangeCallback = callback;
    }

    @Override
    public IChannelChangeCallback getChannelChangeCallback() {
        return mChannelChangeCallback;
    }

    @Override
    public void setSPMIdCallback(ISPMIdCallback mSPMIdCallback) {
        this.mSPMIdCallback = mSPMIdCallback;
    }

    @Override
    public ISPMIdCallback getSPMIdCallback() {
        return mSPMIdCallback;
    }

    @Override
    public IFirebaseLogEventCallback getFirebaseLogEventCallback() {
        return mFirebaseLogEventCallback;
    }

    @Override
    public void setFirebaseLogEventBallback(IFirebaseLogEventCallback callback) {
        mFirebaseLogEventCallback = callback;
    }

    @Override
    public void onPageEnter(Object page, TrackPageInfo info, TrackMap map) {

    }

    @Override
    public void onPageLeave(Object page, TrackPageInfo info, TrackMap map) {

    }

    /**
     * The page label comes from info.getPageName(), so a null info throws a NullPointerException;
     * the catch below swallows it and the event is dropped.
     */
    @Override
    public void onClickEvent(TrackPageInfo info, String id, TrackMap param, int eventCode) {
        try {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(info.getPageName(), id, param, eventCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delegates with eventCode 0, the value the interface allows for events that carry no
     * extension.
     */
    @Override
    public void onClickEvent(TrackPageInfo info, String id, TrackMap param) {
        try {
            onClickEvent(info, id, param, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCustomEvent(String id, TrackMap paramMap) {
        try {
            AnalyticsTrackerUtil.onCommitAnalyticsTrackEvent(id, paramMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUserRegister(String id) {
        try {
            AnalyticsTrackerUtil.onAnalyticsUserRegister(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A user update is reported to the tracker as a login with the same id.
     */
    @Override
    public void onUserUpdate(String id) {
        try {
            AnalyticsTrackerUtil.onAnalyticsUserLogin(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the callback references are dropped; events still flow to the tracker after this call.
     */
    @Override
    public void clear() {
        mChannelChangeCallback = null;
        mSPMIdCallback = null;
        mFirebaseLogEventCallback = null;
    }
}
