/*
 * Lists the public service accounts in a pull-to-refresh list and opens an account's page when it
 * is tapped. Data is reloaded on every onStart and on every pull. The buyer style loads it in a
 * background task that drops typeId 2 accounts, while the seller style asks HermesSellerExt for it
 * through a callback. Both paths end the refresh indicator and hand the list to the adapter unless
 * the activity is finishing. Taps route by numeric typeId in the buyer style and by typeKey text
 * in the seller style, and each tap logs a Plugin analytics event.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesSellerExt;
import android.alibaba.hermes.IGetListServiceAccountListener;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.adapter.AdapterPublicServiceAccount;
import android.alibaba.hermes.msgbox.sdk.biz.BizMessageBox;
import android.alibaba.hermes.msgbox.sdk.pojo.PublicServiceAccount;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.hybird.HybridFacade;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshBase;
import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshListView;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;

/**
 * Public Account列表页面
 * 
 */
public class ActivityPublicServiceList extends ActivityParentSecondary implements AdapterView.OnItemClickListener {
    // request code
    public static final int REQUEST_ATM_LOGIN_STATUS = 101;

    private PullToRefreshListView mListViewPublicServiceAccount;
    private AdapterPublicServiceAccount mAdapterPublicServiceAccount;

    /**
     * Holds the seller-style callback created in onRefreshPublicServiceAccount; it is replaced on
     * each refresh.
     */
    private IGetListServiceAccountListener mGetServiceAccountsListener;

    @Override
    protected void initBodyControl() {
        mAdapterPublicServiceAccount = new AdapterPublicServiceAccount(getApplicationContext());

        mListViewPublicServiceAccount = (PullToRefreshListView) findViewById(R.id.id_listview_fragment_hermes_conversation);
        // Only pulling down from the top triggers a refresh; there is no load-more at the end of
        // the list.
        mListViewPublicServiceAccount.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListViewPublicServiceAccount.getLoadingLayoutProxy().setTextColor(
                getResources().getColor(R.color.color_value_6));
        mListViewPublicServiceAccount.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                onRefreshPublicServiceAccount();
            }
        });
        mListViewPublicServiceAccount.setOnItemClickListener(this);
        mListViewPublicServiceAccount.setAdapter(mAdapterPublicServiceAccount);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the adapter through the list; a null item is ignored.
        PublicServiceAccount publicServiceAccount = (PublicServiceAccount) parent.getItemAtPosition(position);
        if (publicServiceAccount != null) {
            if (!HermesConstants.isSellerAppStyle()) {
                // typeId 2 never reaches this switch from the buyer loader, which filters it out.
                // Ids not listed here fall to the default branch.
                switch (publicServiceAccount.typeId) {
                    case 0://Inquiry
                        AliSourcingHermesRouteImpl.getInstance().jumpToPageInquiryList(this);
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Plugin", "Inquiry", "", 0);
                        break;
                    case 1://RFQ
                        AliSourcingHermesRouteImpl.getInstance().jumpToPageBuyingRequestList(this);
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Plugin", "RFQ", "", 0);
                        break;
                    case 3://Promotion
                        AliSourcingHermesRouteImpl.getInstance().jumpToPagePromotionList(this);
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Plugin", "Promotion", "", 0);
                        break;
                    case 4://Trade Assurance
                        AliSourcingHermesRouteImpl.getInstance().jumpToPageTradeAssuranceList(this);
                        // Trade Assurance is logged under the Order label.
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Plugin", "Order", "", 0);
                        break;
                    default://"Other Plugin"
                        // The hybrid page opens only when forwardUrl is non-empty, but the PULG_IN
                        // event is logged either way.
                        String url = publicServiceAccount.forwardUrl;
                        if (!TextUtils.isEmpty(url)) {
                            HybridFacade.getInstance().jump2Url(this, url, publicServiceAccount.typeName,
                                    new PageTrackInfo("plug_in"));
                        }
                        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Plugin", "PULG_IN", "", 0);
                        break;
                }
            } else {//seller版本跳转
                // typeKey is matched case-insensitively, so INQUIRY and Inquiry also open the
                // inquiry list. Any other key, null included, goes to the seller plugin page with
                // the key and name, and the key becomes the event label.
                if ("inquiry".equalsIgnoreCase(publicServiceAccount.typeKey)) {
                    AliSourcingHermesRouteImpl.getInstance().jumpToPageInquiryList(this);
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("Plugin", "Inquiry", "", 0);
                } else {
                    AliSourcingHermesRouteImpl.getInstance().jumpToPageSellerPlugin(this, publicServiceAccount.typeKey,
                            publicServiceAccount.typeName);
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent("Plugin", publicServiceAccount.typeKey, "", 0);
                }

            }
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_public_service_account;
    }

    /**
     * Returns false for the right nav icon, while the icon resource and its click route below stay
     * defined.
     */
    @Override
    public boolean isNeedNavIconRight() {
        return false;
    }

    @Override
    public int getActivityNavIconRight() {
        return R.drawable.message_box_setting_selector;
    }

    @Override
    public void onNavIconLeftClickAction() {
        super.onNavIconLeftClickAction();
        // The Back event is logged after the base handling runs.
        AnalyticsTrackerUtil.onAnalyticsTrackEvent("Plugin", "Back", "", 0);
    }

    @Override
    public void onNavIconRightClickAction() {
        super.onNavIconRightClickAction();
        AliSourcingHermesRouteImpl.getInstance().jumpToPageMsgBoxSetting(this);
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.messenger_contacts_officialfeature);
    }

    @Override
    public void onStart() {
        // Refreshes before calling super, so the list reloads every time the activity starts,
        // including returns from pages opened by a tap.
        onRefreshPublicServiceAccount();
        super.onStart();
    }

    private void onRefreshPublicServiceAccount() {
        // 加载数据
        if (!HermesConstants.isSellerAppStyle()) {
            // A new task object is created on every refresh.
            new LoadPublicServiceAccountAsyncTask().execute(2, new Void[0]);
        } else if (HermesSellerExt.getInstance() != null) {//seller版本，通过外部接口获取数据
            mGetServiceAccountsListener = new IGetListServiceAccountListener() {
                @Override
                public void onGetServiceAccount(final ArrayList<PublicServiceAccount> list) {
                    // Results are dropped once the activity is finishing. A null list ends the
                    // refresh but leaves the adapter's data unchanged.
                    if (!isFinishing()) {
                        mListViewPublicServiceAccount.onRefreshComplete();
                        if (list != null && !isFinishing() && mAdapterPublicServiceAccount != null) {
                            mAdapterPublicServiceAccount.setArrayList(list);
                        }
                    }
                }
            };
            HermesSellerExt.getInstance().getListServiceAccount(mGetServiceAccountsListener);
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Plugin");
        }
        return mPageTrackInfo;
    }

    public class LoadPublicServiceAccountAsyncTask extends AsyncTask<Void, Void, ArrayList<PublicServiceAccount>> {
        @Override
        protected void onPreExecute() {
            if (mListViewPublicServiceAccount != null) {
                // Shows the pull-to-refresh indicator while the load runs.
                mListViewPublicServiceAccount.setRefreshing();
            }
            super.onPreExecute();
        }

        @Override
        protected ArrayList<PublicServiceAccount> doInBackground(Void... params) {
            try {
                // Fetches the full account list; failures are caught below rather than thrown out
                // of the task.
                ArrayList<PublicServiceAccount> accountList = BizMessageBox.getInstance()
                        .publicServiceAccountListAll(getApplicationContext());

                if (accountList == null) return null;

                // 过滤掉typeId为2的服务号
                ArrayList<PublicServiceAccount> returnAccountList = new ArrayList<PublicServiceAccount>();
                // Builds a new list instead of removing entries from the fetched one; for example,
                // ids 0, 2, 4 yield 0 and 4, in the same order.
                for (int i = 0; i < accountList.size(); i++) {
                    PublicServiceAccount account = accountList.get(i);
                    if (account.typeId != 2) returnAccountList.add(account);
                }
                return returnAccountList;
            } catch (ServerStatusException e) {
                e.printStackTrace();
                onErrorExecute(true, getString(R.string.str_server_status_err));
            } catch (Exception e) {
                e.printStackTrace();
                onErrorExecute(false, "");
            }
            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<PublicServiceAccount> resultList) {
            // Runs for success and failure alike. On failure, or when the fetch returned no list,
            // resultList is null and is passed to the adapter as it is.
            if (mListViewPublicServiceAccount != null) {
                mListViewPublicServiceAccount.onRefreshComplete();
            }
            if (!isFinishing() && mAdapterPublicServiceAccount != null) {
                mAdapterPublicServiceAccount.setArrayList(resultList);
            }
        }

        private void onErrorExecute(final boolean isShowToast, final String errString) {
            // Posted to the list view so that ending the refresh and showing the toast happen on
            // the UI thread, because this is called from doInBackground.
            mListViewPublicServiceAccount.post(new Runnable() {
                @Override
                public void run() {
                    mListViewPublicServiceAccount.onRefreshComplete();

                    if (isShowToast) {
                        String toastString = getString(R.string.str_server_status_err);
                        showToastMessage(toastString, 1);
                    }
                }
            });
        }
    }

}
