package com.alibaba.android.intl.accs.interfaces;

import com.alibaba.android.intl.accs.models.AccsPushData;

import java.util.List;

/**
 * Receives the ACCS push messages of the types it supports, after the processors have run.
 */
public interface AccsDataListener {

    /**
     * @return the message types (AccsPushData.typeEnum) wanted; null or empty for all
     */
    List<String> getAccsSupportType();

    /**
     * @return the data keys wanted within those types; null or empty for all
     */
    List<String> getAccsDataSupportType();

    void onAccsDataReceived(AccsPushData accsPushData);

    /**
     * The message skips versions of the local copy: changed records are being pulled again.
     */
    void onAccsDataVersionError(AccsPushData accsPushData);
}
