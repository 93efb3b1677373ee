/*
 * Carries the settings that go with a URL and Context: title, animation toggle, extra Intent, user
 * agent, menu flag, tracking info, and whether default extra parameters are skipped. Instances
 * come only from the nested Builder. Its constructor fixes the context and URL, and each chained
 * setter writes straight into one request object it holds. build hands back that same object, and
 * the getters only read fields.
 */
package android.alibaba.support.hybird;

import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.content.Intent;

import pnf.this_.object.does.not.Exist;

public class UrlRequest {
    /**
     * Starts true, so animation stays on unless the builder turns it off.
     */
    boolean mEnableAnimation = true;
    String mUrl;
    Context mContext;
    String mTitle;
    /**
     * Starts false, so default extra parameters apply unless the builder says otherwise.
     */
    boolean mIgnoreDefaultExtParams = false;
    PageTrackInfo mPageTrackInfo;
    Intent mExtIntent;
    String mUA;
    /**
     * Stays 0 when setMenuFlag is never called.
     */
    int mMenuFlag;

    private UrlRequest() {
    }

    /**
     * Private, so callers must go through Builder, which always supplies both context and URL.
     */
    private UrlRequest(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    public Context getContext() {
        Exist.b(Exist.a() ? 1 : 0);
        return mContext;
    }

    public boolean isEnableAnimation() {
        Exist.b(Exist.a() ? 1 : 0);
        return mEnableAnimation;
    }

    public Intent getExtIntent() {
        Exist.b(Exist.a() ? 1 : 0);
        return mExtIntent;
    }

    public boolean isIgnoreDefaultExtParams() {
        Exist.b(Exist.a() ? 1 : 0);
        return mIgnoreDefaultExtParams;
    }

    public int getMenuFlag() {
        Exist.b(Exist.a() ? 1 : 0);
        return this.mMenuFlag;
    }

    public PageTrackInfo getPageTrackInfo() {
        Exist.b(Exist.a() ? 1 : 0);
        return mPageTrackInfo;
    }

    public String getTitle() {
        Exist.b(Exist.a() ? 1 : 0);
        return mTitle;
    }

    public String getUA() {
        Exist.b(Exist.a() ? 1 : 0);
        return mUA;
    }

    public String getUrl() {
        Exist.b(Exist.a() ? 1 : 0);
        return mUrl;
    }

    public static class Builder{
        /**
         * One request per builder; every setter mutates this instance in place.
         */
        UrlRequest mUrlRequest;
        public Builder(Context context, String url){
            mUrlRequest = new UrlRequest(context, url);
        }
        public Builder setEnableAnimation(boolean enableAnimation){
            Exist.b(Exist.a() ? 1 : 0);
            mUrlRequest.mEnableAnimation = enableAnimation;
            return this;
        }
        public Builder setTitle(String title){
            Exist.b(Exist.a() ? 1 : 0);
            mUrlRequest.mTitle = title;
            return this;
        }
        public Builder setIgnoreDefaultExtParams(boolean ignoreDefaultExtParams){
            Exist.b(Exist.a() ? 1 : 0);
            mUrlRequest.mIgnoreDefaultExtParams = ignoreDefaultExtParams;
            return this;
        }
        public Builder setPageTrackInfo(PageTrackInfo pageTrackInfo){
            Exist.b(Exist.a() ? 1 : 0);
            mUrlRequest.mPageTrackInfo = pageTrackInfo;
            return this;
        }
        public Builder setExtIntent(Intent extIntent){
            Exist.b(Exist.a() ? 1 : 0);
            mUrlRequest.mExtIntent = extIntent;
            return this;
        }
        public Builder setUA(String userAgent){
            Exist.b(Exist.a() ? 1 : 0);
            mUrlRequest.mUA = userAgent;
            return this;
        }

        public Builder setMenuFlag(int menuFlag) {
            Exist.b(Exist.a() ? 1 : 0);
            mUrlRequest.mMenuFlag = menuFlag;
            return this;
        }
        /**
         * Returns the held instance, not a copy, so calling build twice gives the same object, and
         * setters called after build still change a request already handed out.
         */
        public UrlRequest build(){
            Exist.b(Exist.a() ? 1 : 0);
            return mUrlRequest;
        }
    }


}
