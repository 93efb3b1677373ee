// Stand-in for Google Play services' Smart Lock credential, com.google.android.gms.auth.api.credentials.Credential.
package com.google.android.gms.auth.api.credentials;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds only an id, a password, an account type and a picture URI, without the name and id tokens
 * that the Play services credential also carries.
 */
public class Credential implements Parcelable {
    public static final String EXTRA_KEY = "com.google.android.gms.credentials.Credential";

    private final String mId;
    private final String mPassword;
    private final String mAccountType;
    private final Uri mProfilePictureUri;

    Credential(String id, String password, String accountType, Uri profilePictureUri) {
        mId = id;
        mPassword = password;
        mAccountType = accountType;
        mProfilePictureUri = profilePictureUri;
    }

    public String getId() {
        return mId;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public Uri getProfilePictureUri() {
        return mProfilePictureUri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mPassword);
        dest.writeString(mAccountType);
        dest.writeParcelable(mProfilePictureUri, flags);
    }

    public static final Parcelable.Creator<Credential> CREATOR = new Parcelable.Creator<Credential>() {
        @Override
        public Credential createFromParcel(Parcel in) {
            String id = in.readString();
            String password = in.readString();
            String type = in.readString();
            Uri uri = in.readParcelable(Uri.class.getClassLoader());
            return new Credential(id, password, type, uri);
        }

        @Override
        public Credential[] newArray(int size) {
            return new Credential[size];
        }
    };

    public static class Builder {
        private final String mId;
        private String mPassword;
        private String mAccountType;
        private Uri mProfilePictureUri;

        public Builder(String id) {
            mId = id;
        }

        public Builder setPassword(String password) {
            mPassword = password;
            return this;
        }

        public Builder setAccountType(String accountType) {
            mAccountType = accountType;
            return this;
        }

        public Builder setProfilePictureUri(Uri uri) {
            mProfilePictureUri = uri;
            return this;
        }

        public Credential build() {
            if (mPassword != null && mAccountType != null) {
                throw new IllegalStateException("Only one of password or accountType may be set");
            }
            return new Credential(mId, mPassword, mAccountType, mProfilePictureUri);
        }
    }
}
