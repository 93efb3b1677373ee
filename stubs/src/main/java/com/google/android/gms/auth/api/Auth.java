// Stand-in for Google Play services' com.google.android.gms.auth.api.Auth: its APIs answer "not connected" / "cancelled", as no Play services client is bundled; no credentials are kept.
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.credentials.CredentialsApi;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;

public final class Auth {
    public static final Api<Api.ApiOptions.NoOptions> CREDENTIALS_API = new Api<Api.ApiOptions.NoOptions>("Auth.CREDENTIALS_API");
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>("Auth.GOOGLE_SIGN_IN_API");

    private Auth() {
    }

    static Status statusFor(GoogleApiClient client) {
        return client != null && client.isConnected() ? Status.RESULT_SUCCESS : new Status(Status.API_NOT_CONNECTED, "GoogleApiClient is not connected");
    }

    /**
     * The Play services API reads and writes credentials saved on the device; this stub keeps
     * none.
     */
    public static final CredentialsApi CredentialsApi = new CredentialsApi() {
        @Override
        public PendingResult<CredentialRequestResult> request(GoogleApiClient client, CredentialRequest request) {
            // A connected client never gets a credential here, only SIGN_IN_REQUIRED with a null
            // credential, even where Play services would return a saved one.
            final Status status = client != null && client.isConnected()
                    ? new Status(Status.SIGN_IN_REQUIRED, "No stored credential") : statusFor(client);
            return PendingResults.<CredentialRequestResult>immediatePendingResult(new CredentialRequestResult() {
                @Override
                public Credential getCredential() {
                    return null;
                }

                @Override
                public Status getStatus() {
                    return status;
                }
            });
        }

        @Override
        public PendingResult<Status> save(GoogleApiClient client, Credential credential) {
            // Play services would store the credential; this stub answers a connected client with
            // INTERNAL_ERROR, so a save never succeeds.
            return PendingResults.immediatePendingResult(client != null && client.isConnected()
                    ? new Status(Status.INTERNAL_ERROR, "Credential store unavailable") : statusFor(client));
        }

        @Override
        public PendingResult<Status> disableAutoSignIn(GoogleApiClient client) {
            return PendingResults.immediatePendingResult(statusFor(client));
        }
    };

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            Intent intent = new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
            if (client != null && client.getContext() != null) {
                intent.setPackage(client.getContext().getPackageName());
            }
            return intent;
        }

        @Override
        public PendingResult<Status> signOut(GoogleApiClient client) {
            return PendingResults.immediatePendingResult(statusFor(client));
        }

        /** The account and status the sign-in screen put in its reply; no reply means cancelled. */
        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null) {
                return new GoogleSignInResult(null, new Status(Status.CANCELED));
            }
            GoogleSignInAccount account = data.getParcelableExtra(EXTRA_SIGN_IN_ACCOUNT);
            Status status = data.getParcelableExtra(EXTRA_STATUS);
            if (status == null) {
                status = account != null ? Status.RESULT_SUCCESS : new Status(Status.CANCELED);
            }
            return new GoogleSignInResult(status.isSuccess() ? account : null, status);
        }
    };
}
