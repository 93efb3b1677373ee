package com.alibaba.mobileim.gingko.presenter.contact;

/**
 * Told when contact profiles were updated: all of them, or one user's.
 */
public interface IContactProfileUpdateListener {
    void onProfileUpdate();

    void onProfileUpdate(String userId, String appKey);
}
