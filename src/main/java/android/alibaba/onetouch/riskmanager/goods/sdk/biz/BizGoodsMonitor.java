/*
 * Keeps goods-inspection mix templates per task id in three layers: a four-entry in-memory LRU
 * cache, the _tb_goods_task SQLite table, and the server reached through ApiGoodsMonitor. Reads
 * try memory, then the database, then the network, and each server result is written back to the
 * table and to memory. Every database save also refreshes the memory entry, so both layers hold
 * the same object afterwards. Submission serializes the template to JSON and sends it with the
 * account access token and device tokens from BizShipmentMonitoring. The last methods merge
 * upload-status rows from this table with records that BizShipmentMonitoring still holds.
 */
package android.alibaba.onetouch.riskmanager.goods.sdk.biz;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.riskmanager.base.utils.CaptureUtils;
import android.alibaba.onetouch.riskmanager.goods.sdk.api.ApiGoodsMonitor;
import android.alibaba.onetouch.riskmanager.goods.sdk.api.ApiGoodsMonitor_ApiWorker;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.BoolResult;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.CheckStep;
import android.alibaba.onetouch.riskmanager.goods.sdk.pojo.GoodsMixTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.biz.BizShipmentMonitoring;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureTemplate;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.TaskOptLocalSessionInfo;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.compat.rx.RxCompat;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.WuaUtil;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import unnamed.AppContextHolder;
import rx.Subscriber;
import unnamed.JsonNodeMapper;

public class BizGoodsMonitor {
    /**
     * Shared by the database read, the submitted check and the upload-state check; binds the task
     * id as its only argument and those callers read just the first matching row.
     */
    public static final String _TEMPLATE_SQL = "SELECT * FROM _tb_goods_task where _task_id=?";
    /**
     * Created lazily by getInstance, so the cache below is shared by every caller in the process.
     */
    private static BizGoodsMonitor sInstance;
    private ApiGoodsMonitor mApiGoodsMonitor;

    /**
     * Keyed by task id and capped at four templates; older entries are evicted, and a later read
     * for them falls back to the database.
     */
    private LruCache<String, GoodsMixTemplate> mGoodsMixTemplateLruCache;

    /**
     * The method is synchronized, so concurrent first calls still create only one instance and one
     * cache.
     */
    public synchronized static BizGoodsMonitor getInstance() {
        if (sInstance == null) {
            sInstance = new BizGoodsMonitor();
        }

        return sInstance;
    }

    private BizGoodsMonitor() {
        mApiGoodsMonitor = new ApiGoodsMonitor_ApiWorker();
        mGoodsMixTemplateLruCache = new LruCache<>(4);
    }

    /**
     * 获取GoodsMixTemplate，先查内存和数据库缓存，没有则从服务器获取并缓存
     */
    public Observable<GoodsMixTemplate> getGoodsCheckMixTemplate(final String oneTouchTaskId) {
        // Fast path: a memory hit is returned at once and, unlike the other paths, is not moved
        // onto the network scheduler.
        GoodsMixTemplate memberTemplate = getGoodsMixTemplateFromMemberCache(oneTouchTaskId);
        if (memberTemplate != null) {
            return Observable.just(memberTemplate);
        }

        // getGoodsMixTemplateFromCache completes without emitting when neither memory nor the
        // table has the task, and only then does switchIfEmpty subscribe to the server call. The
        // doOnNext persists the server result to the table and memory, so the next call for the
        // same id is served locally.
        return getGoodsMixTemplateFromCache(oneTouchTaskId).switchIfEmpty(getGoodsCheckMixTemplateFromServer(oneTouchTaskId).doOnNext(new Action1<GoodsMixTemplate>() {
            @Override
            public void call(GoodsMixTemplate goodsMixTemplate) {
                saveGoodsMixTemplateToCache(oneTouchTaskId, goodsMixTemplate);
            }
        })).compose(RxCompat.<GoodsMixTemplate>subscribeOnNet());
    }

    /**
     * 获取服务器端下发的GoodsMixTemplate
     */
    @NonNull
    private Observable<GoodsMixTemplate> getGoodsCheckMixTemplateFromServer(final String oneTouchTaskId) {
        // With no logged-in account there is no access token to send, so the stream fails right
        // away and no request is made.
        AccountInfo info = MemberInterface.getInstance().getCurrentAccountInfo();
        if (info == null) {
            return Observable.error(new RuntimeException("login account is empty"));
        }

        return mApiGoodsMonitor.getGoodsCheckMixTemplate(info.accessToken, oneTouchTaskId)
            .flatMap(new Func1<OceanServerResponse<GoodsMixTemplate>, Observable<GoodsMixTemplate>>() {
                @Override
                public Observable<GoodsMixTemplate> call(final OceanServerResponse<GoodsMixTemplate> oceanServerResponse) {
                    Observable<GoodsMixTemplate> observable;
                    // Only an HTTP 200 response is parsed. A null response or any other code
                    // becomes a "response error" failure, and a body that cannot be parsed becomes
                    // "parse entity error" with the InvokeException as cause.
                    if (oceanServerResponse != null && oceanServerResponse.responseCode == HttpURLConnection.HTTP_OK) {
                        try {
                            GoodsMixTemplate classVo = oceanServerResponse.getBody(GoodsMixTemplate.class);
                            observable = Observable.just(classVo);
                        } catch (InvokeException e) {
                            e.printStackTrace();
                            observable = Observable.error(new RuntimeException("parse entity error", e));
                        }
                    } else {
                        observable = Observable.error(new RuntimeException("response error"));
                    }

                    return observable;
                }
            });
    }

    /**
     * 从内存缓存中获取GoodsMixTemplate
     */
    public GoodsMixTemplate getGoodsMixTemplateFromMemberCache(String oneTouchTaskId) {
        // Returns null on a miss or after the entry has been evicted; it never reads the database.
        return mGoodsMixTemplateLruCache.get(oneTouchTaskId);
    }

    /**
     * 保存GoodsMixTemplate到内存缓存中
     */
    public void saveGoodsMixTemplateFromMemberCache(String oneTouchTaskId, GoodsMixTemplate template) {
        // An empty id or null template is ignored, so a failed database read (null) never puts a
        // null entry in the cache.
        if (!TextUtils.isEmpty(oneTouchTaskId) && template != null) {
            mGoodsMixTemplateLruCache.put(oneTouchTaskId, template);
        }
    }

    /**
     * 从缓存中获取mixTemplate
     */
    @NonNull
    public Observable<GoodsMixTemplate> getGoodsMixTemplateFromCache(final String oneTouchTaskId) {
        // Checked once when the Observable is built and again inside OnSubscribe, because another
        // save may fill the cache between build time and subscribe time.
        GoodsMixTemplate template = getGoodsMixTemplateFromMemberCache(oneTouchTaskId);
        if (template != null) {
            return Observable.just(template);
        } else {
            return Observable.create(new Observable.OnSubscribe<GoodsMixTemplate>() {
                @Override
                public void call(Subscriber<? super GoodsMixTemplate> subscriber) {
                    GoodsMixTemplate mixTemplate = getGoodsMixTemplateFromMemberCache(oneTouchTaskId);
                    // On a memory miss the table is read and the result is copied into memory. A
                    // null result is skipped by the save guard, so the next call queries the
                    // database again.
                    if (mixTemplate == null) {
                        mixTemplate = getGoodsMixTemplateFromDatabase(oneTouchTaskId);
                        saveGoodsMixTemplateFromMemberCache(oneTouchTaskId, mixTemplate);
                    }

                    // Emits at most one item and always completes, which gives the empty-stream
                    // signal that getGoodsCheckMixTemplate relies on.
                    if (mixTemplate != null) {
                        subscriber.onNext(mixTemplate);
                    }

                    subscriber.onCompleted();
                }
            });
        }
    }

    /**
     * 从数据库中读取mixTemplate
     *
     * @return 没有数据时返回null
     */
    public GoodsMixTemplate getGoodsMixTemplateFromDatabase(String oneTouchTaskId) {
        GoodsMixTemplate template = null;
        Cursor cursor = null;

        try {
            // Runs the query bound to the task id; only the first row is used even if several
            // share the id.
            cursor = SQLiteOpenManager.getInstance().doQueryDataAction(_TEMPLATE_SQL, new String[] {oneTouchTaskId});
            if (cursor != null && cursor.moveToNext()) {
                // 解析template相关字符串
                String templatedString = cursor.getString(cursor.getColumnIndex("_task_template_data"));
                // An empty or null data column leaves the template null, so callers see the same
                // result as a missing row.
                if (!TextUtils.isEmpty(templatedString)) {
                    template = JsonNodeMapper.fromJson(templatedString, GoodsMixTemplate.class);
                    // The JSON body is parsed first, then the status and count columns overwrite
                    // its fields. The columns are therefore the source of truth; for example,
                    // _task_status 1 makes isSubmitted true whatever the JSON held.
                    template.setSubmitted(cursor.getInt(cursor.getColumnIndex("_task_status")) > 0);
                    template.setUploadedCount(cursor.getInt(cursor.getColumnIndex("_file_uploaded_count")));
                    template.setTotalCount(cursor.getInt(cursor.getColumnIndex("_file_total_count")));
                }
            }
        } catch (Exception e) {
            // Any query or parse exception is logged and swallowed, so callers only ever get a
            // template or null, never an exception.
            e.printStackTrace();
        } finally {
            // The finally block closes the cursor on success, on an empty result and on error
            // alike.
            if (cursor != null) {
                cursor.close();
            }
        }

        return template;
    }

    /**
     * 保存GoodsMixTemplate到缓存中
     */
    public void saveGoodsMixTemplateToCache(String oneTouchTaskId, @NonNull GoodsMixTemplate template) {
        // Thin wrapper; both names write to the table and then to memory.
        doSaveGoodsMixTemplateToCache(oneTouchTaskId, template);
    }

    /**
     * 直接在数据库中更新mixTemplate
     */
    public void doSaveGoodsMixTemplateToCache(String oneTouchTaskId, @NonNull GoodsMixTemplate template) {
        if (!TextUtils.isEmpty(oneTouchTaskId) && template != null) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_task_id", oneTouchTaskId);
            // The submitted flag is stored as 1 or 0, which readers turn back into a boolean with
            // "> 0".
            contentValues.put("_task_status", template.isSubmitted() ? 1 : 0);
            contentValues.put("_file_uploaded_count", template.getUploadedCount());
            contentValues.put("_file_total_count", template.getTotalCount());
            String templateDataString = null;
            try {
                // If serialization fails the exception is only logged and the data column is
                // written as null. A later database read then treats the row as holding no
                // template.
                templateDataString = JsonNodeMapper.toJson(template);
            } catch (Exception e) {
                e.printStackTrace();
            }
            contentValues.put("_task_template_data", templateDataString);
            // The row is matched on _task_id and the counts and status are written in the same
            // values, so table readers see them together with the JSON.
            SQLiteOpenManager.getInstance().doSaveDataAction("_tb_goods_task", contentValues, "_task_id=?", new String[] {oneTouchTaskId});
            // 缓存一份到内存中
            saveGoodsMixTemplateFromMemberCache(oneTouchTaskId, template);
        }
    }

    /**
     * 提交验货信息
     */
    @NonNull
    public Observable<BoolResult> submitGoodsCheckMixTemplate(String oneTouchTaskId, GoodsMixTemplate mixTemplate) {
        // Checks for a logged-in account first because the access token is the first request
        // argument.
        AccountInfo info = MemberInterface.getInstance().getCurrentAccountInfo();
        if (info == null) {
            return Observable.error(new RuntimeException("login account is empty"));
        }

        String mixTemplateDataString = null;
        try {
            // A serialization failure ends the call with an error Observable before any token
            // lookup or request.
            mixTemplateDataString = JsonNodeMapper.toJson(mixTemplate);
        } catch (Exception e) {
            e.printStackTrace();
            return Observable.error(new RuntimeException("convert to json data error", e));
        }

        // Device and session tokens come from BizShipmentMonitoring; when no Wua is available the
        // three Wua values stay empty strings rather than null.
        String aoneToken = BizShipmentMonitoring.getInstance().getAopNonce();
        String umdiToken = "", uaToken = "", actionTime = "";
        WuaUtil.Wua wua = BizShipmentMonitoring.getInstance().getWuaToken(AppContextHolder.getInstance().getContext());
        if (wua != null) {
            umdiToken = wua.getUmidToken();
            uaToken = wua.getUaToken();
            // The action time is sent as its decimal string form, for example 42 becomes "42".
            actionTime = String.valueOf(wua.getActionTime());
        }

        return mApiGoodsMonitor.submitGoodsCheckMixTemplate(info.accessToken,
            oneTouchTaskId, mixTemplateDataString, mixTemplate.riskRemark, aoneToken, umdiToken, uaToken, actionTime)
            .flatMap(new Func1<OceanServerResponse<BoolResult>, Observable<BoolResult>>() {
            @Override
            public Observable<BoolResult> call(final OceanServerResponse<BoolResult> oceanServerResponse) {
                Observable<BoolResult> observable;
                // Same response rule as the template fetch: only HTTP 200 with a parsable
                // BoolResult body yields a value; anything else yields an error.
                if (oceanServerResponse != null && oceanServerResponse.responseCode == HttpURLConnection.HTTP_OK) {
                    try {
                        BoolResult classVo = oceanServerResponse.getBody(BoolResult.class);
                        observable = Observable.just(classVo);
                    } catch (InvokeException e) {
                        e.printStackTrace();
                        observable = Observable.error(new RuntimeException("parse entity error", e));
                    }
                } else {
                    observable = Observable.error(new RuntimeException("response error"));
                }

                return observable;
            }
        }).compose(RxCompat.<BoolResult>subscribeOnNet());
    }

    /**
     * 把存储的Mix模板相关信息和文件、数据库等都删除
     */
    public void deleteGoodsCheckMixTemplate(String oneTouchTaskId) {
        // The template is read from the database before the row is deleted, because it holds the
        // capture file lists; swapping these steps would leave nothing to delete files from. Note
        // this reads the table, not the memory cache.
        GoodsMixTemplate template = getGoodsMixTemplateFromDatabase(oneTouchTaskId);
        mGoodsMixTemplateLruCache.remove(oneTouchTaskId);

        // Memory entry and row are both removed before file deletion, so a failure there cannot
        // leave a cached template pointing at deleted files.
        SQLiteOpenManager.getInstance().doDeleteDataAction("_tb_goods_task", "_task_id=?", new String[] {oneTouchTaskId});

        // 删除文件
        deleteGoodsMixTemplateFiles(template);
    }

    /**
     * 删除所有捕捉的文件
     */
    private void deleteGoodsMixTemplateFiles(GoodsMixTemplate goodsMixTemplate) {
        // A null template (no row, or an unreadable one) means no files are deleted.
        if (goodsMixTemplate != null) {
            // Product entries and step entries are both lists of CheckStep, so one overload clears
            // each list.
            deleteGoodsMixTemplateFiles(goodsMixTemplate.productList);
            deleteGoodsMixTemplateFiles(goodsMixTemplate.stepList);
        }
    }

    /**
     * 删除所有捕捉的文件
     */
    private void deleteGoodsMixTemplateFiles(ArrayList<CheckStep> stepArray) {
        if (stepArray != null && !stepArray.isEmpty()) {
            int stepCount = stepArray.size();

            for (int i = 0; i < stepCount; i++) {
                // Each step's element list is handed to CaptureUtils, which owns the actual file
                // removal.
                CaptureUtils.deleteCaptureFiles(stepArray.get(i).getElementList());
            }
        }
    }

    /**
     * 是否工单已经提交
     */
    @NonNull
    public Observable<Boolean> observeGoodsCheckMixTemplateSubmitted(final String oneTouchTaskId) {
        // Wraps the synchronous check so it runs on the database scheduler; it always emits
        // exactly one Boolean and then completes.
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(isGoodsCheckMixTemplateSubmitted(oneTouchTaskId));
                subscriber.onCompleted();
            }
        }).compose(RxCompat.<Boolean>subscribeOnDb());
    }

    /**
     * 是否工单已经提交
     */
    public boolean isGoodsCheckMixTemplateSubmitted(String oneTouchTaskId) {
        boolean submitted = false;
        // A cached template wins over the table, so an in-memory change to the submitted flag is
        // seen before it is saved.
        GoodsMixTemplate template = mGoodsMixTemplateLruCache.get(oneTouchTaskId);
        if (template != null) {
            submitted = template.isSubmitted();
        } else {
            Cursor cursor = null;
            try {
                cursor = SQLiteOpenManager.getInstance().doQueryDataAction(_TEMPLATE_SQL, new String[] {oneTouchTaskId});
                if (cursor != null && cursor.moveToNext()) {
                    // Without a cached template or a row, or after an error, the result stays
                    // false.
                    submitted = cursor.getInt(cursor.getColumnIndex("_task_status")) > 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return submitted;
    }

    /**
     * 获取Mix模板上传的状态
     *
     * @return int[2] 第一个位置放置已经上传的数量，第二个位置为总共需要上传的数目
     */
    public int[] getGoodsCheckMixTemplateUploadState(String oneTouchTaskId) {
        // Result layout is {uploaded, total}, taken from the cached template if present, otherwise
        // from the first table row.
        int[] status = null;
        GoodsMixTemplate template = mGoodsMixTemplateLruCache.get(oneTouchTaskId);
        if (template != null) {
            status = new int[] {template.getUploadedCount(), template.getTotalCount()};
        } else {
            Cursor cursor = null;
            try {
                cursor = SQLiteOpenManager.getInstance().doQueryDataAction(_TEMPLATE_SQL, new String[] {oneTouchTaskId});
                if (cursor != null && cursor.moveToNext()) {
                    status = new int[] {cursor.getInt(cursor.getColumnIndex("_file_uploaded_count")),
                        cursor.getInt(cursor.getColumnIndex("_file_total_count"))};
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        if (status == null) {
            // With no cached template and no readable row the method returns {1, 1} instead of
            // null, so callers can always read both slots without a null check.
            status = new int[] {1, 1};
        }

        return status;
    }

    /*----------下面两个方法为了兼容之前的upload表存储上的操作-----------*/

    public static final String OLD_TEMPLATE_NOT_EMPTY = "BizGoodsMonitor" + "."
        + "OLD_TEMPLATE_NOT_EMPTY";

    public HashMap<String, TaskOptLocalSessionInfo> getTaskUploadingStatusInfoHashMap(Context context) {
        StringBuilder sql = new StringBuilder();
        // Reads every row of the goods task table, not only one task.
        sql.append("SELECT * FROM ").append("_tb_goods_task");
        // A null cursor makes the whole method return null, and the legacy lookup below is skipped
        // too.
        Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql.toString());
        if (null != cursor) {
            HashMap<String, TaskOptLocalSessionInfo> records = null;
            try {
                //只会执行一次
                if (AppCacheSharedPreferences.getCacheBoolean(context, OLD_TEMPLATE_NOT_EMPTY, true)) {
                    records = BizShipmentMonitoring.getInstance()
                        .getTaskUploadingStatusInfoHashMap();
                }
                if (null == records || records.isEmpty()) {
                    AppCacheSharedPreferences.putCacheBoolean(context, OLD_TEMPLATE_NOT_EMPTY, false);
                }//end if
            } catch (Exception e) {

            }

            // If the legacy lookup was skipped, returned null or threw, an empty map sized to the
            // row count is used.
            if (null == records) {
                records = new HashMap<>(cursor.getCount());
            }

            try {
                cursor.moveToFirst();
                // On an empty cursor moveToFirst fails and isAfterLast is true, so the loop body
                // never runs.
                while (!cursor.isAfterLast()) {
                    TaskOptLocalSessionInfo sessionInfo = new TaskOptLocalSessionInfo();
                    // Rows from this table are marked as templated, which shouldProcessWithNew
                    // uses to route them to the new flow.
                    sessionInfo.isVmTemplated = true;
                    sessionInfo.taskId = cursor.getString(cursor.getColumnIndex("_task_id"));
                    sessionInfo.fileTotalCount = cursor.getInt(cursor.getColumnIndex("_file_total_count"));
                    sessionInfo.fileUploadedCount = cursor.getInt(cursor.getColumnIndex("_file_uploaded_count"));
                    sessionInfo.hasBeenUploaded = cursor.getInt(cursor.getColumnIndex("_task_status")) > 0;

                    // put replaces any legacy record with the same task id, so this table's row
                    // wins over the legacy one.
                    records.put(sessionInfo.taskId, sessionInfo);
                    cursor.moveToNext();
                }//end while
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
            // The map may hold legacy records, rows from this table, or both; it is never null
            // once the cursor existed.
            return records;
        }
        return null;
    }//end method

    /**
     * 先从BizShipmentMonitoring中查询，查不到再查询数据库
     */
    public TaskOptLocalSessionInfo getTaskUploadingStatus(String taskId) {
        TaskOptLocalSessionInfo record = null;

        try {
            // The legacy store is asked first, and any exception it throws is ignored so the
            // lookup falls through to the table.
            record = BizShipmentMonitoring.getInstance().getTaskUploadingStatus(taskId);
            if (null != record) {
                return record;
            }
        } catch (Exception e) {

        }

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT * FROM ").append("_tb_goods_task").append(" WHERE ").append("_task_id").append(" = ?");
        String[] selectionArgs = {taskId};
        Cursor cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql.toString(), selectionArgs);
        // A null cursor returns null, the same as a task with no row.
        if (null == cursor) {
            return null;
        }

        try {
            // Only the first matching row is used; it is marked as templated exactly like the rows
            // in the bulk method.
            if (cursor.moveToFirst()) {
                TaskOptLocalSessionInfo sessionInfo = new TaskOptLocalSessionInfo();
                sessionInfo.isVmTemplated = true;
                sessionInfo.taskId = cursor.getString(cursor.getColumnIndex("_task_id"));
                sessionInfo.fileTotalCount = cursor.getInt(cursor.getColumnIndex("_file_total_count"));
                sessionInfo.fileUploadedCount = cursor.getInt(cursor.getColumnIndex("_file_uploaded_count"));
                sessionInfo.hasBeenUploaded = cursor.getInt(cursor.getColumnIndex("_task_status")) > 0;
                record = sessionInfo;
            }
        } catch (Exception e) {
        } finally {
            try {
                // The close is guarded by isClosed and wrapped in its own try, so a failure while
                // closing never escapes the method.
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {

            }
        }
        return record;
    }//end method

    /**
     * @param items               用于生成templated数据的对象
     * @param fileUploadedCount   已经上传完成的数据
     * @param fileTotalCount      总共列表中将要上传的数据
     */
    public void saveTaskTemplatedData(String taskId,
                                      MediaFileCaptureTemplate items,
                                      int fileUploadedCount,
                                      int fileTotalCount) {
        try {
            // Serialization runs first, and an empty or null result skips the write entirely.
            String mixTemplateDataString = JsonNodeMapper.toJson(items);
            if (!TextUtils.isEmpty(mixTemplateDataString)) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("_task_id", taskId);
                contentValues.put("_task_template_data", mixTemplateDataString);
                contentValues.put("_file_total_count", fileTotalCount);
                contentValues.put("_file_uploaded_count", fileUploadedCount);

                // Stored as the String.valueOf text of the flag, unlike _task_status in the goods
                // table, which is stored as 1 or 0.
                contentValues.put("_has_been_uploaded", String.valueOf(items.hasBeenUploaded));
                // Writes to the _task_uploading_status table keyed by task id, not to the goods
                // task table the other methods read.
                SQLiteOpenManager.getInstance().doSaveDataAction("_task_uploading_status", contentValues, "_task_id=?", new String[] {taskId});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true for no record or a record marked isVmTemplated; only a non-null record without
     * that mark returns false.
     */
    public boolean shouldProcessWithNew(TaskOptLocalSessionInfo record) {
        return (null == record || (null != record && record.isVmTemplated));
    }//end method
}
