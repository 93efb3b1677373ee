/*
 * A user that also reports the id of the contact group it belongs to.
 */
package android.alibaba.openatm.model;

/**
 * 联系人类
 */
public interface ImContact extends ImUser {
    String getGroupId();
}
