/*
 * One content entry inside a home section. Its counts and creation time are kept as strings and
 * never parsed here, and it carries an action with an actionType and an auto-login flag. It is
 * parcelled field by field and rebuilt through CREATOR when HomeContentBean reads its contentList.
 */
package com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class HomeContentListBean implements Parcelable {
    /**
     * 内容 ID
     */
    public String id;

    /**
     * 作者头像
     */
    public String creator;

    /**
     * 喜欢数目
     */
    public String likeCount;

    /**
     * 评论数
     */
    public String commentCount;

    /**
     * 内容创建时间
     */
    public String gmtCreate;

    /**
     * 点击数
     */
    public String clickCount;

    /**
     * 内容摘要
     */
    public String abstracts;

    /**
     * 内容缩略图
     */
    public String thumbnailPic;

    /**
     * 跳转协议
     */
    public String action;

    /**
     * 内容跳转方式
     */
    public int actionType;

    /**
     * 是否需要自动登录
     */
    public boolean needAutoLogin;

    /**
     * 内容类型
     */
    public String mediaType;

    /**
     * Empty constructor used when mapping from JSON; strings start null, actionType 0 and
     * needAutoLogin false.
     */
    public HomeContentListBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Twelve fields are written in declaration order, and the Parcel constructor reads them
        // back in exactly this order.
        dest.writeString(this.id);
        dest.writeString(this.creator);
        dest.writeString(this.likeCount);
        dest.writeString(this.commentCount);
        dest.writeString(this.gmtCreate);
        dest.writeString(this.clickCount);
        dest.writeString(this.abstracts);
        dest.writeString(this.thumbnailPic);
        dest.writeString(this.action);
        // The int and the byte sit between strings, so the reader must call readInt and readByte
        // at the same points or every later field is misread.
        dest.writeInt(this.actionType);
        dest.writeByte(this.needAutoLogin ? (byte) 1 : (byte) 0);
        dest.writeString(this.mediaType);
    }

    /**
     * Protected, so instances come from a Parcel only through CREATOR.
     */
    protected HomeContentListBean(Parcel in) {
        this.id = in.readString();
        this.creator = in.readString();
        this.likeCount = in.readString();
        this.commentCount = in.readString();
        this.gmtCreate = in.readString();
        this.clickCount = in.readString();
        this.abstracts = in.readString();
        this.thumbnailPic = in.readString();
        this.action = in.readString();
        this.actionType = in.readInt();
        this.needAutoLogin = in.readByte() != 0;
        this.mediaType = in.readString();
    }

    /**
     * HomeContentBean passes this CREATOR to createTypedArrayList, which calls createFromParcel
     * once per entry.
     */
    public static final Creator<HomeContentListBean> CREATOR = new Creator<HomeContentListBean>() {
        @Override
        public HomeContentListBean createFromParcel(Parcel source) {
            return new HomeContentListBean(source);
        }

        @Override
        public HomeContentListBean[] newArray(int size) {
            return new HomeContentListBean[size];
        }
    };
}
