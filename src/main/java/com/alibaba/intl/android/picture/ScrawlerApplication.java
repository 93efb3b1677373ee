/*
 * Application subclass that, on creation, initialises ScrawlerManager with a handler that routes
 * each tracked transfer back to its own trackImageLoaderInfo, then stores itself as the static
 * instance; its load methods only forward to ScrawlerManager.
 */
package com.alibaba.intl.android.picture;

import android.graphics.Bitmap;

import com.alibaba.intl.android.network.ApplicationNetwork;
import com.alibaba.intl.android.picture.cache.ImageCachable;

import unnamed.AppLog;
import unnamed.TransferTask;

@Deprecated
public class ScrawlerApplication extends ApplicationNetwork {

    /**
     * Empty hook; a subclass can override it to receive each TransferTask that
     * ScrawlerManager.dispatchTrackInfo forwards.
     */
    @Deprecated
    public void trackImageLoaderInfo(TransferTask taskInfo) {
    }

    private static ScrawlerApplication sSingletone;
    
    @Deprecated
    public static ScrawlerApplication getAppInstance() {
        if (sSingletone == null) {
            AppLog.error("ScrawlerApplication", "application is null");
        }
        return sSingletone;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ScrawlerManager.initWithHandler(this, new ScrawlerManager.ScrawlerHandler() {
			@Override
			public void handleTrackImageLoaderInfo(TransferTask info) {
				ScrawlerApplication.this.trackImageLoaderInfo(info);
			}
        });
        sSingletone = this;
    }

    @Deprecated
    public void loadImage(ImageCachable imageCachable, String iamgeUrl, int flag) {
        ScrawlerManager.loadImage(imageCachable, iamgeUrl, flag);
    }

    @Deprecated
    public Bitmap loadBitmap(String imageUrl, int flag) {
        return ScrawlerManager.loadBitmap(imageUrl, flag);
    }
}
