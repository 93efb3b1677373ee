/*
 * Routes each incoming push record to processors chosen by data key and to listeners filtered by
 * type, and tracks a stored data version per target and type. Processors live in a map with one
 * entry per data key, and listeners live in a set. onAccsDataReceive runs the matching processors
 * first. It then compares the record's fromVersion with the stored version and tells each matching
 * listener about either the data or a version gap. The stored version moves to toVersion unless a
 * gap was found while an account presenter was set.
 */
package android.alibaba.support.accs;

import android.alibaba.support.accs.sdk.biz.BizAccs;
import android.nirvana.core.cache.core.db.SQLiteOpenManagerPersonal;
import android.text.TextUtils;

import com.alibaba.android.intl.accs.interfaces.AccsDataListener;
import com.alibaba.android.intl.accs.interfaces.AccsDataProcessor;
import com.alibaba.android.intl.accs.interfaces.PresenterAccsAccount;
import com.alibaba.android.intl.accs.models.AccsPushData;
import com.pnf.dex2jar2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 目前采用多分发机制
 * 规则如下：
 * 1）一个AccsPushData数据，根据所有的key值进行分发（由DataProcessor进行实现所支持的功能）
 * <p/>
 * 2）可以实现多个 AccsDataProcessor 进行数据监听
 * <p/>
 * 消息分发器
 */
public class AccsDispatcher {

    /**
     * Creates the shared instance on the first call. Every later call returns that same object.
     */
    public static AccsDispatcher getInstance() {
        if (singleton == null) {
            singleton = new AccsDispatcher();
        }
        return singleton;
    }

    /**
     * Ignores a null or empty key and a null processor. Registering a key that already has a
     * processor replaces the old one.
     */
    public void registerAccsDataProcessors(String key, AccsDataProcessor accsDataProcessor) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (accsDataProcessor == null) {
            return;
        }

        mAccsDataProcessors.put(key, accsDataProcessor);

    }

    public void unRegisterAccsDataProcessors(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        mAccsDataProcessors.remove(key);
    }

    /**
     * 注册消息分发处理
     */
    public void registerAccsDataListener(AccsDataListener accsDataListener) {
        if (accsDataListener == null) {
            return;
        }
        // Because listeners are kept in a set, adding an equal listener twice keeps a single
        // entry.
        mAccsDataListeners.add(accsDataListener);
    }

    /**
     * 取消消息分发处理
     */
    public void unresigerAccsDataListener(AccsDataListener accsDataListener) {
        if (accsDataListener == null) {
            return;
        }
        mAccsDataListeners.remove(accsDataListener);
    }

    /**
     * 收到通知
     */
    public void onAccsDataReceive(AccsPushData accsPushData) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // A null record, an unavailable personal database manager, or an empty targetId or
        // typeEnum drops the record. Nothing is dispatched and no version is saved.
        if (accsPushData == null) {
            return;
        }
        if (SQLiteOpenManagerPersonal.getInstance() == null) {
            return;
        }


        if (TextUtils.isEmpty(accsPushData.targetId)) {
            return;
        }

        if (TextUtils.isEmpty(accsPushData.typeEnum)) {
            return;
        }

        Set<String> dataKeySet = accsPushData.getDataKeySet();

        Iterator<String> dataKeyIterator = dataKeySet.iterator();
        // Data keys with no registered processor are skipped. Each matched processor runs its
        // before, process and after hooks in that order, before any listener is called.
        while (dataKeyIterator.hasNext()) {
            String dataKey = dataKeyIterator.next();

            AccsDataProcessor accsDataProcessor = mAccsDataProcessors.get(dataKey);

            if (accsDataProcessor != null) {
                accsDataProcessor.beforeProcessor();
                accsDataProcessor.processor(accsPushData);
                accsDataProcessor.afterProcessor();
            }
        }

        // 先检测版本号码是否正确，如果不正确，则需要启动一次版本对比
        boolean versionOK = true;// 标志版本号是否是符合要求的，符合要求的需要进行新本号的保存
        int currentAccsVersion = BizAccs.getInstance().getAccsDataVersion(accsPushData.targetId, accsPushData.typeEnum);
        if (mPresenterAccsAccount != null) {
            // A gap means fromVersion is more than one ahead of the stored version. For example,
            // with 5 stored, fromVersion 7 gives 2 and is a gap, while 6 gives 1 and is accepted.
            // A fromVersion at or below the stored value also counts as accepted.
            if (accsPushData.fromVersion - currentAccsVersion > 1) {
                //开始获取版本号的信息
                versionOK = false;
                // The presenter's access token is used to report the version and to pull the
                // changed records. Clearing versionOK keeps toVersion from being saved.
                BizAccs.getInstance().dataVersionNotice(mPresenterAccsAccount.getAccessToken(), accsPushData.targetId, accsPushData.typeEnum, true);
                BizAccs.getInstance().pullChangedRecords(mPresenterAccsAccount.getAccessToken(), accsPushData.targetId, accsPushData.typeEnum, true);
            }
        }

        Iterator<AccsDataListener> iterator = mAccsDataListeners.iterator();

        while (iterator.hasNext()) {
            AccsDataListener accsDataListener = iterator.next();
            if (isNeedToDispatch(accsPushData, accsDataListener)) {
                // This gap test runs whether or not a presenter is set. Without a presenter,
                // listeners still get onAccsDataVersionError, but versionOK stays true, so
                // toVersion is still saved.
                if (accsPushData.fromVersion - currentAccsVersion > 1) {
                    accsDataListener.onAccsDataVersionError(accsPushData);
                } else {
                    accsDataListener.onAccsDataReceived(accsPushData);
                }
            }
        }

        if (versionOK) {
            BizAccs.getInstance().saveAccsDataVersion(accsPushData.targetId, accsPushData.typeEnum, accsPushData.toVersion);
        }
    }

    /**
     * 判断监听器是否需要派发消息
     */
    public boolean isNeedToDispatch(AccsPushData accsPushData, AccsDataListener accsDataListener) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);

        boolean typeEnum = false;

        //如果监听器没有支持的消息类型，则可以接收所有类型的消息
        if (accsDataListener.getAccsSupportType() == null || accsDataListener.getAccsSupportType().isEmpty()) {
            return true;
        } else {
            if (accsDataListener.getAccsSupportType().contains(accsPushData.typeEnum)) {
                typeEnum = true;
            }
        }

        if (typeEnum) {//对应类型通过
            Set<String> data = accsPushData.getDataKeySet();

            // After the type matches, the listener needs an empty data-key filter or at least one
            // key shared with the record. For example, with filter {x, y}, record keys {y, z} pass
            // and {z} fails.
            if (accsDataListener.getAccsDataSupportType() == null || accsDataListener.getAccsDataSupportType().isEmpty()) {
                return true;
            } else if (data == null) {
                return false;
            } else if (accsDataListener.getAccsDataSupportType() == null) {
                return true;
            } else if (!Collections.disjoint(accsDataListener.getAccsDataSupportType(), data)) {
                return true;
            }
        }

        // Reached when the type is not supported or when no data key overlaps.
        return false;
    }

    public static AccsDispatcher singleton;
    /**
     * Stays null until setPresenterAccsAccount is called. While it is null, a version gap triggers
     * no notice or pull.
     */
    private PresenterAccsAccount mPresenterAccsAccount = null;

    /**
     * HashSet iteration order is not defined, so the order in which listeners are notified is not
     * fixed.
     */
    private Set<AccsDataListener> mAccsDataListeners = new HashSet<AccsDataListener>();
    private Map<String, AccsDataProcessor> mAccsDataProcessors = new HashMap<String, AccsDataProcessor>();

    public void setPresenterAccsAccount(PresenterAccsAccount presenterAccsAccount) {
        mPresenterAccsAccount = presenterAccsAccount;
    }
}
