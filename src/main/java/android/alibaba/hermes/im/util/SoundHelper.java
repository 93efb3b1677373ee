/*
 * Plays a notification sound at most once every two seconds and keeps the single MediaPlayer in a
 * static field. soundNotice throttles on the elapsed-realtime clock, then starts a thread that
 * releases any earlier player, creates a new one and starts it. A completion listener releases the
 * player again. Every access to the player, on any of these threads, locks on the shared
 * AudioManager.
 */
package android.alibaba.hermes.im.util;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.SystemClock;

public class SoundHelper {
	private static AudioManager mAudioManager = null;
	private static long lastSoundTime = 0;
	private static MediaPlayer mp;
	public static final int NOTICE_NORMAL_MESSAGE = 1;

	public static void soundAtmNotice(Application context) {
		soundNotice(context, true);
	}

	public static void soundNotice(Application context) {
		soundNotice(context, true);
	}

	public static void soundNotice(final Application context,
			final boolean isSysNotify) {
		// The AudioManager has to exist before the worker thread runs, because it is the lock
		// object below.
		if (mAudioManager == null)
			mAudioManager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);

		long currentTime = SystemClock.elapsedRealtime();
		// Calls within 2000 ms are dropped: with last at 5000 and now at 6500, the difference is
		// 1500 and the method returns. A negative difference also resets the timer instead of
		// blocking sound.
		if (currentTime - lastSoundTime >= 2000 || currentTime - lastSoundTime < 0) {
			lastSoundTime = currentTime;
		} else {
			return;
		}
		
		(new Thread(new Runnable() {

            @Override
			public void run() {
				synchronized (mAudioManager) {
					// Releasing a player that is still playing stops it, so a newer notification
					// replaces the older one.
					if (null != mp) {
						mp.release();
						mp = null;
					}
				}

				synchronized (mAudioManager) {
					if (!isSysNotify) {
						mp = MediaPlayer.create(context, 1);
					} else {
						Uri soundUri = RingtoneManager
								.getActualDefaultRingtoneUri(context,
										RingtoneManager.TYPE_NOTIFICATION);
						// No player is created when there is no default notification ringtone, and
						// the start step is then skipped.
						if (null != soundUri) {
							mp = MediaPlayer.create(context, soundUri);
						}
					}

					if (null != mp) {
						mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer player) {
								synchronized (mAudioManager) {
									if (null != mp) {
										mp.release();
										mp = null;
									}
								}
							}
						});
					}
				}

				synchronized (mAudioManager) {
					if (null != mp) {
						mp.start();
					}
				}
            }
		})).start();
	}
}
