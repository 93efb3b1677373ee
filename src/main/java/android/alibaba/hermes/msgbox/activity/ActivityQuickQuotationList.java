/*
 * Hosts FragmentQuickQuotationList under the tag "quickQuotation" and fills the title bar's
 * expandable filter list from BizKnock's knock list filters, requested once when the activity is
 * created. Choosing a filter stores its key in mCurType, exposed through getType(), then asks the
 * fragment to refresh. mIsLoadingFilter blocks a second filter request while one is pending: the
 * task sets it before starting, and the result handler clears it.
 */
package android.alibaba.hermes.msgbox.activity;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.fragment.FragmentQuickQuotationList;
import android.alibaba.hermes.msgbox.sdk.biz.BizKnock;
import android.alibaba.hermes.msgbox.sdk.pojo.KnockListFilterBean;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActParentExpandableListSelector;
import android.alibaba.support.base.model.ItemExpandList;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RouteScheme(scheme_host = "quickQuotationList")
public class ActivityQuickQuotationList extends ActParentExpandableListSelector {
    private String mCurType;

    /**
     * True until the first non-empty filter list is set, and passed to setTitleExpandedData so
     * only that first call is flagged.
     */
    private boolean mIsFirstSetTitle = true;
    private boolean mIsLoadingFilter = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isNeedFlipAnimation()) {
            overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, FragmentQuickQuotationList.newInstance(),
                        "quickQuotation").commitAllowingStateLoss();

        requestGetKnockListFilter();
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_message;
    }

    public void requestGetKnockListFilter() {
        // The flag is set in the task's onPreExecute and cleared only in
        // onRequestGetKnockListFilter while the activity is not finishing.
        if (!mIsLoadingFilter) {
            new GetKnockListFilter().execute(2, new Void[0]);
        }
    }

    public void onRequestGetKnockListFilter(List<KnockListFilterBean> data) {
        if (!isFinishing()) {
            mIsLoadingFilter = false;
            // A failed or empty result leaves the current filter list untouched.
            if (data != null && data.size() != 0) {

                ArrayList<ItemExpandList> itemExpandLists = new ArrayList<>();

                for (KnockListFilterBean bean : data) {
                    ItemExpandList itemExpandList = new ItemExpandList();
                    itemExpandList.isAbleClick = true;
                    String count = "";
                    // Counts over 99 are capped in the label: a filter "All" with 150 shows
                    // "All(99+)", one with 7 shows "All(7)".
                    if (bean.getCount() > 99) {
                        count = "99+";
                    } else {
                        count = String.valueOf(bean.getCount());
                    }
                    itemExpandList.title = String.format("%s(%s)", bean.getCopy(), count);
                    itemExpandList.type = bean.getKey();

                    // Reselects the current filter's rebuilt title so the header shows its updated
                    // count.
                    if (!TextUtils.isEmpty(mCurType)
                            && mCurType.equals(itemExpandList.type)) {
                        switchSection(itemExpandList.title);
                    }
                    itemExpandLists.add(itemExpandList);
                }
                setTitleExpandedData(itemExpandLists, mIsFirstSetTitle);

                if (mIsFirstSetTitle) {
                    mIsFirstSetTitle = false;
                }
            }
        }
    }

    @Override
    public void onExpandedSelected(ItemExpandList itemExpandList, boolean b) {
        super.onExpandedSelected(itemExpandList, b);
        if (itemExpandList != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("type", itemExpandList.type);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                    "filter", params, 0);
            switchSection(itemExpandList.title);
            mCurType = itemExpandList.type;
            Fragment f = getSupportFragmentManager()
                    .findFragmentByTag("quickQuotation");
            if (f != null && f instanceof FragmentQuickQuotationList) {
                ((FragmentQuickQuotationList) f).switchTitleRefresh();
            }
        }
    }

    /**
     * Null until the user picks a filter.
     */
    public String getType() {
        return mCurType;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("QuickQuotaionList");
        }
        return mPageTrackInfo;
    }

    /**
     * Inner, non-static task so it can set mIsLoadingFilter and deliver its result to this
     * activity.
     */
    class GetKnockListFilter extends
            AsyncTask<Void, Void, List<KnockListFilterBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mIsLoadingFilter = true;
        }

        @Override
        protected List<KnockListFilterBean> doInBackground(Void... params) {
            List<KnockListFilterBean> result = null;
            try {
                // On a network or server error the exception is printed and null is returned,
                // which the result handler ignores.
                result = BizKnock.getInstance().getKnockListFilters(ActivityQuickQuotationList.this);
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<KnockListFilterBean> result) {
            super.onPostExecute(result);
            onRequestGetKnockListFilter(result);
        }
    }
}
