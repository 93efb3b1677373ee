/*
 * Callback that receives the new unread message count when that count changes.
 */
package android.alibaba.hermes.atm;

public interface AtmMsgUnreadCountChangeListener {
    void onAtmMsgUnreadCountChange(int unreadAtmMsgCount);
}
