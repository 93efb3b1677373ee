/*
 * Static entry point for image loading. init or initWithHandler stores the Application, also in
 * ApplicationHolder, plus an optional handler. loadImage and loadBitmap reach ImageLoader only
 * after that; before it they do nothing or return null. dispatchTrackInfo hands a finished
 * transfer to the handler when one is set.
 */
package com.alibaba.intl.android.picture;

import android.app.Application;
import android.graphics.Bitmap;

import com.alibaba.intl.android.picture.cache.ImageCachable;
import com.alibaba.intl.android.picture.cache.ImageLoader;

import unnamed.ApplicationHolder;
import unnamed.TransferTask;

/**
 * 图片的初始化，加载等方法
 */
public class ScrawlerManager {

	public interface ScrawlerHandler {
		public void handleTrackImageLoaderInfo(TransferTask info);
	}
	
    private static Application application = null;
    private static ScrawlerHandler handler = null;

    /**
     * 对图片服务进行初始化
     *
     * @param application
     */
    public static void init(Application application) {
        initWithHandler(application, null);
    }
    
    /**
     * Each call replaces both the stored application and the handler, so passing null clears a
     * handler set earlier.
     */
    public static void initWithHandler(Application application, ScrawlerHandler handler) {
    	ApplicationHolder.setApplication(application);
    	ScrawlerManager.application = application;
    	ScrawlerManager.setHandler(handler);
    }
    
    public static void setHandler(ScrawlerHandler handler) {
    	ScrawlerManager.handler = handler;
    }

    public static Application getApplication() {
        return ScrawlerManager.application;
    }

    /**
     * 图片传输完成后的回调方法。
     *
     * @param taskInfo
     */
    public static void dispatchTrackInfo(TransferTask taskInfo) {
        // With no handler registered the track info is dropped.
        if (handler!= null) {
        	handler.handleTrackImageLoaderInfo(taskInfo);
        }
    }

    public static void loadImage(ImageCachable imageCachable, String url, int flag) {
        if (ScrawlerManager.getApplication() != null) {
            ImageLoader.getInstance(ScrawlerManager.getApplication()).requestImage(imageCachable, url, flag);
        }
    }

    /**
     * Returns null when init has not run; otherwise whatever ImageLoader returns.
     */
    public static Bitmap loadBitmap(String imageUrl, int flag) {
        if (ScrawlerManager.getApplication() != null) {
            return ImageLoader.getInstance(ScrawlerManager.getApplication()).loadBitmap(imageUrl, flag);
        } else {
            return null;
        }
    }
}
