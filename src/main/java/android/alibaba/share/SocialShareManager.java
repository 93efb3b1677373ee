/*
 * Shares a SocialShareContent to Twitter, Facebook, LinkedIn, Google+, Instagram, SMS, mail or the
 * clipboard from one Activity. Each social share method first sets mShareCallback to the content's
 * callback, or to the default toast callback if there is none. It then checks that the target app
 * resolves before launching it, so a missing app makes the call do nothing. Results return through
 * onActivityResult, which the host activity must forward. It feeds the Facebook callback manager
 * and sends Twitter and Google+ request codes to onSocialResult, which notifies the callback and
 * logs analytics. init must run before any share call, and nothing should be called after
 * onDestroy clears the activity.
 */
package android.alibaba.share;

import android.alibaba.share.model.SocialShareContent;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 二次封装Android原生分享更加简单易用
 */
public class SocialShareManager {
    private final String TAG = getClass().getSimpleName();

    public static final String SHARE_FACEBOOK_PACKAGE = "com.facebook.katana";

    public static final String SHARE_TWITTER_PACKAGE = "com.twitter.android";
    public static final String SHARE_GOOGLE_PLUS_PACKAGE = "com.google.android.apps.plus";
    public static final String SHARE_LINKEDIN_PACKAGE = "com.linkedin.android";
    public static final String SHARE_INSTAGRAM_PACKAGE = "com.instagram.android";

    /**
     * These labels are static but are reloaded from the activity's resources on every init, so the
     * last manager constructed sets them for every reader.
     */
    public static String SHARE_COPY;
    public static String SHARE_MESSAGE;
    public static String SHARE_MAIL;

    /**
     * Request codes passed to startActivityForResult; onActivityResult acts only on the Twitter
     * and Google+ ones.
     */
    private final int REQ_CODE_TWITTER = 10204;
    private final int REQ_CODE_GOOGLE_PLUS = 10024;
    private final int REQ_CODE_INSTAGRAM = 12004;
    private final int REQ_CODE_LINKEDIN = 10916;
    Activity activity;
    CallbackManager facebookCallbackManager = null;
    /**
     * Callback for the share in progress; every social share method overwrites it, so a result is
     * reported to whichever callback the most recent share set.
     */
    ShareCallback mShareCallback;
    PageTrackInfo mPageTrackInfo;

    /**
     * Fallback when the content carries no callback: a toast on success or error, nothing on
     * cancel. It reads the activity field at call time.
     */
    ShareCallback mDefaultShareCallback = new ShareCallback() {

        @Override
        public void onSuccess() {
            Toast.makeText(activity, activity.getResources().getString(R.string.common_sendsuccess), Toast.LENGTH_SHORT)
                    .show();
        }

        @Override
        public void onError(String message) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onCancel() {

        }

    };

    public SocialShareManager(Activity activity) {
        init(activity);
    }

    public SocialShareManager(Activity activity, PageTrackInfo pageTrackInfo) {
        init(activity);
        mPageTrackInfo = pageTrackInfo;
    }

    /**
     * The Facebook SDK is initialized before its callback manager is created. The callback is
     * reset to the default so a callback from an earlier content is not reused.
     */
    public void init(Activity activity) {
        this.activity = activity;
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        facebookCallbackManager = CallbackManager.Factory.create();
        mShareCallback = mDefaultShareCallback;
        SHARE_COPY = activity.getResources().getString(R.string.share_copy);
        SHARE_MESSAGE = activity.getResources().getString(R.string.share_message);
        SHARE_MAIL = activity.getResources().getString(R.string.share_mail);

    }

    /**
     * Releases the Activity and callback references; later calls would dereference these now-null
     * fields.
     */
    public void onDestroy() {
        mShareCallback = null;
        facebookCallbackManager = null;
        activity = null;
    }

    /**
     * Targets the Twitter composer by explicit class name and launches it only if that class
     * resolves on the device.
     */
    public void shareToTwitter(SocialShareContent content) {
        if (null != content) {
            if (null != content.getCallback()) {
                mShareCallback = content.getCallback();
            } else {
                mShareCallback = mDefaultShareCallback;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setClassName(SHARE_TWITTER_PACKAGE, "com.twitter.android.composer.ComposerActivity");

            List<ResolveInfo> matches = activity.getPackageManager().queryIntentActivities(intent, 0);
            if (!matches.isEmpty()) {
                intent.putExtra(Intent.EXTRA_SUBJECT, Util.getRealString(content.getTitle()));
                String commonText = Util.getRealString(content.getTitle()) + "\n";
                String commonUrl = "\n" + Util.getRealString(content.getContentUrl());
                // 140字限制：预留链接与图片所占的长度，正文超出部分截掉
                int commonStringLenght = 34;
                if (null != content.getImagePath() && !content.getImagePath().equals("")) {
                    commonStringLenght += 23;
                }
                commonStringLenght += commonText.toString().length();
                // Example: the title "Hi" gives commonText "Hi\n" (3 chars). With an image the
                // reserve is 34 + 23 + 3 = 60, so a 100-char body exceeds 140 and is cut to its
                // first 80 characters. Without an image the reserve is 37, and the same body fits
                // whole (137).
                if (commonStringLenght + Util.getRealString(content.getContent()).length() > 140) {
                    int canUseLength = 140 - commonStringLenght;
                    // The clamp keeps substring from getting a negative end index, which would
                    // throw, when the title alone uses up the 140 budget.
                    if (canUseLength <= 0) {
                        canUseLength = 0;
                    }
                    commonText += Util.getRealString(content.getContent()).substring(0, canUseLength);
                } else {
                    commonText += Util.getRealString(content.getContent());
                }
                commonText += commonUrl;
                intent.putExtra(Intent.EXTRA_TEXT, commonText);
                if (null != content.getImagePath() && !content.getImagePath().equals("")) {
                    intent.setType("image/*");
                    Uri uri = Uri.fromFile(new File(content.getImagePath()));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                // The outcome comes back through onActivityResult under REQ_CODE_TWITTER.
                activity.startActivityForResult(intent, REQ_CODE_TWITTER);
            }
        }
    }

    /**
     * 通过facebook分享对话框分享链接
     * 
     * 系统版本要求API 9以上
     * 
     * @param content
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void shareToFacebook(SocialShareContent content) {

        if (null != content) {
            if (null != content.getCallback()) {
                mShareCallback = content.getCallback();
            } else {
                mShareCallback = mDefaultShareCallback;
            }

            // Below API 9 a toast reports that the system is too old, and nothing is shared.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                Toast.makeText(activity, activity.getString(R.string.share_error_facebook_system_low), Toast.LENGTH_SHORT)
                        .show();
            } else {
                // If the dialog cannot show link content, nothing happens, though mShareCallback
                // has already been replaced.
                if (ShareDialog.canShow(ShareLinkContent.class)) {

                    ShareLinkContent.Builder builder = new ShareLinkContent.Builder().setContentTitle(Util.getRealString(content.getTitle()))
                            .setContentDescription(Util.getRealString(content.getContent()))
                            .setContentUrl(Uri.parse(Util.getRealString(content.getContentUrl())));
                    if (null != content.getImageUrl() && (content.getImageUrl().contains("http://") || content.getImageUrl().contains("https://"))) {
                        builder.setImageUrl(Uri.parse(content.getImageUrl()));

                    }
                    ShareLinkContent linkcontent = builder.build();

                    ShareDialog shareDialog = new ShareDialog(activity);
                    // Dialog outcomes reach FacebookResultCallback only when the host forwards
                    // onActivityResult, which passes them to this callback manager.
                    shareDialog.registerCallback(facebookCallbackManager, new FacebookResultCallback());
                    shareDialog.show(linkcontent);
                }

            }

        }

    }

    public void shareToLinkedin(SocialShareContent content) {

        if (null != content) {
            if (null != content.getCallback()) {
                mShareCallback = content.getCallback();
            } else {
                mShareCallback = mDefaultShareCallback;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            // setPackage limits the activity query and launch to LinkedIn, while the wildcard type
            // lets any of its send activities match.
            intent.setPackage(SHARE_LINKEDIN_PACKAGE);
            List<ResolveInfo> matches = activity.getPackageManager().queryIntentActivities(intent, 0);
            if (!matches.isEmpty()) {
                // The text is title, body and URL joined with spaces, with " Alibaba.com App" in
                // the title shortened to " Alibaba App".
                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        Util.getRealString(content.getTitle()).replace(" Alibaba.com App", " Alibaba App") + " "
                                + Util.getRealString(content.getContent()) + " "
                                + Util.getRealString(content.getContentUrl()));

                activity.startActivityForResult(intent, REQ_CODE_LINKEDIN);
            }

        }

    }

    public void shareToGooglePlus(SocialShareContent content) {

        if (null != content) {
            if (null != content.getCallback()) {
                mShareCallback = content.getCallback();
            } else {
                mShareCallback = mDefaultShareCallback;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("*/*");
            intent.setPackage(SHARE_GOOGLE_PLUS_PACKAGE);
            List<ResolveInfo> matches = activity.getPackageManager().queryIntentActivities(intent, 0);
            if (!matches.isEmpty()) {
                intent.putExtra(
                        Intent.EXTRA_TEXT,
                        Util.getRealString(content.getTitle()).replace(" Alibaba.com App", " Alibaba App") + " "
                                + Util.getRealString(content.getContent()) + " "
                                + Util.getRealString(content.getContentUrl()));
                if (null != content.getImagePath() && !content.getImagePath().equals("")) {
                    intent.setType("image/*");
                    Uri uri = Uri.fromFile(new File(content.getImagePath()));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                }
                activity.startActivityForResult(intent, REQ_CODE_GOOGLE_PLUS);
            }

        }
    }

    public void shareToInstagram(SocialShareContent content) {

        if (null != content) {
            if (null != content.getCallback()) {
                mShareCallback = content.getCallback();
            } else {
                mShareCallback = mDefaultShareCallback;
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.setPackage(SHARE_INSTAGRAM_PACKAGE);
            List<ResolveInfo> matches = activity.getPackageManager().queryIntentActivities(intent, 0);
            if (!matches.isEmpty()) {
                intent.putExtra(Intent.EXTRA_SUBJECT, Util.getRealString(content.getTitle()));
                intent.putExtra(Intent.EXTRA_TEXT,
                        Util.getRealString(content.getContent()) + " " + Util.getRealString(content.getContentUrl()));
                intent.setType("image/*");
                Uri uri = Uri.fromFile(new File(Util.getRealString(content.getImagePath())));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                activity.startActivityForResult(intent, REQ_CODE_INSTAGRAM);
            }

        }
    }

    /**
     * The Facebook manager sees every forwarded result first. Twitter and Google+ codes then go to
     * onSocialResult, but only while a callback is set.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        facebookCallbackManager.onActivityResult(requestCode, resultCode, data);

        if (null != mShareCallback) {
            if (requestCode == REQ_CODE_TWITTER) {
                onSocialResult(resultCode, data, "twitter");
            }
            if (requestCode == REQ_CODE_GOOGLE_PLUS) {
                onSocialResult(resultCode, data, "googleplus");
            }
        }

    }

    /**
     * RESULT_OK reports success and logs a confirm event tagged with shareType. RESULT_CANCELED
     * reports a cancel, and any other code reports an error carrying the send-failed text. Both
     * log the same cancel event. Analytics fire only when page info with a page name is present.
     */
    public void onSocialResult(int resultCode, Intent data, String shareType) {

        switch (resultCode) {
            case Activity.RESULT_OK:
                mShareCallback.onSuccess();
                if (mPageTrackInfo != null && mPageTrackInfo.getPageName() != null) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mPageTrackInfo.getPageName(),
                            "social_media_confirm", "social_media_" + shareType, 0);
                }
                break;
            case Activity.RESULT_CANCELED:
                mShareCallback.onCancel();
                if (mPageTrackInfo != null && mPageTrackInfo.getPageName() != null) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mPageTrackInfo.getPageName(),
                            "social_media_cancel", "", 0);
                }
                break;
            default:
                mShareCallback.onError(activity.getResources().getString(R.string.common_send_failed));
                if (mPageTrackInfo != null && mPageTrackInfo.getPageName() != null) {
                    AnalyticsTrackerUtil.onAnalyticsTrackEventPierced(mPageTrackInfo.getPageName(),
                            "social_media_cancel", "", 0);
                }
                break;
        }
    }

    /**
     * Passes Facebook dialog outcomes to the current mShareCallback; on error, the exception's
     * toString becomes the message.
     */
    class FacebookResultCallback implements FacebookCallback {

        @Override
        public void onSuccess(Object result) {
            mShareCallback.onCancel();
        }

        @Override
        public void onCancel() {
            mShareCallback.onCancel();
        }

        @Override
        public void onError(FacebookException error) {
            mShareCallback.onError(error.toString());
        }

    }

    /**
     * Opens an SMS composer with no recipient and puts title, body and URL, joined with no
     * separator, in sms_body. When an image is wanted and a path exists, the intent is replaced by
     * an image chooser. If no app resolves, that chooser is null and nothing starts.
     */
    public void shareToSMS(SocialShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("smsto:" + Uri.encode("")));
        intent.putExtra("sms_body",
                Util.getRealString(content.getTitle()) + Util.getRealString(content.getContent())
                        + Util.getRealString(content.getContentUrl()));
        if (content.isMessageNeedSendImage() && !TextUtils.isEmpty(content.getImagePath())) {
            intent = getImageIntent(content, intent);
        }
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Builds a mailto URI with the encoded title as subject and the title, body and URL as body.
     * The optional image is handled through the same chooser swap as SMS.
     */
    public void shareToMail(SocialShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:?" + "subject=" + Util.getRealString(Uri.encode(content.getTitle())) + "&body="
                + Util.getRealString(Uri.encode(content.getTitle())) + "\n"
                + Uri.encode(Util.getRealString(content.getContent()) + "\n"
                        + Util.getRealString(content.getContentUrl()))));

        if (content.isMessageNeedSendImage() && !TextUtils.isEmpty(content.getImagePath())) {
            intent = getImageIntent(content, intent);
        }
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    @SuppressWarnings("deprecation")
    public void shareToClipboard(SocialShareContent content) {
        ClipboardManager clip = (ClipboardManager) activity.getSystemService(Activity.CLIPBOARD_SERVICE);
        // Only the content URL is copied, not the title or body; this uses the older android.text
        // ClipboardManager.
        clip.setText(content.getContentUrl());
        Toast.makeText(activity, activity.getResources().getString(R.string.share_copy_success), Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Finds the apps that handle the given intent and builds an ACTION_SEND image intent for each,
     * restricted to that app's package. Each one carries title, body and URL joined by newlines as
     * its subject, plus the image as a stream. The first becomes the chooser's main target and the
     * rest go into EXTRA_INITIAL_INTENTS; with two apps, that gives one target and one initial
     * intent. Returns null when nothing resolves.
     */
    public Intent getImageIntent(SocialShareContent content, Intent intent) {

        List<ResolveInfo> resInfo = activity.getPackageManager().queryIntentActivities(intent, 0);
        if ((resInfo != null) && (!resInfo.isEmpty())) {
            List<Intent> targetedShareIntents = new ArrayList<Intent>();
            for (ResolveInfo info : resInfo) {
                Intent shareImageIntent = new Intent(Intent.ACTION_SEND);
                shareImageIntent.setType("image/*");
                shareImageIntent.setPackage(info.activityInfo.packageName);
                Uri uri = Uri.fromFile(new File(content.getImagePath()));
                shareImageIntent.putExtra(Intent.EXTRA_SUBJECT, Util.getRealString(content.getTitle()) + "\n"
                        + Util.getRealString(content.getContent()) + "\n" + Util.getRealString(content.getContentUrl()));
                shareImageIntent.putExtra(Intent.EXTRA_STREAM, uri);
                targetedShareIntents.add(shareImageIntent);
            }
            Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), null);
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    targetedShareIntents.toArray(new Parcelable[targetedShareIntents.size()]));
            return chooserIntent;
        }
        return null;
    }

}
