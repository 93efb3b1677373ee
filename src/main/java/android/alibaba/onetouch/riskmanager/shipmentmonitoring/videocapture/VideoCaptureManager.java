/*
 * Picks which of three video recorders to launch (the system camera intent, or
 * ActivityVideoCapture's origin or Tao entry point) and keeps that choice in the app's cached
 * shared preferences. It also keeps per-recorder error and suggestion flags there and rotates to
 * another recorder after a failed capture. requestForVideo reads the stored type and dispatches to
 * a start method. The caller keeps the returned path and later passes it to onActivityResult,
 * which checks the file, attaches location and reads the duration. The frame helpers take the
 * frame near one second, write it as JPEG and hand it to MediaFileCapturedManager for compression.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.videocapture;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.location.pojo.LocationResult;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.ActivityVideoCapture;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.mediacapture.pojo.VideoCaptureConfig;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.MediaFileCapturedManager;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.KeyValueDesc;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import unnamed.StringUtils;

public class VideoCaptureManager {
	/**
	 * Type codes are stored as the preference integer and as the desc of KeyValueDesc entries, so
	 * changing a value changes what already-stored preferences mean.
	 */
	final public static int NATIVE = 0;
	final public static int VIDEO = 1;
	final public static int TAO_RECORD = 2;
	
	/**
	 * getVideoType falls back to VIDEO when this key has never been written.
	 */
	final public static String _VIDEO_CAPTURE_TYPE = "_VIDEO_CAPTURE_TYPE";     //目前用的哪一个
	
	/**
	 * Suggestion keys read as true when unset; markNotSuggested only ever writes false, so nothing
	 * in this class sets one back to true.
	 */
	final public static String _VIDEO_CAPTURE_NATIVE_SUGGESTION = "_VIDEO_CAPTURE_NATIVE_SUGGESTION"; //是否建议使用
	final public static String _VIDEO_CAPTURE_VIDEO_SUGGESTION = "_VIDEO_CAPTURE_VIDEO_SUGGESTION";
	final public static String _VIDEO_CAPTURE_TAO_SUGGESTION = "_VIDEO_CAPTURE_TAO_SUGGESTION";
	
	/**
	 * Error keys read as false when unset, and markError only writes true.
	 */
	final public static String _VIDEO_CAPTURE_NATIVE_ERROR = "_VIDEO_CAPTURE_NATIVE_ERROR";     //是否产生过错误，产生过就不用在使用了
	final public static String _VIDEO_CAPTURE_VIDEO_ERROR = "_VIDEO_CAPTURE_VIDEO_ERROR";
	final public static String _VIDEO_CAPTURE_TAO_ERROR = "_VIDEO_CAPTURE_TAO_ERROR";
	
	public static void markError(Context context, int type){
		try {
			// The report is wrapped so that a monitoring failure never blocks the flag write
			// below; a type outside the three codes is reported but writes no flag.
			AliMonitorConfig.oneTouchVideoCapture(String.valueOf(type), "error");
		} catch (Exception e) {
		}
		switch(type){
		case NATIVE:
			AppCacheSharedPreferences.putCacheBoolean(context, _VIDEO_CAPTURE_NATIVE_ERROR, true);
			break;
		case VIDEO:
			AppCacheSharedPreferences.putCacheBoolean(context, _VIDEO_CAPTURE_VIDEO_ERROR, true);
			break;
		case TAO_RECORD:
			AppCacheSharedPreferences.putCacheBoolean(context, _VIDEO_CAPTURE_TAO_ERROR, true);
			break;
		}
	}
	
	public static boolean getError(Context context, int type){
		boolean result = false;
		// Any code other than the three types gives false.
		switch(type){
		case NATIVE:
			result = AppCacheSharedPreferences.getCacheBoolean(context, _VIDEO_CAPTURE_NATIVE_ERROR, false);
			break;
		case VIDEO:
			result = AppCacheSharedPreferences.getCacheBoolean(context, _VIDEO_CAPTURE_VIDEO_ERROR, false);
			break;
		case TAO_RECORD:
			result = AppCacheSharedPreferences.getCacheBoolean(context, _VIDEO_CAPTURE_TAO_ERROR, false);
			break;
		}
		return result;
	}
	
	public static void markNotSuggested(Context context, int type){
		try {
			AliMonitorConfig.oneTouchVideoCapture(String.valueOf(type), "notSuggestion");
		} catch (Exception e) {
		}
		switch(type){
		case NATIVE:
			AppCacheSharedPreferences.putCacheBoolean(context, _VIDEO_CAPTURE_NATIVE_SUGGESTION, false);
			break;
		case VIDEO:
			AppCacheSharedPreferences.putCacheBoolean(context, _VIDEO_CAPTURE_VIDEO_SUGGESTION, false);
			break;
		case TAO_RECORD:
			AppCacheSharedPreferences.putCacheBoolean(context, _VIDEO_CAPTURE_TAO_SUGGESTION, false);
			break;
		}
	}
	
	public static boolean getSuggestion(Context context, int type){
		boolean result = false;
		// Known types with no stored flag give true, but an unknown code gives false.
		switch(type){
		case NATIVE:
			result = AppCacheSharedPreferences.getCacheBoolean(context, _VIDEO_CAPTURE_NATIVE_SUGGESTION, true);
			break;
		case VIDEO:
			result = AppCacheSharedPreferences.getCacheBoolean(context, _VIDEO_CAPTURE_VIDEO_SUGGESTION, true);
			break;
		case TAO_RECORD:
			result = AppCacheSharedPreferences.getCacheBoolean(context, _VIDEO_CAPTURE_TAO_SUGGESTION, true);
			break;
		}
		return result;
	}
	
	public static void putType(Context context, int type){
		// Only the three known codes are reported and stored; any other value is ignored and the
		// previous type stays selected.
		switch(type){
		case NATIVE:
		case VIDEO:
		case TAO_RECORD:
			try {
				AliMonitorConfig.oneTouchVideoCapture(String.valueOf(type));
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppCacheSharedPreferences.putCacheInteger(context, _VIDEO_CAPTURE_TYPE, type);
			break;
		}
	}
	
	public static int getVideoType(Context context){
		return AppCacheSharedPreferences.getCacheInteger(context, _VIDEO_CAPTURE_TYPE, VIDEO);
	}
	
	/**
	 * loop摄像的方式，如果出错以后
	 * @param context
	 */
	public static void loopToNextVideoCapture(Context context){
		// Rotation runs NATIVE to VIDEO to TAO_RECORD to NATIVE, except that VIDEO skips to NATIVE
		// when TAO_RECORD has an error flag; an unrecognised stored value matches no case and also
		// leaves NATIVE.
		int type = NATIVE;
		switch(getVideoType(context)){
		case VIDEO:
			type = getError( context, TAO_RECORD ) ? NATIVE : TAO_RECORD;
			break;
		case TAO_RECORD:
			type = NATIVE;
			break;
		case NATIVE:
			type = VIDEO;
			break;
		}
		putType(context, type);
	}
	
	/**
	 * Returns the position of the entry whose desc equals the stored type, for preselecting a
	 * list. For example, stored TAO_RECORD against a list built after a TAO error has no match, so
	 * it returns 0.
	 */
	public static int selectArrayIndex(Context context, ArrayList<KeyValueDesc<String, String, Integer>> videoArrays){
		if(videoArrays == null){
			return 0;
		}
		int videoType = getVideoType(context);
		for(int i = 0; i < videoArrays.size(); i ++){
			if(videoType == videoArrays.get(i).getDesc().intValue()){
				return i;
			}
		}
		return 0;
	}
	
	public static void switchType(Context context, KeyValueDesc<String, String, Integer> videoCapture){
		// The getDesc null check guards the unboxing in intValue below.
		if(context == null || videoCapture == null || videoCapture.getDesc() == null){
			return;
		}
		switch(videoCapture.getDesc().intValue()){
		case NATIVE:
		case VIDEO:
		case TAO_RECORD:
			putType(context, videoCapture.getDesc().intValue());
			break;
		}
	}
	
	/**
	 * NATIVE and VIDEO entries are always added; TAO_RECORD is added only while it has no error
	 * flag. Each entry holds a label, then the unsupported text when its suggestion flag is false
	 * (otherwise an empty string), then its type code.
	 */
	public static ArrayList<KeyValueDesc<String, String, Integer>> getSupportVideoCapturot(Context context){
		ArrayList<KeyValueDesc<String, String, Integer>> result = new ArrayList<KeyValueDesc<String, String, Integer>>();
		String unsupport_desc = "";
		//本地视频
		unsupport_desc = "";
		if(!getSuggestion(context, NATIVE)){
			unsupport_desc = context.getResources().getString(R.string.video_capture_unsupport);
		}
		result.add(new KeyValueDesc<String, String, Integer>(context.getResources().getString(R.string.video_capture_native), unsupport_desc, NATIVE));
		//内置摄像机
		unsupport_desc = "";
		if(!getSuggestion(context, VIDEO)){
			unsupport_desc = context.getResources().getString(R.string.video_capture_unsupport);
		}
		result.add(new KeyValueDesc<String, String, Integer>(context.getResources().getString(R.string.video_capture_origin), unsupport_desc, VIDEO));
		//tao视频录制
		unsupport_desc = "";
		if(!getError(context, TAO_RECORD)){
			if(!getSuggestion(context, TAO_RECORD)){
				unsupport_desc = context.getResources().getString(R.string.video_capture_unsupport);
			}
			result.add(new KeyValueDesc<String, String, Integer>(context.getResources().getString(R.string.video_capture_tao), unsupport_desc, TAO_RECORD));
		}
		return result;
	}
	
	public static String requestForVideo(Activity context, VideoCaptureConfig config, LocationResult location, int requestCode, String hintInfo){
		String filePath = null;
		// Only the NATIVE branch returns a path, the file the system camera is asked to write. Any
		// type other than NATIVE or VIDEO falls to the TAO branch, which returns null like the
		// VIDEO branch.
		switch(getVideoType( context )){
		case NATIVE:
			filePath = startWithNative(context, requestCode);
			break;
		case VIDEO:
			filePath = startWithVideoCapture(context, config, location, requestCode, hintInfo);
			break;
		default:
			filePath = startWithTAO(context, config, location, requestCode, hintInfo);
			break;
		}
		return filePath;
	}
	
	
	/**
	 * Returns true only for RESULT_OK with an existing file under the byte limit. result.filePath
	 * is set from videoFile before any check, so it is filled in even when false is returned.
	 */
	public static boolean onActivityResult( int requestCode, int resultCode, Intent data, Activity context, AMediaFile result, LocationResult location, String videoFile ){
		if (resultCode == Activity.RESULT_OK) {
			result.filePath = videoFile;
	    	File checkFile = new File(result.filePath);
	    	if(checkFile.exists()){
	    		// This is the same byte limit passed as EXTRA_SIZE_LIMIT in startWithNative; an
	    		// oversized file only shows a toast.
	    		if(checkFile.length() >= 20969472L){//最大20M
					Toast.makeText(context, R.string.video_capture_limited_error, Toast.LENGTH_SHORT).show();
	    		}else{
	    			setAddress(result, location);
	    			// 30 is the length written only on API levels below GINGERBREAD_MR1, where the
	    			// duration is not read from the file.
	    			getVideoDuration(videoFile, result, 30);
	    			return true;
	    		}
	    	}else{
	    		// A successful result with no file at the path marks NATIVE as not suggested,
	    		// whatever type is stored, then rotates the stored type.
	    		markNotSuggested(context, VideoCaptureManager.NATIVE);
	    		loopToNextVideoCapture( context );
	    	}
  		}
		return false;
	}
	
    /**
     * 摄像
     * @param context
     */
    public static String startWithVideoCapture(Activity context, VideoCaptureConfig config, LocationResult location, int requestCode, String hintInfo){
    	ActivityVideoCapture.startOrigin(context, config, location, requestCode, hintInfo);
    	
    	return null;
    }
    
    public static String startWithTAO(Activity context, VideoCaptureConfig config, LocationResult location, int requestCode, String hintInfo){
    	ActivityVideoCapture.startTao(context, config, location, requestCode, hintInfo);
    	
    	return null;
    }
    
    public static String startWithNative(Activity context, int requestCode){
    	Intent intent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
    	// Quality 0 asks MediaStore for low quality, and the duration limit is in seconds. aspectX
    	// and aspectY are plain string extras, not MediaStore constants.
    	intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
    	intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
    	intent.putExtra("aspectX", 1);
    	intent.putExtra("aspectY", 1);
    	intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 20969472L);
    	// The output path is created before launch and returned even when no camera activity is
    	// found; in that case only a toast is shown.
    	String path = MediaFileCapturedManager.getInstance(context).createAttachmentPath(MediaFileCapturedManager.RFQ_ATTACHMENT_VIDEO, false);
    	Uri uri = Uri.fromFile(new File(path));
    	intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
    	try {
    		context.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, R.string.activity_not_found_take_video, Toast.LENGTH_SHORT).show();
		}
    	return path;
    }
	

	@SuppressLint("InlinedApi") 
	public static void getVideoDuration(String filepath, AMediaFile media, int duration){
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if(!StringUtils.isEmpty(filepath)){
		        retriever.setDataSource(filepath);
			}else{
				return;
			}
		    // Below GINGERBREAD_MR1 the fixed duration argument is used instead of reading
		    // metadata.
		    if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1){
		    	String duration_str = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		    	if(!StringUtils.isEmpty(duration_str)){
		    		media.length = Integer.parseInt(duration_str)/ 1000;
		    	}
		    }else{
		    	media.length = duration;
		    }
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public static void getBitmapsFromVideo(Context context, String filepath, VideoCaptureConfig config) {
	    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	    try {
	    	if(!StringUtils.isEmpty(filepath)){
	    		retriever.setDataSource(filepath);
	    	}else{
	    		return;
	    	}
	        Bitmap bitmap = null;
	        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
	        	// OPTION_CLOSEST_SYNC picks a keyframe, so the frame may sit slightly before or
	        	// after one second.
	        	bitmap = retriever.getFrameAtTime(1 * 1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
	        }else{
	        	bitmap = retriever.getFrameAtTime();
	        }
	        String first_frame_path = MediaFileCapturedManager.getInstance(context).createAttachmentPath(MediaFileCapturedManager.RFQ_ATTACHMENT_IMAGE, true);
	        FileOutputStream fos = new FileOutputStream(first_frame_path);
	        try {
	        	bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
	        } finally {
	        	fos.close();
	        }
	        config.setFirstFramePath(first_frame_path);
	        // If any earlier step throws, the exception is swallowed and config keeps its previous
	        // first-frame path.
	        MediaFileCapturedManager.getInstance(context).compressImage(config);
	    } catch (IllegalArgumentException e) {
	        
	    } catch (RuntimeException ex) {
	    	
	    } catch (Exception e){
	    	e.printStackTrace();
	    }finally {
	        try {
	            retriever.release();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	}
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
	public static String getBitmapsFromVideo(Context context, String filepath) throws Exception {
		String compresspath = null;
	    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
	    try {
	    	if(!StringUtils.isEmpty(filepath)){
	    		retriever.setDataSource(filepath);
	    	}else{
	    		return null;
	    	}
	        Bitmap bitmap = null;
	        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
	        	bitmap = retriever.getFrameAtTime(1 * 1000000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
	        }else{
	        	bitmap = retriever.getFrameAtTime();
	        }
	        String first_frame_path = MediaFileCapturedManager.getInstance(context).createAttachmentPath(MediaFileCapturedManager.RFQ_ATTACHMENT_IMAGE, true);
	        FileOutputStream fos = new FileOutputStream(first_frame_path);
	        try {
	        	bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
	        } finally {
	        	fos.close();
	        }
	        compresspath = MediaFileCapturedManager.getInstance(context).compressImage(first_frame_path, true);
	    } catch (IllegalArgumentException e) {
	        
	    } catch (RuntimeException ex) {
	    	
	    } catch (Exception e){
	    	e.printStackTrace();
	    }finally {
	        try {
	            retriever.release();
	        } catch (RuntimeException e) {
	            e.printStackTrace();
	        }
	    }
	    return compresspath;
	}
	
	/**
	 * gps is longitude first, then latitude, e.g. "120.1,30.2"; nothing is written when either
	 * argument is null.
	 */
	public static void setAddress(AMediaFile media, LocationResult location){
		if(media != null && location != null){
			media.gps = location.getLongitude() + "," + location.getLatitude();
			media.address = location.getAddress();
		}
	}
}
