package com.alibaba.intl.android.network;

import android.app.Application;

import unnamed.NetworkEnvInitializer;

/**
 * Base Application of the apps on the network engine: sets the engine's environment up when the
 * app starts.
 */
public class ApplicationNetwork extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NetworkEnvInitializer.getInstance().init(this);
    }
}
