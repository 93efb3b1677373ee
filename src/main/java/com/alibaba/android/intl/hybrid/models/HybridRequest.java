/*
 * Holds the options for opening a hybrid page: URL, user agent, title, page and spm tracking
 * fields, display flags and an extra Intent, so they can travel in an Intent as a Parcelable. The
 * convenience constructors set at most url, title and pageName, and every other field keeps its
 * declared default. writeToParcel and the Parcel constructor read and write the fields in one
 * fixed order. A field added to one of them must go in at the same position in the other.
 */
package com.alibaba.android.intl.hybrid.models;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

public class HybridRequest implements Parcelable {

    public String url;
    public String userAgent;
    public String title;
    public String pageName;
    public String pageTrackId;
    public String spmId;
    public String spmRes;
    /**
     * Defaults to true and no constructor changes it, so pages animate unless a caller clears the
     * flag.
     */
    public boolean enableAnimation = true;
    public boolean ignoreDefaultExtParams = false;
    /**
     * Copied into the menu flag of a downgraded web request, and returned by
     * WeexPageActivity.getMenuDisplayFlag when a request is present.
     */
    public int menuFlag;
    public Intent extIntent;
    /** The id of the screen opening the page, handed on as its activity_id. */
    public String referActivityId;
    public boolean showActionBar = true;
    public boolean fullScreen = false;
    public int viewType;

    public HybridRequest() {
    }

    public HybridRequest(String url) {
        this.url = url;
    }

    public HybridRequest(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public HybridRequest(String url, String title, String pageName) {
        this.url = url;
        this.title = title;
        this.pageName = pageName;
    }

    /**
     * Rebuilds the fields in the same order writeToParcel writes them. A flag is true only when
     * the stored number is 1.
     */
    protected HybridRequest(Parcel in) {
        url = in.readString();
        userAgent = in.readString();
        title = in.readString();
        enableAnimation = in.readInt() == 1;
        ignoreDefaultExtParams = in.readInt() == 1;
        menuFlag = in.readInt();
        // The nested Intent is read with the class loader that loaded Intent.
        extIntent = in.readParcelable(Intent.class.getClassLoader());
        pageName = in.readString();
        pageTrackId = in.readString();
        spmId = in.readString();
        spmRes = in.readString();
        referActivityId = in.readString();
        showActionBar = in.readInt() == 1;
        fullScreen = in.readInt() == 1;
        viewType = in.readInt();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel. createFromParcel
     * delegates to the protected constructor, and newArray only sizes an empty array.
     */
    public static final Creator<HybridRequest> CREATOR = new Creator<HybridRequest>() {
        @Override
        public HybridRequest createFromParcel(Parcel in) {
            return new HybridRequest(in);
        }

        @Override
        public HybridRequest[] newArray(int size) {
            return new HybridRequest[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are carried in the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(userAgent);
        dest.writeString(title);
        dest.writeByte((byte) (enableAnimation ? 1 : 0));
        dest.writeByte((byte) (ignoreDefaultExtParams ? 1 : 0));
        dest.writeInt(menuFlag);
        // The caller's flags are passed on to the nested Intent's own writeToParcel.
        dest.writeParcelable(extIntent, flags);
        dest.writeString(pageName);
        dest.writeString(pageTrackId);
        dest.writeString(spmId);
        dest.writeString(spmRes);
        dest.writeString(referActivityId);
        dest.writeInt(showActionBar ? 1 : 0);
        dest.writeInt(fullScreen ? 1 : 0);
        dest.writeInt(viewType);
    }
}
