/*
 * Shows a sample picture for one media item before capture and lets the user start the camera for
 * a photo or a video from it. The static start methods pack the item's preview image, the item
 * itself and its descriptive extras into an intent, then open this screen with request code 908.
 * initControl reads those extras back and picks the capture action from the item's media type. It
 * also shows the description once as a popup and can press the capture button automatically. When
 * the capture screen returns result 120 with data, that result goes straight back to the starter
 * and this screen closes.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.MediaCaptureTransferActivity;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.helper.PojoHelper;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.toolbox.ActivityGalleryBrowserExt;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.nirvana.core.cache.utils.IOUtils;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.intl.android.picture.model.CacheFile;
import com.alibaba.intl.android.picture.widget.LoadableGalleryImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import unnamed.StringUtils;

public class ActivityImagePreviewBeforeCapture extends ActivityGalleryBrowserExt implements ActivityCompat.OnRequestPermissionsResultCallback {

	public static final String MEDIA_FILE_WRAPPER = "MEDIA_FILE_WRAPPER";
	public static final String DESC = "DESC";
	public static final String TEMPLATE_IDENTITY = "TEMPLATE_IDENTITY";

	private TextView        mTextViewTitle;
	private TextView        mTextViewCapture;
	private View            mPlayIcon;

	private boolean         mShowTips               = false;
	private PageTrackInfo   mPageTrackInfo;
    private PopupWindow mPopupWindow;
    private ViewGroup       mContainer;
	private AMediaFile      mediaFileCapture;

	public static void start(Activity activity,AMediaFile mediaFile,long serverId,long localId,String desc, boolean clickCapture,String identity){
		if(mediaFile == null){
			return;
		}
		ArrayList<CacheFile> fileList = new ArrayList<>();
		CacheFile file = new CacheFile();
		String path = PojoHelper.getShowPic(mediaFile);
		if(StringUtils.isNotEmpty(path)){
			if(path.startsWith("assets://")){
				file.setAssetPath(path.replace("assets://", ""));
			}else{
				file.setLocalPath(path);
			}
		}

		fileList.add(file);
		Intent intent = new Intent();
		intent.setClass(activity,ActivityImagePreviewBeforeCapture.class);
		intent.putExtra("CacheFileList", fileList);
		intent.putExtra(MEDIA_FILE_WRAPPER, mediaFile);
		intent.putExtra(DESC, desc);
		intent.putExtra(TEMPLATE_IDENTITY,identity);
		intent.putExtra("_server_timestamp",serverId);
		intent.putExtra("_local_timestamp",localId);
		intent.putExtra("_name_title", mediaFile.getName());
		intent.putExtra("_directly",clickCapture);
		activity.startActivityForResult(intent, 908);
	}


    /**
     * Same as the other start method but without the _directly extra, so initControl reads it as
     * false and waits for a tap.
     */
    public static void start(Activity activity,AMediaFile mediaFile,long serverId,long localId,String desc,String identity){
        if(mediaFile == null){
            return;
        }
        ArrayList<CacheFile> fileList = new ArrayList<>();
        CacheFile file = new CacheFile();
        String path = PojoHelper.getShowPic(mediaFile);
        if(StringUtils.isNotEmpty(path)){
            if(path.startsWith("assets://")){
                file.setAssetPath(path.replace("assets://", ""));
            }else{
                file.setLocalPath(path);
            }
        }

        fileList.add(file);
        Intent intent = new Intent();
        intent.setClass(activity,ActivityImagePreviewBeforeCapture.class);
        intent.putExtra("CacheFileList", fileList);
        intent.putExtra(MEDIA_FILE_WRAPPER, mediaFile);
        intent.putExtra(TEMPLATE_IDENTITY,identity);
        intent.putExtra(DESC, desc);
        intent.putExtra("_server_timestamp",serverId);
        intent.putExtra("_local_timestamp",localId);
        intent.putExtra("_name_title", mediaFile.getName());


        activity.startActivityForResult(intent, 908);
    }
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initRuntimeEnv();
	}

	private void initRuntimeEnv(){
		Intent intentOrigin = getIntent();
		if(intentOrigin == null){

		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so the tips do not pop up again when the activity is recreated.
		outState.putBoolean("mShowTips", mShowTips);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mShowTips = savedInstanceState.getBoolean("mShowTips");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Tracks a cancel event only for pic or video items; other types send nothing. The
		// superclass back handling runs first.
		if(mediaFileCapture != null){
			switch (String.valueOf(mediaFileCapture.mediaType)){
				case "pic":
					AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "TakePhotoCancel","",0);
					break;
				case "video":
					AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "RecordMovieCancel","",0);
					break;
			}
		}
	}

	@Override
	public void onImageClicked(LoadableGalleryImageView imageView, int position, String url) {

	}

	@Override
	public void initControl() {
        super.initControl();
		String title = getIntent().getStringExtra("_name_title");
		mTextViewTitle = (TextView) findViewById(R.id.title);
		mPlayIcon = findViewById(R.id.id_video_play);
		// Drops the last underscore and everything after it, so Front_2 becomes Front. A title
		// whose only underscore is its first character, such as _2, stays as is, because index 0
		// fails the check.
		if(!TextUtils.isEmpty(title)){
			int lastIndex = title.lastIndexOf("_");
			if(lastIndex > 0){
				title = title.substring(0, lastIndex);
			}
		}

		mContainer = (ViewGroup) findViewById(R.id.capture_container);
		mTextViewTitle.setText(title);
		mTextViewCapture = (TextView) findViewById(R.id.start_camera);
		mediaFileCapture = getIntent().getParcelableExtra(MEDIA_FILE_WRAPPER);
		final String descFinal;
        mPlayIcon.setVisibility(View.GONE);
		// String.valueOf turns a null mediaType into the text null, which falls to the default
		// branch. The item itself must be present in the intent for this line to run.
		switch (String.valueOf(mediaFileCapture.mediaType)) {
			case "pic":
				descFinal = getString(R.string.action_shipment_task_capture_pic_take);
				mTextViewCapture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						takeCameraPhoto();
					}

				});
				break;
			case "video":
				descFinal = getString(R.string.action_shipment_task_capture_video_take);
                // For factory items the play icon appears only once a file path is set; for any
                // other item type it is always shown. Its clicks go to onClick below.
                if(mediaFileCapture instanceof MediaFileCaptureFactory ) {
                    if (!TextUtils.isEmpty(mediaFileCapture.filePath)) {
						mPlayIcon.setVisibility(View.VISIBLE);
						mPlayIcon.setOnClickListener(this);
                    }
                }else{
					mPlayIcon.setVisibility(View.VISIBLE);
					mPlayIcon.setOnClickListener(this);
                }
				if(mTextViewCapture != null) {
					mTextViewCapture.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							takeVideo();
						}
					});
				}
				break;
			// Unknown types show an error label, and the button just closes the screen.
			default:
				descFinal = getString(R.string.action_shipment_task_capture_take_error);
				mTextViewCapture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				break;
		}

		mTextViewCapture.setText(descFinal);
		View back = findViewById(R.id.back_button);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Posted so it runs after this method, once the views are laid out and the popup can be
		// placed from their sizes. The flag stops a second showing after recreation.
		if(!mShowTips){
			mShowTips = true;
			mTextViewCapture.post(new Runnable() {
				@Override
				public void run() {
					showTips();
				}
			});
		}

		// Also posted, so the automatic click runs after layout and after the queued tips.
		boolean clickCapture = getIntent().getBooleanExtra("_directly",false);
		if(clickCapture) {
			mTextViewCapture.post(new Runnable() {
				@Override
				public void run() {
					mTextViewCapture.performClick();
				}
			});
		}
	}

	/**
	 * Folder on external storage for the bundled demo video, shared by write, isExist and
	 * openVideoSystemPlayer.
	 */
	String mp4FilePath = Environment.getExternalStorageDirectory()+"/demo";

	/**
	 * Copies the video only when it is not already there.
	 */
	public void writeToSD(){
		if(isExist())
			return;
		write();
	}
	/**
	 * Copies the ot_lock.mp4 asset in 512-byte chunks into a .tmp file and renames it only after a
	 * full write, so isExist never sees a partly written file. On an IOException the stack trace
	 * is printed and the rename is skipped. The finally block closes both streams and deletes the
	 * temp file, which no longer exists after a successful rename.
	 */
	private void write() {
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		File tmpFile = new File(mp4FilePath + "/ot_lock.mp4.tmp");
		try {
			inputStream = getApplicationContext().getResources().getAssets().open("ot_lock.mp4");
			// 本地SD卡写的地址
			File file = new File(mp4FilePath);
			if (!file.exists()) {
				file.mkdirs();
			}
			outputStream = new FileOutputStream(tmpFile);
			byte[] buffer = new byte[512];
			int count = 0;
			while ((count = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, count);
			}
			outputStream.flush();
			outputStream.close();
			outputStream = null;
			tmpFile.renameTo(new File(mp4FilePath + "/ot_lock.mp4"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeStream(outputStream, inputStream);
			tmpFile.delete();
		}
	}


	private boolean isExist() {
		String name = "ot_lock.mp4";
		File file = new File(mp4FilePath + "/" + name);
        return file.exists();
    }


	/**
	 * Opens the copied demo video in an app that handles video/mp4. If the copy did not produce
	 * the file, nothing happens.
	 */
	private void openVideoSystemPlayer() {
		writeToSD();
		if (!isExist()) {
			return;
		}
		Intent it = new Intent(Intent.ACTION_VIEW);
		it.setDataAndType(Uri.fromFile(new File(mp4FilePath + "/ot_lock.mp4")), "video/mp4");
		startActivity(it);
	}


	public void showTips(){
		String desc = getIntent().getStringExtra(DESC);
		// Skipped while finishing, and when StringUtils.isNotEmpty rejects the description.
		if(isFinishing() || !StringUtils.isNotEmpty(desc)){
			return;
		}

		// 一个自定义的布局，作为显示的内容
		View mView = LayoutInflater.from(this).inflate(R.layout.view_shipment_capture_tips, mContainer, false);
		mView.findViewById(R.id.bottom_v).setVisibility(View.GONE);
		TextView tv_content = (TextView) mView.findViewById(R.id.input_tv);
		tv_content.setText(desc);
		// Measuring with UNSPECIFIED gives the popup's natural size, which the placement below
		// needs before the popup is shown.
		mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		PopupWindow mPopupWindow = new PopupWindow(mView,
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,false);
		mPopupWindow.setFocusable(false);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		try {

			// Centers the popup horizontally and sets its bottom one button-height above the
			// container's bottom. With a 1080-wide container and a 600-wide popup, x is
			// (1080-600)>>1 = 240. With heights 1800, 200 and 150, y is 1800-200-150 = 1450.
			mPopupWindow.showAtLocation(
					mContainer,
					Gravity.NO_GRAVITY,
					(mContainer.getWidth() - mView.getMeasuredWidth())>>1,
					(mContainer.getHeight()
                            - mView.getMeasuredHeight()
                            - mTextViewCapture.getHeight()
                    )
			);
		} catch (Exception e) {
			// A failed show is reported to the monitor, and the screen carries on without the
			// tips.
			AliMonitorConfig.unexceptedAction("activity_before_capture_show_tips_location_error");
			e.printStackTrace();
		}
        // Stored so onDestroy can dismiss it.
        this.mPopupWindow = mPopupWindow;
	}

	/**
	 * Combines the template identity with the item id, or with the text empty when no item is
	 * loaded.
	 */
	private String getCaptureIdentity(){
		String major = getIntent().getStringExtra(TEMPLATE_IDENTITY);
		String minor = mediaFileCapture == null ? "empty" : String.valueOf(mediaFileCapture.getId());
		return MediaCaptureTransferActivity.appendWithItemId(major,minor);
	}

	@Override
	public void onDestroy() {
		// Dismisses the tips popup before the activity is destroyed.
		if(mPopupWindow != null){
			mPopupWindow.dismiss();
		}
		super.onDestroy();
	}

	/**
	 *
	 * 拍摄视频
	 */
	private void takeVideo() {
		// Passes the item along as media and asks MediaFileCapturedManager for a fresh video path
		// and a fresh image path for the capture screen.
		Bundle pageData = new Bundle();
		pageData.putParcelable("media", mediaFileCapture);
		MediaCaptureTransferActivity.startForVideo(this,
				MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(MediaFileCapturedManager.RFQ_ATTACHMENT_VIDEO, true),
				MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(MediaFileCapturedManager.RFQ_ATTACHMENT_IMAGE, true),30000L, 20969472L, 1048376L, pageData,getCaptureIdentity());
		AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "RecordMovie","",0);
	}

	/**
	 *
	 * 拍照 取photo
	 */
	private void takeCameraPhoto() {
		// Passes the item along as media and asks MediaFileCapturedManager for a fresh image path
		// for the photo capture.
		Bundle pageData = new Bundle();
		pageData.putParcelable("media", mediaFileCapture);
		String path = MediaFileCapturedManager.getInstance(getApplicationContext()).createAttachmentPath(MediaFileCapturedManager.RFQ_ATTACHMENT_IMAGE, true);
		MediaCaptureTransferActivity.startForPic(this, path, 1048376L,pageData,getCaptureIdentity());
		AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "TakePhoto","",0);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Relays only results for request code 908 with code 120 that carry data; anything else
		// leaves this screen open.
		if(908 == requestCode && 120 == resultCode && data != null){
			setResult(resultCode, data);
			finish();
		}

	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){

		}else if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT){
		}

	}

	/**
	 * Created lazily under the page name ImageBrowser and used for every analytics event on this
	 * screen.
	 */
	public PageTrackInfo getPageInfo() {
		if(mPageTrackInfo == null){
			mPageTrackInfo = new PageTrackInfo("ImageBrowser");
		}
		return mPageTrackInfo;
	}

	@Override
	public int getInitLayout() {
		return R.layout.activity_image_preview_before_capture;
	}


	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		// Play icon clicks open the demo video; every other click goes to the gallery base class.
		if (v.getId() == R.id.id_video_play) {
			openVideoSystemPlayer();
		} else {
			super.onClick(v);
		}
	}
}
