/*
 * Callback interface for the outcome of a share: cancelled, failed, or succeeded.
 */
package android.alibaba.share;

public interface ShareCallback {
    void onCancel();

    void onError(String message);

    void onSuccess();
}
