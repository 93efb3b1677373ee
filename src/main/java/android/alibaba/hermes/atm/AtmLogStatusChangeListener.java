/*
 * Callback for login, logout and cancelled login events; the logout call says whether to show a
 * dialog.
 */
package android.alibaba.hermes.atm;

public interface AtmLogStatusChangeListener {
    void onAtmLogin();

    void onAtmLogout(boolean showDialog);

    void onCancelLogin();
}
