/*
 * Immutable IM settings for message page size and network timeout, created through Builder. The
 * constructor copies a builder value only when it is positive, so zero, unset or negative values
 * keep the defaults of 20 and 20000.
 */
package android.alibaba.openatm;

import com.pnf.dex2jar2;

/**
 * IM初始化的参数对象
 */
public class ImOptions {
    //默认值
    private int mPageSize = 20;
    private long mTimeOut = 20000;

    private ImOptions(Builder builder) {
        // For example, setPageSize(0) or setPageSize(-5) still yields a page size of 20.
        if (builder.mPageSize > 0) {
            this.mPageSize = builder.mPageSize;
        }

        if(builder.mTimeOut > 0L){
            this.mTimeOut = builder.mTimeOut;
        }
    }

    /**
     * 获取消息拉取数据每一页的大小，默认为20
     *
     * @return
     */
    public int getPageSize() {
        return mPageSize;
    }

    /**
     * 获取网络请求的超时时长，默认为20秒
     * @return
     */
    public long getTimeOut() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return mTimeOut;
    }

    public static class Builder {
        int mPageSize;
        long mTimeOut;

        public Builder setPageSize(int pageSize) {
            this.mPageSize = pageSize;
            return this;
        }

        public Builder setTimeOut(long timeout){
            this.mTimeOut = timeout;
            return this;
        }

        public ImOptions build() {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            return new ImOptions(this);
        }
    }

}
