/*
 * Plays back a just-recorded temporary video on a SurfaceView in a loop, lets the user pause or
 * resume it, and on confirm copies it to external storage with a thumbnail cover. The surface
 * callback controls the player's lifetime: surface creation builds and starts a new MediaPlayer,
 * and surface destruction releases it. Confirming pauses playback and runs saveVideo on a worker
 * thread, which posts back to the main-thread handler to broadcast the paths, hide the progress
 * view, set the result and finish. The shared flag isErrorVideo blocks confirm and play toggling
 * after a playback failure, and isSaving blocks the back key while a copy runs.
 */
package com.taobao.taorecorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.apps.onetouch.partner.R;
import com.taobao.taorecorder.util.DensityUtil;
import com.taobao.taorecorder.util.FileUtils;
import com.taobao.taorecorder.util.MediaFileUtils;
import com.taobao.taorecorder.view.CircularProgressDrawable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 点播播放录制的视频activity
 * 
 */

public class TaoPlayRecordVideoActivity extends Activity implements View.OnClickListener{
	/**
	 * Read from the "tempVideoPath" intent extra; it is both the playback source and the source of
	 * the copy in saveVideo.
	 */
	private String mTempVideoPath;
	/**
	 * Written on the save worker thread and read on the main thread only after the handler post,
	 * so the broadcast sees the final path.
	 */
	private String mVideoPath;
	private String mCoverPath;
	
	/**
	 * Folder name under the external storage root that holds both the saved video and its cover
	 * image.
	 */
	private String AppTitle="idlefish_video";
	private boolean mIsNeedUpload=false;
	/**
	 * Set to true when playback fails to prepare or reports an error; nothing in this class resets
	 * it.
	 */
	private boolean isErrorVideo=false;
	private boolean isUploading=false;
	/**
	 * While true, onKeyDown swallows the back key so the activity cannot close mid-copy.
	 */
	private boolean isSaving=false;
	private Animation anim_playbutton;
	private View rl_center;
	private ImageView iv_playbutton;
	private TextView tv_previewok;
	private ImageView iv_back;
	//播放视频surfaceview
	private SurfaceView sv_video;
	private SurfaceHolder mSurfaceHolder;
	private MediaPlayer mMediaPlayer;
	/**
	 * Each time the surface is created a fresh player starts from the beginning, because
	 * surfaceDestroyed has already released the previous one.
	 */
	private final SurfaceHolder.Callback surfaceCallback=new SurfaceHolder.Callback(){
		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder=holder;
			startVideo();
		}
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}
		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder=null;
			stopVideo();
		}
	};
	private Handler mSafeHandler;
	private View mProgressDialogView;
	private TextView mProgressTextView;
	private CircularProgressDrawable mProgressDrawable;
	private ImageView mProgressView;
	
	/**
	 * Passed to show/dismissProgressDialog to pick the label text and which busy flag to set or
	 * clear.
	 */
	private final int TYPE_UPLOAD=0;
	private final int TYPE_SAVE=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taorecorder_activity_taoplayvideo);
		//获取本地视频地址
		try{
			Bundle bundle=this.getIntent().getExtras();
			// If there are no extras, getExtras returns null and the NPE is caught, leaving the
			// path null so the check below closes the activity.
			mTempVideoPath=bundle.getString("tempVideoPath");
		}catch(Exception e){
			
		}
		// finish() does not return from onCreate, so the views below are still bound before the
		// activity closes.
		if(TextUtils.isEmpty(mTempVideoPath)){
			finish();
		}
		//初始化video surfaceview
		sv_video=(SurfaceView)findViewById(R.id.sv_video);
		mSurfaceHolder=sv_video.getHolder();
		mSurfaceHolder.addCallback(surfaceCallback);
		// Push-buffer surfaces are what MediaPlayer rendering needs on older Android versions;
		// newer versions set this automatically.
		mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		rl_center=findViewById(R.id.rl_center);
		rl_center.setOnClickListener(this);
		mSafeHandler=new Handler();
		iv_back=(ImageView)findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_playbutton=(ImageView)findViewById(R.id.iv_playbutton);
		tv_previewok=(TextView)findViewById(R.id.tv_previewok);
		tv_previewok.setOnClickListener(this);
		if(mIsNeedUpload){
			tv_previewok.setText(getString(R.string.taorecorder_upload));
		}else{
			tv_previewok.setText(getString(R.string.taorecorder_ok));
		}
		
		// Must run before any showProgressDialog call, which uses mProgressDrawable and
		// mProgressTextView.
		initProgressDialog();
	}
	
	/**
	 * The display is attached before prepare(). If setDataSource or prepare throws, the player is
	 * released and the video is marked as an error rather than started.
	 */
	private void startVideo(){
		mMediaPlayer=new MediaPlayer();
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				stopVideo();
				isErrorVideo=true;
				Toast.makeText(TaoPlayRecordVideoActivity.this, getString(R.string.taorecorder_videoerror), Toast.LENGTH_SHORT).show();
				return false;
			}
		});
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Rewinding and restarting on completion makes the preview loop endlessly.
				mMediaPlayer.seekTo(0);
				mMediaPlayer.start();
				iv_playbutton.setVisibility(View.GONE);
			}
		});
		mMediaPlayer.setDisplay(mSurfaceHolder);
		// Failures here are logged, and the player is then released and the video treated as an error.
		boolean prepared=false;
		try {
			mMediaPlayer.setDataSource(mTempVideoPath);
			mMediaPlayer.prepare();
			prepared=true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(!prepared){
			stopVideo();
			isErrorVideo=true;
			Toast.makeText(TaoPlayRecordVideoActivity.this, getString(R.string.taorecorder_videoerror), Toast.LENGTH_SHORT).show();
			return;
		}
		// The fade animation is built once and reused when the surface is recreated.
		if(anim_playbutton==null){
			anim_playbutton=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.taorecorder_alpha_hide);
			anim_playbutton.setAnimationListener(new Animation.AnimationListener(){

				public void onAnimationStart(Animation animation) {
					
				}

				public void onAnimationEnd(Animation animation) {
					// After an error, stopVideo has made the button visible, so the fade end must
					// not hide it.
					if(!isErrorVideo){
						iv_playbutton.setVisibility(View.GONE);
					}
				}

				public void onAnimationRepeat(Animation animation) {
					
				}
			});
		}
		mMediaPlayer.start();
		iv_playbutton.setVisibility(View.VISIBLE);
		// The play button flashes visible and then fades out when playback begins.
		iv_playbutton.startAnimation(anim_playbutton);

	}
	
	/**
	 * Can be called repeatedly: it does nothing to the player when none exists. stop() may throw
	 * IllegalStateException for a player that never got prepared, and release() still runs.
	 */
	private void stopVideo(){
		if(mMediaPlayer!=null){
			try {
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
			mMediaPlayer.release();
			mMediaPlayer=null;
		}
		// The null check covers a call made before onCreate has bound the views.
		if(iv_playbutton!=null){
			iv_playbutton.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override 
	public void onResume() {
		super.onResume();
	}
	
	@Override 
	public void onPause() {
		super.onPause();
	}
	
	@Override 
	public void onStop() {
	  super.onStop();
	}
	
    @Override 
    protected void onDestroy() {   
	  // Releases the player in case the surface was never destroyed before the activity.
	  stopVideo();
	  stopUpload();
	  stopAddService();
      super.onDestroy();
    }

	@Override
	public void onClick(View v) {
		int id=v.getId();
		if(id==R.id.iv_back){
			finish();
		}else if(id==R.id.tv_previewok){
			if(isErrorVideo){
				Toast.makeText(TaoPlayRecordVideoActivity.this, getString(R.string.taorecorder_videoerror), Toast.LENGTH_SHORT).show();
			}else{
				// Playback is paused before saving so the preview stays still behind the progress
				// view.
				if(mMediaPlayer!=null&&mMediaPlayer.isPlaying()){
					mMediaPlayer.pause();
					iv_playbutton.setVisibility(View.VISIBLE);
				}
				if(!mIsNeedUpload){
					saveVideo();
				}
			}
		}else if(id==R.id.rl_center){
			// Tapping the centre toggles play/pause; once the video has errored or no player
			// exists, it only shows the error toast.
			if(!isErrorVideo&&mMediaPlayer!=null){
				if(mMediaPlayer.isPlaying()){
					mMediaPlayer.pause();
					iv_playbutton.setVisibility(View.VISIBLE);
				}else{
					mMediaPlayer.start();
					iv_playbutton.setVisibility(View.GONE);
				}
			}else{
				Toast.makeText(TaoPlayRecordVideoActivity.this, getString(R.string.taorecorder_videoerror), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	//保存视频
	private void saveVideo() {
		// Shown before the thread starts so isSaving is already true when the user might press
		// back.
		showProgressDialog(TYPE_SAVE);
		Thread thread=new Thread(new Runnable(){

			@Override
			public void run() {
				// The file name is "VID_" + the formatted timestamp + the millisecond remainder
				// (0–999, not zero-padded); for a remainder of 7 the name ends in "_7.mp4", and
				// the cover uses the same stem with ".jpg".
				long dateTaken = System.currentTimeMillis();
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss_");
		        String date = format.format(new Date(dateTaken));
		        mVideoPath=android.os.Environment.getExternalStorageDirectory().getPath()+
		        		File.separator+AppTitle+"/" + "VID_" + date + dateTaken % 1000 + ".mp4";
		        File mVideoFile = new File(mVideoPath);
		        // The copy must finish before the media scan and the thumbnail, since both read
		        // the new path rather than the temp file.
		        FileUtils.copyFile(mTempVideoPath, mVideoPath);
		        //刷新sdcard，把新文件插入到media里面，供图库扫描显示
				Intent MediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(mVideoFile));
				sendBroadcast(MediaScannerIntent);	
				String path=android.os.Environment.getExternalStorageDirectory().getPath()+File.separator+AppTitle+"/";
				String picName="VID_" + date + dateTaken % 1000 + ".jpg";
				// createVideoThumbnail returns null when it cannot decode a frame; then mCoverPath
				// keeps its previous value and the cover scan is skipped if that value is null.
				Bitmap bitmap=ThumbnailUtils.createVideoThumbnail(mVideoPath, MediaStore.Video.Thumbnails.MINI_KIND);
				if(bitmap!=null){
					mCoverPath=MediaFileUtils.savePhotoToSDCard(bitmap, path, picName);
					if(!bitmap.isRecycled()){
						bitmap.recycle();
					}
				}
				if(mCoverPath!=null){
					File coverFile=new File(mCoverPath);
					MediaScannerIntent=new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(coverFile));
					sendBroadcast(MediaScannerIntent);
				}
				// The handler was created on the main thread in onCreate, so the broadcast, view
				// changes and finish() run on the UI thread.
				mSafeHandler.post(new Runnable(){

					@Override
					public void run() {
						sendSaveSuccessBroadcast();
						dismissProgressDialog(TYPE_SAVE);
						// RESULT_OK tells the calling activity that a copy was saved.
						setResult(RESULT_OK);
						finish();
					}
					
				});
			}
		});
		thread.start();
	}
	
	private void uploadVideo(){
			
	}
	
	//上传失败默认处理
	private void defaultdealUploadError(){
		// Hides the upload progress view and tells the user the upload failed.
		dismissProgressDialog(TYPE_UPLOAD);
		Toast.makeText(TaoPlayRecordVideoActivity.this, getString(R.string.taorecorder_uploaderror), Toast.LENGTH_SHORT).show();
	}
	
	//保存到本地成功的广播
	private void sendSaveSuccessBroadcast(){
		// Sent through LocalBroadcastManager, so it reaches only receivers in this app's process;
		// coverPath may be null when no thumbnail was made.
		Intent intent=new Intent(
   	  		     "com.taobao.taorecorder.action.success_action");
   	    intent.putExtra("videoPath",mVideoPath);
   	    intent.putExtra("coverPath",mCoverPath);
 	    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	//视频上传成功的广播
	private void sendAddServiceSuccessBroadcast(String videoPath,String imgPath){
		// The extras are taken from the mVideoPath and mCoverPath fields.
		Intent intent=new Intent(
	  		     "com.taobao.taorecorder.action.success_action");
	    intent.putExtra("videoPath",mVideoPath);
	    intent.putExtra("coverPath",mCoverPath);
	    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
	}
	
	//停止上传任务
	private void stopUpload(){
		
	}
	
	//停止发布准备
	private void stopAddService(){

	}
	
	//初始化进度框
	private void initProgressDialog(){
		// The ring's stroke is 2dp converted to pixels for the current screen density.
		mProgressDialogView=findViewById(R.id.view_dialog);
		int strokeSize=DensityUtil.dip2px(TaoPlayRecordVideoActivity.this, 2);
		mProgressDrawable=new CircularProgressDrawable(Color.WHITE, strokeSize); 
		mProgressView=(ImageView)findViewById(R.id.taorecorder_uik_circularProgress);
		mProgressTextView=(TextView)findViewById(R.id.taorecorder_uik_progressText);
		mProgressView.setImageDrawable(mProgressDrawable);
		mProgressTextView.setText(getString(R.string.taorecorder_uploading));
	}
		
	private void showProgressDialog(int type){
		// Does nothing if the overlay is already showing, so a second confirm tap neither restarts
		// the spinner nor changes the flags.
		if(mProgressDialogView!=null&&!mProgressDialogView.isShown()){
			if(type==TYPE_UPLOAD){
				isUploading=true;
				mProgressTextView.setText(getString(R.string.taorecorder_uploading));
			}else if(type==TYPE_SAVE){
				isSaving=true;
				mProgressTextView.setText(getString(R.string.taorecorder_saving));
			}
			mProgressDrawable.start();
			mProgressDialogView.setVisibility(View.VISIBLE);
		}
	}
		
	private void dismissProgressDialog(int type){
		// Clears the busy flag only when the overlay was actually visible.
		if(mProgressDialogView!=null&&mProgressDialogView.isShown()){
			if(type==TYPE_UPLOAD){
				isUploading=false;
			}else if(type==TYPE_SAVE){
				isSaving=false;
			}
			mProgressDialogView.setVisibility(View.GONE);
			mProgressDrawable.stop();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// The back key is always consumed: during a save it is ignored, during an upload it
		// cancels the upload instead of closing, and otherwise it finishes. Other keys go to the
		// default handling.
		boolean result=true;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(!isSaving){
				if(isUploading){
					dismissProgressDialog(TYPE_UPLOAD);
					stopUpload();
					stopAddService();
				}else{
					finish();
				}
			}
		}else{
			result=super.onKeyDown(keyCode,event);
		}
		return result;
	}
	
}
