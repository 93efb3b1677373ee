package com.alibaba.android.intl.hybrid.models;

import android.os.Parcel;

/**
 * A page opened after signing the user in on the web side: authUrl is the page to return to,
 * authKey the access token, authParams the page title. Opening it runs the authorization.
 */
public class HybridAuthRequest extends HybridRequest {

    public String authUrl;
    public String authKey;
    public String authParams;

    public HybridAuthRequest(String authUrl, String authKey, String authParams, String pageName, String pageTrackId) {
        super(authUrl, authParams, pageName);
        this.authUrl = authUrl;
        this.authKey = authKey;
        this.authParams = authParams;
        this.pageTrackId = pageTrackId;
    }

    protected HybridAuthRequest(Parcel in) {
        super(in);
        authUrl = in.readString();
        authKey = in.readString();
        authParams = in.readString();
    }

    public static final Creator<HybridAuthRequest> CREATOR = new Creator<HybridAuthRequest>() {
        @Override
        public HybridAuthRequest createFromParcel(Parcel in) {
            return new HybridAuthRequest(in);
        }

        @Override
        public HybridAuthRequest[] newArray(int size) {
            return new HybridAuthRequest[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(authUrl);
        dest.writeString(authKey);
        dest.writeString(authParams);
    }
}
