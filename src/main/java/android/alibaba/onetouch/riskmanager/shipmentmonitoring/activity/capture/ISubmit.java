/*
 * Callbacks for upload progress, pause, per-file errors and the final outcome. Also covers whether
 * the template is saved to the database, and submitTemplate, which performs the submission and
 * reports success as a boolean.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.UploadFileException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;

public interface ISubmit {
    public void onFileUploadSizeChanged();

    public void onFileProgressChanged();

    public void onSubmitPaused();

    public void onSubmitSuccess();

    public void onSubmitFailed(Exception ex);

    public void onOneFileError(AMediaFile media, UploadFileException uploadFileEx);

    public void onUploadSuccess();

    public boolean shouldSaveInDB();

    public boolean submitTemplate() throws Exception;
}
