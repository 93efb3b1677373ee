/*
 * Shows a dialog at the bottom of the screen that lists the share targets available on the device
 * and sends the content to the one the user taps. Construction fills mExistsApps with the listed
 * social app packages that resolve a send intent, then a mail entry if any app handles mailto,
 * then message and copy entries. init builds the grid adapter over that same list object, so later
 * removals reach the grid after notifyDataSetChanged. A tap routes the entry to the matching
 * SocialShareManager method, records an analytics event and dismisses, while dismissal without a
 * share logs a cancel.
 */
package android.alibaba.share;

import android.alibaba.share.model.SocialShareContent;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import pnf.this_.object.does.not.Exist;

public class SocialShareChooser extends Dialog implements View.OnLayoutChangeListener {
    Activity mActivity;
    SocialShareContent mShareContent;
    SocialShareManager mShareManager;

    /**
     * Read by dismiss to decide whether to log a cancel event, then set back to true there, so
     * each showing counts as cancelled unless an item click clears it first.
     */
    boolean isCanceled = true;
    /**
     * Share entries in grid order; the adapter holds this same list, so any change here appears in
     * the grid once the adapter is notified.
     */
    ArrayList<String> mExistsApps;
    View mContainer;
    GridView mGridView;
    SocialShareGridViewAdapter mAdapter;

    /**
     * Null unless the page-tracking constructor is used; while null, or while it has no page name,
     * no analytics event is sent.
     */
    PageTrackInfo mPageTrackInfo;

    /**
     * Checked in this order, so installed apps appear in the grid in this order, ahead of the
     * mail, message and copy entries.
     */
    final String[] SHARE_APPS = {"com.twitter.android", "com.facebook.katana", "com.linkedin.android", "com.instagram.android", "com.google.android.apps.plus"};

    class OnGridViewItemClickListener implements AdapterView.OnItemClickListener {
        OnGridViewItemClickListener() {
        }

        /**
         * position indexes mExistsApps directly, which matches the cell the user tapped because
         * the adapter reads the same list. With no content set the dialog just closes, and since
         * isCanceled stays true, dismiss logs this as a cancel.
         */
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (SocialShareChooser.this.mShareContent == null) {
                SocialShareChooser.this.dismiss();
                return;
            }
            String shareAction = SocialShareChooser.this.mExistsApps.get(position);
            if (shareAction.equals(SocialShareManager.SHARE_COPY)) {
                SocialShareChooser.this.mShareManager.shareToClipboard(SocialShareChooser.this.mShareContent);
                SocialShareChooser.this.onAnalyticsTracker("social_media_copy", "social_media_click");
            } else if (shareAction.equals("com.facebook.katana")) {
                SocialShareChooser.this.mShareManager.shareToFacebook(SocialShareChooser.this.mShareContent);
                SocialShareChooser.this.onAnalyticsTracker("social_media_facebook", "social_media_click");
            } else if (shareAction.equals("com.google.android.apps.plus")) {
                SocialShareChooser.this.mShareManager.shareToGooglePlus(SocialShareChooser.this.mShareContent);
                SocialShareChooser.this.onAnalyticsTracker("social_media_googleplus", "social_media_click");
            } else if (shareAction.equals("com.instagram.android")) {
                SocialShareChooser.this.mShareManager.shareToInstagram(SocialShareChooser.this.mShareContent);
                SocialShareChooser.this.onAnalyticsTracker("social_media_instagram", "social_media_click");
            } else if (shareAction.equals("com.linkedin.android")) {
                SocialShareChooser.this.mShareManager.shareToLinkedin(SocialShareChooser.this.mShareContent);
                SocialShareChooser.this.onAnalyticsTracker("social_media_linkedin", "social_media_click");
            } else if (shareAction.equals("com.twitter.android")) {
                SocialShareChooser.this.mShareManager.shareToTwitter(SocialShareChooser.this.mShareContent);
                SocialShareChooser.this.onAnalyticsTracker("social_media_twitter", "social_media_click");
            } else if (shareAction.equals(SocialShareManager.SHARE_MAIL)) {
                SocialShareChooser.this.mShareManager.shareToMail(SocialShareChooser.this.mShareContent);
                SocialShareChooser.this.onAnalyticsTracker("social_media_mail", "social_media_click");
            } else if (shareAction.equals(SocialShareManager.SHARE_MESSAGE)) {
                SocialShareChooser.this.mShareManager.shareToSMS(SocialShareChooser.this.mShareContent);
                SocialShareChooser.this.onAnalyticsTracker("social_media_message", "social_media_click");
            }
            // Cleared before dismiss so this tap is not logged as a cancel; an entry that matches
            // no branch above still clears it.
            SocialShareChooser.this.isCanceled = false;
            SocialShareChooser.this.dismiss();
        }
    }

    /**
     * Leaves mPageTrackInfo and mShareContent null, so no analytics are sent and setShareContent
     * must be called before a tap can share.
     */
    public SocialShareChooser(Activity activity) {
        super(activity, R.style.CustomDialog);
        this.mActivity = activity;
        this.mShareManager = new SocialShareManager(activity);
        this.mExistsApps = new ArrayList<>();
        getShareAppPackageNames();
    }

    /**
     * The only constructor that sets mPageTrackInfo and passes it to the manager, enabling the
     * click and cancel events; the content still has to come from setShareContent.
     */
    public SocialShareChooser(Activity activity, PageTrackInfo pageTrackInfo) {
        super(activity, R.style.CustomDialog);
        this.mActivity = activity;
        this.mPageTrackInfo = pageTrackInfo;
        this.mShareManager = new SocialShareManager(activity, pageTrackInfo);
        this.mExistsApps = new ArrayList<>();
        getShareAppPackageNames();
    }

    /**
     * Supplies the content up front but no page tracking, so shares work while analytics stay off.
     */
    public SocialShareChooser(Activity activity, SocialShareContent socialShareContent) {
        super(activity, R.style.CustomDialog);
        this.mActivity = activity;
        this.mShareContent = socialShareContent;
        this.mShareManager = new SocialShareManager(activity);
        this.mExistsApps = new ArrayList<>();
        getShareAppPackageNames();
    }

    /**
     * setContentView has to come before init, which looks up the container and grid inside this
     * layout.
     */
    protected void onCreate(Bundle bundle) {
        Exist.b(Exist.a() ? 1 : 0);
        super.onCreate(bundle);
        setContentView(R.layout.dialog_social_share);
        Window window = getWindow();
        // The dialog sits at the foot of the screen.
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.CustomDialogBottomAnimation);
        init();
    }

    /**
     * The layout listener makes onLayoutChange widen the window to the display width each time the
     * container is laid out.
     */
    public void init() {
        Exist.b(Exist.a() ? 1 : 0);
        this.mContainer = findViewById(R.id.id_container_dialog_bottom_menu);
        this.mContainer.addOnLayoutChangeListener(this);
        this.mGridView = (GridView) findViewById(R.id.id_gridview_dialog_social_share);
        this.mAdapter = new SocialShareGridViewAdapter(this.mActivity, this.mExistsApps);
        this.mGridView.setAdapter(this.mAdapter);
        this.mGridView.setOnItemClickListener(new OnGridViewItemClickListener());
    }

    public void setShareContent(SocialShareContent socialShareContent) {
        Exist.b(Exist.a() ? 1 : 0);
        this.mShareContent = socialShareContent;
    }

    /**
     * Clears and rebuilds mExistsApps. Example: with only Facebook and LinkedIn able to take the
     * send intent and a mail client installed, the list becomes the Facebook package, the LinkedIn
     * package, mail, message, copy.
     */
    public void getShareAppPackageNames() {
        Exist.b(Exist.a() ? 1 : 0);
        this.mExistsApps.clear();
        for (String packageName : this.SHARE_APPS) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("*/*");
            intent.setPackage(packageName);
            List<ResolveInfo> queryIntentActivities = this.mActivity.getPackageManager().queryIntentActivities(intent, 0);
            if (!(queryIntentActivities == null || queryIntentActivities.isEmpty())) {
                this.mExistsApps.add(packageName);
            }
        }
        // Mail is offered only when at least one activity resolves a SENDTO intent with a mailto
        // address.
        Intent mailIntent = new Intent("android.intent.action.SENDTO");
        mailIntent.setData(Uri.parse("mailto:?subject=&body="));
        if (this.mActivity.getPackageManager().queryIntentActivities(mailIntent, 0).size() != 0) {
            this.mExistsApps.add(SocialShareManager.SHARE_MAIL);
        }
        // Message and copy are added without checking the device, so the list always has at least
        // these two entries.
        this.mExistsApps.add(SocialShareManager.SHARE_MESSAGE);
        this.mExistsApps.add(SocialShareManager.SHARE_COPY);
    }

    /**
     * super.show runs onCreate on the first showing, which sets mContainer and mAdapter; both are
     * used below, so they must exist by this point.
     */
    public void show() {
        Exist.b(Exist.a() ? 1 : 0);
        super.show();
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.mContainer.getLayoutParams();
        layoutParams.width = getDeviceWidth(this.mActivity);
        this.mContainer.setLayoutParams(layoutParams);
        // Instagram is removed when there is no content or no image path at show time. The removal
        // persists in this instance's list, so a later show with an image does not bring it back.
        if (this.mShareContent == null || this.mShareContent.getImagePath() == null) {
            this.mExistsApps.remove("com.instagram.android");
            this.mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Width in pixels of the activity's default display, from a freshly filled DisplayMetrics.
     */
    public int getDeviceWidth(Activity activity) {
        Exist.b(Exist.a() ? 1 : 0);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public int getDeviceHeight(Activity activity) {
        Exist.b(Exist.a() ? 1 : 0);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public float getDeviceDensity(Activity activity) {
        Exist.b(Exist.a() ? 1 : 0);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.density;
    }

    /**
     * Arguments go to the tracker as page name, event name, label and 0; nothing is sent without a
     * page name.
     */
    private void onAnalyticsTracker(String label, String eventName) {
        Exist.b(Exist.a() ? 1 : 0);
        if (this.mPageTrackInfo != null && this.mPageTrackInfo.getPageName() != null) {
            AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(this.mPageTrackInfo.getPageName(), eventName, label, 0);
        }
    }

    public SocialShareManager getSocialManager() {
        return this.mShareManager;
    }

    /**
     * Also reached when the dialog is cancelled by back press or an outside touch, since
     * Dialog.cancel ends in dismiss, so those cases log social_media_cancel too.
     */
    public void dismiss() {
        Exist.b(Exist.a() ? 1 : 0);
        if (this.isCanceled) {
            onAnalyticsTracker("", "social_media_cancel");
        }
        // Reset so the next showing again counts as cancelled until a share clears it.
        this.isCanceled = true;
        super.dismiss();
    }

    /**
     * Writes the display width into the container's layout params object and copies it into the
     * window attributes, so the window spans the display width after each layout of the container.
     */
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        Exist.b(Exist.a() ? 1 : 0);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.mContainer.getLayoutParams();
        layoutParams.width = getDeviceWidth(this.mActivity);
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = layoutParams.width;
        getWindow().setAttributes(attributes);
    }
}
