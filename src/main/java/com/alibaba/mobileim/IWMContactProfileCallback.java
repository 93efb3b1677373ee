package com.alibaba.mobileim;

import android.content.Intent;

import com.alibaba.mobileim.contact.IWMContact;

/**
 * WebMessage 的联系人资料回调: the app supplies contacts' profiles and their profile screens.
 */
public interface IWMContactProfileCallback {

    /**
     * 返回展示该用户资料的界面, null 时不跳转
     */
    Intent onNeedShowProfileActivity(String userId);

    /**
     * 返回该用户的资料, null 时使用 IM 自己的资料
     */
    IWMContact onFetchContactInfo(String userId);
}
