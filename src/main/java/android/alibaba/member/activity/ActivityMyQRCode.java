/*
 * Shows a profile QR code for a loginId and lets the user share it. initRuntimeEnv takes the
 * loginId from the intent extra or from the data URI's query, and finishes the activity when there
 * is none. Otherwise it builds the profile URL and a cache file named after that URL, and reads
 * the login account info. initBodyControl relies on those fields: it binds the account details,
 * then starts QrTask, which loads or renders the QR image, and GetAccountAsyncTask, which fetches
 * contact info for the country flag and job title. Sharing passes the URL and the cached image
 * path to a SocialShareChooser, which also receives activity results. onDestroy recycles the
 * bitmap the screen shows.
 */
package android.alibaba.member.activity;

import android.alibaba.member.MemberApiDelegate;
import android.alibaba.member.R;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.ContactInfo;
import android.alibaba.share.SocialShareChooser;
import android.alibaba.share.model.SocialShareContent;
import android.alibaba.support.GlobalConfig;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.ctrl.StateCircleImageView;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.support.util.QrCodeUtils;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.nirvana.core.cache.DiskManager;
import android.nirvana.core.cache.name.MD5Generator;
import android.nirvana.core.cache.utils.IOUtils;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.NetworkSwitches;

/**
 * Activity: My QR Code
 */
@RouteScheme(scheme_host = "qr_profile")
public class ActivityMyQRCode extends ActivityParentSecondary {
    private StateCircleImageView mImageAvatar;
    private TextView mTextName;
    private TextView mTextJobTitle;
    /**
     * Login account info read in initRuntimeEnv; if it is null, the name, company and avatar stay
     * unbound.
     */
    private AccountInfo mAccountInfo;
    private LoadableImageView mCountryFlag;

    private ImageView mQrImageView;

    /**
     * Cache file in the app_temp disk area, named by the MD5 of the full profile URL, so each
     * loginId has its own file and a later visit decodes it instead of regenerating it.
     */
    private File mQrFile;
    
    private SocialShareChooser mShareChooser;
    
    // init in runtime env.
    private String mLoginId;
    /**
     * Full profile link, built once in initRuntimeEnv; it is both the QR payload and the shared
     * content URL.
     */
    private String mProfileQrCodeUrl;

    /**
     * Set only when QrTask delivers a usable bitmap, so onDestroy recycles only the bitmap on
     * screen.
     */
    private Bitmap mQrBitmap;
    private PageTrackInfo mPageTrackInfo;

    @Override
    public String getActivityNavTitle() {
        return this.getString(R.string.scan_my_profile_qrcode);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_my_qr_code;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            // Created lazily so the analytics events and the share chooser use the same page info.
            mPageTrackInfo = new PageTrackInfo("My_QRCode");
        }
        return mPageTrackInfo;
    }
    
    @Override
    public boolean isNeedToolbarCustomView() {
        // The custom toolbar view is used only without material design; with material design,
        // sharing comes from the menu_share item instead.
        return !isMaterialDesign();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isMaterialDesign()) {
            getMenuInflater().inflate(R.menu.menu_my_qr, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = false;
        // The menu share item routes to the same handler as the right nav icon.
        if (R.id.menu_share == item.getItemId()) {
            onNavIconRightClickAction();
            processed = true;
        } else {
            processed = super.onOptionsItemSelected(item);
        }
        return processed;
    }


    @Override
    protected void initHeadControl() {
        super.initHeadControl();
        // The right nav text stays hidden until QrTask shows a bitmap, so sharing is not offered
        // before the image appears.
        mTextViewRight.setVisibility(View.GONE);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mQrImageView = (ImageView) findViewById(R.id.qr_image);

        mImageAvatar = (StateCircleImageView) findViewById(R.id.avatar);
        mTextName = (TextView) findViewById(R.id.name);
        mTextJobTitle = (TextView) findViewById(R.id.company);
        mCountryFlag = (LoadableImageView) findViewById(R.id.country_flag);

        // bind data;
        if (mAccountInfo != null) {
            // A missing name part becomes empty text: firstName "Ann" with a null lastName shows
            // "Ann " with a trailing space, and both null show a single space.
            mTextName.setText((mAccountInfo.firstName != null ? mAccountInfo.firstName : "") + " " + (mAccountInfo.lastName != null ? mAccountInfo.lastName : ""));
            mTextJobTitle.setText(mAccountInfo.companyName);
            // The avatar falls back in this order: portrait URL, then a letter drawn from the
            // first name, then from the last name, then the default drawable.
            if (!TextUtils.isEmpty(mAccountInfo.portraitPath)) {
                mImageAvatar.load(mAccountInfo.portraitPath);
            } else if (!TextUtils.isEmpty(mAccountInfo.firstName)) {
                mImageAvatar.setDrawLetter(mAccountInfo.firstName);
                mImageAvatar.load(null);
            } else if (!TextUtils.isEmpty(mAccountInfo.lastName)) {
                mImageAvatar.setDrawLetter(mAccountInfo.lastName);
                mImageAvatar.load(null);
            } else {
                mImageAvatar.setImageResource(R.drawable.ic_avatar_defaulta_icon);
            }
        }

        // Both tasks run only when a loginId was resolved, and each receives it as its single
        // string parameter.
        if (!TextUtils.isEmpty(mLoginId)) {
            (new QrTask()).execute(1, new String[]{mLoginId});
            (new GetAccountAsyncTask()).execute(2, new String[]{mLoginId});
        }
    }

    private void bindData(ContactInfo info) {
        if (info != null) {
            // The flag is loaded only for a non-empty country code, while the job title always
            // replaces the company name bound earlier, even when it is null.
            if (!TextUtils.isEmpty(info.countryAbbr)) {
                mCountryFlag.load(CountryUtils.getCountryFlag(info.countryAbbr));
            }
            mTextJobTitle.setText(info.jobTitle);
        }
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        // The extra takes precedence: if the extra is present but null, mLoginId stays null and
        // the data URI is not consulted.
        if (getIntent().hasExtra("loginId")) {
            mLoginId = getIntent().getStringExtra("loginId");
        } else if (getIntent().getData() != null) {
            String loginId = getIntent().getData().getQueryParameter("loginId");
            if (!TextUtils.isEmpty(loginId)) {
                mLoginId = loginId;
            }
        }

        // Without a loginId the activity finishes, leaving the URL, the cache file and the account
        // info null.
        if (TextUtils.isEmpty(mLoginId)) {
            finishActivity();
        } else {
            mProfileQrCodeUrl = "http://activities.market.example/market/app-open-or-download.php?goto=";

            // Only the host of the base URL is compared with the HTTPS suffixes; any suffix match
            // switches to the https variant.
            String domain = Uri.parse(mProfileQrCodeUrl).getHost();
            if (NetworkSwitches.isHttpsEnabled() && NetworkSwitches.getHttpsHostSuffixes() != null) {
                String[] hosts = NetworkSwitches.getHttpsHostSuffixes().toArray(new String[0]);
                for (String host : hosts) {
                    if (domain.endsWith(host)) {
                        mProfileQrCodeUrl = "https://activities.market.example/market/app-open-or-download.php?goto=";
                    }
                }
            }

            // Domain mapping is applied to the base URL only, before the path and loginId are
            // appended.
            mProfileQrCodeUrl = GlobalConfig.getInstance().processUrlByDomainMapping(mProfileQrCodeUrl);

            mProfileQrCodeUrl = mProfileQrCodeUrl + "profile?loginId=";
            // For example, loginId "abc" yields the mapped base followed by "profile?loginId=abc";
            // the id is appended without URL encoding.
            mProfileQrCodeUrl = mProfileQrCodeUrl + mLoginId;
            // Hashing the final URL means a change of scheme or mapped domain gives a different
            // cache file.
            mQrFile = DiskManager.getInstance().getFile("app_temp",
                    new MD5Generator().generate(mProfileQrCodeUrl));
            mAccountInfo = MemberApiDelegate.getInstance().getLoginAccountInfo();
        }
    }

    @Override
    public boolean isNeedNavIconRight() {
        return true;
    }

    @Override
    public int getActivityNavIconRight() {
        return R.drawable.ic_three_dot;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mQrBitmap != null) {
            // The bitmap is recycled only if it has not already been recycled, and the field is
            // then cleared.
            if (!mQrBitmap.isRecycled()) {
                mQrBitmap.recycle();
                mQrBitmap = null;
            }
        }
    }

    @Override
    public void onNavIconRightClickAction() {
        super.onNavIconRightClickAction();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "QRCode_Share", "", 0);
        // The image path is passed whether or not QrTask has written the file yet.
        final SocialShareContent content = new SocialShareContent.Builder().setContentUrl(mProfileQrCodeUrl)
                .setImagePath(mQrFile.getAbsolutePath())
                .build();
        // The chooser is reused across clicks so onActivityResult forwards results to the same
        // social manager.
        if (mShareChooser == null) {
            mShareChooser = new SocialShareChooser(this, getPageInfo());
        }
        mShareChooser.setShareContent(content);
        mShareChooser.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mShareChooser != null) {
            // Results are forwarded to the share SDK before the superclass handles them.
            mShareChooser.getSocialManager().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    

    class QrTask extends AsyncTask<String, Integer, Bitmap> {
    	  @Override
          protected void onPreExecute() {
              super.onPreExecute();
              // The loading dialog appears before background work starts and is dismissed in
              // onPostExecute.
              showDialogLoading();
          }

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap rstBitmap = null;
            // On a cache miss, the QR code is rendered with the launcher icon as its logo and
            // written as a JPEG at quality 100.
            if (!mQrFile.exists()) {
                Bitmap logoBitmap = null;
                FileOutputStream fos = null;
                boolean saved = false;
                try {
                    logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    rstBitmap = QrCodeUtils.generateQrCode(mProfileQrCodeUrl,Color.BLACK, Color.WHITE, logoBitmap);
                    fos = new FileOutputStream(mQrFile);
                    saved = rstBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // recycle bitmap in memory
                    IOUtils.closeStream(fos);
                    // If the compress call fails or an exception is thrown, the written file is
                    // deleted so a later run regenerates it instead of decoding a broken file.
                    if (!saved) {
                        mQrFile.delete();
                    }
                    if (logoBitmap != null) {
                        // Only the logo bitmap is recycled here; the QR bitmap is returned for
                        // display.
                        if (!logoBitmap.isRecycled()) {
                            logoBitmap.recycle();
                        }
                    }
                }
            } else {
                // On a cache hit the file is decoded; if it cannot be read, the result is null and
                // nothing is shown.
                rstBitmap = BitmapFactory.decodeFile(mQrFile.getAbsolutePath());
            }
            return rstBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            dismissDialogLoading();
            // When the activity is finishing, the bitmap is neither displayed nor stored in
            // mQrBitmap.
            if (!isFinishing()) {
                if (result != null && !result.isRecycled()) {
                	mQrBitmap = result;
                    mQrImageView.setImageBitmap(result);
                    mTextViewRight.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    class GetAccountAsyncTask extends AsyncTask<String, Integer, ContactInfo> {

        @Override
        protected ContactInfo doInBackground(String... params) {
            ContactInfo contactInfo = null;
            try {
                // params[0] is the loginId; server and invoke failures are logged and return null,
                // which onPostExecute ignores.
                contactInfo = BizMember.getInstance().getAccountInfoByRelation(
                        params[0]);
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (InvokeException e) {
                e.printStackTrace();
            }
            return contactInfo;
        }

        @Override
        protected void onPostExecute(ContactInfo result) {
            super.onPostExecute(result);
            if (!isFinishing()) {
                if (result != null) {
                    bindData(result);
                }
            }
        }

    };
}
