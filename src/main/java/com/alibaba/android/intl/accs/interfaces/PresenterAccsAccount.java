package com.alibaba.android.intl.accs.interfaces;

/**
 * Gives the ACCS layer the signed-in account's access token for the business-friends sync.
 */
public interface PresenterAccsAccount {

    /**
     * @return the access token, or null when nobody is signed in
     */
    String getAccessToken();
}
