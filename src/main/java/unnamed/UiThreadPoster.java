package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Posts a runnable to a static handler so that it is run after a delay.
 *
 * @see android.os.Handler
 */
public class UiThreadPoster {

    /**
     * Tags messages so handleMessage can pick them out from any other message sent to this
     * handler.
     */
    private static final int MSG_RUN = 1000;
    /**
     * Created when the class loads, so the handler binds to the looper of the thread that first
     * uses this class, and every posted action runs on that thread.
     */
    private static final Handler HANDLER = new PosterHandler();

    public static final int DEFAULT_DELAY = 16;

    private UiThreadPoster() {
        throw new UnsupportedOperationException();
    }

    /**
     * Post a runnable after {@link #DEFAULT_DELAY}.
     */
    public static void post(Runnable action) {
        Message message = new Message();
        message.what = MSG_RUN;
        message.obj = action;
        HANDLER.sendMessageDelayed(message, DEFAULT_DELAY);
    }

    /**
     * Post a runnable after provided delay.
     */
    public static void postDelayed(Runnable action, long delay) {
        Message message = new Message();
        message.what = MSG_RUN;
        message.obj = action;
        HANDLER.sendMessageDelayed(message, delay);
    }

    static class PosterHandler extends Handler {

        private PosterHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_RUN:
                    // A null action is accepted by post and postDelayed and skipped here.
                    if (msg.obj != null) {
                        ((Runnable) msg.obj).run();
                    }
                    break;
            }
        }
    }

}
