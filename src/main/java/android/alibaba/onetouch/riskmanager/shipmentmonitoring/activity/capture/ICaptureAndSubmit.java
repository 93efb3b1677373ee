/*
 * Contract between the capture screen and one mode: whether the mode can run, where its template
 * comes from, every label as a string resource id, and callbacks for exiting and teardown. It
 * extends the submit callbacks.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;

public interface ICaptureAndSubmit extends ISubmit {

    public boolean validateNecessary();

    public MediaFileCaptureTemplate fetchTemplate() throws Exception;

    /**
     * Passed to the remote template fetch in the base class. A mode that builds its template
     * locally can return null.
     */
    public String getTemplateType();

    public int getTitleStringRes();

    public int getButtonStringRes();

    public int getButtonUploadingStringRes();

    public int getButtonUploadPausedStringRes();

    public int getExitWhenUploadingConfirmStringRes();

    public int getExitWhenUnUploadingConfirmStringRes();

    public int getExitWhenUnUploadingCancelStringRes();

    public int getExitWhenUploadingCancelStringRes();

    public int getSubmitFailedStringRes();

    public int getExitWhenUploadingStringRes();

    public int getExitWhenUnUploadingStringRes();

    public void onUploadStart();

    public void saveLocally() throws Exception;

    public void onExitWhenUploadingCancel();

    public void onExitWhenUnUploadingCancel();

    public void onExit();

    public void onDestroy();
}
