package com.alibaba.mobileim;

import android.content.Intent;
import android.support.v4.app.Fragment;

import unnamed.YWLoginServiceImpl;

/**
 * The IM kit's UI entry for one account (implemented by the kit, com.alibaba.mobileim.YWIMKit,
 * which ImApiFacade.getIMKitInstance loads by name): the account it serves, the resource set its
 * screens use, and its conversation list and chat screens.
 */
public interface YWUIAPI {

    void setResId(int resId);

    YWLoginServiceImpl getAccount();

    Fragment getConversationFragment();

    Intent getConversationActivityIntent();

    Intent getChattingActivityIntent(String conversationId);
}
