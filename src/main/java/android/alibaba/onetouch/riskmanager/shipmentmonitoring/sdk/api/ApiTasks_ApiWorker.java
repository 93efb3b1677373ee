/*
 * Forwards every task call of the ApiTasks contract to the ApiTasks implementation returned by
 * ServiceCache.getService, passing each argument in the same order and returning its
 * OceanServerResponse unchanged. No state is kept between calls: each method does a fresh lookup,
 * so whichever implementation the cache yields at call time gets the request. InvokeException and
 * ServerStatusException thrown by that delegate reach the caller untouched. Nothing here checks
 * tokens, ids or coordinates for null or format. All nineteen overrides are marked deprecated.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.api;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.CreateNewTaskAuth;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.PartnerInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ShipmentFailedReason;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryListEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodsListEnvelope;
import android.alibaba.support.ocean.OceanServerResponse;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.pnf.dex2jar0;

import unnamed.DefaultApiWorker;
import unnamed.ServiceCache;

/**
 * As a DefaultApiWorker subclass it can be used wherever that worker type is expected, while every
 * ApiTasks method below routes through ServiceCache rather than through fields of its own.
 */
public class ApiTasks_ApiWorker extends DefaultApiWorker implements ApiTasks {
	/**
	 * taskStatus and pageNo go to the delegate as plain ints, so the paging base and the status
	 * codes are whatever that implementation accepts.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<TaskGoodsListEnvelope> getTaskList(
			String access_token, String taskType, int taskStatus, int pageNo)
			throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiTasks.class).getTaskList(
				access_token, taskType, taskStatus, pageNo);
	}

	/**
	 * Takes only the token; the result wraps a CreateNewTaskAuth whose one field is the hasAuth
	 * flag.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<CreateNewTaskAuth> hasNewTaskAuth(
			String access_token) throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiTasks.class).hasNewTaskAuth(
				access_token);

	}

	/**
	 * Both taskId and templateId are passed as strings, and the response body is a
	 * MediaFileCaptureTemplate.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<MediaFileCaptureTemplate> getTaskTemplate(
			String access_token, String taskId, String templateId)
			throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiTasks.class).getTaskTemplate(
				access_token, taskId, templateId);

	}

	/**
	 * Takes only the token, so the reasons returned cannot depend on any particular task.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<ShipmentFailedReason> getTaskFaildReason(
			String access_token) throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiTasks.class).getTaskFaildReason(
				access_token);
	}

	/**
	 * Coordinates and orderTime are strings here, so any number or date formatting must happen
	 * before the call; templateValue is forwarded as given.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<String> postNoOrderOrderTemplate(
			String access_token, String orderNumber, String supplierId,
			String tapId, String longitude, String latitude, String orderTime,
			String templateValue) throws InvokeException,
			ServerStatusException {
		dex2jar0.setState(dex2jar0.isActive() ? 1 : 0);
		return ServiceCache.getService(ApiTasks.class)
				.postNoOrderOrderTemplate(access_token, orderNumber,
						supplierId, tapId, longitude, latitude, orderTime,
						templateValue);

	}

	/**
	 * The task is picked by oneTouchTaskId as a string, and the body comes back as a TaskDetail.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<TaskDetail> getTaskDetail(String access_token,
			String oneTouchTaskId) throws InvokeException,
			ServerStatusException {
		return ServiceCache.getService(ApiTasks.class).getTaskDetail(
				access_token, oneTouchTaskId);

	}

	/**
	 * Every argument, including templateValue, is a String passed straight through, so callers
	 * serialise any structured template data themselves.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<String> postForwardTaskFeedback(
			String access_token, String shipOrder, String oneTouchTaskId,
			String logistics, String accountId, String tapId,
			String templateValue) throws InvokeException,
			ServerStatusException {
		dex2jar0.setState(dex2jar0.isActive() ? 1 : 0);
		return ServiceCache.getService(ApiTasks.class).postForwardTaskFeedback(
				access_token, shipOrder, oneTouchTaskId, logistics, accountId,
				tapId, templateValue);

	}

	/**
	 * equipmentCount travels as a String, matching the String count held by EquipmentInfoBean.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<String> postSubmitUploadFileInfo(
			String access_token, String equipmentCount, String equipmentName,
			String orderID, String accountID, String longitude,
			String latitude, String imei, String address)
			throws InvokeException, ServerStatusException {
		dex2jar0.setState(dex2jar0.isActive() ? 1 : 0);
		return ServiceCache
				.getService(ApiTasks.class)
				.postSubmitUploadFileInfo(access_token, equipmentCount,
						equipmentName, orderID, accountID, longitude, latitude,
						imei, address);

	}

	/**
	 * Location goes as one gps string here, unlike the separate longitude and latitude strings
	 * taken by several other posts.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<String> postSubmitTaskFailedInfo(
			String access_token, String taskId, String gps, String taptapId,
			String tracktapId, String failedTime, String templateValue,
			String failedReason, String failedDescription)
			throws InvokeException, ServerStatusException {
		dex2jar0.setState(dex2jar0.isActive() ? 1 : 0);
		return ServiceCache
				.getService(ApiTasks.class)
				.postSubmitTaskFailedInfo(access_token, taskId, gps, taptapId,
						tracktapId, failedTime, templateValue, failedReason,
						failedDescription);

	}

	/**
	 * The server time arrives as a String body; turning it into a number is left to the caller.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<String> getServerTimeStamp(String access_token)
			throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiTasks.class).getServerTimeStamp(
				access_token);

	}

	/**
	 * Same token-only shape as getTaskFaildReason, but served by the factory variant on the
	 * delegate.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<ShipmentFailedReason> getTaskFactoryFaildReason(
			String access_token) throws InvokeException,
			ServerStatusException {
		return ServiceCache.getService(ApiTasks.class)
				.getTaskFactoryFaildReason(access_token);

	}

	/**
	 * Same parameters as getTaskList, but the body is a TaskFactoryListEnvelope.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<TaskFactoryListEnvelope> getTaskFactoryList(
			String access_token, String taskType, int taskStatus, int pageNo)
			throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiTasks.class).getTaskFactoryList(
				access_token, taskType, taskStatus, pageNo);
	}

	/**
	 * The isForge boolean is forwarded unchanged next to the task id string.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<TaskFactoryTemplate> getTaskFactoryDetail(
			String access_token, String oneTouchTaskId, boolean isForge)
			throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiTasks.class).getTaskFactoryDetail(
				access_token, oneTouchTaskId, isForge);
	}

	/**
	 * The only call here that takes its task id as a long; every other task id parameter is a
	 * String, so callers convert before calling.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<String> postTaskFactoryOrderTime(
			String access_token, String logisticsLongitude,
			String logisticsLatitude, long taskId, String taptapId,
			String tracktapId, String address, String value)
			throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiTasks.class).postTaskFactoryOrderTime(access_token, logisticsLongitude, logisticsLatitude, taskId, taptapId, tracktapId, address, value);

	}

	/**
	 * operateTime is a long here, whereas submitTaskFactoryTemplate takes operateTime as a String;
	 * templateValueJson is forwarded as an unparsed string.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<String> postTaskFactoryFailed(
			String access_token, String gps, String taptapId,
			String containerNumber, String taskId, long operateTime,
			String tracktapId, String failedReason, String failedDesc,
			String templateValueJson) throws InvokeException,
			ServerStatusException {
		return ServiceCache.getService(ApiTasks.class).postTaskFactoryFailed(
				access_token, gps, taptapId, containerNumber, taskId,
				operateTime, tracktapId, failedReason, failedDesc,
				templateValueJson);

	}

	/**
	 * Looks up partner info for one task by its oneTouchTaskId string and returns it as a
	 * PartnerInfo.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<PartnerInfo> getPhonePartnerInfo(
			String access_token, String oneTouchTaskId) throws InvokeException,
			ServerStatusException {
		return ServiceCache.getService(ApiTasks.class).getPhonePartnerInfo(
				access_token, oneTouchTaskId);
	}

	/**
	 * operateTime goes as a long, next to rollIds and rollNumber strings, all forwarded unchanged.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<String> postTaskFactoryForward(String access_token, String taptapId, String oneTouchTaskId, String rollIds, String accountId, String logisticsLongitude, String logisticsLatitude, String rollNumber, long operateTime)
			throws InvokeException, ServerStatusException {
		return ServiceCache.getService(ApiTasks.class).postTaskFactoryForward(access_token, taptapId, oneTouchTaskId, rollIds, accountId, logisticsLongitude, logisticsLatitude, rollNumber, operateTime);

	}

	/**
	 * Location comes as separate longitude and latitude strings and time as a String, all
	 * forwarded unchanged.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<String> saveTaskFactoryTemplate(
			String access_token, String tracktapId, String tapId, String time,
			String longitude, String latitude, String value)
			throws InvokeException, ServerStatusException {
		dex2jar0.setState(dex2jar0.isActive() ? 1 : 0);
		return ServiceCache.getService(ApiTasks.class).saveTaskFactoryTemplate(
				access_token, tracktapId, tapId, time, longitude, latitude,
				value);
	}

	/**
	 * Shares taptapId, tracktapId and rollIds with the other factory posts; gps is a single string
	 * and operateTime a String.
	 */
	@Override
	@Deprecated
	public OceanServerResponse<String> submitTaskFactoryTemplate(
			String access_token, String gps, String taptapId, String taskId,
			String containerNumber, String templateValue, String operateTime,
			String tracktapId, String rollIds) throws InvokeException,
			ServerStatusException {
		dex2jar0.setState(dex2jar0.isActive() ? 1 : 0);
		return ServiceCache.getService(ApiTasks.class)
				.submitTaskFactoryTemplate(access_token, gps, taptapId, taskId,
						containerNumber, templateValue, operateTime, tracktapId,
						rollIds);
	}

}
