/*
 * Keeps a MediaFileCaptureWrapper and the CaptureComponentModel it was built from in step. The
 * constructor copies the model's fields into the inherited wrapper fields through
 * CaptureUtils.convertData. Each overridden setter first updates the wrapper through super and
 * then writes the same value into the model. Capture-file values go into the model's
 * SimpleCaptureData and upload values go into its CaptureUploadState, and either holder is created
 * on first write when the model has none. Parceling writes the wrapper state and then the model as
 * a Serializable, and the Parcel constructor reads them back in that same order.
 */
package android.alibaba.onetouch.riskmanager.base.model;

import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureUploadState;
import android.alibaba.onetouch.riskmanager.base.component.model.SimpleCaptureData;
import android.alibaba.onetouch.riskmanager.base.utils.CaptureUtils;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

/**
 * MediaFileCaptureWrapper代理类
 *
 */
public class MediaFileCaptureWrapperProxy extends MediaFileCaptureWrapper {

    /**
     * Builds instances through the protected Parcel constructor, so the model field is restored
     * along with the wrapper state.
     */
    public static final Parcelable.Creator<MediaFileCaptureWrapperProxy> CREATOR = new Parcelable.Creator<MediaFileCaptureWrapperProxy>() {
        @Override
        public MediaFileCaptureWrapperProxy createFromParcel(Parcel parcel) {
            return new MediaFileCaptureWrapperProxy(parcel);
        }

        @Override
        public MediaFileCaptureWrapperProxy[] newArray(int size) {
            return new MediaFileCaptureWrapperProxy[size];
        }
    };

    /**
     * Every setter below writes through to this model without a null check, so it must be non-null
     * once construction ends.
     */
    private CaptureComponentModel mCaptureComponentModel;

    public MediaFileCaptureWrapperProxy(CaptureComponentModel captureComponentModel) {
        // The model must be assigned before the conversion runs. convertData calls
        // dest.setIsForge, which is overridden here and writes the value back into this model;
        // without the assignment that call would throw. Other fields are assigned directly and
        // skip the overrides.
        mCaptureComponentModel = captureComponentModel;
        CaptureUtils.convertData(captureComponentModel, this);
    }


    /**
     * 设置上传进度
     * @param progress
     */
    @Override
    public void setProgress(int progress) {
        super.setProgress(progress);
        // Creates the upload state on demand, so a model with no upload state still records
        // progress instead of failing.
        CaptureUploadState uploadState = mCaptureComponentModel.getCaptureUploadState();
        if (uploadState == null) {
            uploadState = new CaptureUploadState();
            mCaptureComponentModel.setCaptureUploadState(uploadState);
        }
        Log.e("capture.proxy", "setProgress: " + progress);
        uploadState.setProgress(progress);
    }

    /**
     * 设置是否已压缩
     * @param compressed true：已压缩， false：未压缩
     */
    @Override
    public void setCompressed(boolean compressed) {
        super.setCompressed(compressed);
        // Uses the same create-on-demand step as setProgress, so compression status and progress
        // always land in one shared CaptureUploadState.
        CaptureUploadState uploadState = mCaptureComponentModel.getCaptureUploadState();
        if (uploadState == null) {
            uploadState = new CaptureUploadState();
            mCaptureComponentModel.setCaptureUploadState(uploadState);
        }
        uploadState.setCompressed(compressed);
    }

    @Override
    public void setIsForge(boolean isForge) {
        super.setIsForge(isForge);
        // Forge status is stored on the model itself, not in its capture data or upload state.
        mCaptureComponentModel.setForge(isForge);
    }

    @Override
    public void setMediaURL(String mediaURL) {
        super.setMediaURL(mediaURL);
        mCaptureComponentModel.setMediaURL(mediaURL);
    }

    @Override
    public void setGps(String gps) {
        super.setGps(gps);
        mCaptureComponentModel.setGps(gps);
    }

    /**
     * 设置捕获的文件（图片、视频）路径
     * @param filePath
     */
    @Override
    public void setFilePath(String filePath) {
        super.setFilePath(filePath);
        // Creates the capture data on demand. All path and encryption setters in this class share
        // this one SimpleCaptureData.
        SimpleCaptureData captureData = mCaptureComponentModel.getCaptureData();
        if (captureData == null) {
            captureData = new SimpleCaptureData();
            mCaptureComponentModel.setCaptureData(captureData);
        }
        captureData.setFilePath(filePath);
    }

    /**
     * 设置视频首帧文件路径
     * @param firstFramePath
     */
    @Override
    public void setFirstFramePath(String firstFramePath) {
        super.setFirstFramePath(firstFramePath);
        SimpleCaptureData captureData = mCaptureComponentModel.getCaptureData();
        if (captureData == null) {
            captureData = new SimpleCaptureData();
            mCaptureComponentModel.setCaptureData(captureData);
        }
        captureData.setFirstFramePath(firstFramePath);
    }

    /**
     * 设置视频首帧上传地址
     * @param firstFrame
     */
    @Override
    public void setFirstFrame(String firstFrame) {
        // The uploaded first-frame address is a field of the model itself, while the local
        // first-frame path goes into the capture data.
        super.setFirstFrame(firstFrame);
        mCaptureComponentModel.setFirstFrame(firstFrame);
    }

    /**
     * 设置加密类型
     * @param encryptType
     */
    @Override
    public void setEncryptType(String encryptType) {
        super.setEncryptType(encryptType);
        // The encryption type is kept beside the file path in the capture data, so both describe
        // the same captured file.
        SimpleCaptureData captureData = mCaptureComponentModel.getCaptureData();
        if (captureData == null) {
            captureData = new SimpleCaptureData();
            mCaptureComponentModel.setCaptureData(captureData);
        }
        captureData.setEncryptType(encryptType);
    }

    /**
     * 设置加密码
     *
     * @param encryptCode
     */
    @Override
    public void setEncryptCode(String encryptCode) {
        super.setEncryptCode(encryptCode);
        // The encryption code also goes into the shared capture data, created here if it is
        // absent.
        SimpleCaptureData captureData = mCaptureComponentModel.getCaptureData();
        if (captureData == null) {
            captureData = new SimpleCaptureData();
            mCaptureComponentModel.setCaptureData(captureData);
        }
        captureData.setEncryptCode(encryptCode);
    }

    /**
     * 设置视频首帧文件加密类型
     *
     * @param firstFrameEncryptType
     */
    @Override
    public void setFirstFrameEncryptType(String firstFrameEncryptType) {
        super.setFirstFrameEncryptType(firstFrameEncryptType);
        // The first-frame encryption fields are stored separately from the main file's encryption
        // fields.
        SimpleCaptureData captureData = mCaptureComponentModel.getCaptureData();
        if (captureData == null) {
            captureData = new SimpleCaptureData();
            mCaptureComponentModel.setCaptureData(captureData);
        }
        captureData.setFirstFrameEncryptType(firstFrameEncryptType);
    }

    /**
     * 设置视频首帧文件加密码
     *
     * @param firstFrameEncryptCode
     */
    @Override
    public void setFirstFrameEncryptCode(String firstFrameEncryptCode) {
        super.setFirstFrameEncryptCode(firstFrameEncryptCode);
        // Follows the same create-on-demand path as setFirstFrameEncryptType.
        SimpleCaptureData captureData = mCaptureComponentModel.getCaptureData();
        if (captureData == null) {
            captureData = new SimpleCaptureData();
            mCaptureComponentModel.setCaptureData(captureData);
        }
        captureData.setFirstFrameEncryptCode(firstFrameEncryptCode);
    }

    /**
     * Returning 0 marks the parcel as holding no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The wrapper state must be written before the model. The Parcel constructor reads in this
        // order, so swapping these lines would corrupt the read.
        super.writeToParcel(parcel, flags);
        parcel.writeSerializable(mCaptureComponentModel);
    }

    protected MediaFileCaptureWrapperProxy(Parcel parcel) {
        // Reads the wrapper state first and then the model, matching writeToParcel. The cast
        // assumes the Serializable written there was a CaptureComponentModel.
        super(parcel);
        mCaptureComponentModel = (CaptureComponentModel) parcel.readSerializable();
    }


}
