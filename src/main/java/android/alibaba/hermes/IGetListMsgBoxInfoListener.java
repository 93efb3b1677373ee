/*
 * Callback interface that receives a fetched list of message box entries as MessageBoxInfo
 * objects.
 */
package android.alibaba.hermes;

import android.alibaba.hermes.msgbox.sdk.pojo.MessageBoxInfo;

import java.util.ArrayList;

public interface IGetListMsgBoxInfoListener {
    void onGetListMsgBoxInfo(ArrayList<MessageBoxInfo> listMsgBoxInfo);
}
