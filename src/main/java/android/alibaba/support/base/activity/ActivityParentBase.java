/*
 * Base activity that the app's screens extend to share analytics, deep-link tracking, overlay
 * views, a loading dialog and runtime permission handling. onCreate and onNewIntent store the
 * link's encoded query, and onResume reports it once and clears it, while page enter and leave are
 * reported from onResume and onPause whenever the page has a non-empty name. The empty-data and
 * no-network views are inflated on first use and then only toggled between visible and gone.
 * Permission checks flow from checkPermission through an optional rationale dialog to the system
 * prompt or the app settings screen. Both paths end in the stored OnPermissionResultListener, and
 * both use request code 124.
 */
package android.alibaba.support.base.activity;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.ApplicationAliSourcingSupport;
import android.alibaba.support.R;
import android.alibaba.support.SupportModuleOptions;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.analytics.PerformanceTrackable;
import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.control.ppc.PPCHelper;
import android.alibaba.support.language.LanguageSetModel;
import android.alibaba.support.language.LanguageSettingUtil;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.PermissionHelper;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Base activity.
 * <p>
 * Tracks page enter in onResume() and page leave in onPause() for all subclasses,
 * and offers performance tracking, a loading dialog, network unavailable / empty data
 * views and runtime permission handling.
 */
public class ActivityParentBase extends AppCompatActivity implements AnalyticsTrackerUtil.PageAnalyticsTracker,
        PerformanceTrackable {
    private static final String TAG = ActivityParentBase.class.getSimpleName();

    /**
     * Event name used by onResume for the one-shot report of the link query captured in
     * parseQuery.
     */
    private static final String OPEN_EVENT = "OPEN_QUERY";
    private static final String OPEN_STEP_1 = "OPEN_STEP_1";
    private static final String OPEN_STEP_2 = "OPEN_STEP_2";
    /**
     * Prefix put before the raw query in that event's argument string.
     */
    private static final String ENCODE_PARAM = "EncodedQuery=";

    /**
     * Permissions whose result is still pending after the user was sent to the app settings
     * screen; onActivityResult reads this and clears it.
     */
    private String[] mPermissionActivityResult;
    /**
     * Callback of the latest checkPermission call; each call replaces the one before.
     */
    private OnPermissionResultListener mPermissionListener;
    /**
     * One request code serves both the system permission prompt and the settings screen, so
     * onRequestPermissionsResult and onActivityResult filter on this value.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 124;

    /**
     * Optional container set by subclasses; when present, the overlay views and snackbars attach
     * to it instead of the window.
     */
    protected ViewGroup mContentView;
    private View mViewNetworkUnavailable;
    private Toast mToast;
    private OnKeyListener mOnKeyListener;
    private View mButtonNetworkRefresh;
    private Dialog mDialog;

    private View mViewDataEmpty;

    /**
     * Encoded query of the launching URI; it is kept from parseQuery until onResume reports it and
     * sets it back to null.
     */
    private String mEncodedQuery;

    public PageTrackInfo mPageTrackInfo;

    private String mActivityId;

    public ActivityParentBase() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an intent, the extras and link data below can't be read, so the activity closes
        // before any setup.
        if (getIntent() == null) {
            this.finish();
            return;
        }

        // save parameters
        try {
            // The extra takes priority; the URI query parameter is only consulted when the extra
            // is missing or empty.
            mActivityId = getIntent().getStringExtra("activity_id");
            if (getIntent().getData() != null) {
                if (TextUtils.isEmpty(mActivityId)) {

                    mActivityId = getIntent().getData().getQueryParameter("activity_id");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs before the first onResume, so a query found here is reported when the page first
        // becomes visible.
        parseQuery(getIntent());

        if (isNeedChangeWindowSoftInputMode()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        // overridePendingTransition here applies to the transition that is opening this activity.
        startAnimationWindowIn();
    }

    public boolean isNeedChangeWindowSoftInputMode() {
        return true;
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A relaunch of an existing instance replaces the stored query, and the next onResume
        // reports it again.
        parseQuery(intent);
    }

    protected void parseQuery(Intent intent) {
        // Does nothing unless a subclass opts in through isNeedTrackQueryParams, which returns
        // false by default.
        if (intent != null && isNeedTrackQueryParams()) {
            Uri uri = intent.getData();
            if (uri != null) {
                // If the URI has no query, this sets the field to null, just as a missing URI does
                // below.
                mEncodedQuery = uri.getEncodedQuery();
                if (mEncodedQuery != null) {
                    AliMonitorConfig.openTrack(OPEN_STEP_1, Uri.encode(mEncodedQuery));
                    AliMonitorConfig.ppcTrack(uri.toString());
                    AliMonitorConfig.googleTrack(uri.toString());
                    Log.i(TAG, "[parseQuery]mEncodedQuery: " + mEncodedQuery);

                    // For a query such as "from=google&kw=x", a PPC entry built from the whole
                    // query is submitted; the check is a plain substring match anywhere in the
                    // query.
                    if (mEncodedQuery.contains("from=google")
                            || mEncodedQuery.contains("from=google_www")
                            || mEncodedQuery.contains("from=facebook")) {
                        PPCHelper.submitPPCEntry(PPCHelper.generateLauncherPPCEntry(mEncodedQuery));
                    }
                }
            } else {
                mEncodedQuery = null;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Subclasses can turn off the base page tracking by overriding isParentPageAnalyticsWork.
        if (isParentPageAnalyticsWork()) {
            // track page enter
            if (getPageInfo() != null
                    && !TextUtils.isEmpty(getPageInfo().getPageName())) {
                HashMap<String, String> map = getAnalyticsTrackPageEnterParams();
                if (map != null) {
                    map.put("screenTypeName",
                            String.valueOf(ScreenSizeUtil.getScreenTypeName()));
                }
                AnalyticsTrackerUtil.onAnalyticsTrackPageEnter(this, map);
            }
        }

        // One-shot report of the link query, for example "from=google&kw=x" is sent as
        // "EncodedQuery=from=google&kw=x".
        if (isNeedTrackQueryParams() && !TextUtils.isEmpty(mEncodedQuery)) {
            // The capacity equals the exact final length, so the builder never grows.
            StringBuilder args = new StringBuilder(mEncodedQuery.length()
                    + ENCODE_PARAM.length());
            args.append(ENCODE_PARAM).append(mEncodedQuery);
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
                    OPEN_EVENT, args.toString(), 0);
            AliMonitorConfig.openTrack(OPEN_STEP_2, mEncodedQuery);
            // The open event is uploaded at once instead of waiting for a batch.
            AnalyticsTrackerUtil.forceUpload();
            // Clearing the field stops a later resume of the same page from reporting the same
            // link again; only a new intent sets it again.
            mEncodedQuery = null;
        }
    }

    protected boolean isNeedTrackQueryParams() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (isParentPageAnalyticsWork()) {
            // track page leave
            if (getPageInfo() != null
                    && !TextUtils.isEmpty(getPageInfo().getPageName())) {
                AnalyticsTrackerUtil.onAnalyticsTrackPageLeave(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses the loading dialog before the window goes away, and hides the no-network view.
        dismissDialog();
        dismissNetworkUnavailable();
        super.onDestroy();
    }

    /**
     * Creates the view only on the first call, so later calls ignore tipsImage and both texts and
     * just show the existing view again. It is attached to the given viewGroup, or else to
     * mContentView, or else directly to the window. The method always returns true.
     */
    protected boolean displayDataEmpty(ViewGroup viewGroup, int tipsImage, String tipsDesc, String loadingDesc) {
        if (mViewDataEmpty == null) {
            ScreenSizeUtil.getDisplayHeight(ActivityParentBase.this);
            mViewDataEmpty = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_response_empty, null);

            TextView tips = (TextView)mViewDataEmpty.findViewById(R.id.id_image_data_empty);
            tips.setCompoundDrawablesWithIntrinsicBounds(0, tipsImage, 0, 0);
            tips.setText(tipsDesc);
            TextView desc = (TextView)mViewDataEmpty.findViewById(R.id.id_label_data_empty);
            desc.setText(loadingDesc);
            LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT);
            if (viewGroup == null) {
                if (mContentView != null) {
                    addOurContentView(mViewDataEmpty);
                } else {
                    addContentView(mViewDataEmpty, para);
                }
            } else {
                viewGroup.addView(mViewDataEmpty, para);
            }
        }

        if (mViewDataEmpty != null) {
            mViewDataEmpty.setVisibility(View.VISIBLE);
        }

        return true;
    }

    protected void dismissDataEmpty() {
        if (mViewDataEmpty != null) {
            if (mViewDataEmpty.getVisibility() == View.VISIBLE) {
                mViewDataEmpty.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns true only when a subclass enables this view and there is no usable network. In that
     * case the view is created once and made visible; with a connection it returns false and
     * leaves the view as it is.
     */
    public boolean displayNetworkUnavailable(View v) {
        boolean isShown = false;
        if (isNeedDisplayNetworkUnavailable()) {
            if (!isNetworkConnected()) {
                if (mViewNetworkUnavailable == null) {
                    DisplayMetrics metrics = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(metrics);
                    // Screen height is used for the view's height only when it is added straight
                    // to the window.
                    int height = metrics.heightPixels;

                    mViewNetworkUnavailable = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_network_unavailable_display, null);
                    mButtonNetworkRefresh = mViewNetworkUnavailable.findViewById(R.id.id_refresh_network_unavailable_tips);
                    mButtonNetworkRefresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With still no connection, a toast is shown and the view stays up.
                            // Otherwise the button is disabled so a repeated tap can't start a
                            // second refresh; dismissNetworkUnavailable enables it again.
                            if (!isNetworkConnected()) {
                                showToastMessage(R.string.common_error, Toast.LENGTH_SHORT);
                            } else {
                                mButtonNetworkRefresh.setEnabled(false);
                                onCallRefreshAction();
                            }
                        }
                    });
                    // mContentView takes priority over the window, just as in displayDataEmpty.
                    if(mContentView != null) {
                        addOurContentView(mViewNetworkUnavailable);    
                    } else {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                                (ViewGroup.LayoutParams.MATCH_PARENT, height);
                        addContentView(mViewNetworkUnavailable, params);
                    }
                }
                if (mViewNetworkUnavailable != null) {
                    mViewNetworkUnavailable.setVisibility(View.VISIBLE);
                }
                isShown = true;
            }
        }
        return isShown;
    }

    /**
     * Fills the parent in both directions; does nothing when either the view or mContentView is
     * null.
     */
    public void addOurContentView(View contentView) {
        if (contentView != null && mContentView != null) {
            addOurContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                    , ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void addOurContentView(View contentView, ViewGroup.LayoutParams params) {
        if (contentView != null && mContentView != null) {
            contentView.setLayoutParams(params);
            mContentView.addView(contentView);
        }
    }

    public void dismissNetworkUnavailable() {
        if (mViewNetworkUnavailable != null) {
            if (mViewNetworkUnavailable.getVisibility() == View.VISIBLE) {
                // Re-enables the refresh button that the click handler disabled, so the next time
                // the view appears it works again.
                mButtonNetworkRefresh.setEnabled(true);
                mViewNetworkUnavailable.setVisibility(View.GONE);
            }
        }
    }


    protected void startAnimationWindowIn() {
        if (isNeedFlipAnimation()) {
            if (isNavIconLeftBack()) {
                overridePendingTransition(R.anim.anim_window_in, R.anim.anim_window_out);
            } else {
                overridePendingTransition(R.anim.anim_window_bottombar_in, R.anim.anim_window_bottombar_out);
            }
        }
    }

    /**
     * Plays the closing pair that matches the style chosen in startAnimationWindowIn.
     */
    protected void startAnimationWindowOut() {
        if (isNeedFlipAnimation()) {
            if (isNavIconLeftBack()) {
                overridePendingTransition(R.anim.anim_window_close_in, R.anim.anim_window_close_out);
            } else {
                overridePendingTransition(R.anim.anim_window_slide_up_in, R.anim.anim_window_slide_down_out);
            }
        }
    }

    /**
     * Default refresh only hides the no-network view; subclasses override it to reload, and
     * usually call this too.
     */
    public void onCallRefreshAction() {
        dismissNetworkUnavailable();
    }

    public boolean isNeedDisplayNetworkUnavailable() {
        return false;
    }

    public boolean isNetworkConnected() {
        // A null active network info means no network at all, which counts as not connected.
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            return info.isAvailable();
        }

        return false;
    }

    public void showDialogWorking(String message) {
        showDialogWorking(message, false);
    }

    /**
     * A dialog is built only when none exists, so isCancelable only has an effect on that first
     * build; later calls reuse the existing dialog and its earlier setting. Because dismissDialog
     * sets the field to null, the next call after a dismiss builds a new dialog.
     */
    public void showDialogWorking(String message, boolean isCancelable) {
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.LoadingCustomDialog);
            mDialog.setContentView(R.layout.layout_dialog_loading);
            ProgressBar progressBar = (ProgressBar)mDialog.findViewById(R.id.id_progress_dialog_loading);
            // Tints the spinner with getThemeColor, which subclasses may override.
            progressBar.getIndeterminateDrawable().setColorFilter(getThemeColor(),
                    PorterDuff.Mode.SRC_IN);
            mDialog.setCanceledOnTouchOutside(isCancelable);
            mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onDialogLoadingCancel();
                }
            });
            // Forwards key events to the optional activity-level listener. Returning false lets
            // the dialog still handle them, so back can cancel it and reach onDialogLoadingCancel.
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (mOnKeyListener != null) {
                        mOnKeyListener.onKey(keyCode, event);
                    }
                    return false;
                }
            });
        }

        mDialog.show();
    }

    public int getThemeColor() {
        return ContextCompat.getColor(this, R.color.orange);
    }

    public void showDialogLoading() {
        showDialogWorking(null);
    }

    public void showDialogLoading(boolean isCancelable) {
        showDialogWorking(null, isCancelable);
    }

    public void dismissDialogLoading() {
        // Skipped while finishing, because onDestroy dismisses the dialog anyway.
        if(!isFinishing()) {
            dismissDialog();
        }
    }

    /**
     * Always drops the reference in finally, so even if dismissal throws, the next show builds a
     * new dialog.
     */
    private void dismissDialog() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch(Exception e) {
            // ignore, the dialog reference is dropped anyway
        } finally {
            mDialog = null;
        }
    }

    public boolean isDialogLoadingShowing() {
        return  mDialog != null && mDialog.isShowing();
    }

    /**
     * Hook that runs when the user cancels the loading dialog; it does nothing by default.
     */
    public void onDialogLoadingCancel() {
    }

    public void setOnKeyListener(OnKeyListener listener) {
        mOnKeyListener = listener;
    }

    /**
     * A single Toast is reused, so a new message replaces the text and duration of the current one
     * instead of queuing behind it. Empty or null messages are ignored.
     */
    public void showToastMessage(String message, int duration) {
        if(!TextUtils.isEmpty(message)) {
            if(mToast == null) {
                mToast = Toast.makeText(this, message, duration);
            }
            mToast.setText(message);
            mToast.setDuration(duration);
            mToast.show();
        }
    }

    public void showToastMessage(int resId, int duration) {
        showToastMessage(getString(resId), duration);
    }

    @Override
    public void finish() {
        super.finish();

        // Called after super.finish so the override applies to the closing transition that has
        // just started.
        startAnimationWindowOut();
    }

    public void finishActivity() {
        finish();
    }

    public boolean isNeedFlipAnimation() {
        return true;
    }

    // true: horizontal window in/out animations; false: bottom bar slide animations
    public boolean isNavIconLeftBack() {
        return true;
    }



    /**
     * Receives key events from the loading dialog while it is shown; set through setOnKeyListener.
     */
    public interface OnKeyListener {
        void onKey(int keyCode, KeyEvent event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads the screen type from the resource qualified for the new configuration, then
        // applies the app language again.
        ScreenSizeUtil.setScreenTypeByStr(getString(R.string.screenType));
        onLanguageSwitchNotify();
    }

    protected void onLanguageSwitchNotify() {
        LanguageSetModel languageSetModel = LanguageSettingUtil.getAppLanguageSetting();
        // The saved app language is applied only when LanguageSettingUtil reports that its locale
        // is supported.
        if (LanguageSettingUtil.ifLanguageCanBeServerSupport(languageSetModel.getLocale(), this))
            LanguageSettingUtil.setAppLanguage(getApplicationContext(), languageSetModel);
    }

    @Override
    public boolean needTrack() {
        // Tracking is always on; setNeedTrack below ignores its argument.
        return true;
    }

    @Override
    public void setNeedTrack(boolean needTrack) {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Base parameters for page enter, an empty mutable map; onResume adds "screenTypeName" to
     * whatever map a subclass returns.
     */
    public HashMap<String, String> getAnalyticsTrackPageEnterParams() {
        return new HashMap<String, String>();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Lazily creates an entry with an empty name, so callers never get null, but tracking
        // stays off until a subclass sets a name.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("");
        }
        return mPageTrackInfo;
    }

    @Override
    public void setPageInfo(PageTrackInfo pageInfo) {
        this.mPageTrackInfo = pageInfo;
    }

    @Override
    public String getPerformancePageName() {
        return getPageInfo().getPageName();
    }

    @Override
    public void onNextPageStart(String pageName) {
        PerformanceTracker.getInstance().onCorePageStart(pageName);
    }

    @Override
    public void onPageReady() {
        // Each performance hook below is skipped while the page name is empty, so pages without a
        // name never reach PerformanceTracker.
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageReady(getPerformancePageName());
        }
    }

    @Override
    public void onRequestNetStart() {
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageAsyncDataStart(getPerformancePageName());
        }
    }

    @Override
    public void onRequestNetFinished() {
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageAsyncDataFinished(getPerformancePageName());
        }
    }

    @Override
    public void onReadCacheStart() {
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageReadCacheStart(getPerformancePageName());
        }
    }

    @Override
    public void onReadCacheFinished() {
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageReadCacheFinished(getPerformancePageName());
        }
    }

    @Override
    public void onRenderStart() {
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageRenderStart(getPerformancePageName());
        }
    }

    @Override
    public void onRenderFinished() {
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageRenderFinished(getPerformancePageName());
        }
    }

    @Override
    public void onPageLoadFinished() {
        if (!TextUtils.isEmpty(getPerformancePageName())) {
            PerformanceTracker.getInstance().onCorePageFinished(getPerformancePageName());
        }
    }

    /**
     * save and get activity id
     * @param id values applied from activity id
     */
    public void saveActivityId(String id) {
        AppCacheSharedPreferences.putCacheString(this, "activity_id", id);
    }

    public String getActivityId() {
        String id;
        // An id from the launching intent wins unless it is empty or the literal "undefined". In
        // either of those cases the value last stored by saveActivityId is returned.
        if(!TextUtils.isEmpty(mActivityId) && !mActivityId.equals("undefined")) {
            id = mActivityId;
        } else {
            id = AppCacheSharedPreferences.getCacheString(this, "activity_id");
        }
        return id;
    }

    public boolean isParentPageAnalyticsWork() {
        return true;
    }

    public boolean isNeedWindowActionModeOverlay() {
        return true;
    }

    public int getActivityCurrentTheme() {
        // The cast requires the application object to be an ApplicationAliSourcingSupport.
        ApplicationAliSourcingSupport application = (ApplicationAliSourcingSupport)getApplicationContext();
        SupportModuleOptions moduleOptions = application.getSupportModuleOptions();

        // The theme is picked from the module options according to isNeedWindowActionModeOverlay.
        return isNeedWindowActionModeOverlay()  ? moduleOptions.getCurrentTheme() : moduleOptions.getCurrentThemeOverlayFalse();
    }

    /**
     *
     * @param listener 回调函数
     * @param permissions 需要申请的权限
     * @return always true
     */
    public boolean checkPermission(OnPermissionResultListener listener, String... permissions) {
        // The listener is stored before any check, so the asynchronous result handlers below
        // report to it.
        mPermissionListener = listener;

        List<String> permissionDeniedList = new ArrayList<String>();
        for (String permission : permissions) {
            int permissionResult = ContextCompat.checkSelfPermission(this, permission);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                permissionDeniedList.add(permission);
            }
        }

        // An empty permission list also goes down the request path rather than calling onSucceed.
        // If the rationale dialog is shown, it issues the system request itself from its positive
        // button. Otherwise the denied permissions are requested straight away.
        if (permissions.length == 0 || !permissionDeniedList.isEmpty()) {
            String[] deniedPermissions = permissionDeniedList.toArray(new String[permissionDeniedList.size()]);
            boolean isShown = showPermissionRationaleDialog(deniedPermissions);
            if(!isShown) {
                ActivityCompat.requestPermissions(this, deniedPermissions, REQUEST_CODE_ASK_PERMISSIONS);
            }
        } else {
            // Everything already granted: the listener is called at once and no prompt appears.
            listener.onSucceed(permissions);
        }

        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_ASK_PERMISSIONS && !isFinishing()) {
            // Shown before the callbacks; it lists only permissions that are still denied, and
            // only when mContentView is set.
            showPermissionDeniedSnackBar(permissions);
            if (mPermissionListener != null) {
                // With empty results, for example an interrupted prompt, both flags start false
                // and onFailed is called.
                boolean isAllSucceed = grantResults.length > 0;
                boolean isNeverAsk = grantResults.length > 0;
                // Example: CAMERA granted and LOCATION denied with no rationale to show leaves
                // isAllSucceed false and isNeverAsk true, so onNotAskAgain is called. If any
                // denied permission still wants a rationale, the loop stops and onFailed is
                // called.
                for (int i = 0; i < permissions.length; i++) {
                    int result = grantResults[i];
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        isAllSucceed = false;
                        boolean isShown = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                        if(isShown ) {
                            isNeverAsk = false;
                            break;
                        }
                    }
                }

                if(isAllSucceed) {
                    mPermissionListener.onSucceed(permissions);
                } else if(isNeverAsk) {
                    mPermissionListener.onNotAskAgain(permissions);
                } else {
                    mPermissionListener.onFailed(permissions);
                }
            }
        }
    }

    /**
     * Lists only the permissions that are still denied; if none are, or there is no mContentView,
     * nothing is shown.
     */
    public void showPermissionDeniedSnackBar(final String... permissions) {
        if (mContentView != null) {
            StringBuilder permissionBuilder = new StringBuilder();
            for (String permission : permissions) {
                int permissionResult = ContextCompat.checkSelfPermission(this, permission);
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    permissionBuilder.append(permission).append("\n");
                }
            }

            if (!TextUtils.isEmpty(permissionBuilder.toString())) {
                final Snackbar snackbar = Snackbar.make(mContentView, getString(R.string.permission_denied_content), Snackbar.LENGTH_LONG);
                snackbar.setActionTextColor(ContextCompat.getColor(getApplicationContext(), R.color.orange));
                snackbar.show();
                snackbar.setAction(getString(R.string.permission_enable_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stored so onActivityResult can check these permissions again when the
                        // user comes back from the settings screen.
                        mPermissionActivityResult = permissions;
                        Intent myAppSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.fromParts("package", getPackageName(), null));
                        // Uses the shared request code, so the return from settings is handled by
                        // onActivityResult below.
                        startActivityForResult(myAppSettings, REQUEST_CODE_ASK_PERMISSIONS);
                        snackbar.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Returns false when no permission is both denied and flagged for a rationale; on a first-time
     * request the platform does not flag it, so the caller goes straight to the system prompt.
     */
    public boolean showPermissionRationaleDialog(final String... permissions) {
        boolean isShown = false;
        StringBuilder permissionBuilder = new StringBuilder();
        for (String permission : permissions) {
            boolean isNeverShow = ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            int permissionResult = ContextCompat.checkSelfPermission(this, permission);
            // Example: CAMERA and LOCATION both qualify, so the text becomes "Camera, Location" in
            // the form given by PermissionHelper's display names.
            if (isNeverShow && permissionResult != PackageManager.PERMISSION_GRANTED) {
                if (!TextUtils.isEmpty(permissionBuilder)) {
                    permissionBuilder.append(", ");
                }
                String name = PermissionHelper.getPermissionDisplayName(this, permission);
                permissionBuilder.append(name);
            }
        }

        if (!TextUtils.isEmpty(permissionBuilder)) {
            isShown = true;
            String textContent = getString(R.string.permission_rationale_content);
            // The joined names replace the "{{permission}}" placeholder in the localized text.
            textContent = textContent.replace("{{permission}}", permissionBuilder);

            final DialogConfirm dialogConfirm = new DialogConfirm(this);
            dialogConfirm.setCustomTitle(getString(R.string.permissions_dialog_title));
            dialogConfirm.setTextContent(textContent);
            dialogConfirm.setConfirmLabel(getString(R.string.common_continue));
            dialogConfirm.setCancelLabel(getString(R.string.common_not_now));
            dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                @Override
                public void onDialogClick(int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE: {
                            // Requests every permission passed in, not just the ones listed in the
                            // text.
                            ActivityCompat.requestPermissions(ActivityParentBase.this, permissions, REQUEST_CODE_ASK_PERMISSIONS);
                            break;
                        }

                        case DialogInterface.BUTTON_NEGATIVE: {
                            // Declining or cancelling the dialog both show the settings snackbar
                            // and report failure.
                            showPermissionDeniedSnackBar(permissions);
                            if (mPermissionListener != null) {
                                mPermissionListener.onFailed(permissions);
                            }
                            break;
                        }
                    }
                }
            });
            dialogConfirm.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    showPermissionDeniedSnackBar(permissions);
                    if (mPermissionListener != null) {
                        mPermissionListener.onFailed(permissions);
                    }
                }
            });
            dialogConfirm.show();
        }

        return isShown;
    }

    public void showSnackBar(@NonNull String mContent, int duration) {
        if (!isFinishing() && mContentView != null && !TextUtils.isEmpty(mContent)) {
            Snackbar.make(mContentView, mContent, duration).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only after a return from the settings screen started by the snackbar, because only
        // that path sets mPermissionActivityResult.
        if ((requestCode == REQUEST_CODE_ASK_PERMISSIONS)
                && mPermissionListener != null && mPermissionActivityResult != null) {
            boolean isAllSucceed = true;
            // Success means every stored permission is granted now; the first denial is enough to
            // decide on failure.
            for (String permission : mPermissionActivityResult) {
                int permissionResult = ContextCompat.checkSelfPermission(this, permission);
                if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                    isAllSucceed = false;
                    break;
                }
            }

            if (isAllSucceed) {
                mPermissionListener.onSucceed(mPermissionActivityResult);
            } else {
                mPermissionListener.onFailed(mPermissionActivityResult);
            }
            // Cleared so an unrelated later result with the same code isn't reported again.
            mPermissionActivityResult = null;
        }
    }
}
