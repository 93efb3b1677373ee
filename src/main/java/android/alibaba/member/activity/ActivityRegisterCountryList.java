/*
 * Shows a searchable, letter-indexed list of countries plus a "current location" shortcut, and
 * hands the tapped country back to the calling screen as its result. initBodyControl wires the
 * views, then starts CountryAsyncTask, which fetches the list off the main thread;
 * filledCountryData turns it into RegisterCountryData rows with sort letters, and both lists are
 * filled and sorted. mListCountryData is the very list the adapter shows, while
 * mListCountryDataTotal keeps every row, so SimpleFilter always reads the full copy and writes its
 * matches into the shown one. The location lookup runs through AliSourcingBaseService, which
 * reports back via onPreExecuteCallbackAction and onPostExecuteCallbackAction.
 */
package android.alibaba.member.activity;

import android.alibaba.member.R;
import android.alibaba.member.adapter.AdapterRegisterCountryList;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.RegisterCountryData;
import android.alibaba.member.sdk.pojo.RegisterCountryInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.ctrl.SideBar;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.base.service.AliSourcingBaseService;
import android.alibaba.support.base.service.pojo.LBSCountryInfo;
import android.alibaba.support.util.ScreenSizeUtil;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import pnf.this_.object.does.not.Exist;

/**
 * Acts as the location service's callback and as the click listener for both the header views and
 * the list rows.
 */
public class ActivityRegisterCountryList extends ActivityParentSecondary
                                            implements AliSourcingBaseService.LocatedCountryCallback ,
                                                       View.OnClickListener, AdapterView.OnItemClickListener {
    
    protected EditText mEditSearchBox;
    private View mViewSearchClear;
    private TextView mViewSearchNoMatch;
    private View mViewGetCurrentLocation;
    private ListView mListViewCountry;
    private AdapterRegisterCountryList mAdapterCountry;
    private SideBar mSideBar;

    private LoadableImageView mImageViewLocationCountryFlag;
    private TextView mTextViewLocationCountryName;
    private ProgressBar mProgressBarGetLocationCountry;
    private ImageView mImageViewGetLocationCountry;
    private View mViewCurrentLocation;

    //定位 只能打开一次
    private boolean isCallLocationService = false;
    //GPS定位的国家信息
    private RegisterCountryData mLocationCountryData = null;

    /**
     * The adapter holds this same instance (see setArrayList below), so every clear or addAll here
     * changes the visible rows and must be followed by notifyDataSetChanged, which
     * sortAndBindCountry does.
     */
    protected ArrayList<RegisterCountryData> mListCountryData;//会在筛选和分组的时候更改的
    //不再更改,筛选用
    protected ArrayList<RegisterCountryData> mListCountryDataTotal;

    /**
     * 筛选的监听事件
     */
    protected TextWatcher mFilterTextWatcher;

    @Override
    public String getActivityNavTitle() {
        return this.getString(R.string.signup_account_region);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.layout_activity_register_country_list;
    }

    @Override
    public void onBackPressed() {
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "back", "", 0);
        super.onBackPressed();
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        //----------------列表区-----------------

        mListCountryDataTotal = new ArrayList<RegisterCountryData>();
        mListCountryData = new ArrayList<RegisterCountryData>();

        mAdapterCountry = new AdapterRegisterCountryList(this);
        // The filter is installed before any text can be typed, so a quickSearch call always has
        // SimpleFilter to work with.
        mAdapterCountry.setFilter(new SimpleFilter());
        mAdapterCountry.setArrayList(mListCountryData);
        mListViewCountry = (ListView) findViewById(R.id.id_list_fragment_hermes_freecall_country);
        mListViewCountry.setOnItemClickListener(this);
        mListViewCountry.setAdapter(mAdapterCountry);

        mSideBar = (SideBar) findViewById(R.id.id_sidebar_fragment_hermes_freecall_country);
        mSideBar.setListView(mListViewCountry, mAdapterCountry);

        // --------------搜索筛选---------------
        mFilterTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
            int count) {

                // An empty or null query is passed on as "", which SimpleFilter reports as count
                // -1, and that brings back the full list.
                if (s != null && s.length() > 0) {
                    mViewSearchClear.setVisibility(View.VISIBLE);
                    mAdapterCountry.quickSearch(s.toString());
                } else {
                    mViewSearchClear.setVisibility(View.GONE);
                    mAdapterCountry.quickSearch("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        mEditSearchBox = (EditText) findViewById(R.id.id_search_item_hermes_contacts_header);
        mEditSearchBox.addTextChangedListener(mFilterTextWatcher);
        mViewSearchClear = findViewById(R.id.id_clear_item_hermes_contacts_header);
        mViewSearchClear.setOnClickListener(this);
        mViewSearchNoMatch = (TextView) findViewById(R.id.id_empty_fragment_hermes_freecall_country);

        //--------------------获取当前国家----------------------

        mViewGetCurrentLocation = findViewById(R.id.id_layout_register_country_list_get_current_location);
        mViewGetCurrentLocation.setOnClickListener(this);
        mImageViewLocationCountryFlag = (LoadableImageView) findViewById(R.id.id_iv_location_country_flag);
        mTextViewLocationCountryName = (TextView) findViewById(R.id.id_iv_location_country_name);
        mProgressBarGetLocationCountry = (ProgressBar) findViewById(R.id.id_progress_location_progress);
        //使进度条颜色变为橙色
        mProgressBarGetLocationCountry.getIndeterminateDrawable().setColorFilter(
                getResources().getColor(R.color.orange), PorterDuff.Mode.SRC_IN);
        mImageViewGetLocationCountry = (ImageView) findViewById(R.id.id_iv_location_image);
        mViewCurrentLocation = findViewById(R.id.id_layout_current_location_country);
        mViewCurrentLocation.setOnClickListener(this);


        // ------------------获取网络数据-------------------
        getCountryList();


        // ------------------定位 只能打开一次-------------------
        getCurrentLocation();
    }

    /**
     * isCallLocationService is true only between a granted permission and
     * onPostExecuteCallbackAction, so only a lookup still in progress is stopped here.
     */
    @Override
    public void onDestroy() {
        //关闭定位
        if (isCallLocationService) {
            AliSourcingBaseService.getInstance().stopSourcingLocationService();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_clear_item_hermes_contacts_header) {
            // Clearing the text fires onTextChanged with an empty string, which hides the clear
            // button and restores the full list.
            mEditSearchBox.setText("");
        } else if (v.getId() == R.id.id_layout_register_country_list_get_current_location) {
            getCurrentLocation();
        } else if (v.getId() == R.id.id_layout_current_location_country) {
            // The header tap does nothing until a lookup has succeeded, because a failed lookup
            // leaves mLocationCountryData null.
            if (null != mLocationCountryData) {
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                        "chooseLocation", "isLbs=true, countryAbbr="
                                + mLocationCountryData.getCountryAbbr(), 0);
                selectCountry(mLocationCountryData);
            }
        }
    }

    /**
     * 获取当前位置
     */
    public void getCurrentLocation() {
        // Stops repeated taps from starting a second lookup while one is running;
        // onPostExecuteCallbackAction resets the flag, so a new lookup can begin once a result has
        // arrived.
        if (isCallLocationService) {
            return;
        }
        checkPermission(new OnPermissionResultListener() {
            @Override
            public void onSucceed(String[] permissions) {
                // The flag is set only after the permission is granted, so a refusal leaves it
                // false and a later tap asks for the permission again.
                isCallLocationService = true;
                // The callback is held through a WeakReference, so a pending lookup does not keep
                // this activity from being garbage-collected.
                AliSourcingBaseService.getInstance()
                        .setIsNeedDefaultValue(false).callSourcingLocationService(ActivityRegisterCountryList.this,
                        new WeakReference<AliSourcingBaseService.LocatedCountryCallback>(ActivityRegisterCountryList.this));
            }

            // A denial only leaves the header as it was; no message is shown.
            @Override
            public void onFailed(String[] permissions) {

            }

            @Override
            public void onNotAskAgain(String[] permissions) {

            }
        }, "android.permission.ACCESS_FINE_LOCATION");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
    int position, long id) {
        // The row comes from the adapter's current, possibly filtered, list, so a position always
        // maps to a row that is visible.
        RegisterCountryData registerCountryData = (RegisterCountryData) parent.getItemAtPosition(position);
        String keyword = mEditSearchBox.getText().toString();
        // For example, abbreviation CN with keyword "chi" gives "isLbs=false,
        // countryAbbr=CN,keyword=chi", where the keyword pair is added with no space after the
        // comma.
        StringBuilder b = new StringBuilder("isLbs=false, countryAbbr=");
        b.append(registerCountryData.getCountryAbbr());
        if (!TextUtils.isEmpty(keyword)) {
            b.append(",").append("keyword=").append(keyword);
        }
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                getPageInfo().getPageName(),
                "chooseLocation", b.toString(), 0);
        selectCountry(registerCountryData);
    }

    /**
     * Null is ignored and the screen stays open; otherwise the caller receives RESULT_OK with the
     * row under the key "_name_register_country_data", and the activity closes.
     */
    private void selectCountry(RegisterCountryData registerCountryData) {

        if (null != registerCountryData) {
            Intent intent = new Intent();
            intent.putExtra("_name_register_country_data", registerCountryData);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    // 异步任务获取国家列表
    public void getCountryList() {

        // doInBackground does not read the task's parameters; it always requests the full list.
        new CountryAsyncTask().execute(2, new String[0]);
    }

    /**
     * 根据得到的list 筛选processed后的数据
     */
    private ArrayList<RegisterCountryData> filledCountryData(List<RegisterCountryInfo> date) {

        // Entries with an empty full name are dropped. The first character of the full name,
        // uppercased, is the sort letter when it is A–Z, and anything else becomes "#", so
        // "brazil" gives "B" and "Åland" gives "#".
        ArrayList<RegisterCountryData> mSortList = new ArrayList<RegisterCountryData>();

        for (int i = 0; i < date.size(); i++) {

            RegisterCountryInfo registerCountryInfo = date.get(i);
            RegisterCountryData registerCountryData = new RegisterCountryData();
            registerCountryData.setCountryData(registerCountryInfo);
            String pinyin = registerCountryInfo.getAliCountryFullName();
            if (!TextUtils.isEmpty(pinyin)) {
                String sortString = pinyin.substring(0, 1)
                        .toUpperCase();
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z]")) {
                    registerCountryData.setSortLetters(sortString.toUpperCase());
                } else {
                    registerCountryData.setSortLetters("#");
                }

                mSortList.add(registerCountryData);
            }
        }

        return mSortList;
    }

    private void sortAndBindCountry() {

        // Up to three attempts (i = 0, 1, 2); the loop breaks on the first sort that completes,
        // and each exception is only printed.
        for (int i = 0; i <= 2; i++) {
            try {
                Collections.sort(mListCountryData, new PinyinComparator());
                break;
            } catch (Exception exception) {
                // 失败时再sort一次
                exception.printStackTrace();
            }
        }

        if (null != mAdapterCountry) {
            mAdapterCountry.notifyDataSetChanged();
        }
        if (null != mSideBar) {
            // The index bar is hidden when there are no rows, since it would have no letters to
            // jump to.
            if (null == mListCountryData || 0 == mListCountryData.size()) {
                mSideBar.setVisibility(View.GONE);
            } else {
                mSideBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Passing false keeps the full copy so later searches can still read it; true is used only
     * when a fresh download replaces everything.
     */
    private void grpClear(boolean isCleanDate) {
        mListCountryData.clear();
        if (isCleanDate) {
            mListCountryDataTotal.clear();
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily on first use, since onBackPressed, onClick and the callbacks all read it
        // for tracking.
        if (null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo("RegisterCountryList", "H10");
        }
        return mPageTrackInfo;
    }

    /**
     * 排序用
     *
     */
    public class PinyinComparator implements Comparator {
        @Override
        public int compare(Object o, Object t1) {
            return compare((RegisterCountryData) o, (RegisterCountryData) t1);
        }

        /**
         * "@" groups sort first and "#" groups last. For example, "@" vs "B" returns -1 and "#" vs
         * "A" returns 1, while two different ordinary letters such as "B" and "C" fall through to
         * the name comparison, as do two rows with the same letter.
         */
        public int compare(RegisterCountryData o1, RegisterCountryData o2) {
            // "@" 在最上面, "#" 在最下面
            boolean sameLetter = o1.getSortLetters().equals(o2.getSortLetters());
            if (!sameLetter && (o1.getSortLetters().equals("@")
                    || o2.getSortLetters().equals("#"))) {
                return -1;
            } else if (!sameLetter && (o1.getSortLetters().equals("#")
                    || o2.getSortLetters().equals("@"))) {
                return 1;
            } else {

                String name1 = o1.getCountryName();

                // Null or empty names become "", so such rows sort ahead of named rows in the same
                // group instead of failing in toUpperCase.
                if (TextUtils.isEmpty(name1))
                    name1 = "";
                String name2 = o2.getCountryName();

                if (TextUtils.isEmpty(name2))
                    name2 = "";

                String pinyinA = name1.toUpperCase();
                String pinyinB = name2.toUpperCase();

                // The equals check gives the same answer compareTo would give; names are compared
                // case-insensitively through uppercasing.
                return pinyinA.equals(pinyinB) ? 0 : pinyinA.compareTo(pinyinB);
            }
        }
    }


    /**
     * Runs when a lookup starts: the spinner replaces the flag and name until
     * onPostExecuteCallbackAction swaps them back.
     */
    @Override
    public void onPreExecuteCallbackAction() {
        mImageViewLocationCountryFlag.setVisibility(View.GONE);
        mTextViewLocationCountryName.setVisibility(View.GONE);
        mProgressBarGetLocationCountry.setVisibility(View.VISIBLE);

        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "getCurrentLocation", "", 0);
    }

    @Override
    public void onPostExecuteCallbackAction(LBSCountryInfo lbsCountry) {
        // A result that arrives while the screen is closing is dropped, so no views of a finishing
        // activity are touched.
        if (!isFinishing()) {
            isCallLocationService = false;
            mProgressBarGetLocationCountry.setVisibility(View.GONE);
            mTextViewLocationCountryName.setVisibility(View.VISIBLE);

            // A null result and one with an empty name are both treated as failure, so the header
            // shows the failure text and cannot be tapped to select.
            if (null == lbsCountry || TextUtils.isEmpty(lbsCountry.aliCountryFullName)) {
                mImageViewLocationCountryFlag.setVisibility(View.GONE);
                mTextViewLocationCountryName.setText(getString(R.string.signup_get_location_failed));
                mLocationCountryData = null;

                // 获取当前失败
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "getCurrentLocationFailed", "", 0);
            } else {
                mImageViewLocationCountryFlag.setVisibility(View.VISIBLE);
                // The located country is wrapped in the same RegisterCountryData type as list
                // rows, so selectCountry returns both kinds to the caller in the same form.
                RegisterCountryInfo info = new RegisterCountryInfo();
                info.setAliCountryFullName(lbsCountry.aliCountryFullName);
                info.setAliCountryAbbr(lbsCountry.aliCountryAbbr);

                mLocationCountryData = new RegisterCountryData();
                mLocationCountryData.setCountryData(info);
                mTextViewLocationCountryName.setText(mLocationCountryData.getCountryName());
                mImageViewLocationCountryFlag.load(mLocationCountryData.getCountryFlag());

                // 获取当前城市 发生记录
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "getCurrentLocationSuccess", "countryAbbr=" + lbsCountry.aliCountryAbbr, 0);
            }
        }
    }

    /**
     * Any exception from the fetch is caught and turned into a null result, and onPostExecute then
     * leaves both lists as they were.
     */
    public class CountryAsyncTask extends AsyncTask<String, Object, ArrayList<RegisterCountryInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogLoading();
        }

        @Override
        protected ArrayList<RegisterCountryInfo> doInBackground(
        String... params) {
            ArrayList<RegisterCountryInfo> listResult = null;

            try {
                // 注意，没有做没有网络时的本地缓存
                listResult = BizMember.getInstance().getRegisterCountryList("");
            } catch (Exception e) {
                e.printStackTrace();
            }

            return listResult;
        }

        @Override
        protected void onPostExecute(ArrayList<RegisterCountryInfo> listResult) {
            // Once the activity is finishing, the result is ignored and the loading dialog is not
            // dismissed here.
            if (!isFinishing()) {
                dismissDialogLoading();

                if (listResult != null) {

                    ArrayList<RegisterCountryData> date = filledCountryData(listResult);

                    // Both lists are emptied first so a repeat load replaces the rows instead of
                    // adding duplicates; both then hold the same row objects.
                    grpClear(true);
                    mListCountryData.addAll(date);
                    mListCountryDataTotal.addAll(date);
                    sortAndBindCountry();
                }
            }
        }
    }

    /**
     * 按国家名筛选，总是基于全部数据，不支持二次筛选
     */
    class SimpleFilter extends Filter {

        /**
         * Always searches mListCountryDataTotal, so each new query starts from every country, not
         * from the previous matches.
         */
        @Override
        protected FilterResults performFiltering(CharSequence cs) {
            final FilterResults oReturn = new FilterResults();

            if (null != cs && !TextUtils.isEmpty(cs.toString())) {
                // Emptiness is checked before trimming, so a query of only spaces trims to "", and
                // indexOf("") is 0, which makes every country a match. " Ind " becomes "ind" and
                // matches "India" and "Indonesia".
                final String searchText = cs.toString().trim().toLowerCase(Locale.getDefault());
                final ArrayList<RegisterCountryData> filterResultsData = new ArrayList<RegisterCountryData>();
                // 使用Total的筛选哟
                for (RegisterCountryData data : mListCountryDataTotal) {
                    String stxt = TextUtils.isEmpty(data.getCountryName()) ? "" : data.getCountryName().toLowerCase(Locale.getDefault());

                    // Matches on a case-insensitive substring anywhere in the name, using the
                    // default locale for both sides.
                    if (stxt.indexOf(searchText) >= 0) {
                        filterResultsData.add(data);
                    }
                }

                oReturn.values = filterResultsData;
                oReturn.count = filterResultsData.size();
            } else {
                // -1 marks "no query" so publishResults can tell it apart from a query with zero
                // matches.
                oReturn.count = -1;
            }

            return oReturn;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread, where the adapter's list may safely be changed.
            final int count = results.count;
            if (count >= 0) {
                grpClear(false);

                if (count == 0) {
                    mViewSearchNoMatch.setVisibility(View.VISIBLE);
                    Drawable emptyIcon = ActivityRegisterCountryList.this.getResources()
                            .getDrawable(R.drawable.ic_no_item);
                    // The empty-state icon is 120 density-independent units square; at density 2.0
                    // that is 240 by 240 pixels.
                    int dimen = (int)(ScreenSizeUtil.getDeivceDensity(ActivityRegisterCountryList.this) * 120);
                    if (emptyIcon != null) {
                        emptyIcon.setBounds(0, 0, dimen , dimen);
                        mViewSearchNoMatch.setCompoundDrawables(null, emptyIcon, null, null);
                    }

                    // With no matches, both the list and the index bar are hidden, and the adapter
                    // is still notified so it stops drawing the rows that were just cleared.
                    mSideBar.setVisibility(View.GONE);
                    mListViewCountry.setVisibility(View.GONE);
                    mAdapterCountry.notifyDataSetChanged();
                } else {
                    mViewSearchNoMatch.setVisibility(View.GONE);
                    // Matches are copied into the shown list and then re-sorted, keeping the
                    // letter grouping during a search.
                    mListCountryData.addAll((ArrayList<RegisterCountryData>) results.values);
                    mListViewCountry.setVisibility(View.VISIBLE);
                    sortAndBindCountry();
                }
            } else if (count == -1) {
                grpClear(false);
                // With no query, every country is copied back from the full list and the list and
                // index bar are shown again.
                mListCountryData.addAll(mListCountryDataTotal);//重新复制一次
                sortAndBindCountry();
                mListViewCountry.setVisibility(View.VISIBLE);
                mViewSearchNoMatch.setVisibility(View.GONE);
            }
        }
    }
}
