/*
 * Lists one category of clients for a dashboard period. start packs the period code, list type,
 * list name and account id into the intent, initRuntimeEnv reads them back under the same keys,
 * and initBodyControl builds FragmentClientList from three of them while the list name becomes the
 * title. The keys must stay the same in start and initRuntimeEnv.
 */
package com.alibaba.intl.android.apps.onetouch.partner.activity;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Context;
import android.content.Intent;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.fragment.FragmentClientList;

/**
 * 客户列表：一个看板周期内某一类客户
 */
public class ActivityClientList extends ActivityParentSecondary {

    private String mPeriodCode;
    private String mListType;
    private String mListName;
    private String mAliId;

    /**
     * Any argument may be null; it travels as a null extra and is read back as null.
     */
    public static void start(Context context, String periodCode, String listType, String listName, String aliId) {
        Intent intent = new Intent(context, ActivityClientList.class);
        intent.putExtra("dashboardPeriodTime", periodCode);
        intent.putExtra("dashboardClientListType", listType);
        intent.putExtra("dashboardClientListName", listName);
        intent.putExtra("dashboardAliId", aliId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_fragment_container;
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        mPeriodCode = getIntent().getStringExtra("dashboardPeriodTime");
        mListType = getIntent().getStringExtra("dashboardClientListType");
        mListName = getIntent().getStringExtra("dashboardClientListName");
        mAliId = getIntent().getStringExtra("dashboardAliId");
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // The list name is not passed to the fragment; only the period, the list type and the
        // account id decide what it loads.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.id_fragment_content_activity_container,
                        FragmentClientList.newInstance(mPeriodCode, mListType, mAliId))
                .commit();
    }

    @Override
    public String getActivityNavTitle() {
        // Null when the intent carried no list name.
        return mListName;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("ClientList", "CL01");
        }
        return mPageTrackInfo;
    }
}
