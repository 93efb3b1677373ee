/*
 * Declares the business operations of shipment monitoring. They cover factory tasks (local load
 * and save, temporary save, submit, scheduling, failure report, template and detail fetch, to-do
 * and done pages, forwarding, deletion), goods tasks (pages, detail, forwarding), server time and
 * upload session status. The factory calls that take the typed exceptions declare NetworkException
 * plus expired, status-changed and not-found cases. The two factory list calls declare
 * TaskFactoryNonAuthException instead, while most other calls declare plain Exception.
 * asyncDeleteTaskFactory and deleteFileAsync declare no checked exception and return a boolean.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.NetworkException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNonAuthException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryTemplateWaitUploadException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.PartnerInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryListEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodsListEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskOptLocalSessionInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TemplateFactoryUploadingSession;

import java.util.HashMap;

public interface IBizApi {

    public TaskFactoryTemplate getTaskFactoryDetailFromLocal(String taskFactoryId) throws Exception;

    public boolean templySaveTaskFactory(TaskFactoryTemplate taskFactoryTemplate) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException;

    /**
     * Only submitTaskFactory adds TaskFactoryTemplateWaitUploadException to the four typed
     * exceptions, so a caller handling submit must catch one more case than for
     * templySaveTaskFactory.
     */
    public boolean submitTaskFactory(TaskFactoryTemplate taskFactoryTemplate) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException, TaskFactoryTemplateWaitUploadException;

    public boolean orderTaskFactoryTime(String taskFactoryId, String orderName, long orderTime) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException;

    public boolean postTaskFactoryFailed(String taskFactoryId, String causeCode, String causeDescription, String comment, long requestSubmitTime) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException;

    public TaskFactoryTemplate getShipmentMonitoringTaskFactoryTemplate(String taskFactoryId) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException;

    /**
     * Paged by pageSize and pageIndex. The two factory list calls are the only ones declaring
     * TaskFactoryNonAuthException, and they do not declare the expired, status or not-found
     * exceptions.
     */
    public TaskFactoryListEnvelope getShipmentMonitoringTaskFactoryListTodo(int pageSize, int pageIndex) throws NetworkException, TaskFactoryNonAuthException;

    public TaskFactoryDetail getShipmentMonitoringTaskFactyDetail(String factoryTaskId) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException;

    public TaskFactoryListEnvelope getShipmentMonitoringTaskFactoryListDone(int pageSize, int pageIndex) throws NetworkException, TaskFactoryNonAuthException;

    /**
     * The goods task lists take the same paging pair but declare plain Exception.
     */
    public TaskGoodsListEnvelope getShipmentMonitoringTaskListTodo(int pageSize, int pageIndex) throws Exception;

    public TaskGoodsListEnvelope getShipmentMonitoringTaskListDone(int pageSize, int pageIndex) throws Exception;

    public long getServerTimeStamp() throws Exception;

    public HashMap<String, TemplateFactoryUploadingSession> getTaskFactoryUploadingSessions() throws Exception;

    /**
     * Returns a boxed Boolean, so an implementation may return null as well as true or false;
     * unboxing a null throws NullPointerException.
     */
    public Boolean validateAblityCreateTask() throws Exception;

    public PartnerInfo getForwardName(String taskId) throws Exception;

    public boolean forwardGoodTask(String taskId, String forwardName) throws Exception;

    public TaskDetail getShipmentMonitoringTaskDetail(String taskId) throws Exception;

    /**
     * Takes the target's phone with two state codes, user and partner identities and a start time,
     * and declares the same four typed exceptions as the other network factory calls.
     */
    public boolean forwardFactoryTask(String taskId, String phone, String mobileStateCode, String mobileSubStateCode, String targetUserId, String targetUserName, String targetPartnerId, String targetPartnerName, long stateBeginDate) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException;

    public boolean deleteTaskFactory(String taskFactoryId) throws Exception;

    public HashMap<String, TaskOptLocalSessionInfo> getTaskUploadingStatusInfoHashMap() throws Exception;

    public void locallySaveTaskFactory(TaskFactoryTemplate taskFactoryTemplate) throws Exception;

    public TaskOptLocalSessionInfo getTaskUploadingStatus(String taskId) throws Exception;

    public boolean asyncDeleteTaskFactory(String taskFactoryId);

    /**
     * Varargs, so the call accepts any number of paths, including none.
     */
    public boolean deleteFileAsync(String... filePath);

}
