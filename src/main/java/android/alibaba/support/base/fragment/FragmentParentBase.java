/*
 * Gives fragments shared behavior: page-enter and page-leave analytics events driven by lifecycle
 * and visibility, performance-tracker hooks keyed by the page name, a lazily inflated
 * network-unavailable tip, a reusable loading dialog and toast, and a runtime permission flow. The
 * permission flow goes from checkPermission to an optional rationale dialog, then to
 * requestPermissions and onRequestPermissionsResult. A snackbar can open the app settings screen,
 * and its return is handled in onActivityResult; every step shares one request code and the stored
 * listener. Subclasses plug in by overriding no-op or default hooks such as getSwipeRefreshLayout,
 * isNeedDisplayNetworkUnavailable, onCallRefreshAction and getAnalyticsTrackPageEnterParams. Most
 * UI actions first check isActivityAvaiable so they skip a missing, finishing or destroyed
 * activity.
 */
package android.alibaba.support.base.fragment;

import android.alibaba.support.SupportManager;
import android.alibaba.support.R;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.analytics.PerformanceTrackable;
import android.alibaba.support.analytics.PerformanceTracker;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.util.NetworkUtil;
import android.alibaba.support.util.PermissionHelper;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own app bar offset listener, registered only between onResume and onPause.
 */
public class FragmentParentBase extends Fragment implements AnalyticsTrackerUtil.PageAnalyticsTracker, PerformanceTrackable, AppBarLayout.OnOffsetChangedListener {

    /**
     * network unavailable tips view
     */
    protected View mViewNetworkUnavailable;
    /**
     * network unavailable tips view's button
     */
    protected View mButtonNetworkRefresh;
    /**
     * toast
     */
    protected Toast mToast;
    /**
     * data from which page
     */
    protected int fromPage;
    /**
     * loading dialog
     */
    protected Dialog mDialog;
    /**
     * tag whether is showing network unavailable tips
     */
    public boolean isNetworkDisplayed = false;

    /**
     * tag whether page performance is tracked
     */
    private boolean isPerformanceTracked = false;

    /**
     * Stored by checkPermission and read by the result callbacks; a newer checkPermission call
     * replaces it, so only the latest caller's listener is notified.
     */
    private OnPermissionResultListener mPermissionListener;

    /**
     * Must be set before onResume for the offset listener to be registered on it.
     */
    public AppBarLayout mAppBarLayout = null;

    public AppBarLayout getAppBarLayout() {
        return mAppBarLayout;
    }

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        mAppBarLayout = appBarLayout;
    }

    /**
     * Returns null by default, which makes onOffsetChanged do nothing; subclasses return their
     * refresh layout to link it to the app bar.
     */
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return null;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
         //Subclasses can override this method,but default implementation is required
        if (getSwipeRefreshLayout() != null) {
            // Pull-to-refresh is enabled only at offset 0, when the app bar is fully expanded; an
            // offset such as -120 during a collapse disables it.
            getSwipeRefreshLayout().setEnabled(i == 0);
        }
    }

    /**
     * No-op hooks for subclasses to override.
     */
    public void onOpen() {

    }

    public void onClosed() {

    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Stored for subclasses; nothing in this class reads fromPage.
     */
    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so offset callbacks arrive only while the fragment
        // is resumed.
        if (getAppBarLayout() != null) {
            getAppBarLayout().addOnOffsetChangedListener(this);
        }

        // getPageInfo never returns null because it creates an info with an empty name, so a
        // fragment without a page name skips tracking.
        if (isShown && getPageInfo() != null && !TextUtils.isEmpty(getPageInfo().getPageName())) {
            HashMap<String, String> params = getAnalyticsTrackPageEnterParams();
            if (params != null) {
                // A subclass returning null params still sends the enter event, only without the
                // screen type.
                params.put("screenTypeName", String.valueOf(ScreenSizeUtil.getScreenTypeName()));
            }
            AnalyticsTrackerUtil.onAnalyticsTrackPageEnter(this, params);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getAppBarLayout() != null) {
            getAppBarLayout().removeOnOffsetChangedListener(this);
        }

        // Uses the same condition as the enter event, so each tracked enter is matched by a leave.
        if (isShown && getPageInfo() != null && !TextUtils.isEmpty(getPageInfo().getPageName())) {
            AnalyticsTrackerUtil.onAnalyticsTrackPageLeave(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the fragment is torn down; the leak helper starts
        // watching only after super.onDestroy.
        dismissDialog();
        super.onDestroy();
        SupportManager.getLeakHelper(getActivity()).watch(this);
    }

    public boolean isCancelable() {
        return false;
    }

    /**
     * when network is unavailable,display tips
     *
     * @param rsView :the resouce view
     * @return true if network unavailable tips is displayed, false otherwise
     */
    public boolean displayNetworkUnavailable(View rsView) {
        // Defaults to one title bar and LinearLayout parameters.
        return displayNetworkUnavailable(rsView, 1);
    }

    protected boolean displayNetworkUnavailable(View rsView, int titleBarCount) {
        return displayNetworkUnavailable(rsView, titleBarCount, LinearLayout.class);
    }

    public boolean displayNetworkUnavailable(View rsView, int titleBarCount, Class layoutClass) {
        // Reset first so a stale true from an earlier call never survives a call that shows
        // nothing.
        isNetworkDisplayed = false;

        // Shows the tip only when the subclass opts in, the network is down, the activity is
        // usable and a root view is given.
        if (isNeedDisplayNetworkUnavailable() && !isNetworkConnected() && isActivityAvaiable() && rsView != null) {

            // The tip is inflated once. Later calls only make it visible again, so titleBarCount
            // and layoutClass take effect on the first call only.
            if (mViewNetworkUnavailable == null) {
                // add network unavailable tips
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                // minus the height of each title bar
                int mTips_height = dm.heightPixels - getResources().getDimensionPixelSize(R.dimen.dimen_title_height) * titleBarCount;
                ViewStub awareWindowViewStub = (ViewStub) rsView.findViewById(R.id.id_view_stub_network_unavailable_display);
                // Without the stub in the layout nothing is shown and the method returns false.
                if (awareWindowViewStub == null) {
                    return false;
                } else {
                    mViewNetworkUnavailable = awareWindowViewStub.inflate();
                    mButtonNetworkRefresh = mViewNetworkUnavailable.findViewById(R.id.id_refresh_network_unavailable_tips);
                    mButtonNetworkRefresh.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no network a tap only shows a toast. Otherwise the button is
                            // disabled against repeated taps until dismissNetworkUnavailable
                            // enables it again.
                            if (!isNetworkConnected()) {
                                showToastMessage(R.string.common_error, Toast.LENGTH_SHORT);
                            } else {
                                mButtonNetworkRefresh.setEnabled(false);
                                onCallRefreshAction();
                            }
                        }
                    });
                    // The parameters type must match the parent layout; null or an unmatched class
                    // falls back to LinearLayout parameters.
                    if (layoutClass == null) {
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTips_height);
                        mViewNetworkUnavailable.setLayoutParams(params);
                    } else {
                        // isAssignableFrom is true when layoutClass is the same class or a
                        // supertype, so checks run in order: ViewGroup.class would match this
                        // first branch.
                        if (layoutClass.isAssignableFrom(RelativeLayout.class)) {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTips_height);
                            mViewNetworkUnavailable.setLayoutParams(params);
                        } else if (layoutClass.isAssignableFrom(LinearLayout.class)) {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTips_height);
                            mViewNetworkUnavailable.setLayoutParams(params);
                        } else if (layoutClass.isAssignableFrom(CoordinatorLayout.class)) {
                            CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTips_height);
                            mViewNetworkUnavailable.setLayoutParams(params);
                        } else {
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mTips_height);
                            mViewNetworkUnavailable.setLayoutParams(params);
                        }
                    }
                }
            }

            if (mViewNetworkUnavailable != null) {
                mViewNetworkUnavailable.setVisibility(View.VISIBLE);
            }
            isNetworkDisplayed = true;
            return true;
        }

        return false;
    }

    /**
     * Acts only when the tip is visible, and re-enables the button that the click handler
     * disabled.
     */
    protected void dismissNetworkUnavailable() {
        if (mViewNetworkUnavailable != null && mViewNetworkUnavailable.getVisibility() == View.VISIBLE) {
            mButtonNetworkRefresh.setEnabled(true);
            mViewNetworkUnavailable.setVisibility(View.GONE);
        }
    }

    /**
     * called when the refresh button of network unavailable tips is clicked
     */
    public void onCallRefreshAction() {
        // Subclasses overriding this need to call through to it, or the tip stays visible and the
        // flag stays set.
        dismissNetworkUnavailable();
        isNetworkDisplayed = false;
    }

    /**
     * whether need display network unavailable tips
     */
    public boolean isNeedDisplayNetworkUnavailable() {
        // Default false means displayNetworkUnavailable shows nothing unless a subclass overrides
        // this.
        return false;
    }

    public boolean isNetworkConnected() {

        // Reports no connection whenever the activity is not usable.
        return isActivityAvaiable() ? NetworkUtil.isNetworkConnected() : false;
    }

    public boolean isActivityAvaiable() {
        boolean result = true;
        Activity activity = getActivity();
        if (activity == null) {
            result = false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (activity.isFinishing() || activity.isDestroyed()) {
                result = false;
            }
        } else if (activity.isFinishing()) {
            result = false;
        }
        return result;
    }

    public void showLoadingControl() {
        showLoadingControl(null, true);
    }

    protected void showLoadingControl(String message, boolean dialogCancelable) {
        if (isActivityAvaiable()) {
            // Built only when no dialog is held; since dismissDialog clears the reference, each
            // show after a dismissal builds a new dialog, and dialogCancelable takes effect then.
            if (mDialog == null) {
                mDialog = new Dialog(getActivity(), R.style.LoadingCustomDialog);
                mDialog.setContentView(R.layout.layout_dialog_loading);
                ProgressBar mProgressBar = (ProgressBar) mDialog.findViewById(R.id.id_progress_dialog_loading);
                // Tints the indeterminate spinner orange with SRC_IN.
                mProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.orange), android.graphics.PorterDuff.Mode.SRC_IN);
                mDialog.setCanceledOnTouchOutside(dialogCancelable);
                // Cancelling by back key or by an outside touch when allowed forwards to the
                // onDialogLoadingCancel hook.
                mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        onDialogLoadingCancel();
                    }
                });
            }
            mDialog.show();
        }
    }

    public void dismisLoadingControl() {
        // Skipped when the activity is gone; onDestroy calls dismissDialog directly instead.
        if (isActivityAvaiable()) {
            dismissDialog();
        }
    }

    /**
     * Exceptions thrown by dismiss are swallowed, and finally clears the reference in every case
     * so the next show builds a fresh dialog.
     */
    private void dismissDialog() {
        try {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
        } finally {
            mDialog = null;
        }
    }

    public void onDialogLoadingCancel() {

    }

    public void showToastMessage(int stringResourceId, int duration) {
        if (getActivity() != null) {
            showToastMessage(getString(stringResourceId), duration);
        }
    }

    public void showToastMessage(String msg, int duration) {
        if (getActivity() != null) {

            // One Toast is reused; setText and setDuration update it, so rapid calls replace the
            // message rather than queueing new toasts.
            if (mToast == null) {
                mToast = Toast.makeText(getActivity(), msg, duration);
            }
            mToast.setText(msg);
            mToast.setDuration(duration);
            mToast.show();
        }
    }

    public void finishActivity() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /**
     * True by default; onHiddenChanged, setUserVisibleHint and setIsShown update it, and it gates
     * the analytics events.
     */
    private boolean isShown = true;

    @Override
    public boolean needTrack() {
        return true;
    }

    @Override
    public void setNeedTrack(boolean trackable) {

    }

    /**
     * Returns a new mutable map on each call, which onResume then extends with the screen type.
     */
    public HashMap<String, String> getAnalyticsTrackPageEnterParams() {
        return new HashMap<>();
    }

    public PageTrackInfo mPageTrackInfo;

    @Override
    public PageTrackInfo getPageInfo() {
        // Created lazily with an empty name so callers never get null, but an empty name turns
        // tracking off.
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isShown = !hidden;
        // Becoming visible through show() sends an enter event without the screen type that
        // onResume adds; hiding sends no leave event here.
        if (isShown && getPageInfo() != null && !TextUtils.isEmpty(getPageInfo().getPageName())) {
            AnalyticsTrackerUtil.onAnalyticsTrackPageEnter(this, getAnalyticsTrackPageEnterParams());
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only updates the flag; the next onResume or onPause acts on it.
        isShown = isVisibleToUser;
    }

    public void setIsShown(boolean isShown) {
        this.isShown = isShown;
    }

    @Override
    public String getPerformancePageName() {
        return getPageInfo().getPageName();
    }

    @Override
    public void onNextPageStart(String pageName) {
        // Forwards the given name without the empty check that the other hooks apply.
        PerformanceTracker.getInstance().onCorePageStart(pageName);
    }

    @Override
    public void onPageReady() {
        // Each tracker hook below forwards only when the page name is non-empty.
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
     * Evaluates to 124 and is shared by the permission request and the settings-screen launch,
     * which return through different callbacks.
     */
    private final int REQUEST_CODE_ASK_PERMISSIONS = 123 + 1;

    /**
     * Returns true once the request is handled and false when the activity is unusable, in which
     * case the listener is not stored.
     */
    public boolean checkPermission(OnPermissionResultListener permissionResultListener, String... permissions) {
        boolean result = false;
        if (isActivityAvaiable()) {
            mPermissionListener = permissionResultListener;
            List<String> deniedList = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }

            // An empty permissions array takes the else branch: the denied array is empty, no
            // rationale dialog appears, and requestPermissions runs with no permissions.
            if (permissions.length != 0 && deniedList.isEmpty()) {
                permissionResultListener.onSucceed(permissions);
            } else {
                String[] deniedArray = deniedList.toArray(new String[deniedList.size()]);

                // The rationale dialog appears only for permissions denied before without "don't
                // ask again"; when it does, the system request waits until the user taps continue.
                if (!showPermissionRationaleDialog(deniedArray)) {
                    requestPermissions(deniedArray, REQUEST_CODE_ASK_PERMISSIONS);
                }
            }
            result = true;
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (isActivityAvaiable()) {
            switch (requestCode) {
                case REQUEST_CODE_ASK_PERMISSIONS:
                    // Shows the snackbar for any permission still denied before the listener is
                    // told.
                    showPermissionDeniedSnackBar(permissions);
                    if (mPermissionListener != null) {
                        // Empty grantResults leave both flags false, which ends in onFailed.
                        boolean isAllGranted = grantResults.length > 0;
                        boolean isNotAskAgain = grantResults.length > 0;

                        // Example: camera granted, location denied with no rationale possible
                        // gives isAllGranted false and isNotAskAgain true, so onNotAskAgain runs.
                        // The first denial that still allows a rationale stops the loop and leads
                        // to onFailed.
                        for (int i = 0; i < permissions.length; i++) {
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                // 已同意
                                continue;
                            } else {
                                isAllGranted = false;
                                if (shouldShowRequestPermissionRationale(permissions[i])) {
                                    // 拒绝，但没有勾选不在提示
                                    isNotAskAgain = false;
                                    break;
                                } else {
                                    // 已拒绝，并勾选不在提示
                                    isNotAskAgain = true;
                                    continue;
                                }
                            }
                        }

                        if (isAllGranted) {
                            // 已全部同意
                            mPermissionListener.onSucceed(permissions);
                        } else {
                            if (isNotAskAgain) {
                                // 拒绝，并勾选不在提示
                                mPermissionListener.onNotAskAgain(permissions);
                            } else {
                                // 拒绝
                                mPermissionListener.onFailed(permissions);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Set when the snackbar action opens the settings screen; onActivityResult reads it and then
     * clears it.
     */
    private String[] mPermissionActivityResult;

    public void showPermissionDeniedSnackBar(String... permissions) {
        if (isActivityAvaiable() && getView() != null) {
            // The names are built only to test whether any permission is still denied; the
            // snackbar shows a fixed message.
            StringBuilder permissionNames = new StringBuilder();

            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionNames.append(permission).append("\n");
                }
            }
            if (!TextUtils.isEmpty(permissionNames.toString())) {

                final Snackbar snackbar = Snackbar.make(getView(),getString(R.string.permission_denied_content), Snackbar.LENGTH_LONG);
                snackbar.setActionTextColor(getResources().getColor(R.color.orange));
                snackbar.show();
                snackbar.setAction(getString(R.string.permission_enable_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Keeps the whole list passed in, including granted ones, for the recheck
                        // on return.
                        mPermissionActivityResult = permissions;

                        //跳转到应用设置界面
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                        intent.setData(uri);
                        // Uses the shared request code so that onActivityResult picks up the
                        // return from settings.
                        startActivityForResult(intent, REQUEST_CODE_ASK_PERMISSIONS);
                        snackbar.dismiss();
                    }
                });
            }
        }
    }

    public boolean showPermissionRationaleDialog(String... permissions) {
        boolean result = false;
        if (isActivityAvaiable()) {
            StringBuilder groupNames = new StringBuilder();
            for (String permission : permissions) {
                // The rationale flag is true only after an earlier denial without "don't ask
                // again"; a granted permission is also skipped.
                if (shouldShowRequestPermissionRationale(permission) && ActivityCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                    if (!TextUtils.isEmpty(groupNames)) {
                        groupNames.append(", ");
                    }
                    groupNames.append(PermissionHelper.getPermissionDisplayName(getActivity(), permission));
                }
            }

            if (!TextUtils.isEmpty(groupNames)) {
                // Display names joined with ", " replace the {{permission}} placeholder; for
                // example, two denied permissions might yield "Camera, Location".
                String message =  getString(R.string.permission_rationale_content).replace("{{permission}}", groupNames);

                DialogConfirm dialog = new DialogConfirm(getActivity());
                dialog.setCustomTitle(getString(R.string.permissions_dialog_title));
                dialog.setTextContent(message);
                dialog.setConfirmLabel(getString(R.string.common_continue));
                dialog.setCancelLabel(getString(R.string.common_not_now));
                dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
                    @Override
                    public void onDialogClick(int whichButton) {
                        // Cancel and the negative button both show the snackbar and report
                        // onFailed; only continue triggers the system request.
                        switch (whichButton) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                showPermissionDeniedSnackBar(permissions);
                                if (mPermissionListener != null) {
                                    mPermissionListener.onFailed(permissions);
                                }
                                break;
                            case DialogInterface.BUTTON_POSITIVE:
                                requestPermissions(permissions, REQUEST_CODE_ASK_PERMISSIONS);
                                break;
                        }
                    }
                });
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        showPermissionDeniedSnackBar(permissions);
                        if (mPermissionListener != null) {
                            mPermissionListener.onFailed(permissions);
                        }
                    }
                });
                dialog.show();
                result = true;
            }
        }
        return result;
    }

    public void showSnackBar(@NonNull String message,int duration){
        if(isActivityAvaiable() && getView()!=null && !TextUtils.isEmpty(message)){
            Snackbar.make(getView(),message,duration).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_ASK_PERMISSIONS:
                // Acts only after the settings screen was opened from the snackbar. Settings
                // returns no grant results, so each permission is checked again directly.
                if (mPermissionListener != null && mPermissionActivityResult != null) {
                    boolean isAllGranted = true;
                    for (String permission : mPermissionActivityResult) {
                        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                            // 只要有一个权限没有被授予, 则视为未全部授予
                            isAllGranted = false;
                            break;
                        }
                    }
                    if (isAllGranted) {
                        mPermissionListener.onSucceed(mPermissionActivityResult);
                    } else {
                        mPermissionListener.onFailed(mPermissionActivityResult);
                    }
                    // Cleared so that a later return with the same code does not notify the
                    // listener again.
                    mPermissionActivityResult = null;
                }
                break;
            default:
                break;
        }

    }

    public android.support.v7.widget.Toolbar getSupportToolbar() {
        Activity activity = getActivity();
        // Returns a toolbar only when the host is an ActivityParentSecondary, otherwise null.
        if (activity instanceof ActivityParentSecondary) {
            return ((ActivityParentSecondary) activity).getToolbar();
        }
        return null;
    }
}
