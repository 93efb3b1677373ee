// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

import android.os.Parcel;
import android.os.Parcelable;

public class GoogleSignInAccount implements Parcelable {
    private final String mId;
    private final String mIdToken;
    private final String mEmail;

    /**
     * Play services builds accounts itself; here anyone can construct one, and it has no display
     * name or photo URL.
     */
    public GoogleSignInAccount(String id, String idToken, String email) {
        mId = id;
        mIdToken = idToken;
        mEmail = email;
    }

    public String getId() {
        return mId;
    }

    public String getIdToken() {
        return mIdToken;
    }

    public String getEmail() {
        return mEmail;
    }

    @Override
    public String toString() {
        return "GoogleSignInAccount{id=" + mId + ", email=" + mEmail + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mIdToken);
        dest.writeString(mEmail);
    }

    public static final Parcelable.Creator<GoogleSignInAccount> CREATOR = new Parcelable.Creator<GoogleSignInAccount>() {
        @Override
        public GoogleSignInAccount createFromParcel(Parcel in) {
            return new GoogleSignInAccount(in.readString(), in.readString(), in.readString());
        }

        @Override
        public GoogleSignInAccount[] newArray(int size) {
            return new GoogleSignInAccount[size];
        }
    };
}
