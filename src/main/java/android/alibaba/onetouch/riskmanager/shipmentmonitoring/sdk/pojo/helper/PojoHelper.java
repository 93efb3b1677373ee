/*
 * Static helpers for shipment-monitoring tasks and their capture templates; the class holds no
 * state and changes only the objects passed in. One group checks and sets a task's resubmit
 * condition and compares strings and lists in a way that tolerates null. Another merges two
 * TaskFactoryTemplate objects section by section, guarded by separate info and media version
 * counters. The rest query media items in a MediaFileCaptureTemplate or MediaInfoBean: which still
 * need uploading, how many are done, the template's status code and which path or URL to show as a
 * preview. Across these, a local file is read from filePath and a finished upload from mediaURL,
 * so replace, getMediasCanUpload, the counters, getStatus and isUploading all depend on those two
 * fields.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper;

import android.alibaba.onetouch.riskmanager.base.component.model.CaptureComponentModel;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationResult;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.EquipmentInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.FactoryBaseInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.FinanceSituationInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.LogisticSituationBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureGroup;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ProductionOperationInfoBean;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ShipmentMonitoringFactoryTaskInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import unnamed.StringUtils;

public class PojoHelper {

    /***
     * 是否需要重新发起上传了
     * @param shipmentMonitoringFactoryTaskInfo
     * @return
     */
    public static boolean isWaitUpload(ShipmentMonitoringFactoryTaskInfo shipmentMonitoringFactoryTaskInfo) {
        // True only when the mobile sub-state is WAIT_FOR_SERVE or WAIT_FOR_COMPLEMENT and the
        // task has been submitted at least once; a task in either state with submitCount 0 gives
        // false. A null task throws a NullPointerException.
        if (("WAIT_FOR_SERVE".equals(shipmentMonitoringFactoryTaskInfo.getMobileSubStateCode())
                || "WAIT_FOR_COMPLEMENT".equals(shipmentMonitoringFactoryTaskInfo.getMobileSubStateCode())) && shipmentMonitoringFactoryTaskInfo.getSubmitCount() > 0) {
            return true;
        }
        return false;
    }

    /***
     * 是否需要重新发起上传了
     * @param shipmentMonitoringFactoryTaskInfo
     * @return
     */
    public static boolean isWaitUpload(TaskFactoryDetail shipmentMonitoringFactoryTaskInfo) {
        // Same test as the ShipmentMonitoringFactoryTaskInfo overload, run on a TaskFactoryDetail;
        // setWaitUpload makes the submit count condition hold for this type.
        if (("WAIT_FOR_SERVE".equals(shipmentMonitoringFactoryTaskInfo.getMobileSubStateCode())
                || "WAIT_FOR_COMPLEMENT".equals(shipmentMonitoringFactoryTaskInfo.getMobileSubStateCode())) && shipmentMonitoringFactoryTaskInfo.getSubmitCount() > 0) {
            return true;
        }
        return false;
    }

    /***
     * 设置上传的状态
     * @param shipmentMonitoringFactoryTaskInfo
     */
    public static void setWaitUpload(TaskFactoryDetail shipmentMonitoringFactoryTaskInfo) {
        // After this call, isWaitUpload on the same detail returns true whenever its sub-state is
        // WAIT_FOR_SERVE or WAIT_FOR_COMPLEMENT.
        shipmentMonitoringFactoryTaskInfo.setSubmitCount(1);
    }


    /**
     * 相同为空的判断相等性
     * @param string1
     * @param string2
     * @return
     */
    public static boolean equalsEmptyNull(String string1, String string2) {
        // Two nulls are equal and one null never equals a non-null value; an empty string is still
        // not equal to null here.
        if (null == string1 && null == string2) {
            return true;
        } else if (null != string1 && null != string2) {
            return string1.equals(string2);
        }
        return false;
    }

    /**
     * Null is handled the same way as in equalsEmptyNull, then the outer lists are compared
     * position by position, so the same inner lists in a different order give false.
     */
    public static boolean equalsEmptyNullListList(List<List<String>> lList1, List<List<String>> lList2) {
        if (null == lList1 && null == lList2) {
            return true;
        } else if (null != lList1 && null != lList2) {
            if (lList1.size() != lList2.size()) {
                return false;
            } else if (lList1.size() == 0) {
                return true;
            } else {
                for (int i = 0; i < lList1.size(); i++) {
                    // Each pair of inner lists is compared with equalsEmptyNullList, so a null
                    // inner list matches only a null inner list at the same index.
                    if (!equalsEmptyNullList(lList1.get(i), lList2.get(i))) {
                        return false;
                    }
                }
                return true;
            }
        } else {
            return false;
        }

    }


    public static boolean equalsEmptyNullList(List l1, List l2) {
        if (null == l1 && null == l2) {
            return true;
        } else if (null != l1 && null != l2) {
            // List.equals requires the same size and pairwise equal elements in the same order,
            // e.g. [a, b] and [b, a] are not equal.
            return l1.equals(l2);
        }
        return false;
    }

    /**
     * Returns null for a null list or an index at or past the end, e.g. index 3 on a list of size
     * 3; a negative index still reaches tList.get and throws IndexOutOfBoundsException.
     */
    private static <T> T getItemAt(List<T> tList, int index) {
        if (null != tList) {
            return index < tList.size() ? tList.get(index) : null;
        }
        return null;
    }

    ///<editor-fold desc="信息合并的相关">

    protected static FactoryBaseInfoBean getOrBuildDetailFactory(TaskFactoryTemplate template) {
        // Creates and attaches an empty FactoryBaseInfoBean when none exists, so merge can chain
        // getters and setters without null checks; the template passed in is changed even when it
        // is only being read.
        if (null == template.getFactoryBaseInfo()) {
            template.setFactoryBaseInfo(new FactoryBaseInfoBean());
        }
        return template.getFactoryBaseInfo();
    }

    /**
     * Same lazy creation as getOrBuildDetailFactory, for the production operation section.
     */
    protected static ProductionOperationInfoBean getProductionOperationInfoBean(TaskFactoryTemplate template) {
        if (null == template.getProductionOperationInfo()) {
            template.setProductionOperationInfo(new ProductionOperationInfoBean());
        }
        return template.getProductionOperationInfo();

    }

    protected static FinanceSituationInfoBean getFinanceSituationInfoBean(TaskFactoryTemplate template) {
        if (null == template.getFinanceSituationInfo()) {
            template.setFinanceSituationInfo(new FinanceSituationInfoBean());
        }
        return template.getFinanceSituationInfo();
    }

    protected static LogisticSituationBean getLogisticSituationBean(TaskFactoryTemplate template) {
        if (null == template.getLogisticSituation()) {
            template.setLogisticSituation(new LogisticSituationBean());
        }
        return template.getLogisticSituation();
    }

    protected static MediaInfoBean getMediaInfoBean(TaskFactoryTemplate template) {
        if (null == template.getMediaInfo()) {
            template.setMediaInfo(new MediaInfoBean());
        }
        return template.getMediaInfo();
    }

    /**
     * A missing equipment list is replaced by a new empty ArrayList that is stored on the template
     * and then returned.
     */
    protected static List<EquipmentInfoBean> getEquipmentInfoBean(TaskFactoryTemplate template) {
        if (null == template.getEquipmentInfo()) {
            template.setEquipmentInfo(new ArrayList<>());
        }
        return template.getEquipmentInfo();
    }

    /**
     * True when newTask's info version is strictly greater, which is the same test merge uses
     * before it copies the info fields from right into left.
     */
    public static boolean infoMerged(TaskFactoryTemplate newTask, TaskFactoryTemplate mergedTask) {
        if (mergedTask.getInfosVersion() < newTask.getInfosVersion()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when newTask's media version is strictly greater, matching the test that guards merge's
     * media block.
     */
    public static boolean mediaMerged(TaskFactoryTemplate newTask, TaskFactoryTemplate mergedTask) {
        if (mergedTask.getMediasVersion() < newTask.getMediasVersion()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Merges right into left only when both have the same mobile sub-state code; otherwise left is
     * dropped and right is returned as it is. The info and media sections are copied separately,
     * each only when right's version counter for that section is higher, so an equal or lower
     * version keeps left's data for that section.
     */
    public static TaskFactoryTemplate merge(TaskFactoryTemplate left, TaskFactoryTemplate right) { // 用于2个任务之间的合并。
        // TextUtils.equals treats two null codes as equal, so two templates that both lack a state
        // code are still merged.
        if (TextUtils.equals(right.getMobileSubStateCode(), left.getMobileSubStateCode())) {
            // Example: left info version 2 and right 3 copies every info field and sets left's
            // version to 3; with both at 3 nothing in this block runs.
            if (left.getInfosVersion() < right.getInfosVersion()) { //说明新的边已经变了，
                left.setInfosVersion(right.getInfosVersion());
                left.setInfosFinished(right.isInfosFinished());
                left.setActualAddress(right.getActualAddress());
                left.setDrawerContactsPosition(right.getDrawerContactsPosition());
                left.setDrawerContactsPhone(right.getDrawerContactsPhone());
                left.setDrawerContacts(right.getDrawerContacts());
                // Calling the lazy getters on right also attaches empty beans to right when its
                // sections are missing, so right is changed by the merge as well as left.
                getOrBuildDetailFactory(left).setRentType(getOrBuildDetailFactory(right).getRentType());
                getOrBuildDetailFactory(left).setRentInvoice(getOrBuildDetailFactory(right).isRentInvoice());
                getOrBuildDetailFactory(left).setRentCharge(getOrBuildDetailFactory(right).getRentCharge());
                getOrBuildDetailFactory(left).setArea(getOrBuildDetailFactory(right).getArea());
                getOrBuildDetailFactory(left).setEmployeeNum(getOrBuildDetailFactory(right).getEmployeeNum());
                getOrBuildDetailFactory(left).setTotalPay(getOrBuildDetailFactory(right).getTotalPay());
                getProductionOperationInfoBean(left).setProductType(getProductionOperationInfoBean(right).getProductType());
                getProductionOperationInfoBean(left).setProductionProcess(getProductionOperationInfoBean(right).getProductionProcess());
                getProductionOperationInfoBean(left).setProductionCount(getProductionOperationInfoBean(right).getProductionCount());
                getProductionOperationInfoBean(left).setOutwardProcessingInfo(getProductionOperationInfoBean(right).getOutwardProcessingInfo());
                getProductionOperationInfoBean(left).setOutwardProcessingCharge(getProductionOperationInfoBean(right).getOutwardProcessingCharge());
                getFinanceSituationInfoBean(left).setTaxOffice(getFinanceSituationInfoBean(right).getTaxOffice());
                getFinanceSituationInfoBean(left).setTaxAudit(getFinanceSituationInfoBean(right).isTaxAudit());
                getFinanceSituationInfoBean(left).setLastTaxAuditTime(getFinanceSituationInfoBean(right).getLastTaxAuditTime());
                getFinanceSituationInfoBean(left).setLastTaxAuditResult(getFinanceSituationInfoBean(right).getLastTaxAuditResult());
                getFinanceSituationInfoBean(left).setFinanceStaffChange(getFinanceSituationInfoBean(right).isFinanceStaffChange());
                left.setComment(right.getComment());

            }

            // The media section has its own counter, so a task whose info changed but whose media
            // did not keeps left's media fields.
            if (left.getMediasVersion() < right.getMediasVersion()) {
                left.setMediasVersion(right.getMediasVersion());
                left.setMediasFinished(right.isMediasFinished());
                getMediaInfoBean(left).setFactory(getMediaInfoBean(right).getFactory());
                getProductionOperationInfoBean(left).setProduction(getProductionOperationInfoBean(right).getProduction());
                getProductionOperationInfoBean(left).setProductionSpec(getProductionOperationInfoBean(right).getProductionSpec());
                getProductionOperationInfoBean(left).setOtherProduction(getProductionOperationInfoBean(right).getOtherProduction());
                getMediaInfoBean(left).setEquipment(getMediaInfoBean(right).getEquipment());
                // getEquipmentInfoBean gives right an empty list if it had none, so left never
                // receives a null equipment list from this line.
                left.setEquipmentInfo(getEquipmentInfoBean(right));
                getOrBuildDetailFactory(left).setFixedAssets(getOrBuildDetailFactory(right).getFixedAssets());
                getMediaInfoBean(left).setMaterialInvoice(getMediaInfoBean(right).getMaterialInvoice());
                getLogisticSituationBean(left).setLogisticsPerson(getLogisticSituationBean(right).getLogisticsPerson());
                getLogisticSituationBean(left).setLogisticsPersonAddInfo(getLogisticSituationBean(right).getLogisticsPersonAddInfo());
                getLogisticSituationBean(left).setLogisticsType(getLogisticSituationBean(right).getLogisticsType());
                getLogisticSituationBean(left).setLogisticsTypeAddInfo(getLogisticSituationBean(right).getLogisticsTypeAddInfo());
                getLogisticSituationBean(left).setLogisticsInvoice(getLogisticSituationBean(right).isLogisticsInvoice());
                getProductionOperationInfoBean(left).setMaterialSupport(getProductionOperationInfoBean(right).getMaterialSupport());
                getMediaInfoBean(left).setElectricInvoice(getMediaInfoBean(right).getElectricInvoice());
                getOrBuildDetailFactory(left).setElectricCharge(getOrBuildDetailFactory(right).getElectricCharge());
                getMediaInfoBean(left).setTaxDeclaration(getMediaInfoBean(right).getTaxDeclaration());
                getMediaInfoBean(left).setProductionMaterial(getMediaInfoBean(right).getProductionMaterial());
            }
            // The checking reasons, supporter fields, state and submit count are taken from right
            // on every merge with a matching state code, whatever the versions are.
            left.setReasonsOfChecking(right.getReasonsOfChecking());
            left.setSupportorLoginId(right.getSupportorLoginId());
            left.setSupportorName(right.getSupportorName());
            left.setMobileSubStateCode(right.getMobileSubStateCode());
            left.setMobileSubStateName(right.getMobileSubStateName());
            // Copying submitCount carries over the condition that isWaitUpload tests.
            left.setSubmitCount(right.getSubmitCount());
            return left;
        }
        // With different state codes right replaces left completely and left is not modified.
        return right;
    }

    ///</editor-fold>


    ///<editor-fold desc="采集模板相关">
    public static MediaFileCaptureGroup buildInputMediaGroup(String inputName) {
        // Builds the single text-input step used by buildTemplateOnlyInput.
        MediaFileCaptureGroup inputGroup = new MediaFileCaptureGroup();
        // isMedia false marks this as a text-input step. Its elementList is empty, not null: the
        // element loops (BizGoodsNoOrderMonitor.cleanUploadingStatus on a reopened draft) read it.
        inputGroup.elementList = new ArrayList<>();
        inputGroup.isMedia = false;
        inputGroup.name = inputName;
        inputGroup.order = -1;
        return inputGroup;
    }

    /***
     *      1、文字输入
     */
    public static MediaFileCaptureTemplate buildTemplateOnlyInput(String title, String inputName) {
        // The template built here has exactly one non-media step, so isOnlyInputTemplate is true
        // for it and getStatus then decides from whether that step's localInput has been filled.
        MediaFileCaptureTemplate mediaFileCaptureTemplate = new MediaFileCaptureTemplate();
        mediaFileCaptureTemplate.templateName = title;
        mediaFileCaptureTemplate.stepList = new ArrayList<>();
        mediaFileCaptureTemplate.stepList.add(buildInputMediaGroup(inputName));
        return mediaFileCaptureTemplate;
    }

    /***
     * 用新的文件替换相同 itemId 的旧文件
     * @return 被替换的旧文件路径和首帧路径
     */
    public static String[] replace(MediaFileCaptureTemplate sdkCaptureTemplate, MediaFileCaptureWrapper wrapper) {
        // Slot 0 receives the replaced element's filePath and slot 1 its firstFramePath; both stay
        // null when nothing is replaced or the inputs are null.
        String[] paths = new String[2];
        if (null == wrapper || null == sdkCaptureTemplate || null == sdkCaptureTemplate.stepList) {
            return paths;
        }
        for (MediaFileCaptureGroup mediaFileCaptureGroup : sdkCaptureTemplate.stepList) {
            if (null == mediaFileCaptureGroup || null == mediaFileCaptureGroup.elementList) {
                continue;
            }

            for (int i = 0; i < mediaFileCaptureGroup.elementList.size(); i++) {
                // Only the first element with a matching itemId is looked at; the method returns
                // right after handling it and searches no further.
                if (mediaFileCaptureGroup.elementList.get(i).itemId == wrapper.itemId) {
                    // The same file at the same itemId leaves the template unchanged, and the
                    // caller gets two nulls back.
                    if (TextUtils.equals(mediaFileCaptureGroup.elementList.get(i).filePath, wrapper.filePath)) { //重复了，旧的不改动了
                        return paths;
                    } else {
                        // Clearing the upload fields marks the new file as not uploaded, so
                        // getMediasCanUpload, whose TextUtils.isEmpty test is true for "", queues
                        // it again.
                        wrapper.firstFrame = "";
                        wrapper.mediaURL = "";
                        wrapper.isCompressed = false;
                        paths[0] = mediaFileCaptureGroup.elementList.get(i).filePath;
                        paths[1] = mediaFileCaptureGroup.elementList.get(i).firstFramePath;
                        // Removing and then inserting at the same index keeps the new wrapper in
                        // the old element's position in the step.
                        mediaFileCaptureGroup.elementList.remove(i);
                        mediaFileCaptureGroup.elementList.add(i, wrapper);
                    }
                    return paths;
                }
            }
        }
        return paths;
    }

    public static int[] getUploadAndTotalCount(MediaFileCaptureTemplate mediaFileCaptureTemplate) {
        // Slot 0 is uploaded and slot 1 is total. An item passing the StringUtils.isEmpty test on mediaURL is
        // counted as uploaded and in the total. Otherwise it adds to the total only when its
        // filePath passes that test. Example: one uploaded item, one item with only a file and one
        // empty item give {1, 2}.
        int[] uploadAndTotal = new int[2];
        // A null template or step list gives {0, 0}.
        if (null == mediaFileCaptureTemplate || null == mediaFileCaptureTemplate.stepList) {
            return uploadAndTotal;
        }
        for (MediaFileCaptureGroup mediaFileCaptureGroup : mediaFileCaptureTemplate.stepList) {
            if (null == mediaFileCaptureGroup || null == mediaFileCaptureGroup.elementList) {
                continue;
            }
            for (MediaFileCaptureWrapper item : mediaFileCaptureGroup.elementList) {
                if (!StringUtils.isEmpty(item.mediaURL)) {
                    uploadAndTotal[0] += 1;
                    uploadAndTotal[1] += 1;
                } else if (!StringUtils.isEmpty(item.filePath)) {
                    uploadAndTotal[1] += 1;
                }
            }
        }
        return uploadAndTotal;
    }


    /**
     * Used as the guard in most template queries below; true for a null template, a null step list
     * or an empty step list.
     */
    public static boolean isSetpListEmpty(MediaFileCaptureTemplate mediaFileCaptureTemplate) {
        return null == mediaFileCaptureTemplate || null == mediaFileCaptureTemplate.stepList || mediaFileCaptureTemplate.stepList.isEmpty();
    }

    public static boolean isOnlyInputTemplate(MediaFileCaptureTemplate mediaFileCaptureTemplate) {
        // True only for exactly one step that is not a media step; a template with one input step
        // plus any media step gives false. A null first step throws.
        return mediaFileCaptureTemplate != null
                && mediaFileCaptureTemplate.stepList != null
                && mediaFileCaptureTemplate.stepList.size() == 1
                && !mediaFileCaptureTemplate.stepList.get(0).isMedia;
    }

    public static boolean isOnlyInputTemplateInputFiled(MediaFileCaptureTemplate mediaFileCaptureTemplate) {
        // Adds to isOnlyInputTemplate the requirement that the single step's localInput passes
        // StringUtils.isNotEmpty.
        return mediaFileCaptureTemplate != null
                && mediaFileCaptureTemplate.stepList != null
                && mediaFileCaptureTemplate.stepList.size() == 1
                && !mediaFileCaptureTemplate.stepList.get(0).isMedia
                && StringUtils.isNotEmpty(mediaFileCaptureTemplate.stepList.get(0).localInput);
    }


    /**
     * Returns an empty queue rather than null when there are no steps, unlike the MediaInfoBean
     * overload.
     */
    public static Queue<AMediaFile> getMediasCanUpload(MediaFileCaptureTemplate mediaFileCaptureTemplate) {
        Queue<AMediaFile> mediaInfosCanUpload = new LinkedList<>();
        if (isSetpListEmpty(mediaFileCaptureTemplate)) {
            return mediaInfosCanUpload;
        }
        for (MediaFileCaptureGroup grp : mediaFileCaptureTemplate.stepList) {
            // A null step in the list would throw here, since its elementList is read without a
            // null check.
            if (null != grp.elementList && grp.elementList.size() > 0) {
                int size = grp.elementList.size();
                for (int i = 0; i < size; i++) {
                    MediaFileCaptureWrapper mediaFileCaptureWrapperItem = grp.elementList.get(i);
                    // An element is queued when it has a local file and no mediaURL yet, in step
                    // order and then element order; elements that are uploaded or have no file are
                    // left out.
                    if (!TextUtils.isEmpty(mediaFileCaptureWrapperItem.filePath)
                            && TextUtils.isEmpty(mediaFileCaptureWrapperItem.mediaURL)) {
                        mediaInfosCanUpload.add(mediaFileCaptureWrapperItem);
                    }
                }
            }
        }
        return mediaInfosCanUpload;
    }

    /***
     * 不包含输入项
     * @param mediaFileCaptureTemplate
     * @return
     */
    public static boolean doNotContainInput(MediaFileCaptureTemplate mediaFileCaptureTemplate) {
        // Null steps are skipped; the first non-media step found makes the answer false, and an
        // empty template counts as having no input.
        if (isSetpListEmpty(mediaFileCaptureTemplate)) {
            return true;
        }
        for (MediaFileCaptureGroup grp : mediaFileCaptureTemplate.stepList) {
            // This checks only whether an input step exists, not whether it has been filled in;
            // hasInputed checks that.
            if (null != grp && !grp.isMedia) {
                return false;
            }
        }
        return true;
    }

    /***
     * 是否已有填写的输入项
     * @param mediaFileCaptureTemplate
     * @return
     */
    public static boolean hasInputed(MediaFileCaptureTemplate mediaFileCaptureTemplate) {
        // True as soon as one non-media step has a localInput that passes StringUtils.isNotEmpty;
        // media steps are ignored even if they hold files.
        if (isSetpListEmpty(mediaFileCaptureTemplate)) {
            return false;
        }
        for (MediaFileCaptureGroup grp : mediaFileCaptureTemplate.stepList) {
            if (null != grp && !grp.isMedia && StringUtils.isNotEmpty(grp.localInput)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否包含本地缓存的图片视频等等
     *
     * @param mediaFileCaptureTemplate
     * @return
     */
    public static boolean hasFileStored(MediaFileCaptureTemplate mediaFileCaptureTemplate) {
        // True on the first element whose filePath passes StringUtils.isNotEmpty, whether or not
        // it has been uploaded.
        if (isSetpListEmpty(mediaFileCaptureTemplate))
            return false;
        for (MediaFileCaptureGroup group : mediaFileCaptureTemplate.stepList) {
            if (group != null && group.elementList != null) {
                for (MediaFileCaptureWrapper wrapper : group.elementList) {
                    if (StringUtils.isNotEmpty(wrapper.filePath)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * A null mediaInfo returns null, not an empty queue, so callers of this overload have to check
     * for null.
     */
    public static Queue<AMediaFile> getMediasCanUpload(MediaInfoBean mediaInfo) {
        if (null == mediaInfo) {
            return null;
        }
        Queue<AMediaFile> mediaInfosCanUpload = new LinkedList<>();
        // Items are taken from all six media lists in the order getAllMedias builds them, and the
        // same filePath-present, mediaURL-empty test as the template overload selects them.
        List<MediaFileCaptureFactory> list = getAllMedias(mediaInfo);
        for (MediaFileCaptureFactory item : list) {
            if (item == null) {
                continue;
            }
            if (!TextUtils.isEmpty(item.filePath) && TextUtils.isEmpty(item.mediaURL)) {
                mediaInfosCanUpload.add(item);
            }
        }
        return mediaInfosCanUpload;
    }

    /**
     * Example: one item with a file and a mediaURL, one with a file only and one null item give
     * {1, 2}.
     */
    public static int[] getUploadedAndAll(MediaInfoBean mediaInfo) {
        int[] uploadedAndAll = {0, 0};
        if (null == mediaInfo) {
            return uploadedAndAll;
        }
        List<MediaFileCaptureFactory> list = getAllMedias(mediaInfo);
        for (MediaFileCaptureFactory item : list) {
            if (item == null) {
                continue;
            }
            // Items failing StringUtils.isNotEmpty on filePath are left out of both counts, so the result is
            // {uploaded, withFile}.
            if (!StringUtils.isNotEmpty(item.filePath)) {
                continue;
            }
            uploadedAndAll[1]++;
            // Uploaded means isUploadedPicComplete, that is, a mediaURL that passes
            // StringUtils.isNotEmpty.
            if (isUploadedPicComplete(item)) { //已经传完了
                uploadedAndAll[0]++;
            }
        }
        return uploadedAndAll;
    }

    /**
     * Collects items from factory, equipment, material invoice, electric invoice, tax declaration
     * and production material, in that order, skipping lists that are null; null items inside a
     * list are kept, so callers skip them. A null mediaInfo throws.
     */
    public static List<MediaFileCaptureFactory> getAllMedias(MediaInfoBean mediaInfo) {
        List<MediaFileCaptureFactory> list = new ArrayList<>();
        addAll(list, mediaInfo.getFactory());
        addAll(list, mediaInfo.getEquipment());
        addAll(list, mediaInfo.getMaterialInvoice());
        addAll(list, mediaInfo.getElectricInvoice());
        addAll(list, mediaInfo.getTaxDeclaration());
        addAll(list, mediaInfo.getProductionMaterial());
        return list;
    }

    /**
     * A null mediaInfo, or one with no items passing StringUtils.isNotEmpty on filePath, counts as fully uploaded.
     */
    public static boolean isAllUpload(MediaInfoBean mediaInfo) {
        if (null == mediaInfo) {
            return true;
        }
        List<MediaFileCaptureFactory> list = getAllMedias(mediaInfo);
        for (MediaFileCaptureFactory item : list) {
            if (item == null) {
                continue;
            }
            if (!StringUtils.isNotEmpty(item.filePath)) {
                continue;
            }
            // Returns false on the first item with a file but no mediaURL, without checking the
            // rest.
            if (!isUploadedPicComplete(item)) { // 没传完
                return false;
            }
        }
        return true;
    }

    /**
     * A null source list adds nothing; target must not be null.
     */
    public static void addAll(List<MediaFileCaptureFactory> target, List<MediaFileCaptureFactory> org) {
        if (null == org) {
            return;
        }
        target.addAll(org);
    }

    /**
     * 得到一个基本的状态信息
     * <li>1 未开始</li>
     * <li>8 未完成</li>
     * <li>16 已完成</li>
     * <li>32 待提交</li>
     * <li>64 已结束</li>
     * <p/>
     */
    public static int getStatus(MediaFileCaptureTemplate mediaFileCaptureTemplate) {
        // The template must not be null, and no step in a non-empty step list may be null, because
        // hasBeenUploaded and grp.elementList are read without checks.
        int statusResult = 0;
        if (mediaFileCaptureTemplate.hasBeenUploaded) {
            statusResult = MediaFileCaptureTemplate.ALL_UPLOADED;
            // An uploaded template with no steps gets SOME_UPLOADED, not ALL_UPLOADED.
            if (isSetpListEmpty(mediaFileCaptureTemplate)) { //没东西需要传的
                statusResult = MediaFileCaptureTemplate.SOME_UPLOADED;
            } else {
                int hasFilledPicNum = 0;
                int hasUploadedNum = 0;
                for (MediaFileCaptureGroup grp : mediaFileCaptureTemplate.stepList) {
                    if (null != grp.elementList && grp.elementList.size() > 0) {
                        for (MediaFileCaptureWrapper item : grp.elementList) {
                            // Only elements with a local file are counted, so elements never
                            // filled cannot hold an uploaded template back from ALL_UPLOADED.
                            if (StringUtils.isNotEmpty(item.filePath)) {
                                //已经填好的照片
                                hasFilledPicNum++;
                                if (StringUtils.isNotEmpty(item.mediaURL)) {
                                    //已经传过的
                                    hasUploadedNum++;
                                }
                            }
                        }
                    }
                }
                // An uploaded template stays at 32 (waiting to submit) while any item that has a
                // file still lacks StringUtils.isNotEmpty on its mediaURL. Otherwise it is 64.
                if (hasUploadedNum < hasFilledPicNum) { //还有没传的当做没结束
                    statusResult = MediaFileCaptureTemplate.SOME_UPLOADED;
                }
            }

        } else {
            // For templates not yet uploaded, a template with no steps gets
            // NOT_UPLOADED_UPLOAD_DISABLE.
            if (isSetpListEmpty(mediaFileCaptureTemplate)) { //没有配置
                statusResult = MediaFileCaptureTemplate.NOT_UPLOADED_UPLOAD_DISABLE;
            } else {
                // A text-only template depends only on whether its one input step has localInput;
                // it has no media elements to count.
                if (isOnlyInputTemplate(mediaFileCaptureTemplate)) { //只有文字的
                    if (isOnlyInputTemplateInputFiled(mediaFileCaptureTemplate)) {
                        statusResult = MediaFileCaptureTemplate.NOT_UPLOAD_ALL_FILLED; // 填写了
                    } else {
                        statusResult = MediaFileCaptureTemplate.NOT_UPLOADED_UPLOAD_DISABLE; // 没填写
                    }
                } else { //累积必填项的填写情况
                    // Counts cover every element in every step; a filled element is one whose
                    // filePath passes StringUtils.isNotEmpty.
                    int hasFilledPicNum = 0;
                    int hasUploadedNecessaryNum = 0;
                    int necessaryNum = 0;
                    int totalNum = 0;
                    for (MediaFileCaptureGroup grp : mediaFileCaptureTemplate.stepList) {
                        if (null != grp.elementList && grp.elementList.size() > 0) {
                            for (MediaFileCaptureWrapper item : grp.elementList) {
                                totalNum += 1;
                                if (item.isNecessary) {
                                    necessaryNum += 1;
                                }
                                if (StringUtils.isNotEmpty(item.filePath)) {
                                    hasFilledPicNum++;
                                    if (item.isNecessary) {
                                        // Despite its name, hasUploadedNecessaryNum counts
                                        // required elements that have a local file, not ones that
                                        // have been uploaded.
                                        hasUploadedNecessaryNum++;
                                    }
                                }
                            }
                        }
                    }
                    // Any required element without a file gives NOT_UPLOADED_UPLOAD_DISABLE,
                    // however many optional elements are filled.
                    if (hasUploadedNecessaryNum < necessaryNum) { //还有必填的没完成
                        statusResult = MediaFileCaptureTemplate.NOT_UPLOADED_UPLOAD_DISABLE;
                    } else { //必填的全部完成了
                        // With every required element filled, no file at all still disables
                        // upload; steps with no elements leave totalNum at 0 and fall through to
                        // NOT_UPLOAD_ALL_FILLED.
                        if (hasFilledPicNum == 0 && totalNum != 0) {
                            statusResult = MediaFileCaptureTemplate.NOT_UPLOADED_UPLOAD_DISABLE; //一个都没有填的时候
                        } else if (hasFilledPicNum == totalNum) {
                            statusResult = MediaFileCaptureTemplate.NOT_UPLOAD_ALL_FILLED; // 所有都填了
                        } else {
                            // Reached when all required elements are filled and at least one
                            // optional element is still empty.
                            statusResult = MediaFileCaptureTemplate.NO_UPLOADED_UPLOAD_ENABLE;
                        }
                    }
                }

            }
        }
        return statusResult;
    }


    /**
     * Picks the preview source by media type: for pictures the local file, then the demo URL, then
     * the uploaded mediaURL; for videos the local first frame, then the demo URL, then the remote
     * firstFrame.
     */
    public static String getShowPic(AMediaFile mediaFileCaptureFactory) {
        if (null != mediaFileCaptureFactory && StringUtils.isNotEmpty(mediaFileCaptureFactory.mediaType)) {
            // A mediaType other than pic or video, or one that fails StringUtils.isNotEmpty, falls
            // out of the switch and returns "".
            switch (mediaFileCaptureFactory.mediaType) {
                case "pic":
                    if (StringUtils.isNotEmpty(mediaFileCaptureFactory.filePath)) {
                        return mediaFileCaptureFactory.filePath;
                    } else if (StringUtils.isNotEmpty(mediaFileCaptureFactory.demoURL)) {
                        return mediaFileCaptureFactory.demoURL;
                    } else {
                        // The last fallback is returned as it is, so the result can be null or
                        // empty when no source is set.
                        return mediaFileCaptureFactory.mediaURL;
                    }
                case "video":
                    if (StringUtils.isNotEmpty(mediaFileCaptureFactory.firstFramePath)) {
                        return mediaFileCaptureFactory.firstFramePath;
                    } else if (StringUtils.isNotEmpty(mediaFileCaptureFactory.demoURL)) {
                        return mediaFileCaptureFactory.demoURL;
                    } else {
                        // Video previews never use filePath; a video with a file but no first
                        // frame falls back to the demo URL.
                        return mediaFileCaptureFactory.firstFrame;
                    }
            }
        }
        return "";
    }

    /**
     * Same selection order as the AMediaFile overload, but the local path and first frame come
     * from getCaptureData(), and a null capture data skips straight to the demo URL.
     */
    public static String getShowPic(CaptureComponentModel mediaFileCaptureFactory) {

        if (null != mediaFileCaptureFactory && !TextUtils.isEmpty(mediaFileCaptureFactory.getMediaType())) {
            switch (mediaFileCaptureFactory.getMediaType()) {
                case "pic":
                    // The null check on getCaptureData() is needed because the path is read
                    // through it.
                    if (null != mediaFileCaptureFactory.getCaptureData() && StringUtils.isNotEmpty(mediaFileCaptureFactory.getCaptureData().getFilePath())) {
                        return mediaFileCaptureFactory.getCaptureData().getFilePath();
                    } else if (StringUtils.isNotEmpty(mediaFileCaptureFactory.getDemoURL())) {
                        return mediaFileCaptureFactory.getDemoURL();
                    } else {
                        return mediaFileCaptureFactory.getMediaURL();
                    }
                case "video":
                    if (null != mediaFileCaptureFactory.getCaptureData() && StringUtils.isNotEmpty(mediaFileCaptureFactory.getCaptureData().getFirstFramePath())) {
                        return mediaFileCaptureFactory.getCaptureData().getFirstFramePath();
                    } else if (StringUtils.isNotEmpty(mediaFileCaptureFactory.getDemoURL())) {
                        return mediaFileCaptureFactory.getDemoURL();
                    } else {
                        return mediaFileCaptureFactory.getFirstFrame();
                    }
            }
        }
        return "";
    }

    /**
     * True when the preview chosen by getShowPic is the demo URL or is null, i.e. no local file or
     * first frame is there to show.
     */
    public static boolean isOnlyDemoPicValidate(AMediaFile mediaFileCaptureFactory) {
        if (mediaFileCaptureFactory == null) {
            return false;
        }
        String show = getShowPic(mediaFileCaptureFactory);
        // A null preview comes from the last fallback field being null, and counts here as having
        // nothing but the demo image.
        if (show == null) {
            return true;
        }
        return show.equals(mediaFileCaptureFactory.demoURL);
    }

    /**
     * An item counts as uploaded once its media URL passes StringUtils.isNotEmpty; a null model is
     * never complete.
     */
    public static boolean isUploadedPicComplete(CaptureComponentModel mediaFileCaptureFactory) {
        if (mediaFileCaptureFactory == null) {
            return false;
        }
        return StringUtils.isNotEmpty(mediaFileCaptureFactory.getMediaURL());
    }

    /**
     * Same check as the AMediaFile overload, comparing against getDemoURL() of the component
     * model.
     */
    public static boolean isOnlyDemoPicValidate(CaptureComponentModel mediaFileCaptureFactory) {
        if (mediaFileCaptureFactory == null) {
            return false;
        }
        String show = getShowPic(mediaFileCaptureFactory);
        if (show == null) {
            return true;
        }
        return show.equals(mediaFileCaptureFactory.getDemoURL());
    }

    /**
     * This is the uploaded test that getUploadedAndAll and isAllUpload rely on; filePath is not
     * looked at.
     */
    public static boolean isUploadedPicComplete(AMediaFile mediaFileCaptureFactory) {
        if (mediaFileCaptureFactory == null) {
            return false;
        }
        return StringUtils.isNotEmpty(mediaFileCaptureFactory.mediaURL);
    }

    /**
     * Writes the location into the wrapper; locationResult must not be null when the wrapper is
     * non-null.
     */
    public static void injectGPS(MediaFileCaptureWrapper mediaFileCaptureFactory, LocationResult locationResult) {
        if (null != mediaFileCaptureFactory) {
            // Longitude comes first, e.g. longitude 120.5 and latitude 30.25 give "120.5,30.25".
            mediaFileCaptureFactory.gps = locationResult.getLongitude() + "," + locationResult.getLatitude();
            mediaFileCaptureFactory.address = locationResult.getAddress();
        }
    }

    public static boolean isUploading(AMediaFile mediaFileCaptureFactory) {
        // Upload is in progress when some progress has been reported but mediaURL still fails the
        // StringUtils.isEmpty test, meaning no result address yet.
        return mediaFileCaptureFactory != null && mediaFileCaptureFactory.progress > 0 && StringUtils.isEmpty(mediaFileCaptureFactory.mediaURL); // 已开始上传但还没有结果地址
    }
}
