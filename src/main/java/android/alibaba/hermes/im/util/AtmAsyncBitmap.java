package android.alibaba.hermes.im.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.Map;

/**
 * Image loader contract. Instances come from AtmAsyncBitmapManager.getInstance().getFactory(),
 * which falls back to AsyncBitmap.AsyncBitmapFactory when no factory is set.
 */
public interface AtmAsyncBitmap {

    /**
     * 异步加载图片
     *
     * @param imgUrl
     * @param imageView 必须是{@link android.widget.ImageView ImageView}
     */
    public void loadBitmap(String imgUrl, ImageView imageView);

    /**
     * 异步加载图片
     *
     * @param imgUrl
     * @param imageView 必须是{@link android.widget.ImageView ImageView}
     * @param defaultBmp 默认显示图片
     */
    public void loadBitmap(String imgUrl, ImageView imageView, Bitmap defaultBmp);

    /**
     * 异步加载图片
     *
     * @param imgUrl
     * @param imageView 必须是{@link android.widget.ImageView ImageView}
     * @param executeArgs 额外参数
     */
    public void loadBitmap(String imgUrl, ImageView imageView, Map<String, Object> executeArgs);

    /**
     * 异步加载图片
     *
     * @param imgUrl
     * @param imageView 必须是{@link android.widget.ImageView ImageView}
     * @param defaultBmp 默认显示图片
     * @param executeArgs 额外参数
     */
    public void loadBitmap(String imgUrl, ImageView imageView, Bitmap defaultBmp, int widthPx, int heightPx,
                           Map<String, Object> executeArgs);

    /**
     * The three hook types are nested in AsyncBitmap, so implementations of this interface depend
     * on that class.
     */
    void setExecuteBitmap(AsyncBitmap.ExecuteBitmap executeBitmap);

    void setExecuteCustom(AsyncBitmap.ExecuteCustom executeCustom);

    void setExecuteOnError(AsyncBitmap.ExecuteOnError executeOnError);

    /**
     * 获取已经加载好的Bitmap
     *
     * @param imgUrl http地址
     * @return
     */
    public Bitmap getBitmapFromMemCache(String imgUrl);

    /**
     * 设置默认bitmap
     *
     * @param defaultBitmap
     */
    public void setDefaultBmp(final Bitmap defaultBitmap);

    /**
     * 设置等待bitmap
     *
     * @param loadingBitmap
     */
    public void setLoadingBmp(final Bitmap loadingBitmap);

    /**
     * 获取已经加载好的Bitmap
     *
     * @param imgUrl http地址
     * @return
     */
    public Bitmap getBitmapFromCache(String imgUrl);

    /**
     * 添加bitmap到内存
     */
    void addBitmapToMemoryCache(String key, Bitmap bitmap);

    /**
     * None of the cache switches has a getter here, so callers that need the current setting must
     * keep track of it themselves.
     */
    public void setCacheInMemory(boolean cacheInMemory);

    public void setCacheByFile(boolean cacheByFile);

    public void setCacheDir(String cacheDir);

    public void setFileCacheQuality(int cacheQuality);

    /**
     * 获取保存的地址
     *
     * @param imgUrl
     * @return
     */
    String getCacheDirAndName(String imgUrl);
}
