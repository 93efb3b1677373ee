/*
 * Callbacks reporting success or failure of binding the app and of binding a user.
 */
package com.alibaba.android.intl.accs.interfaces;

public interface OnAccsBindListener {
    void onAccsBindAppSuccess();

    void onAccsBindAppFailed();

    void onAccsBindUserSuccess();

    void onAccsBindUserFailed();
}
