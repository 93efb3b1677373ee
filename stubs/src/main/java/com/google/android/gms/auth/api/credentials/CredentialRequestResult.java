// Stand-in for Google Play services' com.google.android.gms.auth.api.credentials.CredentialRequestResult.
package com.google.android.gms.auth.api.credentials;

import com.google.android.gms.common.api.Result;

public interface CredentialRequestResult extends Result {
    /** The stored credential, or null when none came back. */
    Credential getCredential();
}
