// Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions (what a Google sign-in asks for).
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class GoogleSignInOptions implements Api.ApiOptions.Optional {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN =
            new Builder().requestId().requestProfile().build();

    private final Set<Scope> mScopes;
    private final boolean mIdRequested;
    private final boolean mEmailRequested;
    private final String mServerClientId;
    private final String mAccountName;

    GoogleSignInOptions(Builder b) {
        mScopes = Collections.unmodifiableSet(new LinkedHashSet<Scope>(b.mScopes));
        mIdRequested = b.mIdRequested;
        mEmailRequested = b.mEmailRequested;
        mServerClientId = b.mServerClientId;
        mAccountName = b.mAccountName;
    }

    public Set<Scope> getScopes() {
        return mScopes;
    }

    public String getServerClientId() {
        return mServerClientId;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public boolean isEmailRequested() {
        return mEmailRequested;
    }

    @Override
    public String toString() {
        return "GoogleSignInOptions{scopes=" + mScopes + ", id=" + mIdRequested + ", email=" + mEmailRequested
                + ", idToken=" + (mServerClientId != null) + ", account=" + mAccountName + "}";
    }

    public static final class Builder {
        private final Set<Scope> mScopes = new LinkedHashSet<Scope>();
        private boolean mIdRequested;
        private boolean mEmailRequested;
        private String mServerClientId;
        private String mAccountName;

        public Builder() {
        }

        public Builder(GoogleSignInOptions options) {
            mScopes.addAll(options.mScopes);
            mIdRequested = options.mIdRequested;
            mEmailRequested = options.mEmailRequested;
            mServerClientId = options.mServerClientId;
            mAccountName = options.mAccountName;
        }

        public Builder requestId() {
            mIdRequested = true;
            mScopes.add(new Scope("openid"));
            return this;
        }

        public Builder requestProfile() {
            mScopes.add(new Scope("profile"));
            return this;
        }

        public Builder requestEmail() {
            mEmailRequested = true;
            mScopes.add(new Scope("email"));
            return this;
        }

        public Builder requestScopes(Scope scope, Scope... scopes) {
            mScopes.add(scope);
            Collections.addAll(mScopes, scopes);
            return this;
        }

        /**
         * Play services rejects a second, different server client id with an
         * IllegalArgumentException; this stub just keeps the last id given.
         */
        public Builder requestIdToken(String serverClientId) {
            mIdRequested = true;
            mServerClientId = serverClientId;
            return this;
        }

        public Builder setAccountName(String accountName) {
            mAccountName = accountName;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(this);
        }
    }
}
