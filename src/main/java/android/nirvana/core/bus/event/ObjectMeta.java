package android.nirvana.core.bus.event;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * What the bus knows of a subscriber class: its event callbacks.
 */
class ObjectMeta {

    /** Callbacks run on the posting thread. */
    static final int MODE_MAIN = 0;
    /** Callbacks handed to the background dispatcher. */
    static final int MODE_BACKGROUND = 1;

    /** One subscriber method taking one event, and the thread it wants to run on. */
    static class EventCallback {
        final Method method;
        final int mode;

        EventCallback(Method method, int mode) {
            this.method = method;
            this.mode = mode;
            method.setAccessible(true);
        }

        /** Calls the subscriber method; the exception it threw is passed on as it is. */
        void dispatchEvent(Object subscriber, Object event) throws Exception {
            try {
                method.invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof Exception) {
                    throw (Exception) cause;
                }
                throw e;
            }
        }
    }
}
