package com.alibaba.mobileim.contact;

import android.content.Intent;

/**
 * Supplies the profile (nick, avatar) of a user of the own app key, and the screen showing it.
 */
public interface IYWContactProfileCallback {
    IYWContact onFetchContactInfo(String userId);

    Intent onShowProfileActivity(String userId);
}
