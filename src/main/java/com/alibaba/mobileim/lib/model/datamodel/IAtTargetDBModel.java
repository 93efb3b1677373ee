package com.alibaba.mobileim.lib.model.datamodel;

import android.content.ContentValues;

/**
 * A read acknowledgement of an @-message, stored as the read state of one target user.
 */
public interface IAtTargetDBModel extends IDBModel {
    ContentValues getAtMsgTargetAckValues();
}
