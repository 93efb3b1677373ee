/*
 * Describes one Weex page to show: its title, fallback, template and bundle URLs, a Uri, a URL,
 * page name, inline Weex source and asset path. It is Parcelable so WeexPageActivity can carry it
 * in Intent extras. writeToParcel and the Parcel constructor share one field order, with the Uri
 * fifth between bundleUrl and url. Any new field must go into both at the same position.
 */
package com.alibaba.android.intl.weex;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class WeexData implements Parcelable {

    public String title;
    public String fallbackUrl;
    public String templateUrl;
    public String bundleUrl;
    /** The page to fetch, when there is no uri. */
    public String url;
    public String pageName;
    /** The page's own Weex source, rendered as is. */
    public String weexText;
    /** A page packed in the app's assets. */
    public String assetPath;

    /**
     * The only nested Parcelable field. WeexPageActivity also sets it as the Intent data, and
     * builds a WeexData holding only this field when the extras carry none.
     */
    public Uri uri;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(fallbackUrl);
        dest.writeString(templateUrl);
        dest.writeString(bundleUrl);
        dest.writeParcelable(uri, flags);
        dest.writeString(url);
        dest.writeString(pageName);
        dest.writeString(weexText);
        dest.writeString(assetPath);
    }

    public WeexData() {
    }

    /**
     * Calls the empty constructor first, then reads each field in the order writeToParcel wrote
     * it.
     */
    public WeexData(Parcel in) {
        this();
        title = in.readString();
        fallbackUrl = in.readString();
        templateUrl = in.readString();
        bundleUrl = in.readString();
        uri = in.readParcelable(Parcelable.class.getClassLoader());
        url = in.readString();
        pageName = in.readString();
        weexText = in.readString();
        assetPath = in.readString();
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<WeexData> CREATOR = new Creator<WeexData>() {
        @Override
        public WeexData createFromParcel(Parcel in) {
            return new WeexData(in);
        }

        @Override
        public WeexData[] newArray(int size) {
            return new WeexData[size];
        }
    };

}
