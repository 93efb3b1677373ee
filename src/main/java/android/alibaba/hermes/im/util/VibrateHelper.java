/*
 * Vibrates the device twice as a message alert, at most once every two seconds. It throttles on
 * the elapsed-realtime clock and skips the call when the previous vibration was under 2000 ms ago
 * or the clock went backwards.
 */
package android.alibaba.hermes.im.util;

import android.app.Application;
import android.content.Context;
import android.os.SystemClock;
import android.os.Vibrator;

public class VibrateHelper {
	private static long lastVibrateTime = 0;
	
	private static void vibrate(Context cnt, long milliseconds) {
		Vibrator vib = (Vibrator) cnt.getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(milliseconds);
	}
	
	private static void vibrate(Context cnt, long[] pattern,boolean isRepeat) {
		Vibrator vib = (Vibrator) cnt.getSystemService(Context.VIBRATOR_SERVICE);
		// A repeat index of 1 loops the pattern from its second element, while -1 plays it once.
		vib.vibrate(pattern, isRepeat ? 1 : -1);
	}
	
	public static void notifySimulation(Application context){
		long currentTime = SystemClock.elapsedRealtime();
		if(currentTime - lastVibrateTime >= 2000 || currentTime - lastVibrateTime < 0){
			lastVibrateTime = currentTime;
		}else{
			return;
		}
		long[] pattern = {0,300,200,300};   // 停止 开启 停止 开启  
        vibrate(context,pattern,false);           //震动两次
	}
}
