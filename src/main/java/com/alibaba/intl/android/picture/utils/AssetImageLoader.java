/*
 * Loads bitmaps from the app's assets on an AsyncTask. It first looks in the shared MemoryCache
 * under the asset path, decodes and caches on a miss, and reports to a Callback on the UI thread.
 * An instance runs one load at a time. loadAsync stores url and callback in fields that the task
 * reads, so a new call with another url cancels a running task, while the same url is ignored.
 */
package com.alibaba.intl.android.picture.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nirvana.core.cache.MemoryCache;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.cache.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

import android.alibaba.support.R;
import unnamed.BitmapSizeHolder;

public class AssetImageLoader {
    private String url;
    private Context context;
    private LoadTask task;
    private AssetManager assets;
    private Callback callback;
    private Executor executor;

    private AssetImageLoader(Context context) {
        this.context = context;
        this.assets = context.getAssets();
    }

    public static AssetImageLoader create(Context context) {
        return new AssetImageLoader(context);
    }


    /**
     * With checkTag true, a view whose R.id.url tag is the string "bitmap" keeps its current
     * image; any other tag, or checkTag false, gets the decoded bitmap.
     */
    public void loadImageView(final String url, final ImageView imageView, final boolean checkTag) {
        loadAsync(url, new Callback() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                if (!checkTag
                    || imageView.getTag(R.id.url) == null
                    || !"bitmap".equals(imageView.getTag(R.id.url))) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFailure(String url) {

            }
        });
    }

    public void showImage(String url, final ImageView imageView) {
        loadAsync(url, new Callback() {
            @Override
            public void onStart(String url) {

            }

            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }

            @Override
            public void onFailure(String url) {

            }
        });
    }

    public void loadAsync(String url, Callback callback) {
        // An empty or null url does nothing, and no callback is invoked.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
            if (url.equals(this.url)) {
                return;
            }
            task.cancel(true);
        }
        this.url = url;
        this.callback = callback;
        task = new LoadTask();
        // executeOnExecutor needs API 11; otherwise execute() uses the platform's default
        // executor.
        if (executor != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(executor);
        } else {
            task.execute();
        }
    }

    class LoadTask extends AsyncTask<String, Integer, BitmapSizeHolder> {

        private int retryCount = 0; // decode retry count

        @Override
        protected void onPreExecute() {
            if (callback != null) {
                callback.onStart(url);
            }
        }

        @Override
        protected BitmapSizeHolder doInBackground(String... params) {
            return loadCached(params);
        }

        @Override
        protected void onPostExecute(BitmapSizeHolder bitmapSizeHolder) {
            deliverResult(bitmapSizeHolder);
        }

        /**
         * Keyed by the url field rather than params; a decode that yields null is not cached, so
         * the next load decodes again.
         */
        protected BitmapSizeHolder loadCached(String... params) {
            BitmapSizeHolder bitmapSizeHolder = (BitmapSizeHolder) MemoryCache.getInstance().get(url);
            if (bitmapSizeHolder == null) {
                Bitmap bitmap = decodeAsset(url);
                if (bitmap != null) {
                    bitmapSizeHolder = new BitmapSizeHolder(bitmap);
                    MemoryCache.getInstance().put(url, bitmapSizeHolder);
                }
            }
            return bitmapSizeHolder;
        }

        /**
         * Runs on the UI thread. Results are dropped with no callback at all when the task was
         * cancelled, the context is null, or an Activity context is finishing.
         */
        protected void deliverResult(BitmapSizeHolder result) {
            if (isCancelled()) {
                return;
            }
            if (context == null
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
                return;
            }
            if (callback != null) {
                if (result == null || result.getBitmap() == null) {
                    callback.onFailure(url);
                } else {
                    callback.onSuccess(url, result.getBitmap());
                }
            }
        }

        /**
         * retryCount is shared by IOException and OutOfMemoryError retries: failures at counts 0
         * and 1 each recurse, and the third failure returns null, so there are at most three
         * attempts. A stream that decodes to null without throwing is not retried.
         */
        private Bitmap decodeAsset(String assetName) {
            Bitmap bitmap = null;
            InputStream inputStream = null;
            try {
                inputStream = assets.open(assetName);
                bitmap =  BitmapFactory.decodeStream(inputStream);

            } catch (IOException e) {
                e.printStackTrace();  //打印异常
                //任务已取消则直接返回bitmap
                if (isCancelled()) {
                    return bitmap;
                }
                // 重试计数，已经重试过两次了，则不再重试，
                if (retryCount > 1) {
                    return bitmap;
                }
                retryCount++;  //重试计数递增
                bitmap = decodeAsset(assetName);  // 重试
            } catch (OutOfMemoryError oom) { //捕获OutOfMemoryError
                // Frees cached bitmaps and pauses 100 ms so the retry has memory to work with.
                ImageLoader.getInstance(context).clearMemoryCache(); //清空内存缓存
                SystemClock.sleep(100); //线程sleep 100ms
                //任务已取消则直接返回bitmap
                if (isCancelled()) {
                    return bitmap;
                }
                if (retryCount > 1) {
                    return bitmap;
                }
                retryCount++;
                bitmap = decodeAsset(assetName);  // 重试
            } finally {
                // Each attempt closes its own stream; a retry's stream is closed inside the nested
                // call before the outer one closes.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return bitmap;
        }
    }

    public interface Callback {
        void onStart(String url);

        void onSuccess(String url, Bitmap bitmap);

        void onFailure(String url);
    }
}
