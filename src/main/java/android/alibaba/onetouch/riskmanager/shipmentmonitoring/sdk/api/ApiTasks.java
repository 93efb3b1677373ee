/*
 * Declares the one-touch shipment and drawer-check server calls as annotated interface methods
 * that hold no state. Each method's annotations pick POST, one URL constant from
 * OneTouchApiConfig, OceanApiDefaultParams and OceanApiSignature. Each parameter annotation names
 * the request key its value is sent under. Read calls send the access token plus ids, status or
 * paging. Most write calls also send _aop_nonce, umidToken, uaToken and actionTimeStamp.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.api;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.OneTouchApiConfig;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.CreateNewTaskAuth;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.PartnerInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ShipmentFailedReason;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryListEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodsListEnvelope;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * Every method takes the access token first under the key access_token. Every method returns an
 * OceanServerResponse wrapping the expected body and declares InvokeException and
 * ServerStatusException, so callers must handle both. The key sent is the annotation string, not
 * the Java name. For example, taskId goes out as oneTouchTaskId, state as taskStatus and
 * eMailAddress as eMail. Renaming a Java parameter leaves the request unchanged, while editing an
 * annotation string changes it. The page argument is sent as startRow by getTaskList but as page
 * by getTaskFactoryList.
 */
public interface ApiTasks {
    /**
     * get server timestamp
     *
     * @param access_token
     * @return
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchApiConfig._GET_SERVER_TIMESTAMP)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> getServerTimeStamp(
            @_HTTP_PARAM(value = "access_token") String access_token
    ) throws InvokeException, ServerStatusException;

    /**
     * get partner information
     *
     * @param access_token
     * @param phone
     * @return
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchApiConfig._GET_PHONE_USER_INFO)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<PartnerInfo> getPhonePartnerInfo(
            @_HTTP_PARAM(value = "access_token") String access_token,
            @_HTTP_PARAM(value = "phone") String phone
    ) throws InvokeException, ServerStatusException;

    /**
     * fetch task list
     *
     * @param access_token
     * @param state
     * @param page
     * @param pageSize
     * @return
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchApiConfig._GET_TASK_LIST)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TaskGoodsListEnvelope> getTaskList(
            @_HTTP_PARAM(value = "access_token") String access_token,
            @_HTTP_PARAM(value = "taskStatus") String state,
            @_HTTP_PARAM(value = "startRow") int page,
            @_HTTP_PARAM(value = "pageSize") int pageSize
    ) throws InvokeException, ServerStatusException;

    /**
     * fetch task detail
     *
     * @param access_token
     * @param taskId
     * @return
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchApiConfig._GET_TASK_DETAIL)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TaskDetail> getTaskDetail(
            @_HTTP_PARAM(value = "access_token") String access_token,
            @_HTTP_PARAM(value = "oneTouchTaskId") String taskId
    ) throws InvokeException, ServerStatusException;

    /**
     * fetch task template for media file capture
     *
     * @param access_token
     * @param taskId
     * @return
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchApiConfig._GET_TASK_TEMPLATE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<MediaFileCaptureTemplate> getTaskTemplate(
            @_HTTP_PARAM(value = "access_token") String access_token,
            @_HTTP_PARAM(value = "oneTouchTaskId") String taskId,
            @_HTTP_PARAM(value = "templateType") String templateType
    ) throws InvokeException, ServerStatusException;

    /**
     * forward shipment task
     *
     * @param accessToken
     * @param taskId
     * @param eMailAddress
     * @param umidTokenparams
     * @param timestamp
     * @return
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchApiConfig._POST_FORWARD_TASK)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> postForwardTaskFeedback(
            @_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "oneTouchTaskId") String taskId,
            @_HTTP_PARAM(value = "eMail") String eMailAddress,
            @_HTTP_PARAM(value = "_aop_nonce") String aop_nonce,
            @_HTTP_PARAM(value = "umidToken") String umidTokenparams,
            @_HTTP_PARAM(value = "uaToken") String uaToken,
            @_HTTP_PARAM(value = "actionTimeStamp") String timestamp
    ) throws InvokeException, ServerStatusException;

    /**
     * submit reject status as task forfeit
     *
     * @param accessToken
     * @param taskId
     * @param reason
     * @param uaToken
     * @param template
     * @param timestamp
     * @return
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchApiConfig._POST_REJECT_TASK_FEEDBACK)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> postSubmitTaskFailedInfo(
            @_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "oneTouchTaskId") String taskId,
            @_HTTP_PARAM(value = "feedbackTemplate") String template,
            @_HTTP_PARAM(value = "undoReason") String reason,
            @_HTTP_PARAM(value = "remark") String remark,
            @_HTTP_PARAM(value = "_aop_nonce") String aop_nonce,
            @_HTTP_PARAM(value = "umidToken") String umidTokenparams,
            @_HTTP_PARAM(value = "uaToken") String uaToken,
            @_HTTP_PARAM(value = "actionTimeStamp") String timestamp
    ) throws InvokeException, ServerStatusException;

    /**
     * submit feedback
     *
     * @param accessToken
     * @param taskId
     * @param isOldAppData
     * @param template
     * @param remark
     * @param umidTokenparams
     * @param uaToken
     * @param timestamp
     * @return
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchApiConfig._POST_FEEDBACK_SUCCESS_TASK)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> postSubmitUploadFileInfo(
            @_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "oneTouchTaskId") String taskId,
            @_HTTP_PARAM(value = "isOldAppData") String isOldAppData,
            @_HTTP_PARAM(value = "feedbackTemplate") String template,
            @_HTTP_PARAM(value = "remark") String remark,
            @_HTTP_PARAM(value = "_aop_nonce") String aop_nonce,
            @_HTTP_PARAM(value = "umidToken") String umidTokenparams,
            @_HTTP_PARAM(value = "uaToken") String uaToken,
            @_HTTP_PARAM(value = "actionTimeStamp") String timestamp
    ) throws InvokeException, ServerStatusException;

    /**
     * Sends only the access token and returns a CreateNewTaskAuth body. It is the only method here
     * that returns that type.
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchApiConfig._FETCH_NEW_TASK_AUTH)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<CreateNewTaskAuth> hasNewTaskAuth(
            @_HTTP_PARAM(value = "access_token") String accessToken
    ) throws InvokeException, ServerStatusException;

    /**
     * Creates a task, so it sends no oneTouchTaskId. The template travels under oneTouchTemplate
     * and the name under oneTouchTaskName, whereas the feedback calls use the key
     * feedbackTemplate. It also sends the nonce, umidToken, uaToken and actionTimeStamp group, and
     * the response body is a plain String.
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchApiConfig._CREATE_NEW_TASK)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> postNoOrderOrderTemplate(
            @_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "oneTouchTemplate") String template,
            @_HTTP_PARAM(value = "oneTouchTaskName") String taskName,
            @_HTTP_PARAM(value = "remark") String remark,
            @_HTTP_PARAM(value = "_aop_nonce") String aop_nonce,
            @_HTTP_PARAM(value = "umidToken") String umidTokenparams,
            @_HTTP_PARAM(value = "uaToken") String uaToken,
            @_HTTP_PARAM(value = "actionTimeStamp") String timestamp
    ) throws InvokeException, ServerStatusException;

    // drawer check api
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchApiConfig._GET_TASK_FACTORY_LIST)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TaskFactoryListEnvelope> getTaskFactoryList(
            @_HTTP_PARAM(value = "access_token") String access_token,
            @_HTTP_PARAM(value = "taskStatus") String state,
            @_HTTP_PARAM(value = "page") int page,
            @_HTTP_PARAM(value = "pageSize") int pageSize
    ) throws InvokeException, ServerStatusException;

    /**
     * fetch task detail
     *
     * @param access_token
     * @param taskId
     * @return
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchApiConfig._GET_TASK_FACTORY_DETAIL)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<TaskFactoryTemplate> getTaskFactoryDetail(
            @_HTTP_PARAM(value = "access_token") String access_token,
            @_HTTP_PARAM(value = "oneTouchTaskId") String taskId,
            @_HTTP_PARAM(value = "onlyBaseInfo") boolean onlyBaseInfo
    ) throws InvokeException, ServerStatusException;

    /**
     * Sends the target user and partner ids and names with the state codes. stateBeginDate is a
     * long, not a String. Unlike the other drawer-check writes, it sends no _aop_nonce, umidToken,
     * uaToken or actionTimeStamp.
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchApiConfig._POST_TASK_FACTORY_FORWARD)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> postTaskFactoryForward(
            @_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "oneTouchTaskId") String taskId,
            @_HTTP_PARAM(value = "mobileStateCode") String mobileStateCode,
            @_HTTP_PARAM(value = "mobileSubStateCode") String mobileSubStateCode,
            @_HTTP_PARAM(value = "targetUserId") String targetUserId,
            @_HTTP_PARAM(value = "targetUserName") String targetUserName,
            @_HTTP_PARAM(value = "targetPartnerId") String targetPartnerId,
            @_HTTP_PARAM(value = "targetPartnerName") String targetPartnerName,
            @_HTTP_PARAM(value = "stateBeginDate") long stateBeginDate
    ) throws InvokeException, ServerStatusException;

    /**
     * Reuses the undoReason key of postSubmitTaskFailedInfo. It adds the mobile state codes and a
     * long stateBeginDate ahead of the nonce, umidToken, uaToken and actionTimeStamp group.
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchApiConfig._POST_TASK_FACTORY_FAILED)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> postTaskFactoryFailed(
            @_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "oneTouchTaskId") String taskId,
            @_HTTP_PARAM(value = "undoReason") String undoReason,
            @_HTTP_PARAM(value = "mobileStateCode") String mobileStateCode,
            @_HTTP_PARAM(value = "mobileSubStateCode") String mobileSubStateCode,
            @_HTTP_PARAM(value = "stateBeginDate") long stateBeginDate,
            @_HTTP_PARAM(value = "_aop_nonce") String aop_nonce,
            @_HTTP_PARAM(value = "umidToken") String umidTokenparams,
            @_HTTP_PARAM(value = "uaToken") String uaToken,
            @_HTTP_PARAM(value = "actionTimeStamp") String timestamp
    ) throws InvokeException, ServerStatusException;

    /**
     * Posts taskInfo with mobileStateCode and mobileSubStateCode to the submit endpoint.
     * saveTaskFactoryTemplate sends the same taskInfo key without the two state codes.
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchApiConfig._SUBMIT_TASK_FACTORY_TEMPLATE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> submitTaskFactoryTemplate(
            @_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "oneTouchTaskId") String taskId,
            @_HTTP_PARAM(value = "taskInfo") String taskInfo,
            @_HTTP_PARAM(value = "mobileStateCode") String mobileStateCode,
            @_HTTP_PARAM(value = "mobileSubStateCode") String mobileSubStateCode,
            @_HTTP_PARAM(value = "_aop_nonce") String aop_nonce,
            @_HTTP_PARAM(value = "umidToken") String umidTokenparams,
            @_HTTP_PARAM(value = "uaToken") String uaToken,
            @_HTTP_PARAM(value = "actionTimeStamp") String timestamp
    ) throws InvokeException, ServerStatusException;

    /**
     * Same parameter set as submitTaskFactoryTemplate minus the state codes, posted to the save
     * endpoint instead. Swapping the two calls would send data to the other endpoint, because only
     * the URL constant and those codes tell them apart.
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchApiConfig._SAVE_TASK_FACTORY_TEMPLATE)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> saveTaskFactoryTemplate(
            @_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "oneTouchTaskId") String taskId,
            @_HTTP_PARAM(value = "taskInfo") String taskInfo,
            @_HTTP_PARAM(value = "_aop_nonce") String aop_nonce,
            @_HTTP_PARAM(value = "umidToken") String umidTokenparams,
            @_HTTP_PARAM(value = "uaToken") String uaToken,
            @_HTTP_PARAM(value = "actionTimeStamp") String timestamp
    ) throws InvokeException, ServerStatusException;

    /**
     * Returns the same ShipmentFailedReason type as getTaskFaildReason and sends the same single
     * token. The two differ only in the URL constant they post to.
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchApiConfig._LIST_TASK_FACTORY_UNDO_REASONS)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ShipmentFailedReason> getTaskFactoryFaildReason(
            @_HTTP_PARAM(value = "access_token") String accessToken
    ) throws InvokeException, ServerStatusException;

    /**
     * The two time values use different Java types: appointmentTime is sent as a String, in
     * whatever form the caller builds, while stateBeginDate is a long. The nonce, umidToken,
     * uaToken and actionTimeStamp group follows.
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchApiConfig._POST_TASK_FACTORY_ORDER_TIME)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<String> postTaskFactoryOrderTime(
            @_HTTP_PARAM(value = "access_token") String accessToken,
            @_HTTP_PARAM(value = "oneTouchTaskId") String taskId,
            @_HTTP_PARAM(value = "appointmentTime") String appointmentTime,
            @_HTTP_PARAM(value = "stateBeginDate") long stateBeginDate,
            @_HTTP_PARAM(value = "_aop_nonce") String aop_nonce,
            @_HTTP_PARAM(value = "umidToken") String umidTokenparams,
            @_HTTP_PARAM(value = "uaToken") String uaToken,
            @_HTTP_PARAM(value = "actionTimeStamp") String timestamp
    ) throws InvokeException, ServerStatusException;

    /**
     * fetch task reasons
     *
     * @param accessToken
     * @return
     */
    @_HTTP_POST
    @_HTTP_URL(url = OneTouchApiConfig._LIST_TASK_UNDO_REASONS)
    @_HTTP_URL_DEFAULT(using = OceanApiDefaultParams.class)
    @_HTTP_URL_SIGNATURE(using = OceanApiSignature.class)
    OceanServerResponse<ShipmentFailedReason> getTaskFaildReason(
            @_HTTP_PARAM(value = "access_token") String accessToken
    ) throws InvokeException, ServerStatusException;
}
