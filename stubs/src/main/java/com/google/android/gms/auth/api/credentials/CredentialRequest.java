// Stand-in for Google Play services' com.google.android.gms.auth.api.credentials.CredentialRequest.
package com.google.android.gms.auth.api.credentials;

public final class CredentialRequest {
    private final boolean mPasswordLoginSupported;

    CredentialRequest(boolean passwordLoginSupported) {
        mPasswordLoginSupported = passwordLoginSupported;
    }

    public boolean isPasswordLoginSupported() {
        return mPasswordLoginSupported;
    }

    public static final class Builder {
        private boolean mPasswordLoginSupported;

        public Builder setPasswordLoginSupported(boolean supported) {
            mPasswordLoginSupported = supported;
            return this;
        }

        public CredentialRequest build() {
            // Play services also accepts account types as a method; this stub has none, so
            // password login must be on.
            if (!mPasswordLoginSupported) {
                throw new IllegalStateException("At least one authentication method must be specified");
            }
            return new CredentialRequest(mPasswordLoginSupported);
        }
    }
}
