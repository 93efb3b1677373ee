/*
 * Converts capture data between CaptureComponentModel and MediaFileCaptureWrapper in both
 * directions, selects or counts models by upload state, and deletes captured files. Converting
 * from wrapper to model decides whether the capture changed by comparing file paths. When it
 * changed, the uploaded URLs are cleared, progress and compression are reset, and the old files
 * are deleted before the new paths are stored. A non-empty media URL marks a model as uploaded in
 * the list helpers.
 */
package android.alibaba.onetouch.riskmanager.base.utils;

import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureData;
import android.alibaba.onetouch.riskmanager.base.component.model.CaptureUploadState;
import android.alibaba.onetouch.riskmanager.base.component.model.SimpleCaptureData;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.alibaba.support.util.FileUtil;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.StringUtils;

/**
 * 关于Capture的工具类
 *
 */
public class CaptureUtils {

    /**
     * 将CaptureComponentModel转换为MediaFileCaptureWrapper
     *
     * @param captureComponentModel
     * @return
     */
    public static MediaFileCaptureWrapper convert(CaptureComponentModel captureComponentModel) {
        // Builds a new wrapper, so fields that convertData skips keep the wrapper's defaults.
        MediaFileCaptureWrapper fileCaptureWrapper = new MediaFileCaptureWrapper();
        convertData(captureComponentModel, fileCaptureWrapper);
        return fileCaptureWrapper;
    }

    /**
     * Copies model fields into the wrapper; src and dest must both be non-null.
     */
    public static void convertData(CaptureComponentModel src, MediaFileCaptureWrapper dest) {
        dest.isNecessary = src.isNecessary();
        try {
            // A null or non-numeric item id throws NumberFormatException here, which is printed
            // and skipped, so itemId keeps its earlier value.
            dest.itemId = Long.parseLong(src.getItemId());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        dest.itemName = src.getItemName();
        // An empty media type defaults to "pic".
        dest.mediaType = StringUtils.isEmpty(src.getMediaType()) ? ("pic") : src.getMediaType();
        dest.address = src.getAddress();
        if (!TextUtils.isEmpty(src.getDemoURL())) {
            dest.demoURL = src.getDemoURL();
        } else {
            // Without a demo URL, a bundled asset URL is used in its place.
            dest.demoURL = BizShipmentMonitoring.buildAssetURL("_over_packaging.jpg");
        }
        dest.firstFrame = src.getFirstFrame();
        dest.templateDesc = src.getTemplateDesc();


        dest.mediaURL = src.getMediaURL();
        dest.gps = src.getGps();
        dest.setIsForge(src.isForge());
        // Capture and upload fields are copied only when their holders exist; otherwise dest keeps
        // its current values.
        if (src.getCaptureData() != null) {
            dest.filePath = src.getCaptureData().getFilePath();
            dest.firstFramePath = src.getCaptureData().getFirstFramePath();
            dest.timestamp = src.getCaptureData().getCaptureTimestamp();
            dest.encryptCode = src.getCaptureData().getEncryptCode();
            dest.encryptType = src.getCaptureData().getEncryptType();
            dest.firstFrameEncryptCode = src.getCaptureData().getFirstFrameEncryptCode();
            dest.firstFrameEncryptType = src.getCaptureData().getFirstFrameEncryptType();
            dest.length = src.getCaptureData().getLength();
        }
        if (src.getCaptureUploadState() != null) {
            dest.progress = src.getCaptureUploadState().getProgress();
            dest.isCompressed = src.getCaptureUploadState().isCompressed();
        }
    }

    /**
     * 将MediaFileCaptureWrapper对象转换为CaptureComponentModel对象
     *
     * @param src
     * @param dest
     */
    public static boolean convertData(MediaFileCaptureWrapper src, CaptureComponentModel dest) {
        // Returns false when src or dest is null, and nothing is changed in that case.
        boolean captureDataChanged = false;
        if (src != null && dest != null) {
            captureDataChanged = true;
            SimpleCaptureData oldCaptureData = dest.getCaptureData();
            // 如果捕获的文件路径相同，则认为捕获数据没有变化
            if (oldCaptureData != null && TextUtils.equals(src.getFilePath(), oldCaptureData.getFilePath())) {
                captureDataChanged = false;
            }

            if (captureDataChanged) {
                // Clearing the URLs marks the new file as not uploaded, so
                // getNonUploadCaptureModels will pick this model up again.
                dest.setMediaURL(null);
                dest.setFirstFrame(null);
            } else {
                // 如果捕获的文件没有变化，那么保持原来的上传路径
                dest.setMediaURL(src.mediaURL);
                dest.setFirstFrame(src.firstFrame);
            }

            dest.setForge(src.isForge);
            dest.setGps(src.gps);
            dest.setAddress(src.address);

            if (captureDataChanged) {
                // 如果捕获的文件发生了变化，则将已捕获的数据文件删除
                deleteCaptureFiles(Collections.singletonList(dest));
            }
            // Creates the capture data when the model had none; the copied fields below then fill
            // the new holder.
            if (oldCaptureData == null) {
                oldCaptureData = new SimpleCaptureData();
                dest.setCaptureData(oldCaptureData);
            }
            oldCaptureData.setFilePath(src.filePath);
            oldCaptureData.setFirstFramePath(src.firstFramePath);
            oldCaptureData.setCaptureTimestamp(src.timestamp);
            oldCaptureData.setEncryptCode(src.encryptCode);
            oldCaptureData.setEncryptType(src.encryptType);
            oldCaptureData.setFirstFrameEncryptCode(src.firstFrameEncryptCode);
            oldCaptureData.setFirstFrameEncryptType(src.firstFrameEncryptType);
            oldCaptureData.setLength(src.length);

            CaptureUploadState captureUploadState = dest.getCaptureUploadState();
            if (captureUploadState == null) {
                captureUploadState = new CaptureUploadState();
                dest.setCaptureUploadState(captureUploadState);
            }

            // A changed capture starts uploading again from progress 0 and uncompressed; an
            // unchanged capture keeps the wrapper's progress.
            if (captureDataChanged) {
                captureUploadState.setProgress(0);
                captureUploadState.setCompressed(false);
            } else {
                captureUploadState.setCompressed(src.isCompressed);
                captureUploadState.setProgress(src.progress);
            }
        }
        return captureDataChanged;
    }

    /**
     * Returns the models that have a captured file path but no media URL. A null or empty input
     * gives an empty list that cannot be changed, and list elements must be non-null.
     */
    public static List<CaptureComponentModel> getNonUploadCaptureModels(List<CaptureComponentModel> models) {
        if (models == null || models.isEmpty()) {
            return Collections.emptyList();
        }

        List<CaptureComponentModel> notUploadCaptureModels = new ArrayList<>();
        for (CaptureComponentModel model : models) {
            if (TextUtils.isEmpty(model.getMediaURL()) &&
                    model.getCaptureData() != null &&
                    !TextUtils.isEmpty(model.getCaptureData().getFilePath())) {
                notUploadCaptureModels.add(model);
            }
        }

        return notUploadCaptureModels;
    }

    /**
     * Counts the models whose media URL is non-empty; a null or empty list gives 0.
     */
    public static int getUploadCaptureModels(List<CaptureComponentModel> models) {
        int uploadCaptureModels = 0;
        if (models == null || models.isEmpty()) {
            return uploadCaptureModels;
        }

        for (CaptureComponentModel model : models) {
            if (!TextUtils.isEmpty(model.getMediaURL())){
                uploadCaptureModels += 1;
            }
        }
        return uploadCaptureModels;
    }

    /**
     * 删除已捕获的文件
     *
     * @param models
     */
    public static void deleteCaptureFiles(List<CaptureComponentModel> models) {
        // For each model with capture data, deletes both the captured file and its first-frame
        // file; models without capture data are skipped.
        if (models != null && !models.isEmpty()) {
            for (int i = 0, size = models.size(); i < size; i++) {
                CaptureData captureData = models.get(i).getCaptureData();
                if (captureData != null) {
                    // 删除捕获的文件
                    FileUtil.deleteFile(captureData.getFilePath());
                    // 删除首帧文件
                    FileUtil.deleteFile(captureData.getFirstFramePath());
                }
            }
        }
    }

}
