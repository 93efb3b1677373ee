/*
 * Callback interface that receives the list of public service accounts once it has been loaded.
 */
package android.alibaba.hermes;

import android.alibaba.hermes.msgbox.sdk.pojo.PublicServiceAccount;

import java.util.ArrayList;

public interface IGetListServiceAccountListener {
    void onGetServiceAccount(ArrayList<PublicServiceAccount> listServiceAccount);
}
