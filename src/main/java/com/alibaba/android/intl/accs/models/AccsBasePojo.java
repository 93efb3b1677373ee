package com.alibaba.android.intl.accs.models;

import java.io.Serializable;

/**
 * Base of the objects carried in an ACCS push message's content (AccsPushData.getData).
 */
public class AccsBasePojo implements Serializable {
}
