package android.alibaba.support.base.listener;

/**
 * Outcome of a runtime permission request made through ActivityParentBase.checkPermission.
 */
public interface OnPermissionResultListener {

    /** Every permission asked for is granted. */
    void onSucceed(String[] permissions);

    /** Some permission was refused; the system may ask again. */
    void onFailed(String[] permissions);

    /** Some permission was refused for good ("don't ask again"). */
    void onNotAskAgain(String[] permissions);
}
