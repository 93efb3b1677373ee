/*
 * A home page section: a title, bizCode, action, actionType, an auto-login flag and its list of
 * content entries, all parcelled as one unit. Fields are written and read in the same order, the
 * boolean as a byte and the list as a typed list rebuilt with HomeContentListBean.CREATOR.
 */
package com.alibaba.intl.android.apps.onetouch.partner.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class HomeContentBean implements Parcelable {
    public String title;
    public String bizCode;
    public String action;
    public int actionType;
    public boolean needAutoLogin;
    public List<HomeContentListBean> contentList;

    public HomeContentBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.bizCode);
        dest.writeString(this.action);
        dest.writeInt(this.actionType);
        // true is written as 1 and false as 0, and any nonzero byte reads back as true.
        dest.writeByte(this.needAutoLogin ? (byte) 1 : (byte) 0);
        dest.writeTypedList(contentList);
    }

    /**
     * The reads mirror the writes one for one; a mismatch would shift every later field.
     */
    protected HomeContentBean(Parcel in) {
        this.title = in.readString();
        this.bizCode = in.readString();
        this.action = in.readString();
        this.actionType = in.readInt();
        this.needAutoLogin = in.readByte() != 0;
        // contentList is declared as a List but comes back as an ArrayList, or as null if a null
        // list was written.
        this.contentList = in.createTypedArrayList(HomeContentListBean.CREATOR);
    }

    public static final Creator<HomeContentBean> CREATOR = new Creator<HomeContentBean>() {
        @Override
        public HomeContentBean createFromParcel(Parcel source) {
            return new HomeContentBean(source);
        }

        @Override
        public HomeContentBean[] newArray(int size) {
            return new HomeContentBean[size];
        }
    };
}
