/*
 * Shows the signed-in member's profile (portrait, name and contact fields) and lets the user
 * replace the portrait by camera capture or gallery pick, crop, upload and account update.
 * initBodyControl renders the locally cached account at once and, outside seller-app style, starts
 * GetAccountInfoAsyncTask to refresh it from the server. Clicks open the photo menu, the portrait
 * viewer, the name editor or the QR page. A new portrait moves through onActivityResult to
 * ActivityClipImage, then uploadAvatar sends the file with Fs2UploadTask and UploadAvatarAsyncTask
 * stores its URL on the account. mAccountInfo is shared state, replaced by onResume and by both
 * background tasks, and imageUri carries the chosen image across the activity round trips.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesSellerExt;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.ActivityClipImage;
import android.alibaba.hermes.im.ActivityModifyProfile;
import android.alibaba.hermes.im.ActivityMyProfile;
import android.alibaba.member.MemberApiDelegate;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.ctrl.StateCircleImageView;
import android.alibaba.support.base.dialog.DialogContextMenu;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.alibaba.support.fs2.upload.Fs2UploadResult;
import android.alibaba.support.fs2.upload.Fs2UploadTask;
import android.alibaba.support.util.ImageTools;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.picture.model.CacheFile;

import java.io.File;
import java.util.ArrayList;

public class FragmentMyProfile extends FragmentParentBase implements View.OnClickListener {
    /**
     * Request codes that tell results apart in onActivityResult; CROP_FROM_CAMERA is also the code
     * for cropping an image picked from the gallery, not only one from the camera.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int CROP_FROM_CAMERA = 2;
    private static final int PICK_FROM_FILE = 3;

    private LinearLayout mPhotoLayout;
    private LinearLayout mNameLayout;

    /**
     * Current account snapshot; initBodyControl, onResume and both async tasks replace it, and
     * updateUI renders from this field rather than from its argument.
     */
    private AccountInfo mAccountInfo;
    private StateCircleImageView mPhotoImageView;
    private TextView mNameText;
    private TextView mGenderText;
    private TextView mEmailText;
    private TextView mAlternativeText;
    private TextView mAddressText;
    private TextView mZipText;
    private TextView mTelText;
    private TextView mFaxText;
    private TextView mMobileText;
    private TextView mDepartmentText;
    private TextView mJobTitleText;

    private Handler mHandler;
    private PageTrackInfo mPageTrackInfo;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hermes_im_my_profile, null);
        initBodyControl(rootView);
        return rootView;
    }

    /**
     * If MemberApiDelegate or its login account is missing, the activity is finished and no click
     * listeners are attached. Otherwise the cached account is drawn immediately so the screen is
     * never blank while the server refresh runs.
     */
    protected void initBodyControl(View rootView) {
        mPhotoLayout = (LinearLayout) rootView.findViewById(R.id.id_my_profile_photo_layout);
        mNameLayout = (LinearLayout) rootView.findViewById(R.id.id_my_profile_name_layout);
        mPhotoImageView = (StateCircleImageView) rootView.findViewById(R.id.id_my_profile_photo_circle_image);
        mNameText = (TextView) rootView.findViewById(R.id.id_my_profile_name_text);
        mGenderText = (TextView) rootView.findViewById(R.id.id_my_profile_gender_text);
        mEmailText = (TextView) rootView.findViewById(R.id.id_my_profile_email_text);
        mAlternativeText = (TextView) rootView.findViewById(R.id.id_my_profile_alternative_text);
        mAddressText = (TextView) rootView.findViewById(R.id.id_my_profile_address_text);
        mZipText = (TextView) rootView.findViewById(R.id.id_my_profile_zip_text);
        mTelText = (TextView) rootView.findViewById(R.id.id_my_profile_tel_text);
        mFaxText = (TextView) rootView.findViewById(R.id.id_my_profile_fax_text);
        mMobileText = (TextView) rootView.findViewById(R.id.id_my_profile_mobile_text);
        mDepartmentText = (TextView) rootView.findViewById(R.id.id_my_profile_department_text);
        mJobTitleText = (TextView) rootView.findViewById(R.id.id_my_profile_job_title_text);

        MemberApiDelegate memberApiDelegate = MemberApiDelegate.getInstance();
        if (null == memberApiDelegate) {
            finishActivity();
        } else {
            mAccountInfo = memberApiDelegate.getLoginAccountInfo();
            if (null == mAccountInfo) {
                finishActivity();
            } else {
                updateUI(mAccountInfo);
                mHandler = new Handler();

                // The server refresh runs only outside seller-app style; its result comes back
                // through GetAccountInfoAsyncTask.onPostExecute, which calls updateUI again.
                if (!HermesConstants.isSellerAppStyle()) {
                    new GetAccountInfoAsyncTask().execute(1, mAccountInfo.loginId);
                }

                rootView.findViewById(R.id.qr_code_container).setOnClickListener(this);
                mPhotoLayout.setOnClickListener(this);
                mNameLayout.setOnClickListener(this);
            }
        }
    }

    /**
     * The argument is only checked for null; every value shown is read from mAccountInfo, so
     * callers must assign that field before calling. A portrait path loads the image and makes it
     * clickable to open the viewer. Without one, a letter is drawn from firstName, or failing that
     * lastName, or the default avatar icon is used, and the portrait is not clickable.
     */
    public void updateUI(AccountInfo _accountInfo) {
        if (_accountInfo == null) {
            return;
        }

        if (!TextUtils.isEmpty(mAccountInfo.portraitPath)) {
            mPhotoImageView.load(mAccountInfo.portraitPath);
            mPhotoImageView.setClickable(true);
            mPhotoImageView.setOnClickListener(this);
        } else {
            if (!TextUtils.isEmpty(mAccountInfo.firstName)) {
                mPhotoImageView.setDrawLetter(mAccountInfo.firstName);
                mPhotoImageView.load(null);
            } else if (!TextUtils.isEmpty(mAccountInfo.lastName)) {
                mPhotoImageView.setDrawLetter(mAccountInfo.lastName);
                mPhotoImageView.load(null);
            } else {
                mPhotoImageView.setImageResource(R.drawable.ic_avatar_defaulta_icon);
            }
            mPhotoImageView.setClickable(false);
        }

        // Null name parts become empty strings, so firstName "Ann" with lastName null shows "Ann "
        // with a trailing space.
        mNameText.setText((mAccountInfo.firstName != null ? mAccountInfo.firstName : "") + " " + (mAccountInfo.lastName != null ? mAccountInfo.lastName : ""));
        mGenderText.setText(mAccountInfo.gender);
        mEmailText.setText(mAccountInfo.email);
        mAlternativeText.setText(mAccountInfo.altEmail);
        mAddressText.setText(mAccountInfo.address);
        mZipText.setText(mAccountInfo.zip);
        // Country code and area are separated by a dash, but area and number are joined directly,
        // e.g. "86", "571", "1234" gives "86-5711234"; fax follows the same pattern.
        mTelText.setText(mAccountInfo.phoneCountry + "-" + mAccountInfo.phoneArea + mAccountInfo.phoneNum);
        mFaxText.setText(mAccountInfo.faxCountry + "-" + mAccountInfo.faxArea + mAccountInfo.faxNum);
        mMobileText.setText(mAccountInfo.mobileNO);
        mDepartmentText.setText(mAccountInfo.department);
        mJobTitleText.setText(mAccountInfo.jobTitle);
    }

    @Override
    public void onClick(View _view) {

        // Dispatches on the clicked view's id: the photo row, the portrait image, the name row, or
        // the QR code container.
        int id = _view.getId();
        if (id == R.id.id_my_profile_photo_layout) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "PhotoEdit", "", 0);
            final ArrayList<String> list = new ArrayList<>();
            list.add(getString(R.string.my_profile_from_camera));
            list.add(getString(R.string.my_profile_from_albums));

            // The camera/album menu is shown only after both CAMERA and WRITE_EXTERNAL_STORAGE are
            // granted; on denial nothing happens and no message is shown.
            checkPermission(new OnPermissionResultListener() {
                @Override
                public void onSucceed(String[] deniedCodes) {
                    new DialogContextMenu(getActivity()).setMenuArray(list).setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id) {
                            // Positions follow the order the menu entries were added: camera
                            // first, albums second.
                            if (_position == 0) {
                                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "TakePhoto", "", 0);
                                String fileName;
                                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                                // The file name is "avatar_" plus the current time in milliseconds
                                // plus ".png", placed in the external cache directory. The Uri is
                                // kept in imageUri because the camera writes to the "output"
                                // location, and onActivityResult later hands that same Uri to the
                                // cropper.
                                fileName = "avatar_" + String.valueOf(System.currentTimeMillis()) + ".png";
                                imageUri = Uri.fromFile(new File(getActivity().getExternalCacheDir(), fileName));
                                intent.putExtra("output", imageUri);
                                startActivityForResult(intent, PICK_FROM_CAMERA);
                            } else if(_position == 1) {
                                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Album", "", 0);
                                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent = new Intent("android.intent.action.GET_CONTENT", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                intent.setType("image/*");
                                startActivityForResult(intent, PICK_FROM_FILE);
                            }
                        }
                    }).show();
                }

                @Override
                public void onFailed(String[] deniedCodes) {

                }

                @Override
                public void onNotAskAgain(String[] deniedCodes) {

                }
            }, "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE");
        } else if (id == R.id.id_my_profile_photo_circle_image) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "PhotoView", "", 0);

            // The gallery browser receives a one-item list opened at index 0; the original
            // portrait path is preferred over the display path. If mAccountInfo is null, a
            // CacheFile with no uri is still passed.
            ArrayList<CacheFile> cacheFileList = new ArrayList<CacheFile>();
            CacheFile cacheFile = new CacheFile();
            if (mAccountInfo != null) {
                if (mAccountInfo.originalPortraitPath != null) {
                    cacheFile.setUri(mAccountInfo.originalPortraitPath);
                } else {
                    cacheFile.setUri(mAccountInfo.portraitPath);
                }

            }
            cacheFileList.add(cacheFile);

            AliSourcingHermesRouteImpl.getInstance().jumpToPageImageGalleryBrowserExt(getActivity(), cacheFileList, 0);

        } else if (id == R.id.id_my_profile_name_layout) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "NameEdit", "", 0);
            Intent nameIntent = new Intent(getActivity(), ActivityModifyProfile.class);
            nameIntent.putExtra(ActivityModifyProfile.MODIFY_PROFILE_COLUMN, ActivityModifyProfile.MODIFY_PROFILE_NAME);
            startActivity(nameIntent);
        } else if (id == R.id.qr_code_container) {
            // The login id comes from MemberApiDelegate in seller-app style and from BizMember
            // otherwise. A null or empty id skips both the QR page and its analytics event.
            String loginId = null;
            if (HermesConstants.isSellerAppStyle()) {
                AccountInfo accountInfo = MemberApiDelegate.getInstance().getLoginAccountInfo();
                if (accountInfo != null) loginId = accountInfo.loginId;
            } else {
                if (BizMember.getInstance().getLoginAccountInfo() != null) {
                    loginId = BizMember.getInstance().getLoginAccountInfo().loginId;
                }
            }

            if (!TextUtils.isEmpty(loginId)) {
                AliSourcingHermesRouteImpl.getInstance().jumpToPageQrProfile(getActivity(), loginId);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "MyQRCode", "", 0);
            }
        }
    }

    /**
     * Written by the camera branch before launch and by a PICK_FROM_FILE result; read when the
     * crop activity is started.
     */
    private Uri imageUri;

    @Override
    public void onActivityResult(int _requestCode, int _resultCode, Intent _intent) {
        super.onActivityResult(_requestCode, _resultCode, _intent);

        // Cancelled or failed results are ignored. Any OK result marks the host activity's result
        // as OK before cropping or uploading has finished.
        if (_resultCode != getActivity().RESULT_OK) {
            return;
        }
        getActivity().setResult(getActivity().RESULT_OK);
        switch (_requestCode) {
            // No break here: a gallery pick stores its returned Uri and falls through to the
            // camera case, so both sources are cropped from imageUri.
            case PICK_FROM_FILE:
                imageUri = _intent.getData();
            case PICK_FROM_CAMERA:
                // The crop screen opens only once WRITE_EXTERNAL_STORAGE is granted; denial
                // silently drops the chosen image.
                checkPermission(new OnPermissionResultListener() {
                    @Override
                    public void onSucceed(String[] deniedCodes) {
                        Intent intent = new Intent(getActivity(), ActivityClipImage.class);
                        intent.setData(imageUri);
                        startActivityForResult(intent, CROP_FROM_CAMERA);
                    }

                    @Override
                    public void onFailed(String[] deniedCodes) {

                    }

                    @Override
                    public void onNotAskAgain(String[] deniedCodes) {

                    }
                }, "android.permission.WRITE_EXTERNAL_STORAGE");
                break;
            // The cropped image's Uri arrives as the intent data. The portrait is made clickable
            // before the upload starts, so the viewer can open even if the upload later fails.
            case CROP_FROM_CAMERA:
                Uri imagePath = _intent.getData();
                mPhotoImageView.setClickable(true);
                mPhotoImageView.setOnClickListener(this);
                uploadAvatar(imagePath);
                break;
        }
    }

    /**
     * Re-reads the account and redraws only the name, so an edit made in ActivityModifyProfile
     * shows on return. In seller-app style, HermesSellerExt fills the name and any exception is
     * only logged. Otherwise the name is built from non-empty parts: "Ann" and "Lee" give "Ann
     * Lee", and only "Lee" gives " Lee".
     */
    public void onResume() {
        super.onResume();
        mAccountInfo = MemberApiDelegate.getInstance().getLoginAccountInfo();
        if (HermesConstants.isSellerAppStyle()) {
            try {
                HermesSellerExt.getInstance().displayEditMyprofileName(mNameText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (null != mAccountInfo) {
            String name = "";
            if (!TextUtils.isEmpty(mAccountInfo.firstName)) {
                name += mAccountInfo.firstName;
            }
            if (!TextUtils.isEmpty(mAccountInfo.lastName)) {
                name += ((" ") + mAccountInfo.lastName);
            }
            mNameText.setText(name);
        }
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * After WRITE_EXTERNAL_STORAGE is granted, resolves the Uri to a file path through ImageTools
     * and uploads that file asynchronously. The loading indicator appears on start and is
     * dismissed on success or failure. Failure shows a short toast, and success passes the
     * Fs2UploadResult on to updateAvatar.
     */
    private void uploadAvatar(final Uri _imagePath) {

        checkPermission(new OnPermissionResultListener() {
            @Override
            public void onSucceed(String[] deniedCodes) {
                String uploadFilePath = ImageTools.getPath(getActivity(), _imagePath);

                Fs2UploadTask task = new Fs2UploadTask();
                task.setUploadFile(new File(uploadFilePath));
                task.setCallback(new FileCallback<File, Fs2UploadResult>() {
                    @Override
                    public void onStart(FileTask task, File file) {
                        showLoadingControl();
                    }

                    @Override
                    public void onUpdate(FileTask task, File file, long bytesCurrent, long bytesTotal) {

                    }

                    @Override
                    public void onSuccess(FileTask task, File file, Fs2UploadResult result) {
                        dismisLoadingControl();
                        updateAvatar(result);
                    }

                    @Override
                    public void onFailure(FileTask task, File file, Throwable e) {
                        dismisLoadingControl();
                        showToastMessage(R.string.my_profile_pic_upload_failed, Toast.LENGTH_SHORT);
                    }
                });
                task.asyncStart();
            }

            @Override
            public void onFailed(String[] deniedCodes) {

            }

            @Override
            public void onNotAskAgain(String[] deniedCodes) {

            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE");

    }

    /**
     * Second step of a portrait change: the upload only stores the file, and this step records its
     * URL on the member account.
     */
    private void updateAvatar(Fs2UploadResult file) {
        new UploadAvatarAsyncTask().execute(2, file);
    }

    /**
     * Shows loading before work starts. In the background it calls editAccountInfo with only the
     * uploaded file's URL (the first two arguments null). When that returns true, it re-fetches
     * the account so mAccountInfo carries the new portraitPath. Server or invoke exceptions are
     * logged and leave the result false, as does a missing account or upload result.
     */
    public class UploadAvatarAsyncTask extends AsyncTask<Fs2UploadResult, Void, Boolean> {
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingControl();
        }

        protected Boolean doInBackground(Fs2UploadResult... _params) {
            boolean result = false;
            if (mAccountInfo != null && (_params != null && _params.length >= 1) && _params[0] != null) {

                try {
                    result = BizMember.getInstance().editAccountInfo(null, null, _params[0].getFs_url());
                    if (result) {
                        mAccountInfo = BizMember.getInstance().getAccountInfoByLoginId(mAccountInfo.loginId);
                    }
                } catch (ServerStatusException e) {
                    e.printStackTrace();
                } catch (InvokeException e) {
                    e.printStackTrace();
                }
            }

            return result;
        }

        /**
         * UI is touched only while the activity is still available. On success the new portrait is
         * loaded and the refreshed account is saved through HermesSellerExt, with errors only
         * logged. On false a long server-error toast is shown through the host activity cast to
         * ActivityMyProfile, so this path needs that activity as host.
         */
        protected void onPostExecute(Boolean _result) {
            if (isActivityAvaiable()) {
                dismisLoadingControl();
                if (_result) {
                    if (mPhotoImageView != null && mAccountInfo != null) {
                        mPhotoImageView.load(mAccountInfo.portraitPath);

                        try {
                            HermesSellerExt.getInstance().saveAccountInfo(mAccountInfo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    ((ActivityMyProfile) getActivity()).showToastMessage(getString(R.string.str_server_status_err), Toast.LENGTH_LONG);
                }
            }
        }
    }

    /**
     * Fetches the account for the login id in the first parameter; server or invoke exceptions are
     * logged and give null.
     */
    public class GetAccountInfoAsyncTask extends AsyncTask<String, Void, AccountInfo> {
        protected AccountInfo doInBackground(String... _params) {
            AccountInfo info = null;
            try {
                info = BizMember.getInstance().getAccountInfoByLoginId(_params[0]);
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (InvokeException e) {
                e.printStackTrace();
            }
            return info;
        }

        /**
         * A null result keeps the cached mAccountInfo, but updateUI still runs so the screen
         * reflects whatever account is current.
         */
        protected void onPostExecute(AccountInfo _result) {
            super.onPostExecute(_result);
            if (isActivityAvaiable()) {
                if (_result != null) {
                    mAccountInfo = _result;
                }
                updateUI(mAccountInfo);
            }
        }
    }

    /**
     * Creates the tracking info once and reuses it; its page name "My_Account" tags every
     * analytics event sent from this screen.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null)
            mPageTrackInfo = new PageTrackInfo("My_Account");
        return mPageTrackInfo;
    }
}
