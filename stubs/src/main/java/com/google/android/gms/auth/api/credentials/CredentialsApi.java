// Stand-in for Google Play services' Smart Lock for Passwords API, com.google.android.gms.auth.api.credentials.CredentialsApi.
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public interface CredentialsApi {
    PendingResult<CredentialRequestResult> request(GoogleApiClient client, CredentialRequest request);

    PendingResult<Status> save(GoogleApiClient client, Credential credential);

    /**
     * The library's delete method is absent here.
     */
    PendingResult<Status> disableAutoSignIn(GoogleApiClient client);
}
