// Stand-in for the Alibaba Baichuan SDK's WangXin service, com.alibaba.sdk.android.wx.WxService (its nested IOpenWxUiApi).
package com.alibaba.sdk.android.wx;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.mobileim.IWMContactProfileCallback;
import com.alibaba.mobileim.IWMLoginStateListener;
import com.alibaba.mobileim.IWMUIPushListener;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.login.WMLoginState;

public interface WxService {
    interface IOpenWxUiApi {
        void registerPushListener(IWMUIPushListener listener);

        void unRegisterPushListener(IWMUIPushListener listener);

        void prepare(int resId, IWMLoginStateListener loginStateListener, IWMContactProfileCallback profileCallback);

        void login(String selfId, String password, IWxCallback callback);

        void logout(IWxCallback callback);

        int getUnreadCount();

        WMLoginState getLoginState();

        Fragment getConversationFragment();

        Intent getConversationActivityIntent();

        Intent getChattingActivityIntent(String conversationId);
    }
}
