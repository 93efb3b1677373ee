// Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient: it never connects, as no Play services client is bundled; listeners hear a connection failure.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Here a concrete class that uses its APIs only for hasApi(); Play services' GoogleApiClient is
 * abstract and really connects.
 */
public class GoogleApiClient {
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context mContext;
    private final Map<Api<?>, Api.ApiOptions> mApis;
    /**
     * Stored but never called: onConnected and onConnectionSuspended never fire, unlike Play
     * services after a successful connection.
     */
    private final List<ConnectionCallbacks> mCallbacks;
    private final List<OnConnectionFailedListener> mFailedListeners;
    private FragmentActivity mAutoManageActivity;
    private boolean mConnected;
    private boolean mConnecting;

    GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mApis = new LinkedHashMap<Api<?>, Api.ApiOptions>(builder.mApis);
        mCallbacks = new ArrayList<ConnectionCallbacks>(builder.mCallbacks);
        mFailedListeners = new ArrayList<OnConnectionFailedListener>(builder.mFailedListeners);
        mAutoManageActivity = builder.mAutoManageActivity;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean hasApi(Api<?> api) {
        return mApis.containsKey(api);
    }

    public synchronized boolean isConnected() {
        return mConnected;
    }

    public synchronized boolean isConnecting() {
        return mConnecting;
    }

    /** Tries to connect; the failure (Play services are never there) reaches the listeners on the main thread. */
    public void connect() {
        synchronized (this) {
            if (mConnected || mConnecting) {
                return;
            }
            mConnecting = true;
        }
        final ConnectionResult result = new ConnectionResult(GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<OnConnectionFailedListener> listeners;
                synchronized (GoogleApiClient.this) {
                    if (!mConnecting) {
                        return;
                    }
                    mConnecting = false;
                    listeners = new ArrayList<OnConnectionFailedListener>(mFailedListeners);
                }
                for (OnConnectionFailedListener l : listeners) {
                    l.onConnectionFailed(result);
                }
            }
        });
    }

    public synchronized void disconnect() {
        mConnecting = false;
        mConnected = false;
    }

    public synchronized void stopAutoManage(FragmentActivity activity) {
        if (activity != null && activity == mAutoManageActivity) {
            mAutoManageActivity = null;
            disconnect();
        }
    }

    public static final class Builder {
        private final Context mContext;
        private final Map<Api<?>, Api.ApiOptions> mApis = new LinkedHashMap<Api<?>, Api.ApiOptions>();
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> mFailedListeners = new ArrayList<OnConnectionFailedListener>();
        private FragmentActivity mAutoManageActivity;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addApi(Api<? extends Api.ApiOptions.NotRequiredOptions> api) {
            mApis.put(api, null);
            return this;
        }

        public <O extends Api.ApiOptions.HasOptions> Builder addApi(Api<O> api, O options) {
            if (options == null) {
                throw new NullPointerException("Null options are not permitted for this Api");
            }
            mApis.put(api, options);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            // A null callback or listener is skipped here, while Play services throws
            // NullPointerException for it.
            if (callbacks != null) {
                mCallbacks.add(callbacks);
            }
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            if (listener != null) {
                mFailedListeners.add(listener);
            }
            return this;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            return enableAutoManage(activity, 0, listener);
        }

        public Builder enableAutoManage(FragmentActivity activity, int clientId, OnConnectionFailedListener listener) {
            if (clientId < 0) {
                throw new IllegalArgumentException("clientId must be non-negative");
            }
            // Only remembers the activity and nothing follows its lifecycle, whereas Play services
            // connects when it starts and disconnects when it stops.
            mAutoManageActivity = activity;
            return addOnConnectionFailedListener(listener);
        }

        /** An auto-managed client starts connecting at once, as it would when its activity starts. */
        public GoogleApiClient build() {
            if (mApis.isEmpty()) {
                throw new IllegalStateException("must call addApi() to add at least one API");
            }
            GoogleApiClient client = new GoogleApiClient(this);
            if (mAutoManageActivity != null) {
                client.connect();
            }
            return client;
        }
    }
}
