/*
 * Plays back a recorded video in a SurfaceView and lets the user keep it, retake it or leave.
 * Callers start it for a result with a VideoCaptureConfig; it first shows a still frame, and the
 * play button then drives a MediaPlayer that surfaceCreated creates. While playing, a Runnable
 * reposted every second advances a progress bar through a Handler. Keeping the file returns the
 * config with _VIDEO_PLAYED_RESPONSE_CODE; retaking returns it with
 * _VIDEO_RE_CAPTURE_RESPONSE_CODE once camera, audio and storage permissions are granted. The
 * is_capture extra decides whether the screen reviews a fresh capture, with Use and delete
 * prompts, or only views an existing video.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity;

import android.Manifest;
import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.pojo.VideoCaptureConfig;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.result.InnerMediaResultHelper;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.platform.PlatformSupport;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.dialog.DialogConfirm.OnDialogClickListener;
import android.alibaba.support.base.listener.OnPermissionResultListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.nirvana.core.cache.utils.IOUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ActivityVideoPlayer extends ActivityParentBase implements
		OnPreparedListener, OnVideoSizeChangedListener, SurfaceHolder.Callback,
		OnClickListener {
	/**
	 * Set true by pause, onPause and the stop button, so the next play tap resumes with start()
	 * instead of resetting and re-preparing the player; releaseMediaPlayer and playback completion
	 * clear it.
	 */
	private boolean mIsPause = false;
	private boolean mIsPlay = false;
	private ImageView mPlay;
	private MediaPlayer mMediaPlayer;
	private ImageView mVideoPreview;
	private SurfaceView mPreview;
	private SurfaceHolder mSurfaceHolder;
	private String mSamplePath;
	private String mSampleFirstFramePath;
	private ImageView mVideoStop;
	private TextView mRetake;
	private TextView mUser;
	private VideoCaptureConfig mVideoAttachFile;
	private DialogConfirm mDialogConfirm;
	private ProgressBar mProgressBar;
	// 进度更新
	private int mProgressValue = 0;
	/**
	 * Length of the loaded video in milliseconds, from getDuration(); divided by 1000 it gives
	 * both the progress bar maximum and the tick limit in updateThread.
	 */
	private int duration;
	private PageTrackInfo mPageTrackInfo;
	private Intent mResultIntent;
	/**
	 * Only saved and restored across instance-state changes here, as an absolute path under the
	 * key crop_photo.
	 */
	File mCameraCropPhoto;

	/**
	 * Review mode: the sample path is the config's output path and no is_capture extra is sent, so
	 * isJumpPlayer stays false. The Use button shows, Back asks to delete the video, and Retake
	 * asks before deleting. The preview frame is pulled from the video because no first-frame path
	 * is passed.
	 */
	public static void start(Activity activity, VideoCaptureConfig config,
			int requestCode) {
		Intent intent = new Intent(activity, ActivityVideoPlayer.class);
		intent.putExtra("attach", config);
		intent.putExtra("sample_path", config.getOutPutPath());
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Viewer mode: is_capture is false, so initBodyControl sets isJumpPlayer true, hides Use, and
	 * lets Back and Retake act without the delete prompts.
	 */
	public static void start(Activity activity, VideoCaptureConfig config,
			String samplePath, String firstFramePath, int requestCode) {
		Intent intent = new Intent();
		intent.setClass(activity, ActivityVideoPlayer.class);
		intent.putExtra("attach", config);
		intent.putExtra("sample_path", samplePath);
		intent.putExtra("sample_first_frame_path", firstFramePath);
		intent.putExtra("is_capture", false);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * Created once and reused, so extras put on it stay on the same Intent.
	 */
	public Intent getResultIntent() {
		if (mResultIntent == null) {
			mResultIntent = new Intent();
		}
		return mResultIntent;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(mCameraCropPhoto != null) {
			outState.putString("crop_photo", mCameraCropPhoto.getAbsolutePath());
		}
	}
	/**
	 * A missing or empty crop_photo value leaves mCameraCropPhoto unchanged.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		
		String cropPhoto = savedInstanceState.getString("crop_photo");
		if(!TextUtils.isEmpty(cropPhoto)) {
			mCameraCropPhoto = new File(cropPhoto);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);
		initBodyControl();
	}
	
	@Override
	public PageTrackInfo getPageInfo() {
		if (mPageTrackInfo == null) {
			mPageTrackInfo = new PageTrackInfo("Video");
		}
		return mPageTrackInfo;
	}

	/**
	 * Wires the views to this activity's click and surface callbacks, then reads the config, the
	 * paths and the mode from the launching Intent.
	 */
	protected void initBodyControl() {
		Intent intent = getIntent();
		mVideoPreview = (ImageView) findViewById(R.id.id_video_preview);
		mPreview = (SurfaceView) findViewById(R.id.id_preview);
		mSurfaceHolder = mPreview.getHolder();
		mSurfaceHolder.addCallback(this);
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mVideoStop = (ImageView) findViewById(R.id.id_video_stop);
		mVideoStop.setOnClickListener(this);
		mProgressBar = (ProgressBar) findViewById(R.id.id_progressbar_time);
		mProgressBar.setVisibility(View.INVISIBLE);
		mVideoAttachFile = intent.getParcelableExtra("attach");
		mSamplePath = intent.getStringExtra("sample_path");
		mSampleFirstFramePath = intent
				.getStringExtra("sample_first_frame_path");
		mPlay = (ImageView) findViewById(R.id.id_video_play);
		mPlay.setOnClickListener(this);
		mRetake = (TextView) findViewById(R.id.id_retake);
		mRetake.setOnClickListener(this);
		mUser = (TextView) findViewById(R.id.id_use);
		mUser.setOnClickListener(this);
		// Without the extra, isJumpPlayer keeps its field default of false; with it, a false
		// is_capture turns on viewer mode.
		if (getIntent().hasExtra("is_capture")) {
			isJumpPlayer = !getIntent().getBooleanExtra(
					"is_capture", true);
			if (isJumpPlayer) {
				mUser.setVisibility(View.GONE);
			}
		}
		refreshWith(mSamplePath, mSampleFirstFramePath);
	}

	/**
	 * With a first-frame path, the image file is decoded into the bitmap field, which onDestroy
	 * recycles. Otherwise a frame is pulled from the video. A missing image file is only logged,
	 * leaving the preview as it was.
	 */
	public void refreshWith(String videoPath, String firstFramePath) {
		try {
			if (firstFramePath != null) {
				FileInputStream in = new FileInputStream(firstFramePath);
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					IOUtils.closeStream(in);
				}
				mVideoPreview.setImageBitmap(bitmap);
			} else {
				mVideoPreview.setImageBitmap(getBitmapsFromVideo(videoPath));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onPause() {
		super.onPause();
		if (mMediaPlayer != null) {
			mMediaPlayer.pause();
			mIsPause = true;
			handler.removeCallbacks(updateThread);
		}
	}

	@Override
	public void onDestroy() {
		// Dismissing the shared dialog keeps it from outliving its window, and releasing the
		// player frees the decoder if surfaceDestroyed did not.
		super.onDestroy();
		mSurfaceHolder = null;
		if(bitmap != null) {
			bitmap.recycle();
		}
		if(mDialogConfirm != null) {
			mDialogConfirm.dismiss();
		}
		releaseMediaPlayer();
	}
	
	/**
	 * True in viewer mode; consulted by Back, Retake, the stop button and the completion listener
	 * to pick behaviour and Use-button visibility.
	 */
	private boolean isJumpPlayer = false;

	@Override
	public void onBackPressed() {
		if (isJumpPlayer) {
			super.onBackPressed();
		} else {
			this.dialogRetakeExit();
		}
	}

	/**
	 * Created with the no-argument constructor during field setup, so it runs on the looper of the
	 * thread that builds the activity. It sets the progress bar to the seconds count that
	 * updateThread puts in arg1.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mProgressBar.setProgress(msg.arg1);
		}
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.id_video_play) {
			AnalyticsTrackerUtil.onAnalyticsTrackEvent(
					getPageInfo().getPageName(),
					"StartPlay", "", 0);
			mVideoPreview.setVisibility(View.INVISIBLE);
			mPreview.setVisibility(View.VISIBLE);
			mVideoStop.setVisibility(View.VISIBLE);
			mPlay.setVisibility(View.GONE);
			mProgressBar.setVisibility(View.VISIBLE);
			try {
				String path = mSamplePath;
				// On the device model matched here, a tap only resumes a paused player; starting
				// from the beginning is done in surfaceChanged, and surfaceDestroyed keeps the
				// player alive on that model.
				if (Build.MODEL.equals("GT-S5690")) {
					mIsPlay = true;
					if (mIsPause) {
						mMediaPlayer.start();
						mIsPause = false;
						handler.postDelayed(updateThread, 1000);
					}
				} else {
					// mMediaPlayer is null until surfaceCreated runs and again after
					// releaseMediaPlayer, so this branch also covers a player that is not ready,
					// not only a missing path.
					if (path != null && mMediaPlayer != null) {
						if (mIsPause) {
							mMediaPlayer.start();
							mIsPause = false;
						} else {
							// reset() first lets setDataSource succeed on a player that already
							// played or finished. prepare() is synchronous, so getDuration is
							// valid right after it.
							mMediaPlayer.reset();
							mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
							mMediaPlayer.setDataSource(path);
							mMediaPlayer.prepare();
							mMediaPlayer.start();
							mProgressValue = 0;
							duration = mMediaPlayer.getDuration();
							mProgressBar.setMax(duration / 1000);
						}
						handler.postDelayed(updateThread, 1000);
					} else {
						Toast.makeText(ActivityVideoPlayer.this,
								"video file is not exist!",
								Toast.LENGTH_LONG).show();
					}
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.id_video_stop) {
			AnalyticsTrackerUtil.onAnalyticsTrackEvent(
					getPageInfo().getPageName(), "Pause", "", 0);
			mPlay.setVisibility(View.VISIBLE);
			mVideoStop.setVisibility(View.GONE);
			if (!isJumpPlayer) {
				mUser.setVisibility(View.VISIBLE);
			} else {
				mUser.setVisibility(View.GONE);
			}
			if (mMediaPlayer != null) {
				mMediaPlayer.pause();
				mIsPause = true;
				handler.removeCallbacks(updateThread);
			}
		} else if (id == R.id.id_retake) {
			AnalyticsTrackerUtil.onAnalyticsTrackEvent(
					getPageInfo().getPageName(), "Retake", "", 0);
			if (!isJumpPlayer) {
				dialogRetakeDelete();
			} else {
				takeVideo();
			}
		} else if (id == R.id.id_use) {
			// Validation uses the config's output path, not mSamplePath. Empty files and
			// directories count as missing.
			String outPutPath = mVideoAttachFile.getOutPutPath();
			File videoFile = new File(outPutPath);
			if (videoFile.exists() && videoFile.length() > 0  && !videoFile.isDirectory()) {
				// Files of 20969472 bytes or more are refused: a toast is shown and the activity
				// finishes without setting a result.
				if (videoFile.length() >= 20969472L) {
					Toast.makeText(ActivityVideoPlayer.this,
							R.string.video_capture_limited_error,
							Toast.LENGTH_SHORT).show();
					finishActivity();
				} else {
					AnalyticsTrackerUtil.onAnalyticsTrackEvent(
							getPageInfo().getPageName(), "Use",
							"", 0);
					mPreview.setVisibility(View.INVISIBLE);
					// Hiding the surface and releasing the player before returning leaves only the
					// still frame on screen while the activity closes.
					releaseMediaPlayer();
					mVideoPreview.setVisibility(View.VISIBLE);
					Intent resultIntent = getResultIntent();
					resultIntent.putExtra("video_result",
							mVideoAttachFile);
					setResult(InnerMediaResultHelper._VIDEO_PLAYED_RESPONSE_CODE, resultIntent);
					finishActivity();
				}
			} else {
				Toast.makeText(ActivityVideoPlayer.this,
						R.string.file_not_exists, Toast.LENGTH_SHORT).show();
				finishActivity();
			}
		}
	}

	/**
	 * Shares one DialogConfirm with dialogRetakeExit; each call replaces the listener and the
	 * text, so the dialog last prepared decides what the confirm button does. Confirming releases
	 * the player, deletes the video and first-frame files in the background, then requests a
	 * recapture. Cancelling does nothing more.
	 */
	private void dialogRetakeDelete() {
		if (mDialogConfirm == null) {
			mDialogConfirm = new DialogConfirm(this);
		}
		mDialogConfirm.setOnDialogClickListener(new OnDialogClickListener() {
			@Override
			public void onDialogClick(int which) {
				switch (which) {
				case Dialog.BUTTON_POSITIVE:// 删除视频
					releaseMediaPlayer();
					PlatformSupport.getBiz().deleteFileAsync(
							mVideoAttachFile.getOutPutPath(),
							mVideoAttachFile.getFirstFramePath());
					takeVideo();
					break;
				case Dialog.BUTTON_NEGATIVE:
					break;
				}
			}
		});
		mDialogConfirm.setConfirmLabel(getString(R.string.common_ok));
		mDialogConfirm.setCancelLabel(getString(R.string.common_cancel));
		mDialogConfirm.setCustomTitle(getString(R.string.warning_important));
		mDialogConfirm.setTextContent("重新拍摄将会删除当前视频,确定要重新拍摄吗");
		if (!mDialogConfirm.isShowing()) {
			mDialogConfirm.show();
		}
	}

	/**
	 * Same flow as dialogRetakeDelete, but confirming closes the activity with finish() after the
	 * delete, without setting a result.
	 */
	private void dialogRetakeExit() {
		if (mDialogConfirm == null) {
			mDialogConfirm = new DialogConfirm(this);
		}
		mDialogConfirm.setOnDialogClickListener(new OnDialogClickListener() {
			@Override
			public void onDialogClick(int which) {
				switch (which) {
				case Dialog.BUTTON_POSITIVE:// 删除视频
					releaseMediaPlayer();
					PlatformSupport.getBiz().deleteFileAsync(
							mVideoAttachFile.getOutPutPath(),
							mVideoAttachFile.getFirstFramePath());
					finish();
					break;
				case Dialog.BUTTON_NEGATIVE:
					break;
				}
			}
		});
		mDialogConfirm.setConfirmLabel(getString(R.string.common_ok));
		mDialogConfirm.setCancelLabel(getString(R.string.common_cancel));
		mDialogConfirm.setCustomTitle(getString(R.string.warning_important));
		mDialogConfirm.setTextContent("退出将删除当前视频,确定要退出吗");
		if (!mDialogConfirm.isShowing()) {
			mDialogConfirm.show();
		}
	}

	/**
	 * The recapture result is only set when all four permissions are granted. A denial shows a
	 * toast and leaves the screen open, and a permanent denial does nothing.
	 */
	private void takeVideo() {
		checkPermission(new OnPermissionResultListener() {

			@Override
			public void onSucceed(String... permissions) {
				Intent intent = new Intent();
				intent.putExtra("video_result", mVideoAttachFile);
				setResult(InnerMediaResultHelper._VIDEO_RE_CAPTURE_RESPONSE_CODE, intent);
				finishActivity();
			}

			@Override
			public void onFailed(String... permissions) {
				Toast.makeText(ActivityVideoPlayer.this,
						R.string.permission_video_failed, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onNotAskAgain(String... permissions) {

			}
		}, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	/**
	 * On every model except the matched one this does nothing. On that model it starts playback
	 * once the surface is sized, resuming if paused or else doing the full reset, prepare and
	 * start that onClick uses on other devices.
	 */
	public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
		mSurfaceHolder = surfaceholder;
		if (Build.MODEL.equals("GT-S5690")) {
			try {
				String path = mSamplePath;
				if (path != null && mMediaPlayer != null) {
					if (mIsPause) {
						mMediaPlayer.start();
						mIsPause = false;
					} else {
						mMediaPlayer.reset();
						mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mMediaPlayer.setDataSource(path);
						mMediaPlayer.prepare();
						mMediaPlayer.start();
						mProgressValue = 0;
						duration = mMediaPlayer.getDuration();
						mProgressBar.setMax(duration / 1000);
					}
					handler.postDelayed(updateThread, 1000);
				} else {
					Toast.makeText(ActivityVideoPlayer.this,
							"video file is not exist!", Toast.LENGTH_LONG)
							.show();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ticks once per second. With a duration of 5400 ms, max is 5; the count goes 1 to 6 and, at 6
	 * > 5, the callback is removed and the count reset to 0. The message is sent before the check,
	 * so the bar is briefly set past its maximum.
	 */
	Runnable updateThread = new Runnable() {
		@Override
		public void run() {
			int max = duration / 1000;
			mProgressValue++;
			Message msg = handler.obtainMessage();
			msg.arg1 = mProgressValue;
			handler.sendMessage(msg);
			if (mProgressValue > max) {
				handler.removeCallbacks(updateThread);
				mProgressValue = 0;
			} else {
				handler.postDelayed(updateThread, 1000);
			}
		}
	};

	Bitmap bitmap;

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder) {
		mSurfaceHolder = surfaceholder;
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setDisplay(mSurfaceHolder);
			mMediaPlayer.setOnVideoSizeChangedListener(this);
			mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Toast.makeText(getApplicationContext(),
							"Error video player!", Toast.LENGTH_LONG).show();
					return false;
				}
			});
		}
		// Re-registered on every surface creation. On completion the screen returns to the still
		// frame and play button, progress resets to 0, and both flags clear so the next tap
		// re-prepares from the start.
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				mPreview.setVisibility(View.INVISIBLE);
				mVideoPreview.setVisibility(View.VISIBLE);
				mPlay.setVisibility(View.VISIBLE);
				mVideoStop.setVisibility(View.GONE);
				if (!isJumpPlayer) {
					mUser.setVisibility(View.VISIBLE);
				} else {
					mUser.setVisibility(View.GONE);
				}
				handler.removeCallbacks(updateThread);
				mProgressValue = 0;
				mProgressBar.setProgress(mProgressValue);
				mIsPause = false;
				mIsPlay = false;
			}
		});
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder) {
		if (!Build.MODEL.equals("GT-S5690")) {
			mSurfaceHolder = null;
			releaseMediaPlayer();
		}
	}

	/**
	 * Clearing mIsPause means a new player will not be treated as paused and will take the full
	 * reset and prepare path.
	 */
	private void releaseMediaPlayer() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
			mIsPause = false;
		}
	}

	/**
	 * Returns the sync frame closest to 1,000,000 microseconds (one second). It gives null for a
	 * null path or on any exception, and always releases the retriever in finally.
	 */
	@SuppressLint("NewApi")
	public Bitmap getBitmapsFromVideo(String path) {
		Bitmap bitmap = null;
		if (path != null) {
			try {
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				try {
					retriever.setDataSource(mSamplePath);
					bitmap = retriever.getFrameAtTime(
							1000000,
							MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
				} finally {
					retriever.release();
				}
			} catch (Exception e) {
				e.printStackTrace();
		    }
	    }
		return bitmap;
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		int videoWidth = mp.getVideoWidth();
		int videoHeight = mp.getVideoHeight();
		if (videoWidth > videoHeight) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {}
}
