package com.alibaba.intl.android.picture.cache;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Something that shows an image loaded by {@link ImageLoader}: it names the download and cache
 * locations of a url, the size it needs, decodes/resizes, and is told of start, progress, result
 * and failure.
 */
public interface ImageCachable {

    Context getViewContext();

    void setBitmap(Bitmap bitmap, boolean isNew, String requestUrl);

    void onFail(String requestedUrl);

    void onStartLoad(String requestedUrl);

    void onProgress(String requestedUrl, int percent);

    void setUrl(String url);

    String getUrl();

    void load(String url);

    void load(String url, String cacheKey);

    String getDownLoadUrl(String url);

    String getCacheUrl(String url);

    boolean isRoundedCorner();

    Bitmap reSizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight);

    Bitmap reSizeBitmap(String path, int maxWidth, int maxHeight);

    int getMaxRequiredWidth();

    void setMaxRequiredWidth(int width);

    int getMaxRequiredHeight();

    void setMaxRequiredHeight(int height);

    Object getTag();
}
