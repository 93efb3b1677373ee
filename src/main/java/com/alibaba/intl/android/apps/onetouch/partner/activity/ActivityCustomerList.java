/*
 * Lists one client's orders within a dashboard period. Both start overloads put five extras on the
 * intent, initRuntimeEnv reads them back under the same keys, and initBodyControl passes all five
 * to FragmentCustomerListPage, the client name also serving as the title.
 */
package com.alibaba.intl.android.apps.onetouch.partner.activity;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.content.Context;
import android.content.Intent;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.alibaba.intl.android.apps.onetouch.partner.fragment.FragmentCustomerListPage;

/**
 * 客户订单列表：一个客户在看板周期内的订单
 */
public class ActivityCustomerList extends ActivityParentSecondary {

    private String mPeriodCode;
    private String mCustId;
    private String mAliId;
    private String mListType;
    private String mClientName;

    /**
     * For callers without an account id: forwards null as aliId, so "dashboardAliId" is read back
     * as null.
     */
    public static void start(Context context, String periodCode, String custId, String listType, String clientName) {
        start(context, periodCode, custId, null, listType, clientName);
    }

    public static void start(Context context, String periodCode, String custId, String aliId, String listType,
                             String clientName) {
        // These keys must match the ones read in initRuntimeEnv; "dashboardPeriodTime",
        // "dashboardAliId" and "dashboardClientListType" are the same names ActivityClientList
        // uses.
        Intent intent = new Intent(context, ActivityCustomerList.class);
        intent.putExtra("dashboardPeriodTime", periodCode);
        intent.putExtra("custId", custId);
        intent.putExtra("dashboardAliId", aliId);
        intent.putExtra("dashboardClientListType", listType);
        intent.putExtra("clientName", clientName);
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
        mCustId = getIntent().getStringExtra("custId");
        mAliId = getIntent().getStringExtra("dashboardAliId");
        mListType = getIntent().getStringExtra("dashboardClientListType");
        mClientName = getIntent().getStringExtra("clientName");
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        // Arguments follow newInstance's order: period, customer id, account id, list type, client
        // name; all are strings, so swapping two would not be caught by the compiler.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.id_fragment_content_activity_container,
                        FragmentCustomerListPage.newInstance(mPeriodCode, mCustId, mAliId, mListType, mClientName))
                .commit();
    }

    @Override
    public String getActivityNavTitle() {
        // Null when the page was started without a client name.
        return mClientName;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("ClientOrderList", "COL01");
        }
        return mPageTrackInfo;
    }
}
