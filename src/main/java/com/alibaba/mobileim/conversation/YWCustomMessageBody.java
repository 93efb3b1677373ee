/*
 * Message body for developer-defined messages, carrying a transparent flag, a tips object, a
 * degrade strategy and a custom type. The custom type has no setter. unpackInternalContent parses
 * the inherited content as JSON and reads the type from it, so getCustomType returns 0 until that
 * call has succeeded.
 */
package com.alibaba.mobileim.conversation;

import android.text.TextUtils;

import com.pnf.dex2jar3;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DegradeStrategy;

/**
 * 开发者使用该类型构造自定义类型的消息
 */
public class YWCustomMessageBody extends YWMessageBody {

    private static final long serialVersionUID = 1L;
    private int mTransparentFlag = 0;
    private Object mTips = null;
    private int mCustomType = 0;
    private DegradeStrategy mDegradeStrategy;

    public void setTransparentFlag(int flag) {
        this.mTransparentFlag = flag;
    }

    public int getTransparentFlag() {
        return mTransparentFlag;
    }

    public Object getTips() {
        return mTips;
    }

    public void setTips(Object tips) {
        this.mTips = tips;
    }

    public void unpackInternalContent() {
        dex2jar3.b(dex2jar3.a() ? 1 : 0);
        String content = this.getContent();
        // Empty or null content returns early and leaves the custom type unchanged.
        if (TextUtils.isEmpty(content))
            return;
        try {
            JSONObject jsonObject = new JSONObject(content);
            if (jsonObject == null) {
                return;
            }
            // optInt yields 0 when the key is absent or not numeric. For example, content
            // {"customType":3} gives 3, and {} gives 0.
            mCustomType = jsonObject.optInt("customType");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getCustomType() {
        return mCustomType;
    }

    /**
     * 设置降级策略
     * {@link #getDegradeStrategy()}
     */
    public void setDegradeStrategy(DegradeStrategy strategy) {
        this.mDegradeStrategy = strategy;
    }

    public DegradeStrategy getDegradeStrategy() {
        return this.mDegradeStrategy;
    }
}
