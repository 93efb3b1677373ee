package android.alibaba.support.accs.sdk.biz;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.accs.AccsDatabaseConstants;
import android.alibaba.support.accs.AccsDispatcher;
import android.alibaba.support.accs.impl.models.InternalAccsPushData;
import android.alibaba.support.accs.sdk.api.ApiAccs;
import android.alibaba.support.accs.sdk.api.ApiAccs_ApiWorker;
import android.alibaba.support.accs.strategy.ConnStrategyCenter;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.RandomUtil;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.nirvana.core.cache.DatabaseCache;
import android.nirvana.core.cache.core.db.ApiTableClazzDeclare;
import android.nirvana.core.cache.core.db.SQLiteOpenManagerPersonal;
import android.text.TextUtils;

import com.alibaba.android.intl.accs.models.AccsPushData;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.pnf.dex2jar2;

import java.util.ArrayList;

import rx.functions.Func1;
import rx.schedulers.Schedulers;

import unnamed.ApiSubscriber;
import unnamed.MainScheduler;

public class BizAccs implements ApiTableClazzDeclare {
    private final String TAG = getClass().getSimpleName();
    private final String IS_ACCS_BIND_APP_SUCCESS = "is_accs_bind_app_success";
    private final String IS_ACCS_BIND_USER_SUCCESS = "is_accs_bind_user_success";
    private final String IS_ACCS_DOWNGRADE = "is_accs_downgrade";
    private final String ACCS_RETRY_TIMES = "ACCS_RETRY_TIMES";
    private static final int ACCS_RETRY_MAX_TIMES = 2;
    private int mAccsRetryTimes = 0;

    private ApiAccs mApiScSupport;
    private static BizAccs sSingltone;

    /**
     * Lazily created on first call; synchronized so concurrent first calls get the same instance.
     */
    public static synchronized BizAccs getInstance() {
        if (sSingltone == null) {
            sSingltone = new BizAccs();
        }
        return sSingltone;
    }

    public BizAccs() {
        mApiScSupport = new ApiAccs_ApiWorker();
        // Registers this object with the cache, which reads its table classes through
        // getTableClazzDeclare.
        DatabaseCache.getInstance().declareColumnsClass(this);
        resetAccsRetryTimes();
    }

    /**
     * Returns 0 when dataType is empty, the database manager is missing, no row matches, or the
     * query throws. Callers send 0 as the version in those cases.
     */
    public int getAccsDataVersion(String accsDataId, String dataType) {
    	dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Shares the BizAccs.class lock with saveAccsDataVersion, so a read never interleaves with
        // a write.
        synchronized (BizAccs.class) {
            if (!TextUtils.isEmpty(dataType)) {
                final SQLiteOpenManagerPersonal sqLiteOpenManagerPersonal = SQLiteOpenManagerPersonal.getInstance();
                if (sqLiteOpenManagerPersonal != null) {
                    Cursor cursor = null;
                    try {
                        String sql = "SELECT * FROM _accs_push_data where _data_id =? and _type=?";
                        cursor = sqLiteOpenManagerPersonal.doQueryDataAction(sql, new String[]{accsDataId, dataType});
                        int result = 0;
                        if (cursor.moveToFirst()) {
                            result = cursor.getInt(cursor.getColumnIndex("_version"));
                        }
                        return result;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                }
            }
            return 0;
        }
    }

    public void saveAccsDataVersion(String accsDataId, String dataType, int version) {
    	dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // The row is keyed by the same _data_id and _type pair that getAccsDataVersion queries.
        synchronized (BizAccs.class) {
            try {
                // A successful save clears the retry counter, so later downstream-triggered
                // requests get a fresh budget.
                resetAccsRetryTimes();
                final SQLiteOpenManagerPersonal sqLiteOpenManagerPersonal = SQLiteOpenManagerPersonal.getInstance();
                if (sqLiteOpenManagerPersonal != null) {
                    ContentValues values = new ContentValues();
                    values.put("_data_id", accsDataId);
                    values.put("_type", dataType);
                    values.put("_version", version);
                    sqLiteOpenManagerPersonal.doSaveDataAction("_accs_push_data",
                            values, "_data_id=? and _type=?", new String[]{accsDataId, dataType});
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When bound (app bound, user bound and not downgraded), only the version is reported.
     * Otherwise the changed records are pulled instead.
     */
    public void auditAccs(Context context, String access_token, String accsDataId, String dataType) {
        if (isAccsBindSuccess(context)) {
            dataVersionNotice(access_token, accsDataId, dataType);
        } else {
            pullChangedRecords(access_token, accsDataId, dataType);
        }
    }

    public void dataVersionNotice(String access_token, String accsDataId, String dataType) {
        dataVersionNotice(access_token, accsDataId, dataType, false);
    }

    /**
     * Calls from downstream are limited by a counter shared with pullChangedRecords. Starting at
     * 0, the first three proceed and raise it to 1, 2 and 3, and the fourth sees 3 > 2 and
     * returns. Any other call resets it to 0.
     */
    public void dataVersionNotice(String access_token, String accsDataId, String dataType, boolean isFromDownStreamAccs) {
    	dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (isFromDownStreamAccs) {
            if (isStopAccsPull()) {
                return;
            }
            // The counter is raised even when access_token is empty and no request is sent.
            addAccsRetryTimes();
        } else {
            resetAccsRetryTimes();
        }

        if (!TextUtils.isEmpty(access_token)) {
            int version = getAccsDataVersion(accsDataId, dataType);
            // The nonce combines the data id with the current time, so repeated calls for one id
            // differ.
            String nonce = RandomUtil.getAopNonce(accsDataId, System.currentTimeMillis());
            mApiScSupport.dataVersionNotice(access_token, version, dataType, nonce)
                    .subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                    .map(new Func1<OceanServerResponse, Boolean>() {
                        @Override
                        public Boolean call(OceanServerResponse s) {
                        	dex2jar2.b(dex2jar2.a() ? 1 : 0);
                            // A null entity or a missing "success" field throws here, and Rx
                            // passes that to onError. The subscriber below ignores every outcome.
                            return s.entity.get("success").asBoolean();
                        }
                    }).observeOn(MainScheduler.get())
                    .subscribe(new ApiSubscriber<Boolean>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Boolean isSuccess) {

                        }
                    });
        }
    }


    public void pullChangedRecords(String access_token, String accsDataId, String dataType) {
        pullChangedRecords(access_token, accsDataId, dataType, false);
    }

    /**
     * Same retry accounting as dataVersionNotice, using the same counter.
     */
    public void pullChangedRecords(String access_token, String accsDataId, String dataType, boolean isFromDownStreamAccs) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (isFromDownStreamAccs) {
            if (isStopAccsPull()) {
                return;
            }
            addAccsRetryTimes();
        } else {
            resetAccsRetryTimes();
        }

        if (!TextUtils.isEmpty(access_token)) {
            int version = getAccsDataVersion(accsDataId, dataType);
            String nonce = RandomUtil.getAopNonce(accsDataId, System.currentTimeMillis());
            mApiScSupport.pullChangeRecords(access_token, version, dataType, nonce)
                    .subscribeOn(Schedulers.from(AsyncTask.THREAD_POOL_EXECUTOR))
                    .map(new Func1<OceanServerResponse, InternalAccsPushData>() {
                        @Override
                        public InternalAccsPushData call(OceanServerResponse s) {
                            dex2jar2.b(dex2jar2.a() ? 1 : 0);
                            InternalAccsPushData jsonObject = null;
                            // A null response or entity maps to null, which onNext skips.
                            if (s != null && s.entity != null) {
                                saveAccsData2File("pull", s.entity.toString());
                                // The entity is serialized to text and parsed again with fastjson
                                // into InternalAccsPushData.
                                jsonObject = JSONObject.parseObject(s.entity.toString(), InternalAccsPushData.class);
                            }
                            return jsonObject;
                        }
                    }).observeOn(MainScheduler.get())
                    .subscribe(new ApiSubscriber<InternalAccsPushData>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(InternalAccsPushData result) {
                        	dex2jar2.b(dex2jar2.a() ? 1 : 0);
                            if (null != result) {
                                // Results are delivered on the main thread, so the dispatch is
                                // handed to a background task.
                                new AccsDataReceiveAsyncTask().execute(1, result);
                            }
                        }
                    });
        }
    }

    public void saveAccsData2File(String accsType, String data) {
    }

    static class AccsDataReceiveAsyncTask extends AsyncTask<AccsPushData, Void, Void> {

        private AccsDataReceiveAsyncTask() {
        }

        @Override
        protected Void doInBackground(AccsPushData... params) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            try {
                AccsDispatcher.getInstance().onAccsDataReceive(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    public void saveAccsBindAppSuccess(Context context, boolean isSuccess) {
        AppCacheSharedPreferences.putCacheBoolean(context, IS_ACCS_BIND_APP_SUCCESS, isSuccess);
    }

    public void saveAccsBindUserSuccess(Context context, boolean isSuccess) {
        AppCacheSharedPreferences.putCacheBoolean(context, IS_ACCS_BIND_USER_SUCCESS, isSuccess);
    }

    public void saveAccsDowngrade(Context context, boolean isSuccess) {
        AppCacheSharedPreferences.putCacheBoolean(context, IS_ACCS_DOWNGRADE, isSuccess);
    }

    /**
     * All three conditions must hold. A downgrade flag forces the pull path in auditAccs even when
     * both binds succeeded.
     */
    public boolean isAccsBindSuccess(Context context) {
        return isAccsBindAppSuccess(context)
                && isAccsBindUserSuccess(context)
                && !isAccsDowngrade(context);
    }

    /**
     * The app-bind state comes from ConnStrategyCenter. The preference written by
     * saveAccsBindAppSuccess is not read here, and context is unused.
     */
    public boolean isAccsBindAppSuccess(Context context) {
        return ConnStrategyCenter.getInstance().isAccsBindAppSuccess();
    }

    public boolean isAccsBindUserSuccess(Context context) {
    	dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return AppCacheSharedPreferences.getCacheBoolean(context, IS_ACCS_BIND_USER_SUCCESS, false);
    }

    public boolean isAccsDowngrade(Context context) {
    	dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return AppCacheSharedPreferences.getCacheBoolean(context, IS_ACCS_DOWNGRADE, false);
    }

    public void addAccsRetryTimes() {
        mAccsRetryTimes += 1;
    }

    /**
     * True once the counter exceeds ACCS_RETRY_MAX_TIMES (2), which is after three
     * downstream-triggered calls since the last reset.
     */
    public boolean isStopAccsPull() {
    	dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return mAccsRetryTimes > ACCS_RETRY_MAX_TIMES;
    }

    public void resetAccsRetryTimes() {
        mAccsRetryTimes = 0;
    }

    @Override
    public ArrayList<Class<?>> getTableClazzDeclare() {
    	dex2jar2.b(dex2jar2.a() ? 1 : 0);
        ArrayList<Class<?>> classes = new ArrayList<Class<?>>();
        classes.add(AccsDatabaseConstants.ColumnsAccsInfo.class);
        return classes;
    }
}
