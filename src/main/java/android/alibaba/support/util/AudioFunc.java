/*
 * Wraps a MediaRecorder and a MediaPlayer behind start, stop, pause and resume calls and reports
 * progress to optional listeners. Progress is counted rather than read from the media objects: two
 * runnables repost themselves on one Handler every 500 ms, each adding the interval to a duration
 * counter, until removed. Recording starts synchronously in startRecord, while playback begins
 * only when onPrepared fires after prepareAsync. Recorder and player are created once and reset
 * for reuse; the release methods free them so the next start creates new ones.
 */
package android.alibaba.support.util;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.media.MediaRecorder.OnInfoListener;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

public class AudioFunc implements OnCompletionListener, OnPreparedListener,
		OnErrorListener, OnInfoListener {

	private static final String TAG = AudioFunc.class.getSimpleName();

	/**
	 * Tick period in milliseconds; durations reported to listeners are multiples of it.
	 */
	private static final int STATE_UPDATE_INTERVAL = 500;

	private int recordDuraton = 0;

	private int playDuration = 0;

	private MediaRecorder mediaRecorder;

	private MediaPlayer mediaPlayer;

	private boolean isRecording = false;

	private boolean isPlaying = false;

	/**
	 * Starts as true; pausePlay and resumePlay act only while isPlaying is also true.
	 */
	private boolean isPaused = true;

	/**
	 * Created with the constructing thread's looper, so the tick runnables and their listener
	 * calls run on that thread, which must have a Looper.
	 */
	private Handler handler = new Handler();

	private OnRecordUpdateListener onRecordUpdateListener;

	private OnPlayUpdateListener onPlayUpdateListener;

	public void setOnRecordUpdateListener(
			OnRecordUpdateListener onRecordUpdateListener) {
		this.onRecordUpdateListener = onRecordUpdateListener;
	}

	public void setOnPlayUpdateListener(
			OnPlayUpdateListener onPlayUpdateListener) {
		this.onPlayUpdateListener = onPlayUpdateListener;
	}

	/**
	 * 开始录音
	 */
	public void startRecord(String fileName, int maxLength, int outputFormat,
			int audioEncoder) throws IllegalStateException, IOException {
		// If prepare or start throws, isRecording stays false and no tick is posted.
		initRecorder(fileName, maxLength, outputFormat, audioEncoder);
		Log.v(TAG, "maxLength: " + maxLength);
		mediaRecorder.prepare();
		mediaRecorder.start();
		isRecording = true;
		recordDuraton = 0;
		handler.postDelayed(recorderRun, STATE_UPDATE_INTERVAL);
		if (onRecordUpdateListener != null) {
			onRecordUpdateListener.onRecorderStart();
		}
	}

	/**
	 * 停止录音
	 */
	public void stopRecord() {
		if (isRecording) {
			try {
				mediaRecorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				isRecording = false;
			}
			// Ticks stop and the end is reported even when stop threw, since the flag is cleared
			// in finally.
			handler.removeCallbacks(recorderRun);
			if (onRecordUpdateListener != null) {
				onRecordUpdateListener.onRecorderEnd(recordDuraton);
			}
		}
	}

	/**
	 * 判断是否是正在录音
	 */
	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * 判断是否是正在播放
	 */
	public boolean isPlaying() {
		return isPlaying;
	}

	public void startPlay(String filePath) throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException {
		if (!TextUtils.isEmpty(filePath)) {
			// Drops any pending tick from an earlier playback before the player is reset; an empty
			// path is ignored without error.
			handler.removeCallbacks(playerRun);
			initPlayer();
			mediaPlayer.setDataSource(filePath);
			// Returns at once; isPlaying becomes true only in onPrepared.
			mediaPlayer.prepareAsync();
		}
	}

	public void stopPlay() {
		if (isPlaying) {
			mediaPlayer.stop();
			// Clearing isPlaying makes pausePlay and resumePlay no-ops until a new startPlay
			// reaches onPrepared.
			isPlaying = false;
			isPaused = false;
			handler.removeCallbacks(playerRun);
			if (onPlayUpdateListener != null) {
				onPlayUpdateListener.onPlayerStop(mediaPlayer, playDuration);
			}
		}
	}

	public void pausePlay() {
		if (isPlaying && !isPaused) {
			mediaPlayer.pause();
			isPaused = true;
			handler.removeCallbacks(playerRun);
			if (onPlayUpdateListener != null) {
				onPlayUpdateListener.onPlayerPause(mediaPlayer);
			}
		}
	}

	public void resumePlay() {
		if (isPlaying && isPaused) {
			mediaPlayer.start();
			isPaused = false;
			// playDuration is not reset, so counting continues from where the pause left it.
			handler.postDelayed(playerRun, STATE_UPDATE_INTERVAL);
			if (onPlayUpdateListener != null) {
				onPlayUpdateListener.onPlayerResume(mediaPlayer);
			}
		}
	}

	public void releaseRecorder() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
	}

	public void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private void initRecorder(String fileName, int maxLength, int outputFormat,
			int audioEncoder) {
		if (TextUtils.isEmpty(fileName)) {
			throw new IllegalArgumentException("path cannot be null");
		}
		if (mediaRecorder == null) {
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setOnInfoListener(this);
			mediaRecorder.setOnErrorListener(this);
		} else {
			// An existing recorder is reset and reconfigured rather than recreated.
			mediaRecorder.reset();
		}
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFile(fileName);
		mediaRecorder.setOutputFormat(outputFormat);
		mediaRecorder.setAudioEncoder(audioEncoder);
		// Zero or negative maxLength leaves the length unlimited; otherwise reaching the limit
		// ends recording through onInfo.
		if (maxLength > 0) {
			mediaRecorder.setMaxDuration(maxLength);
		}
	}

	private Runnable recorderRun = new Runnable() {
		@Override
		public void run() {
			// Adds one interval per tick, e.g. after 4 ticks the duration is 2000 ms.
			recordDuraton += STATE_UPDATE_INTERVAL;
			if (onRecordUpdateListener != null && mediaRecorder != null) {
				onRecordUpdateListener.onRecorderUpdate(
						recordDuraton,
						(int) (10 * Math.log(mediaRecorder.getMaxAmplitude())));
			}
			handler.postDelayed(recorderRun, STATE_UPDATE_INTERVAL);
		}
	};

	private Runnable playerRun = new Runnable() {
		@Override
		public void run() {
			playDuration += STATE_UPDATE_INTERVAL;
			if (onPlayUpdateListener != null && isPlaying && !isPaused) {
				onPlayUpdateListener.onPlayerUpdate(mediaPlayer, playDuration);
			}
			handler.postDelayed(playerRun, STATE_UPDATE_INTERVAL);
		}
	};

	private void initPlayer() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
		} else {
			mediaPlayer.reset();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Playback starts as soon as preparation ends; the counter resets and ticks are scheduled.
		mediaPlayer.start();
		isPlaying = true;
		isPaused = false;
		playDuration = 0;
		if (onPlayUpdateListener != null) {
			onPlayUpdateListener.onPlayerStart(mediaPlayer);
		}
		handler.postDelayed(playerRun, STATE_UPDATE_INTERVAL);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		isPlaying = false;
		if (onPlayUpdateListener != null) {
			// Reports the counter plus one interval, e.g. 6 ticks give 3000 + 500 = 3500 ms.
			onPlayUpdateListener.onPlayerStop(mediaPlayer, playDuration
					+ STATE_UPDATE_INTERVAL);
		}
		handler.removeCallbacks(playerRun);
	}

	public interface OnPlayUpdateListener {
		/**
		 * 播放开始
		 */
		public void onPlayerStart(MediaPlayer mediaPlayer);

		/**
		 * 播放停止
		 */
		public void onPlayerStop(MediaPlayer mediaPlayer, int duration);

		/**
		 * 播放暂停
		 */
		public void onPlayerPause(MediaPlayer mediaPlayer);

		/**
		 * 播放恢复
		 */
		public void onPlayerResume(MediaPlayer mediaPlayer);

		/**
		 * 更新播放状态
		 */
		public void onPlayerUpdate(MediaPlayer mediaPlayer, int duration);

	}

	public interface OnRecordUpdateListener {
		/**
		 * 开始录音
		 */
		public void onRecorderStart();

		/**
		 * 录音结束
		 */
		public void onRecorderEnd(int duration);

		/**
		 * 录音进度
		 */
		public void onRecorderUpdate(int duration, int gain);
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		switch (what) {
		case MediaRecorder.MEDIA_ERROR_SERVER_DIED:
		// Only server-died and unknown errors end recording for the listener; other codes are
		// ignored.
		case MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN: {
			if (onRecordUpdateListener != null) {
				onRecordUpdateListener.onRecorderEnd(recordDuraton);
			}
			handler.removeCallbacks(recorderRun);
		}
		default:
			break;
		}
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		switch (what) {
		case MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED: {
			// On the recorder's time limit, the recorder is stopped here and the reported length
			// adds one interval to the counter.
			mr.stop();
			isRecording = false;
			handler.removeCallbacks(recorderRun);
			if (onRecordUpdateListener != null) {
				onRecordUpdateListener.onRecorderEnd(recordDuraton + STATE_UPDATE_INTERVAL);
			}
			Log.v(TAG, "recordDuraton: " + recordDuraton);
			break;
		}

		default:
			break;
		}
	}

}
