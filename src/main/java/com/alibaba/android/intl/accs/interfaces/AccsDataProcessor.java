package com.alibaba.android.intl.accs.interfaces;

import com.alibaba.android.intl.accs.models.AccsPushData;

/**
 * Processes the ACCS push messages whose content carries the data key it is registered for; the
 * dispatcher calls beforeProcessor, processor and afterProcessor in turn for each message.
 */
public interface AccsDataProcessor {

    void beforeProcessor();

    void processor(AccsPushData accsPushData);

    void afterProcessor();
}
