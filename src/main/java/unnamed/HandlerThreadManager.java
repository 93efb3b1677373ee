/*
 * Keeps one process-wide background HandlerThread and a Handler bound to its Looper, created
 * lazily by getHandler and shut down by stopThread; after a stop, the next getHandler call starts
 * a new thread.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import com.pnf.dex2jar0;

public class HandlerThreadManager {
	private HandlerThread thread;
	private Handler handler;

	private static HandlerThreadManager instance = new HandlerThreadManager();

	public static HandlerThreadManager getInstance() {
		return instance;
	}

	public void startThread() {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		thread = new HandlerThread("TCMS_Handler");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	/**
	 * Synchronized so that two callers racing on the first request do not each start a thread.
	 */
	public synchronized Handler getHandler() {
		if (handler == null) {
			startThread();
		}

		return handler;
	}

	public void stopThread() {
		if (thread != null) {
			thread.quit();
			// Clearing the handler makes the next getHandler start a fresh thread, because the old
			// Looper has quit.
			handler = null;
		}
	}

}
