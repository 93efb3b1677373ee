/*
 * Callback through which a fetched account profile is handed back as ContactInfo.
 */
package android.alibaba.hermes;

import android.alibaba.member.sdk.pojo.ContactInfo;

public interface IGetAccountProfileListener {
    void onGetAccountProfile(ContactInfo contactInfo);
}
