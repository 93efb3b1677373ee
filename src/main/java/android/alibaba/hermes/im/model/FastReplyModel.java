/*
 * Holds one quick reply, which is either custom text stored as typed or a system reply that names
 * a string resource. getRealMessageContent turns either kind into the text to show.
 */
package android.alibaba.hermes.im.model;

import android.content.Context;
import android.content.res.Resources;

public class FastReplyModel {
    public static final int TYPE_CUSTOM = 0;
    public static final int TYPE_SYSTEM = 1;

    private String mId;
    private String mFastReplyContent;
    private int mType;
    private String mUserId;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getFastReplyContent() {
        return mFastReplyContent;
    }

    public void setFastReplyContent(String fastReplyContent) {
        this.mFastReplyContent = fastReplyContent;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }

    public String getRealMessageContent(Context context) {
        // Any type other than TYPE_CUSTOM, not only TYPE_SYSTEM, goes through the resource lookup.
        if (mType == TYPE_CUSTOM) {
            return mFastReplyContent;
        } else {
            // system replies store a string resource name
            Resources res = context.getResources();
            // getIdentifier looks the stored name up at run time among the string resources of the
            // app's own package.
            int resId = res.getIdentifier(mFastReplyContent, "string", context.getPackageName());
            return context.getString(resId);
        }
    }
}
