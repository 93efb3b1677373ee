/*
 * Client-side business layer for shipment monitoring: it wraps the remote task API for factory
 * tasks and goods tasks, and keeps in-progress task templates as JSON rows in two local SQLite
 * tables. Remote calls follow one pattern. Each takes the current account's access token from
 * getAccessToken; most also take a nonce from getAopNonce and device fields from getWuaToken.
 * Transport failures become NetworkException, and known response codes become typed exceptions.
 * Local reads pass templates through validateTemplate, which drops media whose files are gone and
 * re-saves the row. A legacy upgrade path rebuilds old per-file capture records into three-group
 * templates keyed by task. The lazily created singleton registers its table column classes with
 * DatabaseCache when it is constructed.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.riskmanager.RiskManagerDatabaseConstants;
import android.alibaba.onetouch.riskmanager.goods.sdk.biz.BizGoodsMonitor;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.NetworkException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNonAuthException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryNotFoundException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskFactoryTemplateWaitUploadException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodExpiredException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodFinishedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodStatusChangedException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.TaskGoodStrongRelationException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IAsyncWork;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.IBizApi;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.api.ApiTasks;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.CreateNewTaskAuth;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureGroup;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureWrapper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.PartnerInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.ShipmentFailedReason;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryDetail;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryListEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskFactoryTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskGoodsListEnvelope;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskOptLocalSessionInfo;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TemplateFactoryUploadingSession;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.onetouch.riskmanager.util.RiskManagerMonitorUtil;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.FileUtil;
import android.alibaba.support.util.RandomUtil;
import android.alibaba.support.util.WuaUtil;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import unnamed.AppContextHolder;
import unnamed.StringUtil;
import unnamed.PriorityThreadExecutor;
import unnamed.ServiceCache;
import unnamed.JsonNodeMapper;

/**
 * Serves the platform layer as its IBizApi implementation. It also acts as an
 * ApiTableClazzDeclare, so DatabaseCache learns which column classes back the tables read and
 * written below.
 */
public class BizShipmentMonitoring implements IBizApi, ApiTableClazzDeclare  {

    /**
     * Resolved once from ServiceCache in the constructor. Every remote method in this class calls
     * through this field, so it must be non-null before any of them run.
     */
    private ApiTasks mApiTasks;//网络
    /**
     * Holds the instance handed out by getInstance. The async delete tasks below also reach this
     * class through it.
     */
    private static BizShipmentMonitoring sSingltone;
    /**
     * Status filter sent with both the factory-task and goods-task list requests. The "done"
     * constant below is the other accepted value here.
     */
    public final static String REQUEST_FOR_TASK_LIST_TODO = "todo";
    public final static String REQUEST_FOR_TASK_LIST_DONE = "done";
    /**
     * This and the next five constants are fixed item names. UpgradeOldDataToTemplate switches on
     * them to choose a legacy item's group, getTemplate uses them as placeholder names, and
     * buildDemoURL maps each one to a demo image. Changing one breaks matching against productName
     * values already stored by the legacy manager.
     */
    public static final String sTextPlatNumber = "服务留影";
    public static final String sTextStartPackage = "开始装货";
    public static final String sTextOverPackage = "满货封柜视频";
    public static final String sTextOverallView = "货物全景";
    public static final String sTextContainerNumber = "柜号";
    public static final String sTextLockNumber = "锁号";

    public static final String ASSETS = "assets://";
    /**
     * Synchronized so that concurrent first calls create only one instance. The constructor is
     * public, so code that calls it directly gets a separate instance, and that instance registers
     * with DatabaseCache again.
     */
    public synchronized static BizShipmentMonitoring getInstance() {
        if ( sSingltone == null )
            sSingltone = new BizShipmentMonitoring();
        return sSingltone;
    }
    /**
     * Looks up the ApiTasks service, then passes this object to DatabaseCache.declareColumnsClass,
     * which is how the classes listed by getTableClazzDeclare get declared.
     */
    public BizShipmentMonitoring() {
        mApiTasks = ServiceCache.getService( ApiTasks.class );
        DatabaseCache.getInstance().declareColumnsClass( this );
    }

    /**
     * Returns null instead of throwing when the response is null, its code is not 200, or the call
     * or list parsing throws. Callers must treat null as "no reasons available".
     */
    public ArrayList<ShipmentFailedReason> getTaskFactoryFailedReason() throws Exception {
        OceanServerResponse response = null;
        String accessToken = getAccessToken();
        ArrayList<ShipmentFailedReason> reasons = null;
        try {
            response = mApiTasks.getTaskFactoryFaildReason( accessToken );
            if ( response != null && response.responseCode == 200 ) {
                reasons = response.getListBody( ShipmentFailedReason.class );
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
        return reasons;
    }
    /**
     * Reports a factory task as failed. The result is true on code 200. The expired,
     * status-changed and not-found codes each throw their own exception. Any other code, or a null
     * response, returns false. InvokeException and ServerStatusException from the call are both
     * turned into NetworkException.
     */
    @Override
    public boolean postTaskFactoryFailed(String taskId, String reason, String reasonId, String submitTime, long failedTime)
            throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
        OceanServerResponse response;
        String accessToken = getAccessToken();
        try {
            // The variable named aliId holds the nonce from getAopNonce, not an account id. The
            // three device fields start empty and stay empty when getWuaToken returns null, so the
            // request is still sent without them.
            String  aliId = getAopNonce(),
                    umidToken = "", utdid = "", ActionTime = "";
            WuaUtil.Wua wua = getWuaToken( AppContextHolder.getInstance().getContext() );
            if (wua != null) {
                umidToken = wua.getUmidToken();
                utdid = wua.getUaToken();
                ActionTime = String.valueOf( wua.getActionTime() );
            }
            response = mApiTasks.postTaskFactoryFailed( accessToken, taskId, reason, reasonId,submitTime, failedTime, aliId, umidToken, utdid, ActionTime);
        }
        catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        // Success is checked before the error codes. A response whose code matches none of the
        // four checks falls through to false rather than an exception.
        if (response != null && response.responseCode == 200) {
            return true;
        }
        if (response != null && response.responseCode == TaskFactoryExpiredException._RESPONSE_CODE) {
            throw new TaskFactoryExpiredException();
        }
        if (response != null && response.responseCode == TaskFactoryStatusChangedException._RESPONSE_CODE) {
            throw new TaskFactoryStatusChangedException();
        }
        if (response != null && response.responseCode == TaskFactoryNotFoundException._RESPONSE_CODE) {
            throw new TaskFactoryNotFoundException();
        }
        return false;
    }
    /**
     * Looks up partner details for a phone number and casts the body to PartnerInfo. Any failure,
     * including a non-200 code or a parse exception, yields null, because every exception is
     * caught here.
     */
    @Override
    public PartnerInfo getForwardName(String forwardPhone) throws Exception {

        OceanServerResponse response = null;
        String accessToken = getAccessToken();
        PartnerInfo partnerInfo = null;
        try {
            response = mApiTasks.getPhonePartnerInfo( accessToken, forwardPhone );
            if ( response != null && response.responseCode == 200 ) {
                partnerInfo = (PartnerInfo) response.getBody( PartnerInfo.class );
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
        return partnerInfo;
    }

    @Override
    public boolean forwardGoodTask( String taskId, String phone ) throws Exception{
        Thread.sleep( 2000 );
        return true;
    }
    /**
     * Sends the forward request without nonce or device fields, unlike the other factory-task
     * posts. Response codes map the same way as in postTaskFactoryFailed: 200 returns true, three
     * known codes throw, and anything else returns false.
     */
    @Override
    public boolean forwardFactoryTask(String taskId, String forwardAccountId, String forwardName, String forwardPhone, String forwardCompanyName, String forwardCompanAdress, String forwardCountry, String nowTime, long forwardTime) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
        OceanServerResponse response;
        String accessToken = getAccessToken();
        try {
            response = mApiTasks.postTaskFactoryForward(accessToken, taskId, forwardName,forwardPhone, forwardCompanyName,forwardCompanAdress,forwardCountry,nowTime,forwardTime);
        }
        catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        if (response != null && response.responseCode == 200) {
            return true;
        }
        if (response != null && response.responseCode == TaskFactoryExpiredException._RESPONSE_CODE) {
            throw new TaskFactoryExpiredException();
        }
        if (response != null && response.responseCode == TaskFactoryStatusChangedException._RESPONSE_CODE) {
            throw new TaskFactoryStatusChangedException();
        }
        if (response != null && response.responseCode == TaskFactoryNotFoundException._RESPONSE_CODE) {
            throw new TaskFactoryNotFoundException();
        }
        return false;
    }
    /**
     * Saves a factory-task draft to the server. The template is serialised to JSON first. A
     * serialisation exception or empty JSON returns false without any network call, although the
     * nonce and device fields have already been gathered by then.
     */
    @Override
    public boolean templySaveTaskFactory(TaskFactoryTemplate template) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
        OceanServerResponse response;
        String accessToken = getAccessToken();
        String json;
        String  aliId = getAopNonce(),
                umidToken = "", utdid = "", ActionTime = "";
        WuaUtil.Wua wua = getWuaToken( AppContextHolder.getInstance().getContext() );
        if (wua != null) {
            umidToken = wua.getUmidToken();
            utdid = wua.getUaToken();
            ActionTime = String.valueOf( wua.getActionTime() );
        }
        try {
            json = JsonNodeMapper.toJson( template );
        }
        catch ( Exception e ) {
            return false;
        }
        if ( TextUtils.isEmpty( json ) ) return false;
        try {
            // The task id is sent separately from the JSON, so template.getTaskId() must already
            // be set on the template being saved.
            response = mApiTasks.saveTaskFactoryTemplate( accessToken, template.getTaskId(), json, aliId, umidToken, utdid, ActionTime );
        }
        catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }

        if (response != null && response.responseCode == 200) {
            return true;
        }
        if (response != null && response.responseCode == TaskFactoryExpiredException._RESPONSE_CODE) {
            throw new TaskFactoryExpiredException();
        }
        if (response != null && response.responseCode == TaskFactoryStatusChangedException._RESPONSE_CODE) {
            throw new TaskFactoryStatusChangedException();
        }
        if (response != null && response.responseCode == TaskFactoryNotFoundException._RESPONSE_CODE) {
            throw new TaskFactoryNotFoundException();
        }
        return false;
    }
    /**
     * Deletes a factory task's local copy. First it removes every media file and first-frame file
     * recorded in the stored template, then the database row. An empty id or no stored row counts
     * as success. An exception returns false, and in that case some files may already be deleted
     * while the row remains.
     */
    @Override
    public boolean deleteTaskFactory( String taskId ) throws Exception{
        if ( StringUtil.isEmpty( taskId ) ) return true;
        try {
            //移除不需要的本地文件，如果小图或者小视频
            TaskFactoryTemplate template = getLocalTaskFactoryTemplate(taskId);
            if ( template == null )
                return true;
            // Templates without media info skip file cleanup but still have their row removed
            // below.
            if ( template.getMediaInfo() != null ) {
                List<MediaFileCaptureFactory> medias = PojoHelper.getAllMedias( template.getMediaInfo() );
                for ( MediaFileCaptureFactory media : medias ) {
                    if ( media != null ) {
                        // Both path kinds are checked separately, because a picture has only
                        // filePath while a video also has firstFramePath.
                        if ( StringUtil.isNotEmpty( media.filePath ) )
                            FileUtil.deleteFile( media.filePath );
                        if ( StringUtil.isNotEmpty( media.firstFramePath ) )
                            FileUtil.deleteFile( media.firstFramePath );
                    }
                }
            }
            //删除自动缓存的数据
            String whereClause = "_task_id=?";
            String[] values = { taskId };
            SQLiteOpenManager.getInstance().doDeleteDataAction( "_factory_task_uploading_status", whereClause, values );
            return true;
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Queues a background deletion of a goods task's local status and files, and returns true at
     * once. The return value says nothing about whether the deletion later succeeds. An empty id
     * schedules nothing but still returns true.
     */
    public boolean asyncDeleteTaskGood( String taskId ) {
        if (!TextUtils.isEmpty(taskId)) {
            IAsyncWork worker = PlatformSupport.getAsyncWork();
            IAsyncWork.Task task = new AsyncDeleteTaskGoods( taskId );
            worker.startNetwork( task );
        }
        return true;

    }
    @Override
    public boolean asyncDeleteTaskFactory( String taskId ) {
        if (!TextUtils.isEmpty(taskId)) {
            IAsyncWork worker = PlatformSupport.getAsyncWork();
            IAsyncWork.Task task = new AsyncDeleteTask( taskId );
            worker.startNetwork(task);
        }
        return true;

    }
    @Override
    public boolean deleteFileAsync( final String... paths ) {
        if ( paths == null ) return true;
        PriorityThreadExecutor.getInstance().execute( new Runnable() {
            @Override
            public void run() {
                try {
                    for ( String path : paths ) {
                        if ( !TextUtils.isEmpty( path ) )
                            FileUtil.deleteFile( path );
                    }
                }
                catch ( Exception e ) {
                    e.printStackTrace();
                }
            }
        } );
        return true;
    }

    /**
     * Final submission of a factory task. It follows the same JSON and device-field steps as
     * templySaveTaskFactory, and also sends the template's mobile state and sub-state codes. The
     * wait-upload code is checked first and raises TaskFactoryTemplateWaitUploadException, so
     * callers can tell "media still uploading" apart from the other errors.
     */
    @Override
    public boolean submitTaskFactory(TaskFactoryTemplate template) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException, TaskFactoryTemplateWaitUploadException {
        OceanServerResponse response;
        String accessToken = getAccessToken();
        String json;
        String  aliId = getAopNonce(),
                umidToken = "", utdid = "", ActionTime = "";
        WuaUtil.Wua wua = getWuaToken( AppContextHolder.getInstance().getContext() );
        if (wua != null) {
            umidToken = wua.getUmidToken();
            utdid = wua.getUaToken();
            ActionTime = String.valueOf( wua.getActionTime() );
        }
        try {
            json = JsonNodeMapper.toJson( template );
        }
        catch ( Exception e ) {
            return false;
        }
        if ( TextUtils.isEmpty( json ) ) return false;
        try {
            response = mApiTasks.submitTaskFactoryTemplate(accessToken, template.getTaskId(), json, template.getMobileStateCode(), template.getMobileSubStateCode(), aliId, umidToken, utdid, ActionTime );
        }
        catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        if (response != null && response.responseCode == 200) {
            return true;
        }
        if (response != null && response.responseCode == TaskFactoryTemplateWaitUploadException._RESPONSE_CODE) {
            throw new TaskFactoryTemplateWaitUploadException();
        }
        if (response != null && response.responseCode == TaskFactoryExpiredException._RESPONSE_CODE) {
            throw new TaskFactoryExpiredException();
        }
        if (response != null && response.responseCode == TaskFactoryStatusChangedException._RESPONSE_CODE) {
            throw new TaskFactoryStatusChangedException();
        }
        if (response != null && response.responseCode == TaskFactoryNotFoundException._RESPONSE_CODE) {
            throw new TaskFactoryNotFoundException();
        }
        return false;
    }

    /**
     * Books a time for a factory task, sending both the date string and the numeric time.
     * Transport exceptions and response codes map the same way as in postTaskFactoryFailed.
     */
    @Override
    public boolean orderTaskFactoryTime(String taskId, String orderDate, long orderTime) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
        OceanServerResponse response;
        String accessToken = getAccessToken();
        try {

            String  aliId = getAopNonce(),
                    umidToken = "", utdid = "", ActionTime = "";
            WuaUtil.Wua wua = getWuaToken( AppContextHolder.getInstance().getContext() );
            if (wua != null) {
                umidToken = wua.getUmidToken();
                utdid = wua.getUaToken();
                ActionTime = String.valueOf( wua.getActionTime() );
            }

            response = mApiTasks.postTaskFactoryOrderTime(accessToken, taskId, orderDate,orderTime,aliId,umidToken,utdid,ActionTime);
        }
        catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        if (response != null && response.responseCode == 200) {
            return true;
        }

        if (response != null && response.responseCode == TaskFactoryExpiredException._RESPONSE_CODE) {
            throw new TaskFactoryExpiredException();
        }
        if (response != null && response.responseCode == TaskFactoryStatusChangedException._RESPONSE_CODE) {
            throw new TaskFactoryStatusChangedException();
        }
        if (response != null && response.responseCode == TaskFactoryNotFoundException._RESPONSE_CODE) {
            throw new TaskFactoryNotFoundException();
        }
        return false;

    }
    /**
     * Converts an offset into a 1-based page number: offset 20 with count 10 gives page 3, and
     * offset 25 with count 10 also gives 3 by integer division. A count of 0 throws
     * ArithmeticException. Unlike the goods-task lists, failures are thrown:
     * TaskFactoryNonAuthException for the no-auth code, and NetworkException for any other non-200
     * code, a null response or a body parse error.
     */
    @Override
    public TaskFactoryListEnvelope getShipmentMonitoringTaskFactoryListTodo(int offset, int count) throws NetworkException, TaskFactoryNonAuthException {
        String accessToken = getAccessToken();
        int pageIndex = offset / count + 1;
        OceanServerResponse response;
        try {
            response = mApiTasks.getTaskFactoryList( accessToken, REQUEST_FOR_TASK_LIST_TODO, pageIndex, count );
        } catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        } catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        if (response != null && response.responseCode == TaskFactoryNonAuthException._RESPONSE_CODE) {
            throw new TaskFactoryNonAuthException();
        }
        if ( response == null || response.responseCode != 200 ) {
            throw new NetworkException();
        }
        try {
            return (TaskFactoryListEnvelope) response.getBody( TaskFactoryListEnvelope.class );
        }
        catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
    }
    /**
     * Identical to the to-do variant except for the "done" filter, so any change to paging or
     * error mapping should be made in both.
     */
    @Override
    public TaskFactoryListEnvelope getShipmentMonitoringTaskFactoryListDone(int offset, int count) throws NetworkException, TaskFactoryNonAuthException {
        String accessToken = getAccessToken();
        int pageIndex = offset / count + 1;
        OceanServerResponse response;
        try {
            response = mApiTasks.getTaskFactoryList( accessToken, REQUEST_FOR_TASK_LIST_DONE, pageIndex, count );
        } catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        } catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        if (response != null && response.responseCode == TaskFactoryNonAuthException._RESPONSE_CODE) {
            throw new TaskFactoryNonAuthException();
        }
        if ( response == null || response.responseCode != 200 ) {
            throw new NetworkException();
        }
        try {
            return (TaskFactoryListEnvelope) response.getBody( TaskFactoryListEnvelope.class );
        }
        catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
    }
    /**
     * Fetches a factory task with the detail flag true; getShipmentMonitoringTaskFactoryTemplate
     * sends false. A 200 response whose sub-state code is "EXPIRED" is still reported as
     * TaskFactoryExpiredException. A 200 whose body fails to parse matches none of the code checks
     * below and ends in NetworkException.
     */
    @Override
    public TaskFactoryDetail getShipmentMonitoringTaskFactyDetail(String taskId) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
        String accessToken = getAccessToken();
        OceanServerResponse response;
        try {
            response = mApiTasks.getTaskFactoryDetail( accessToken, taskId, true );
        } catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        } catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        if ( response != null && response.responseCode == 200 ) {
            try {
                // The body is parsed as TaskFactoryTemplate and returned through the
                // TaskFactoryDetail type.
                TaskFactoryDetail detail = (TaskFactoryTemplate) response.getBody( TaskFactoryTemplate.class );
                //排除过期任务
                if ( detail != null && "EXPIRED".equals( detail.getMobileSubStateCode() ) )
                    throw new TaskFactoryExpiredException();
                return detail;
            }
            catch ( TaskFactoryExpiredException e ) {
                throw e;
            }
            catch (InvokeException e) {
                e.printStackTrace();
            }
        }
        if (response != null && response.responseCode == TaskFactoryExpiredException._RESPONSE_CODE) {
            throw new TaskFactoryExpiredException();
        }
        if (response != null && response.responseCode == TaskFactoryStatusChangedException._RESPONSE_CODE) {
            throw new TaskFactoryStatusChangedException();
        }
        if (response != null && response.responseCode == TaskFactoryNotFoundException._RESPONSE_CODE) {
            throw new TaskFactoryNotFoundException();
        }
        // Reached on a null response, on any unrecognised code, or on a 200 whose body could not
        // be parsed.
        throw new NetworkException();
    }
    /**
     * Same request and error mapping as the detail call, but with the flag false and no expiry
     * check on the returned sub-state.
     */
    @Override
    public TaskFactoryTemplate getShipmentMonitoringTaskFactoryTemplate(String taskId) throws NetworkException, TaskFactoryExpiredException, TaskFactoryStatusChangedException, TaskFactoryNotFoundException {
        String accessToken = getAccessToken();
        OceanServerResponse response;
        try {
            response = mApiTasks.getTaskFactoryDetail( accessToken, taskId, false );
        } catch (InvokeException e) {
            e.printStackTrace();
            throw new NetworkException();
        } catch (ServerStatusException e) {
            e.printStackTrace();
            throw new NetworkException();
        }
        if ( response != null && response.responseCode == 200 ) {
            try {
                return (TaskFactoryTemplate) response.getBody( TaskFactoryTemplate.class );
            }
            catch (InvokeException e) {
                e.printStackTrace();
            }
        }
        if (response != null && response.responseCode == TaskFactoryExpiredException._RESPONSE_CODE) {
            throw new TaskFactoryExpiredException();
        }
        if (response != null && response.responseCode == TaskFactoryStatusChangedException._RESPONSE_CODE) {
            throw new TaskFactoryStatusChangedException();
        }
        if (response != null && response.responseCode == TaskFactoryNotFoundException._RESPONSE_CODE) {
            throw new TaskFactoryNotFoundException();
        }
        throw new NetworkException();
    }
    /**
     * Reads every row of the factory-task status table into a map keyed by task id, so a duplicate
     * id keeps the last row read. It returns null only when the query yields no cursor. An
     * exception while reading stops the loop but still returns the rows collected so far.
     */
    @Override
    public HashMap<String, TemplateFactoryUploadingSession> getTaskFactoryUploadingSessions() throws Exception {
        StringBuilder sql = new StringBuilder( "SELECT * FROM " );
        sql.append( "_factory_task_uploading_status" );
        SQLiteOpenManager cacheManager = SQLiteOpenManager.getInstance();
        Cursor cursor = cacheManager.doQueryDataAction( sql.toString() );
        if ( cursor == null )
            return null;
        HashMap<String, TemplateFactoryUploadingSession> sessionInfoes = 
                new HashMap<String, TemplateFactoryUploadingSession>( cursor.getCount() );
        try {
            cursor.moveToFirst();
            while ( !cursor.isAfterLast() ) {
                TemplateFactoryUploadingSession sessionInfo = new TemplateFactoryUploadingSession();
                sessionInfo.taskId = cursor.getString( cursor.getColumnIndex( "_task_id" ) );
                sessionInfo.fileTotalCount = cursor.getInt( cursor.getColumnIndex( "_file_total_count" ) );
                sessionInfo.fileUploadedCount = cursor.getInt( cursor.getColumnIndex( "_file_uploaded_count" ) );
                // locallySaveTaskFactory stores these flags as 1 or 0, so any non-zero value reads
                // as true.
                sessionInfo.mediaUploaded = ( cursor.getInt( cursor.getColumnIndex( "_medias_is_finished" ) ) == 0 ) ? false : true;
                sessionInfo.infoUploaded = ( cursor.getInt( cursor.getColumnIndex( "_info_is_finished" ) ) == 0 ) ? false : true;

                sessionInfoes.put( sessionInfo.taskId, sessionInfo );
                cursor.moveToNext();
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
        finally {
            try {
                if ( !cursor.isClosed() )
                    cursor.close();
            }
            catch ( Exception e ) {
            }
        }
        return sessionInfoes;
    }
    /**
     * Loads the stored factory template and passes it through validateTemplate. The caller
     * therefore gets a copy whose missing-file media are already cleared, and that cleared state
     * has already been written back. A missing row yields null.
     */
    @Override
    public TaskFactoryTemplate getTaskFactoryDetailFromLocal(String taskId) throws Exception {
        TaskFactoryTemplate template = getLocalTaskFactoryTemplate(taskId);
        template = validateTemplate(template);
        return template;
    }
    /**
     * Returns null for an empty id, for no matching row, or when reading or JSON parsing throws,
     * since those exceptions are only printed. Only an exception from closing the cursor is
     * rethrown to the caller.
     */
    private TaskFactoryTemplate getLocalTaskFactoryTemplate(String taskId) throws Exception {
        if ( StringUtil.isEmpty( taskId ) )
            return null;
        Cursor cursor = null;
        TaskFactoryTemplate template = null;
        try {
            StringBuilder sql = new StringBuilder( "SELECT * FROM ");
            sql.append( "_factory_task_uploading_status" );
            sql.append( " WHERE " ).append( "_task_id" ).append( " = ?" );
            String[] selectionArgs = { taskId };
            cursor = SQLiteOpenManager.getInstance().doQueryDataAction( sql.toString(), selectionArgs );
            if ( cursor != null ) {
                if ( cursor.moveToFirst() ) {
                    // This column holds the full template JSON written by locallySaveTaskFactory,
                    // so the parsed object includes the user's captured media paths.
                    String json = cursor.getString( cursor.getColumnIndex( "_template_with_data" ) );
                    template = JsonNodeMapper.fromJson( json, TaskFactoryTemplate.class );
                }
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
        finally {
            try {
                if ( cursor != null && !cursor.isClosed() )
                    cursor.close();
            }
            catch ( Exception e ) {
                throw e;
            }
        }
        return template;
    }
    /**
     * Inserts or updates the row keyed by the template's task id. The count array from PojoHelper
     * is read as index 0 uploaded and index 1 total; for example {2, 5} stores 5 total and 2
     * uploaded. Empty JSON saves nothing, and exceptions from serialisation or the save reach the
     * caller.
     */
    @Override
    public void locallySaveTaskFactory(TaskFactoryTemplate template) throws Exception {
        String json = JsonNodeMapper.toJson( template );
        if ( TextUtils.isEmpty( json ) ) return;
        ContentValues values = new ContentValues();
        int[] fileCountArray = PojoHelper.getUploadedAndAll( template.getMediaInfo() );
        values.put( "_task_id", template.getTaskId() );
        values.put( "_template_with_data", json );
        values.put( "_file_total_count", fileCountArray[ 1 ] );
        values.put( "_file_uploaded_count", fileCountArray[ 0 ] );
        // The two finished flags are stored as integers 1 or 0, which
        // getTaskFactoryUploadingSessions reads back as booleans.
        values.put( "_medias_is_finished", (template.isMediasFinished())?1:0 );
        values.put( "_info_is_finished", (template.isInfosFinished())?1:0 );

        String whereClause = "_task_id=?";
        String[] values2 = { template.getTaskId() };
        SQLiteOpenManager.getInstance().doSaveDataAction( "_factory_task_uploading_status", values, whereClause, values2 );
    }
    /**
     * Mutates the given factory template in place. For a picture whose recorded file no longer
     * exists, filePath is cleared. For such a video, its first-frame file is deleted and both
     * paths are cleared. Other media types are left as they are. The row is re-saved only when
     * something changed, and exceptions are printed, so the same object is returned even after a
     * partial pass.
     */
    private TaskFactoryTemplate validateTemplate(TaskFactoryTemplate template) {
        if ( template != null ) {
            try {
                boolean needUpdate = false;
                if ( template.getMediaInfo() != null ) {
                    for ( AMediaFile media : PojoHelper.getAllMedias( template.getMediaInfo() ) ) {
                        // String.valueOf turns a null media type into "null", which matches no
                        // case, instead of throwing inside the switch.
                        switch ( String.valueOf( media.mediaType ) ) {
                            case "pic": {
                                // emptyOrFileExist returns true for an empty path, so items that
                                // were never captured are left untouched; only a recorded path
                                // whose file is missing triggers cleanup.
                                if ( !emptyOrFileExist( media.filePath ) ) {
                                    deleteFile( media.filePath );
                                    media.filePath = null;
                                    needUpdate = true;
                                }
                            }
                            break;
                            case "video": {
                                if ( !emptyOrFileExist( media.filePath ) ) {
                                    // The first frame is deleted even though only the main video
                                    // file was checked, so a video never keeps a thumbnail for a
                                    // file that is gone.
                                    deleteFile( media.firstFramePath );
                                    deleteFile( media.filePath );
                                    media.firstFramePath = null;
                                    media.filePath = null;
                                    needUpdate = true;
                                }
                            }
                            break;
                        }
                    }
                }
                if ( needUpdate )
                    locallySaveTaskFactory( template );
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        return template;

    }

    /**
     * Returns a three-state Boolean. True or false comes from the server's hasAuth flag, false
     * also covers a null response or a non-200 code, and null means an exception was thrown,
     * including a null body being read. Callers must check for null before unboxing.
     */
    @Override
    public Boolean validateAblityCreateTask() {
        String accessToken = getAccessToken();
        Boolean  hasCreateAbility = false;
        try {
            OceanServerResponse response;
            response = mApiTasks.hasNewTaskAuth( accessToken );
            if ( response != null && response.responseCode == 200 ) {
                CreateNewTaskAuth newTaskAuth = (CreateNewTaskAuth) response.getBody( CreateNewTaskAuth.class );
                hasCreateAbility = newTaskAuth.hasAuth;
            }
        } catch (Exception e) {
            e.printStackTrace();
            hasCreateAbility = null;
        }

        return hasCreateAbility;
    }


    /**
     * Goods-task counterpart of getTaskFactoryFailedReason, using a different endpoint. It returns
     * null on a null response, a non-200 code or any exception.
     */
    public ArrayList<ShipmentFailedReason> getFailedReason()
    {
        OceanServerResponse response = null;
        String accessToken = getAccessToken();
        ArrayList<ShipmentFailedReason> reasons = null;
        try {
            response = mApiTasks.getTaskFaildReason( accessToken );
            if ( response != null && response.responseCode == 200 ) {
                reasons = response.getListBody( ShipmentFailedReason.class );
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
        return reasons;
    }

    /**
     * Fetches the capture template for a goods task, identified by the task id together with the
     * uuid token. Null means the response was missing, not 200, or failed to parse.
     */
    public MediaFileCaptureTemplate getRemoteTaskTemplatedData(String taskId, String uuidToken)
    {
        MediaFileCaptureTemplate outData = null;
        OceanServerResponse response = null;
        String accessToken = getAccessToken();
        try {
            response = mApiTasks.getTaskTemplate( accessToken, taskId, uuidToken );
            if ( response != null && response.responseCode == 200 ) {
                outData = (MediaFileCaptureTemplate) response.getBody( MediaFileCaptureTemplate.class );
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
        return outData;
    }

    /**
     * Unlike the factory list, offset and count are passed through as they are rather than turned
     * into a page number. Failures return null instead of throwing.
     */
    @Override
    public TaskGoodsListEnvelope getShipmentMonitoringTaskListTodo(int offset, int count) {
        String accessToken = getAccessToken();
        TaskGoodsListEnvelope outData = null;
        try {
            OceanServerResponse response = mApiTasks.getTaskList( accessToken, REQUEST_FOR_TASK_LIST_TODO, offset, count );
            if ( response != null && response.responseCode == 200 ) {
                outData = (TaskGoodsListEnvelope) response.getBody( TaskGoodsListEnvelope.class );
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
        return outData;
    }
    @Override
    public TaskGoodsListEnvelope getShipmentMonitoringTaskListDone(int offset, int count) {
        String accessToken = getAccessToken();
        TaskGoodsListEnvelope outData = null;
        try {
            OceanServerResponse response = mApiTasks.getTaskList(accessToken, REQUEST_FOR_TASK_LIST_DONE, offset, count);
            if (response != null && response.responseCode == 200) {
                outData = (TaskGoodsListEnvelope) response.getBody( TaskGoodsListEnvelope.class );
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return outData;
    }
    /**
     * Returns null on a null response, a non-200 code or any exception, so a missing detail and a
     * failed request look the same to the caller.
     */
    @Override
    public TaskDetail getShipmentMonitoringTaskDetail(String taskId) {
        String accessToken = getAccessToken();
        TaskDetail outData = null;
        try {
            OceanServerResponse response = mApiTasks.getTaskDetail( accessToken, taskId );
            if ( response != null && response.responseCode == 200 ) {
                outData = (TaskDetail) response.getBody( TaskDetail.class );
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
        return outData;
    }
    /**
     * Sends forward feedback for a goods task. The four known error codes are thrown inside the
     * try, caught by the general catch below, and rethrown by type. Any other exception is printed
     * and gives false. On 200, the result is true only if the body text contains "TRUE" in any
     * letter case: a body of "true" gives true, and "false" gives false.
     */
    public boolean postForwardTaskFeedback(Context context, String taskId, String feedback)
            throws TaskGoodExpiredException, TaskGoodStatusChangedException, TaskGoodFinishedException, TaskGoodStrongRelationException {
        String accessToken = getAccessToken();
        boolean isFeedBackOk = false;
        try {
            String  aliId = getAopNonce(),
                    umidToken = "", utdid = "", ActionTime = "";
            WuaUtil.Wua wua = getWuaToken( context );
            if (wua != null) {
                umidToken = wua.getUmidToken();
                utdid = wua.getUaToken();
                ActionTime = String.valueOf( wua.getActionTime() );
            }
            OceanServerResponse response = mApiTasks.postForwardTaskFeedback( accessToken, taskId, feedback, aliId, umidToken, utdid, ActionTime );
            if (response != null && response.responseCode == TaskGoodExpiredException._RESPONSE_CODE) {
                throw new TaskGoodExpiredException();
            }
            if (response != null && response.responseCode == TaskGoodStatusChangedException._RESPONSE_CODE) {
                throw new TaskGoodStatusChangedException();
            }
            if (response != null && response.responseCode == TaskGoodFinishedException._RESPONSE_CODE) {
                throw new TaskGoodFinishedException();
            }
            if (response != null && response.responseCode == TaskGoodStrongRelationException._RESPONSE_CODE) {
                throw new TaskGoodStrongRelationException();
            }
            if ( response != null && response.responseCode == 200 )  {
                // The response entity is turned into text and searched, so the check depends on
                // how the entity prints, not on a parsed field.
                String inData = response.entity.toString();
                if ( !TextUtils.isEmpty( inData ) && inData.toUpperCase().contains( "TRUE") )
                    isFeedBackOk = true;
            }
        }
        catch ( Exception e ) {
            // This catch rethrows only the four declared task exceptions. Network and parse errors
            // end here and leave the result false.
            e.printStackTrace();
            if ( e instanceof TaskGoodExpiredException )
                throw ( TaskGoodExpiredException )e;
            if ( e instanceof TaskGoodStatusChangedException )
                throw ( TaskGoodStatusChangedException )e;
            if ( e instanceof TaskGoodFinishedException )
                throw ( TaskGoodFinishedException )e;
            if ( e instanceof  TaskGoodStrongRelationException )
                throw ( TaskGoodStrongRelationException )e;
        }
        return isFeedBackOk;
    }
    /**
     * Submits a capture template for a task that has no order, and returns the new task id from
     * the "oneTouchTaskId" field. That id is read only when the "success" field reads as true,
     * with false used when it is not a boolean. A non-200 code or any exception yields null.
     */
    public Integer postSubmitForNoOrderTask( Context context, String orderNumber, MediaFileCaptureTemplate template, String userMemo ) {
        String accessToken = getAccessToken();
        Integer goodsId = null;
        try {
            String  aliId = getAopNonce(),
                    umidToken = "", utdid = "", ActionTime = "";
            WuaUtil.Wua wua = getWuaToken( AppContextHolder.getInstance().getContext() );
            if (wua != null) {
                umidToken = wua.getUmidToken();
                utdid = wua.getUaToken();
                ActionTime = String.valueOf( wua.getActionTime() );
            }
            String json = JsonNodeMapper.toJson( template );
            OceanServerResponse response = mApiTasks.postNoOrderOrderTemplate( accessToken, json, orderNumber, userMemo, aliId, umidToken, utdid, ActionTime );
            if ( response != null && response.responseCode == 200 ) {
                boolean retCode = response.entity.get( "success" ).asBoolean( false );
                if ( retCode )
                    goodsId = response.entity.get( "oneTouchTaskId" ).asInt();
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
        return goodsId;
    }
    /**
     * Submits a goods task's capture template. The forward flag travels as the string "true" or
     * "false". Any non-200 response is reported through AliMonitorConfig with the task id, code
     * and error message. Code 1403 then raises TaskGoodExpiredException and 1404 raises
     * TaskGoodStatusChangedException; every other outcome returns the boolean.
     */
    public boolean postSubmitNormalTask( Context context, String taskId, MediaFileCaptureTemplate template, boolean needForwardToOthers, String forwardMemo )
            throws TaskGoodExpiredException, TaskGoodStatusChangedException {
        String accessToken = getAccessToken();
        boolean isSubmitOK = false;
        try {
            String  aliId = getAopNonce(),
                    umidToken = "", utdid = "", ActionTime = "";
            WuaUtil.Wua wua = getWuaToken( AppContextHolder.getInstance().getContext() );
            if (wua != null) {
                umidToken = wua.getUmidToken();
                utdid = wua.getUaToken();
                ActionTime = String.valueOf( wua.getActionTime() );
            }
            String json = JsonNodeMapper.toJson( template );
            OceanServerResponse response = mApiTasks.postSubmitUploadFileInfo( accessToken, taskId, String.valueOf(needForwardToOthers), json, forwardMemo, aliId, umidToken, utdid, ActionTime );
            if ( response != null && response.responseCode == 200 )
                isSubmitOK = true;
            else if (response != null){
                try {
                    // If building or sending the detailed monitor message throws, a shorter
                    // message carrying the exception text is sent instead, so the report is still
                    // attempted.
                    AliMonitorConfig.unexceptedAction( "submit_task_goods_error:id" + taskId + ";code:" + response.responseCode + ";error:" + response.errorMsg );
                }catch (Exception e ) {
                    AliMonitorConfig.unexceptedAction( "submit_task_goods_error_monitor" + e.getMessage() );
                }
            }
            // These codes are written as literals here, unlike the _RESPONSE_CODE constants used
            // in the other goods-task methods.
            if ( response != null && response.responseCode == 1403 )
                throw new TaskGoodExpiredException();
            else if ( response != null && response.responseCode == 1404 )
                throw new TaskGoodStatusChangedException();
        }
        catch ( Exception e ) {
            e.printStackTrace();
            if ( e instanceof TaskGoodExpiredException )
                throw ( TaskGoodExpiredException )e;
            if ( e instanceof TaskGoodStatusChangedException )
                throw ( TaskGoodStatusChangedException )e;
        }
        return isSubmitOK;
    }
    /**
     * Reports a goods task as failed. A null template is sent as an empty JSON string, so the
     * failure can be posted without captured media. Success is true only on 200. The expired and
     * status-changed codes are thrown and then rethrown from the catch, and other exceptions
     * return false.
     */
    public boolean postSubmitTemplateFailed(Context context, String taskId, MediaFileCaptureTemplate template, String reason, String reasonId)
            throws TaskGoodExpiredException, TaskGoodStatusChangedException {
        String accessToken = getAccessToken();
        boolean isPostSuccess = false;
        try {
            String  aliId = getAopNonce(),
                    umidToken = "", utdid = "", ActionTime = "";
            WuaUtil.Wua wua = getWuaToken( AppContextHolder.getInstance().getContext() );
            if (wua != null) {
                umidToken = wua.getUmidToken();
                utdid = wua.getUaToken();
                ActionTime = String.valueOf( wua.getActionTime() );
            }

            String json = ( template != null ) ? JsonNodeMapper.toJson( template ) : "";
            OceanServerResponse response = mApiTasks.postSubmitTaskFailedInfo( accessToken, taskId, json, reason, reasonId, aliId, umidToken, utdid, ActionTime );
            if ( response != null && response.responseCode == 200 )
                isPostSuccess = true;
            if (response != null && response.responseCode == TaskGoodExpiredException._RESPONSE_CODE) {
                throw new TaskGoodExpiredException();
            }
            if (response != null && response.responseCode == TaskGoodStatusChangedException._RESPONSE_CODE) {
                throw new TaskGoodStatusChangedException();
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
            if ( e instanceof TaskGoodExpiredException )
                throw ( TaskGoodExpiredException )e;
            if ( e instanceof TaskGoodStatusChangedException )
                throw ( TaskGoodStatusChangedException )e;
        }
        return isPostSuccess;
    }
    /**
     * Parses the response body text as a long. The result is 0 when the body is empty, or when the
     * response is null or not 200; the latter case is reported through RiskManagerMonitorUtil with
     * the code, or "null". Nothing is caught here, so API exceptions and a NumberFormatException
     * from a non-numeric body reach the caller.
     */
    @Override
    public long getServerTimeStamp() throws Exception {
        long serverTime = 0;
        String accessToken = getAccessToken();
        OceanServerResponse response = mApiTasks.getServerTimeStamp( accessToken );
        if ( response != null && response.responseCode == 200 ) {
            String body = response.entity.toString();
            if (!TextUtils.isEmpty(body)) {
                serverTime = Long.parseLong(body);
            }
        } else {
            RiskManagerMonitorUtil.getServerTimeError("responseCode:" + (response == null ? "null" : String.valueOf(response.responseCode)));
        }

        return serverTime;
    }

    /**
     * Returns an empty string, not null, when no account is signed in. Every remote method sends
     * whatever this returns without checking it.
     */
    public String getAccessToken() {
        String token = "";
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null) {
            token = accountInfo.accessToken;
        }
        return token;
    }

    /**
     * Builds a nonce from the decrypted user id and the current time through RandomUtil. It
     * returns an empty string when there is no member instance or no decrypted id, and the request
     * is still sent with that value.
     */
    public String getAopNonce()
    {
        String nonce = "";
        if(MemberInterface.getInstance() != null)
        {
            String userID = MemberInterface.getInstance().getDecryptedAliId(AppContextHolder.getInstance().getContext());
            if(!TextUtils.isEmpty(userID))
            {
                nonce = RandomUtil.getAopNonce(userID, System.currentTimeMillis());
            }
        }
        return nonce;
    }

    /**
     * Returns null when the runtime app key is empty, and callers then send empty device fields.
     */
    public WuaUtil.Wua getWuaToken(Context context) {

        String sid = AppContextHolder.getInstance().getRuntimeConfig().getAppKey();
        if ( TextUtils.isEmpty( sid ) )
            return null;

        // Passes the application context rather than the caller's context, so an activity handed
        // in by postForwardTaskFeedback is not what reaches WuaUtil.
        return WuaUtil.getWua(context.getApplicationContext(), sid);
    }

    /**
     * Public entry for a normal save. It passes a null flag, so the task-number column is not
     * written by this call.
     */
    public void saveTaskTemplatedData( String taskId, MediaFileCaptureTemplate templatedData ) {
        saveTaskTemplatedDataForUpgrade( taskId, templatedData, null );
    }
    /**
     * Computes the counts with PojoHelper.getUploadAndTotalCount, with index 0 as uploaded and
     * index 1 as total, then writes the row. A null template is ignored, and exceptions from
     * counting are printed, so the row is left unchanged.
     */
    public void saveTaskTemplatedDataForUpgrade(String taskId, MediaFileCaptureTemplate templatedData, Boolean isTaskIdTaskNum ) {
        if ( templatedData != null ) {
            try {
                int[] result = PojoHelper.getUploadAndTotalCount( templatedData );
                saveTaskTemplatedData( taskId, templatedData, result[ 0 ], result[ 1 ], isTaskIdTaskNum );
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Upserts the goods-task row keyed by the given id. Unlike the factory table, the booleans
     * here are stored as the strings "true" and "false", which the readers below turn back with
     * Boolean.valueOf. Serialisation and save exceptions are printed and swallowed.
     */
    private void saveTaskTemplatedData( String taskId, MediaFileCaptureTemplate templatedData, int uploadedCount, int totalCount, Boolean isTaskIdTaskNum ) {
        try {
            String json = JsonNodeMapper.toJson( templatedData );
            if ( !TextUtils.isEmpty( json ) ) {
                ContentValues values = new ContentValues();
                values.put("_task_id", taskId);
                values.put("_template_with_data", json);
                values.put("_file_total_count", totalCount);
                values.put("_file_uploaded_count", uploadedCount);
                values.put("_has_been_uploaded", String.valueOf( templatedData.hasBeenUploaded ) );

                // The flag column is added to the values only when the flag is non-null, so a
                // normal save does not set it.
                if ( isTaskIdTaskNum != null )
                    values.put("_is_task_id_task_num", String.valueOf( isTaskIdTaskNum));

                String whereClause = "_task_id=?";
                String[] values2 = { taskId };
                SQLiteOpenManager.getInstance().doSaveDataAction("_task_uploading_status", values, whereClause, values2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the template by task id first. If none is found, it falls back to a legacy row
     * keyed by the uuid token and flagged as task-number keyed. A found legacy row is deleted and
     * then validated with the update flag forced true, so it is re-saved under the task id. The
     * effect is that the row moves from the token key to the task id key.
     */
    public MediaFileCaptureTemplate getLocalTaskTemplatedOldAndNewDataValidate(String taskId, String uuidToken) {
        MediaFileCaptureTemplate data = null;
        if ( !StringUtil.isEmpty( taskId ) ) {
            try {
                boolean isSession = false;
                data = getLocalTaskByTaskId(taskId);

                if ( data == null ) {
                    data = getOldDataByTaskNum(uuidToken);
                    // The legacy row is removed before the copy under the task id is written. If
                    // that later save fails, neither row remains.
                    if ( data != null )
                        deleteOldStatusFromDb( uuidToken );
                    isSession = true;
                }

                if ( data != null )
                    data = validateTemplate( taskId, data, isSession );
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
        return data;
    }
    /**
     * Removes only rows whose id equals the token and whose flag column holds the string "true". A
     * normal row that happens to share the same id is kept.
     */
    private void deleteOldStatusFromDb(String uuidToken) {
        if ( !StringUtil.isEmpty( uuidToken ) ) {
            try {
                String whereClause = "_task_id=?  and _is_task_id_task_num =? ";
                String[] values = { uuidToken, String.valueOf( true ) };
                SQLiteOpenManager.getInstance().doDeleteDataAction("_task_uploading_status", whereClause, values);
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Same read as getLocalTaskByTaskId, but it also requires the task-number flag to be "true".
     * It restores hasBeenUploaded from its string column and defaults it to false when the column
     * is empty.
     */
    private MediaFileCaptureTemplate getOldDataByTaskNum(String uuidToken) {
        if ( StringUtil.isEmpty( uuidToken ) )
            return null;
        Cursor cursor = null;
        MediaFileCaptureTemplate template = null;
        try {
            StringBuilder sql = new StringBuilder( "SELECT * FROM ");
            sql.append( "_task_uploading_status" );
            sql.append( " WHERE " ).append( "_task_id" ).append( " =? " );
            sql.append( " and " ).append( "_is_task_id_task_num" ).append( " =? " );
            String[] selectionArgs = { uuidToken, String.valueOf( true ) };
            cursor = SQLiteOpenManager.getInstance().doQueryDataAction( sql.toString(), selectionArgs );
            if ( cursor != null ) {
                if ( cursor.moveToFirst() ) {
                    String json = cursor.getString( cursor.getColumnIndex( "_template_with_data" ) );
                    template = JsonNodeMapper.fromJson(json, MediaFileCaptureTemplate.class);
                    String hasBeenUploaded = cursor.getString( cursor.getColumnIndex( "_has_been_uploaded" ) );
                    if ( !StringUtil.isEmpty( hasBeenUploaded ) )
                        template.hasBeenUploaded = Boolean.valueOf( hasBeenUploaded );
                    else
                        template.hasBeenUploaded = false;
                }
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
        finally {
            try {
                if ( !cursor.isClosed() )
                    cursor.close();
            }
            catch ( Exception e ) {
            }
        }
        return template;
    }

    /**
     * Matches on the id column alone, so a legacy row whose token equals this id would also be
     * returned. hasBeenUploaded is restored from its string column and defaults to false.
     */
    private MediaFileCaptureTemplate getLocalTaskByTaskId(String taskId) {
        if ( StringUtil.isEmpty( taskId ) )
            return null;
        Cursor cursor = null;
        MediaFileCaptureTemplate template = null;
        try {
            StringBuilder sql = new StringBuilder( "SELECT * FROM ");
            sql.append( "_task_uploading_status" );
            sql.append( " WHERE " ).append( "_task_id" ).append( " = ?" );
            String[] selectionArgs = { taskId };
            cursor = SQLiteOpenManager.getInstance().doQueryDataAction( sql.toString(), selectionArgs );
            if ( cursor != null ) {
                if ( cursor.moveToFirst() ) {
                    String json = cursor.getString( cursor.getColumnIndex( "_template_with_data" ) );
                    template = JsonNodeMapper.fromJson(json, MediaFileCaptureTemplate.class);
                    String hasBeenUploaded = cursor.getString( cursor.getColumnIndex( "_has_been_uploaded" ) );
                    if ( !StringUtil.isEmpty( hasBeenUploaded ) )
                        template.hasBeenUploaded = Boolean.valueOf( hasBeenUploaded );
                    else
                        template.hasBeenUploaded = false;
                }
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
        finally {
            try {
                if ( cursor != null && !cursor.isClosed() )
                    cursor.close();
            }
            catch ( Exception e ) {
            }
        }
        return template;
    }

    /**
     * Loads by task id and validates with the update flag false, so the row is rewritten only when
     * a recorded file has gone missing. A missing row yields null.
     */
    public MediaFileCaptureTemplate getLocalTaskTemplatedDataAndValidate(String taskId) {
        MediaFileCaptureTemplate template = getLocalTaskByTaskId( taskId );
        template = validateTemplate( taskId, template, false );
        return template;
    }
    /**
     * Goods-task version of validation. It clears missing pictures and videos the same way as the
     * factory version, then recounts. An item with a media URL counts as uploaded and toward the
     * total; an item with only a local path counts toward the total only. For example, one
     * uploaded item, one local-only item and one empty item give uploaded 1 and total 2. When
     * saving, the flag is written as false, which marks migrated rows as normal rows.
     */
    private MediaFileCaptureTemplate validateTemplate( String taskId, MediaFileCaptureTemplate template, boolean needUpdate ) {
        if ( template != null ) {
            try {
                int uploadCount = 0;
                int totalCount = 0;
                if ( template.stepList != null ) {
                    for ( MediaFileCaptureGroup group : template.stepList ) {
                        if ( group != null && group.elementList != null ) {
                            for ( MediaFileCaptureWrapper item : group.elementList ) {
                                switch (String.valueOf(item.mediaType)) {
                                    case "pic": {
                                        if ( !emptyOrFileExist( item.filePath ) ) {
                                            deleteFile( item.filePath );
                                            item.filePath = null;
                                            needUpdate = true;
                                        }
                                    }
                                    break;
                                    case "video": {
                                        if ( !emptyOrFileExist( item.filePath ) ) {
                                            deleteFile( item.firstFramePath );
                                            deleteFile( item.filePath );
                                            item.firstFramePath = null;
                                            item.filePath = null;
                                            needUpdate = true;
                                        }
                                    }
                                    break;
                                }
                                // Counting runs after the pruning above, so an item whose file was
                                // just cleared and that has no URL drops out of the total.
                                if ( !StringUtil.isEmpty( item.mediaURL ) ) {
                                    uploadCount ++;
                                    totalCount ++;
                                }
                                else if ( !StringUtil.isEmpty( item.filePath ) ) {
                                    totalCount ++;
                                }
                            }
                        }
                    }
                }

                if ( needUpdate )
                    saveTaskTemplatedData( taskId, template, uploadCount, totalCount, false );
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }
        }
        return template;

    }
    /**
     * Ignores empty paths, so callers can pass fields that were never filled.
     */
    public void deleteFile(String path) {
        if ( !StringUtil.isEmpty( path ) )
            FileUtil.deleteFile( path );
    }
    /**
     * Returns false only when a path is recorded but no file exists at it; an empty path counts as
     * fine.
     */
    public boolean emptyOrFileExist( String path ) {
        if ( StringUtil.isEmpty( path ) ) return true;
        File file = new File( path );
        return file.exists();
    }

    /**
     * True when both paths are empty, or when both are set and both files exist. ("", "") gives
     * true, ("a", "") gives false, and ("", "a") gives false.
     */
    public boolean bothEmptyOrBothFileExist(String path1, String path2) {
        if ( StringUtil.isEmpty( path1 ) ) return StringUtil.isEmpty( path2 );
        if ( StringUtil.isEmpty( path2 ) ) return false;
        return ( new File( path1 ).exists() && new File( path2 ).exists() );
    }

    /**
     * Runs three independent clean-up steps, each in its own try, so one failing step does not
     * stop the next. It first removes the goods-check template through BizGoodsMonitor, then every
     * captured file and first frame listed in the stored template, and finally the status row. The
     * row must go last, because the file paths are read from it.
     */
    public void deleteStatusFromDb( String taskId ) {
        if ( !StringUtil.isEmpty( taskId ) ) {
            try {
                BizGoodsMonitor.getInstance().deleteGoodsCheckMixTemplate( taskId );
            }
            catch( Exception e ) {
            }

            try {
                MediaFileCaptureTemplate templateData = getLocalTaskByTaskId( taskId );
                // isSetpListEmpty guards the loop, so templates without steps skip straight to row
                // deletion.
                if ( templateData != null && !PojoHelper.isSetpListEmpty( templateData ) ) {
                    for (MediaFileCaptureGroup group : templateData.stepList) {
                        if ( group.elementList != null && group.elementList.size() > 0 ) {
                            int count = group.elementList.size();
                            for ( int i = 0; i < count; ++ i ) {
                                MediaFileCaptureWrapper item = group.elementList.get( i );
                                if ( item != null ) {
                                    if ( StringUtil.isNotEmpty( item.filePath ))
                                        FileUtil.deleteFile( item.filePath );
                                    if ( StringUtil.isNotEmpty( item.firstFramePath ) )
                                        FileUtil.deleteFile( item.firstFramePath );
                                }
                            }
                        }
                    }
                }
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }
            //最后才删数据库
            try {
                String whereClause = "_task_id=?";
                String[] values = { taskId };
                SQLiteOpenManager.getInstance().doDeleteDataAction("_task_uploading_status", whereClause, values);
            }
            catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads every goods-task row into a map keyed by task id, marking each entry as not
     * VM-templated. The string booleans default to false when the column is empty. It returns null
     * only when no cursor is returned; a read error returns the rows collected so far.
     */
    @Override
    public HashMap<String, TaskOptLocalSessionInfo> getTaskUploadingStatusInfoHashMap() {
        StringBuilder sql = new StringBuilder( "SELECT * FROM " );
        sql.append( "_task_uploading_status" );
        SQLiteOpenManager cacheManager = SQLiteOpenManager.getInstance();
        Cursor cursor = cacheManager.doQueryDataAction( sql.toString() );
        if ( cursor == null )
            return null;
        HashMap<String, TaskOptLocalSessionInfo> sessionInfoes = 
                new HashMap<String, TaskOptLocalSessionInfo>( cursor.getCount() );
        try {
            cursor.moveToFirst();
            while ( !cursor.isAfterLast() ) {
                TaskOptLocalSessionInfo sessionInfo = new TaskOptLocalSessionInfo();
                sessionInfo.isVmTemplated = false;
                sessionInfo.taskId = cursor.getString( cursor.getColumnIndex( "_task_id" ) );
                sessionInfo.fileTotalCount = cursor.getInt( cursor.getColumnIndex( "_file_total_count" ) );
                sessionInfo.fileUploadedCount = cursor.getInt( cursor.getColumnIndex( "_file_uploaded_count" ) );
                String isHasBeenUploaded = cursor.getString( cursor.getColumnIndex( "_has_been_uploaded" ) );
                if ( !StringUtil.isEmpty( isHasBeenUploaded ))
                    sessionInfo.hasBeenUploaded = Boolean.valueOf( isHasBeenUploaded );
                else
                    sessionInfo.hasBeenUploaded = false;
                String isTaskIdTaskNum = cursor.getString( cursor.getColumnIndex( "_is_task_id_task_num" ) );
                if ( !StringUtil.isEmpty( isTaskIdTaskNum ) )
                    sessionInfo.isTaskIdTaskNum = Boolean.valueOf( isTaskIdTaskNum );
                else
                    sessionInfo.isTaskIdTaskNum = false;
                sessionInfoes.put( sessionInfo.taskId, sessionInfo );
                cursor.moveToNext();
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
        finally {
            try {
                if ( !cursor.isClosed() )
                    cursor.close();
            }
            catch ( Exception e ) {
            }
        }
        return sessionInfoes;
    }

    /**
     * Returns the status of one task, or null when no cursor is returned, no row matches, or
     * reading throws. Boolean.valueOf turns a null or empty upload column into false. The
     * task-number flag is not read here, unlike in the map variant.
     */
    @Override
    public TaskOptLocalSessionInfo getTaskUploadingStatus(String taskId) {
        StringBuilder sql = new StringBuilder( "SELECT * FROM ");
        sql.append( "_task_uploading_status" );
        sql.append( " WHERE " ).append( "_task_id" ).append( " = ?" );
        String[] selectionArgs = { taskId };
        TaskOptLocalSessionInfo status = null;
        Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction( sql.toString(), selectionArgs );
        if ( cursor != null ) {
            try {
                if ( cursor.moveToFirst() ) {
                    TaskOptLocalSessionInfo info = new TaskOptLocalSessionInfo();
                    info.isVmTemplated = false;
                    info.taskId = cursor.getString( cursor.getColumnIndex( "_task_id" ) );
                    info.fileTotalCount =  cursor.getInt( cursor.getColumnIndex( "_file_total_count" ) );
                    info.fileUploadedCount = cursor.getInt( cursor.getColumnIndex( "_file_uploaded_count" ) );
                    String isHasBeenUploaded = cursor.getString( cursor.getColumnIndex( "_has_been_uploaded" ) );
                    info.hasBeenUploaded = Boolean.valueOf( isHasBeenUploaded );
                    status = info;
                }
            }
            catch ( Exception e ) {
            }
            finally {
                try {
                    if ( !cursor.isClosed() )
                        cursor.close();
                }
                catch ( Exception e ) {
                }
            }
        }
        return status;
    }
    /**
     * Converts records from the legacy capture store into templates. Records are grouped by task
     * id through getTemplate. Each converted item either replaces the same-named placeholder in
     * the second or third group, or is appended to the first group, and the first group is
     * re-sorted after each record. Templates that hold stored files are saved with the task-number
     * flag true. The legacy store is then cleared, including records whose template was not saved.
     */
    public void UpgradeOldDataToTemplate( Context context ) {
        try {
            ArrayList<MediaFileCapture> values = MediaFileCapturedManager.getInstance( context ).onLoadLocalCachedMediaFileCaptureAction();
            if ( values != null && !values.isEmpty() ) {
                HashMap<String, MediaFileCaptureTemplate> templates = new HashMap<String, MediaFileCaptureTemplate>();
                for ( MediaFileCapture item : values ) {
                    MediaFileCaptureTemplate template = getTemplate( templates, item.taskId );
                    MediaFileCaptureWrapper wrapper = convert( template, item );
                    if ( wrapper != null ) {
                        // String.valueOf lets an item with a null name reach the default branch
                        // instead of throwing.
                        switch ( String.valueOf( wrapper.itemName ) ) {
                            case sTextOverallView:
                            case sTextStartPackage:
                            // mergeInGroup swaps in the item only where a placeholder with the
                            // same name exists. Since getTemplate creates those placeholders, each
                            // fixed name finds its slot.
                            case sTextOverPackage: mergeInGroup( template.stepList.get( 1 ), wrapper ); break;
                            case sTextContainerNumber:
                            case sTextLockNumber:
                            case sTextPlatNumber:  mergeInGroup( template.stepList.get( 2 ), wrapper ); break;
                            default: {
                                template.stepList.get( 0 ).elementList.add( wrapper );
                            }
                            break;
                        }
                    }

                    //这里需要再排下序
                    Collections.sort( template.stepList.get( 0 ).elementList, new Comparator<MediaFileCaptureWrapper>() {
                        @Override
                        public int compare(MediaFileCaptureWrapper lhs, MediaFileCaptureWrapper rhs) {
                            if ( lhs.itemName == null || rhs.itemName == null )
                                return ( lhs.itemName == null ? 0 : 1 ) - ( rhs.itemName == null ? 0 : 1 );
                            int lhsHashCode = getNameInt( lhs );
                            int rhsHashCode = getNameInt( rhs );
                            return ( lhsHashCode < rhsHashCode ) ? -1 : ( ( lhsHashCode == rhsHashCode ) ? 0 : 1 );
                        }
                    });
                }

                // Only templates that hold at least one stored file are persisted. A task whose
                // legacy records carried no files is lost once deleteAll runs below.
                for ( String taskId : templates.keySet() ) {
                    MediaFileCaptureTemplate template = templates.get( taskId );
                    if ( template != null && PojoHelper.hasFileStored( template ) ) {
                        template.hasBeenUploaded = oldDataIsUploaded( template );
                        saveTaskTemplatedDataForUpgrade( taskId, template, true );
                    }
                }

                // Runs only after every template has been processed. An exception earlier in the
                // method skips it, so the legacy records stay for a later attempt.
                MediaFileCapturedManager.getInstance( context ).deleteAll();
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    /**
     * Sort key for first-group items. A brand-prefixed name has its prefix stripped and gets +1,
     * and a product-prefixed name is stripped only; ten times the remainder's hash code is then
     * added. For a remainder with hash 65, the product item gets 650 and the brand item 651, so
     * the pair sits together with the product first. Large hashes wrap around on overflow, so the
     * order follows hash values, not alphabetical order.
     */
    public int getNameInt( MediaFileCaptureWrapper wrapper ) {
        int result = 0;
        if ( !StringUtil.isEmpty( wrapper.itemName ) ) {
            String name = wrapper.itemName;
            if ( name.startsWith( MediaFileCapture._PRE_PRODUCT_BRAND ) ) {
                name = name.substring( MediaFileCapture._PRE_PRODUCT_BRAND.length() );
                result = 1;
            }
            else if ( name.startsWith( MediaFileCapture._PRE_PRODUCT_NAME ) ) {
                name = name.substring( MediaFileCapture._PRE_PRODUCT_NAME.length() );
            }
            result += name.hashCode() * 10;
        }
        return result;
    }

    /**
     * Replaces the first item whose name equals the wrapper's name, keeping its position. The
     * placeholder's id and demo URL are replaced by the wrapper's own. When nothing matches, or
     * the list is null, the wrapper is dropped without notice.
     */
    public void mergeInGroup( MediaFileCaptureGroup group, MediaFileCaptureWrapper wrapper ) {
        if ( group.elementList != null ) {
            int index = -1;
            for ( int i = 0; i < group.elementList.size(); ++ i ) {
                MediaFileCaptureWrapper item = group.elementList.get( i );
                if ( StringUtil.isNotEmpty( item.itemName ) && item.itemName.equals( wrapper.itemName ) ) {
                    index = i;
                    break;
                }
            }
            if ( index != -1 ) {
                group.elementList.remove( index );
                group.elementList.add( index, wrapper );
            }
        }
    }

    /**
     * Returns true as soon as any picture has a media URL, or any video has both a media URL and a
     * first frame. It iterates every group's element list without null checks, which holds for
     * templates built by getTemplate.
     */
    public boolean oldDataIsUploaded( MediaFileCaptureTemplate template ) {
        for ( MediaFileCaptureGroup group : template.stepList ) {
            for ( MediaFileCaptureWrapper wrapper : group.elementList ) {
                switch ( String.valueOf( wrapper.mediaType ) ) {
                    case "pic": {
                        if ( StringUtil.isNotEmpty( wrapper.mediaURL ) )
                            return true;
                    }
                    break;
                    case "video": {
                        if ( StringUtil.isNotEmpty( wrapper.mediaURL ) && StringUtil.isNotEmpty( wrapper.firstFrame )  )
                            return true;
                    }
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Builds one template item from a legacy capture. A brand- or product-prefixed name keeps the
     * prefix plus the text up to the first underscore, and the item is marked necessary. For a
     * name made of the prefix, then X, then _2, with no underscore in the prefix itself, the item
     * name becomes the prefix plus X. Names without an underscore are kept whole and marked not
     * necessary.
     */
    public MediaFileCaptureWrapper convert( MediaFileCaptureTemplate template, MediaFileCapture mediaFile ) {
        MediaFileCaptureWrapper item = new MediaFileCaptureWrapper();
        String itemName = mediaFile.productName;
        item.isNecessary = false;

        int pos;
        if ( itemName.startsWith( MediaFileCapture._PRE_PRODUCT_BRAND ) && ( pos = itemName.indexOf( '_' ) ) >= 0 ) {
            itemName = MediaFileCapture._PRE_PRODUCT_BRAND + itemName.substring( MediaFileCapture._PRE_PRODUCT_BRAND.length(), pos );
            item.isNecessary = true;
        }
        else if ( itemName.startsWith( MediaFileCapture._PRE_PRODUCT_NAME ) && ( pos = itemName.indexOf( '_' ) ) >= 0  ) {
            itemName = MediaFileCapture._PRE_PRODUCT_NAME + itemName.substring( MediaFileCapture._PRE_PRODUCT_NAME.length(), pos );
            item.isNecessary = true;
        }
        item.itemName = itemName;
        // A capture with no type is treated as a picture.
        item.mediaType = ( StringUtil.isEmpty( mediaFile.type ) ) ? "pic" : mediaFile.type;
        item.firstFrame = mediaFile.firstFrame;
        item.address = mediaFile.address;
        // The template is used only to avoid ids already present in it. This item is not in the
        // template yet when its id is drawn.
        item.itemId = buildUniqueKey( template );
        item.demoURL = buildAssetURL( buildDemoURL( mediaFile ) );
        item.templateDesc = "";
        item.filePath = mediaFile.filePath;
        item.firstFramePath = mediaFile.firstFramePath;
        // The legacy file name becomes the media URL, so an item that had one counts as uploaded
        // in validateTemplate and oldDataIsUploaded.
        item.mediaURL = mediaFile.fileName;
        item.gps = mediaFile.GPS;
        item.timestamp = mediaFile.timestamp;
        return item;
    }
    /**
     * Returns only a bare asset file name, which callers pass to buildAssetURL. Fixed item names
     * map to their own image. Any other name gets the product image when it has the product
     * prefix, and the brand image otherwise.
     */
    public static final String buildDemoURL( MediaFileCapture media ) {
        String demoURL;
        switch ( String.valueOf( media.productName) ) {
            case sTextOverallView: demoURL = "_overall_view.jpg"; break;
            case sTextStartPackage: demoURL = "_start_packaging.jpg"; break;
            case sTextOverPackage: demoURL = "_over_packaging.jpg"; break;
            case sTextContainerNumber: demoURL = "_cont_number.jpg"; break;
            case sTextLockNumber: demoURL = "_lock_number.jpg"; break;
            case sTextPlatNumber: demoURL = "_plat_number.jpg"; break;
            default: demoURL = ( media.productName.startsWith( MediaFileCapture._PRE_PRODUCT_NAME ) ) ? "_product.jpg" : "_brand.jpg";
        }
        return demoURL;
    }
    public static final String buildAssetURL( String fileName ) {
        return ASSETS + fileName;
    }
    /**
     * Draws three random longs from UUID low bits and removes any that equal an existing item's
     * id. The loop repeats only if all three collide. The first survivor is returned, so the
     * result differs from every id already in the template.
     */
    public long buildUniqueKey( MediaFileCaptureTemplate template ) {
        LinkedList<Long> randomKeys = new LinkedList<Long>();
        while ( randomKeys.isEmpty() ) {
            randomKeys.add(UUID.randomUUID().getLeastSignificantBits());
            randomKeys.add(UUID.randomUUID().getLeastSignificantBits());
            randomKeys.add(UUID.randomUUID().getLeastSignificantBits());
            for ( MediaFileCaptureGroup group : template.stepList ) {
                for ( MediaFileCaptureWrapper item : group.elementList ) {
                    randomKeys.remove( item.itemId );
                }
            }
        }
        return randomKeys.get(0);
    }
    /**
     * Returns the cached template for the task. When there is none, it creates a skeleton with
     * groups ordered 1 to 3: the first is empty, the second holds the overall-view and
     * start-package pictures plus the over-package video, and the third holds the container, lock
     * and plate pictures. The new template is marked as old data and cached in the map.
     */
    public MediaFileCaptureTemplate getTemplate( HashMap<String, MediaFileCaptureTemplate> templates, String taskId ) {
        MediaFileCaptureTemplate template;
        if ( templates.containsKey( taskId ) )
            template = templates.get( taskId );
        else {
            template = new MediaFileCaptureTemplate();
            template.stepList = new ArrayList<>();

            MediaFileCaptureGroup group = new MediaFileCaptureGroup();
            group.name = "装箱前拍摄";
            group.order = 1;
            group.elementList = new ArrayList<>();
            // Each group is added to the template before its placeholders are created, so
            // buildUniqueKey checks every new id against the placeholders already added.
            template.stepList.add( group );

            group = new MediaFileCaptureGroup();
            group.name = "装箱过程中拍摄 (3)";
            group.order = 2;
            group.elementList = new ArrayList<>();
            template.stepList.add( group );

            MediaFileCaptureWrapper wrapper = new MediaFileCaptureWrapper();
            wrapper.itemName = sTextOverallView;
            wrapper.mediaType = "pic";
            wrapper.isNecessary = false;
            wrapper.itemId = buildUniqueKey( template );
            wrapper.demoURL = buildAssetURL( "_overall_view.jpg" );
            wrapper.templateDesc = "";
            group.elementList.add( wrapper );
            wrapper = new MediaFileCaptureWrapper();
            wrapper.itemName = sTextStartPackage;
            wrapper.mediaType = "pic";
            wrapper.isNecessary = false;
            wrapper.itemId = buildUniqueKey( template );
            wrapper.demoURL = buildAssetURL("_start_packaging.jpg");
            wrapper.templateDesc = "";
            group.elementList.add( wrapper );
            wrapper = new MediaFileCaptureWrapper();
            wrapper.itemName = sTextOverPackage;
            wrapper.mediaType = "video";
            wrapper.isNecessary = false;
            wrapper.itemId = buildUniqueKey( template );
            wrapper.demoURL = buildAssetURL("_over_packaging.jpg");
            wrapper.templateDesc = "";
            group.elementList.add( wrapper );

            group = new MediaFileCaptureGroup();
            group.name = "装箱后拍摄 (3)";
            group.order = 3;
            group.elementList = new ArrayList<>();
            template.stepList.add( group );

            wrapper = new MediaFileCaptureWrapper();
            wrapper.itemName = sTextContainerNumber;
            wrapper.mediaType = "pic";
            wrapper.isNecessary = false;
            wrapper.itemId = buildUniqueKey( template );
            wrapper.demoURL = buildAssetURL("_cont_number.jpg");
            wrapper.templateDesc = "";
            group.elementList.add( wrapper );
            wrapper = new MediaFileCaptureWrapper();
            wrapper.itemName = sTextLockNumber;
            wrapper.mediaType = "pic";
            wrapper.isNecessary = false;
            wrapper.itemId = buildUniqueKey( template );
            wrapper.demoURL = buildAssetURL("_lock_number.jpg");
            wrapper.templateDesc = "";
            group.elementList.add( wrapper );
            wrapper = new MediaFileCaptureWrapper();
            wrapper.itemName = sTextPlatNumber;
            wrapper.mediaType = "pic";
            wrapper.isNecessary = false;
            wrapper.itemId = buildUniqueKey( template );
            wrapper.demoURL = buildAssetURL("_plat_number.jpg");
            wrapper.templateDesc = "";
            group.elementList.add( wrapper );

            template.isOldData = true;
            templates.put( taskId, template );
        }

        return template;
    }

    /**
     * Background task that runs deleteStatusFromDb through the singleton. All callbacks are empty
     * and cancellation is never reported, so nothing is told when the deletion finishes or fails.
     */
    public static class AsyncDeleteTaskGoods implements IAsyncWork.Task {

        public final String mTaskId;

        public AsyncDeleteTaskGoods( String taskId )
        {
            mTaskId = taskId;
        }

        @Override
        public Object onDo() throws Exception {
            if ( StringUtil.isNotEmpty( mTaskId ) ) {
                BizShipmentMonitoring.getInstance().deleteStatusFromDb( mTaskId );
            }
            return null;
        }

        @Override
        public void onThen(Object result) {

        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onFinal() {

        }

        @Override
        public boolean isCallbackCanceled() {
            return false;
        }
    }

    /**
     * Background task for factory-task deletion. It goes through PlatformSupport.getBiz(), not the
     * singleton, so it uses whichever IBizApi the platform returns, and it ignores the boolean
     * result.
     */
    public static class AsyncDeleteTask implements IAsyncWork.Task
    {
        public final String mTaskId;
        public AsyncDeleteTask( String taskId )
        {
            mTaskId = taskId;
        }

        @Override
        public Object onDo() throws Exception {
            if ( StringUtil.isNotEmpty( mTaskId ) )
                PlatformSupport.getBiz().deleteTaskFactory( mTaskId );
            return null;
        }

        @Override
        public void onThen(Object result) {

        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onFinal() {

        }

        @Override
        public boolean isCallbackCanceled() {
            return false;
        }
    }


    /**
     * Called back by DatabaseCache after the constructor's declareColumnsClass call. It lists four
     * column classes, including those for the two status tables that this class reads and writes.
     */
    @Override
    public ArrayList<Class<?>> getTableClazzDeclare() {
        ArrayList<Class<?>> tables = new ArrayList<Class<?>>( );
        tables.add( RiskManagerDatabaseConstants.TaskUploadingStatusColumns.class );
        tables.add( RiskManagerDatabaseConstants.TaskFactoryUploadingStatusColumns.class );
        tables.add( RiskManagerDatabaseConstants.GoodsTaskColumns.class );
        tables.add( RiskManagerDatabaseConstants.GoodsNoOrderTaskColumns.class );
        return tables;
    }
}
