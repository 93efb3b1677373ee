// Stand-in for the Facebook SDK's com.facebook.CallbackManager: routes activity results to the callback registered for their request code.
package com.facebook;

import android.content.Intent;
import android.util.SparseArray;

public interface CallbackManager {
    /** True when the result belonged to a Facebook request and was handled. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    /** The request-code table; the stand-in's dialogs register their handlers here. */
    class Impl implements CallbackManager {
        public interface Handler {
            void onActivityResult(int resultCode, Intent data);
        }

        private final SparseArray<Handler> mHandlers = new SparseArray<Handler>();

        public synchronized void register(int requestCode, Handler handler) {
            mHandlers.put(requestCode, handler);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Handler h;
            synchronized (this) {
                h = mHandlers.get(requestCode);
            }
            if (h == null) {
                return false;
            }
            h.onActivityResult(resultCode, data);
            return true;
        }
    }
}
