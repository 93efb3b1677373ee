/*
 * Runs Google sign-in through Play services and reports the outcome to the inherited sign-in
 * listener. The constructor only builds the sign-in options, asking for an ID token for the given
 * web client id and for the email; the GoogleApiClient is built lazily on the first sign-in and
 * then reused. signInInternal checks the network and Play services, then launches the sign-in
 * screen for a result with RC_SIGN_IN. The host activity must forward that result to
 * onActivityResult, which turns the returned intent into a success account, a cancel or an error.
 * Sign-out goes through the same client and does nothing before the first sign-in.
 */
package android.alibaba.member.signin.sns.helper;

import android.alibaba.member.R;
import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.alibaba.support.util.NetworkUtil;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;

import unnamed.AppContextHolder;

public class GoogleSignInHelper extends SNSSignInAbstractHelper implements GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = GoogleSignInHelper.class.getSimpleName();

    public static final String SNS_TYPE = "Google";

    /**
     * Request code for the sign-in screen; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int RC_SIGN_IN = 9001;

    /**
     * Built once in the constructor and handed to the API client when it is created.
     */
    private GoogleSignInOptions gso;

    private GoogleApiClient mGoogleApiClient;

    public static GoogleSignInHelper create(String defaultWebClientId) {
        return new GoogleSignInHelper(defaultWebClientId);
    }

    private GoogleSignInHelper(String defaultWebClientId) {

        Log.i(TAG, "clientID -> " + defaultWebClientId);

        // Requests two extra OAuth scopes, an ID token for the supplied web client id and the
        // account email; acct.getIdToken() and acct.getEmail() later rely on these requests.
        gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.me"))
                .requestIdToken(defaultWebClientId)
                .requestEmail()
                .build();

        Log.i(TAG, "build GoogleSignInOptions, gso: " + gso);
    }

    public GoogleApiClient obtainGoogleApiClient(AppCompatActivity activity) {

        // Lazy creation: the first activity passed in builds the client, and later calls return
        // that same client even when given a different activity.
        if (null == mGoogleApiClient) {
            synchronized (GoogleSignInHelper.class) {
                if (null == mGoogleApiClient) {
                    // enableAutoManage ties connecting and disconnecting to the activity's
                    // lifecycle and sends unresolved connection failures to this helper's
                    // onConnectionFailed.
                    mGoogleApiClient = new GoogleApiClient.Builder(activity)
                            .enableAutoManage(activity, 1, this)
                            .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                            .build();
                    Log.i(TAG, "build GoogleApiClient, mGoogleApiClient: " + mGoogleApiClient);
                }
            }
        }

        return mGoogleApiClient;
    }

    @Override
    public void signIn(AppCompatActivity activity) {
        signInInternal(activity);
    }

    @Override
    public void signOut(AppCompatActivity activity) {
        signOutInternal();
    }

    @Override
    public void signIn(Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        // Only a host that is an AppCompatActivity can start sign-in; a detached fragment or any
        // other host makes this call do nothing, and the listener hears nothing.
        if (activity != null && activity instanceof AppCompatActivity) {
            signInInternal((AppCompatActivity) activity);
        }
    }

    @Override
     public void signOut(Fragment fragment) {
        signOutInternal();
    }

    private void signOutInternal() {
        // Google sign out
        if (null != mGoogleApiClient) {
            // The client exists only after a sign-in has been started, so before that there is
            // nothing to sign out of; the result of signing out is only logged.
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                    new ResultCallback<Status>() {

                        @Override
                        public void onResult(@NonNull Status status) {
                            Log.i(TAG, "sign out, status: " + status);
                        }

                    });
        }
    }

    private void signInInternal(AppCompatActivity activity) {

        if (!NetworkUtil.isNetworkConnected()) {
            if (null != snsSignInListener) {
                snsSignInListener.onError(SNS_TYPE, -1, AppContextHolder.get().getContext().getString(R.string.sign_in_connection_failed));
            }
            return;
        }

        // Any result other than SUCCESS, including states the user could resolve, is reported as
        // Play services unavailable with code -1.
        boolean isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
        if (!isAvailable) {
            if (null != snsSignInListener) {
                snsSignInListener.onError(SNS_TYPE, -1, AppContextHolder.get().getContext().getString(R.string.sns_google_login_failed_Google_play_services_is_not_available));
            }
            return;
        }

        GoogleApiClient apiClient = obtainGoogleApiClient(activity);

        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);

        // Started from the activity, so the result arrives in that activity's onActivityResult,
        // which must call this helper's onActivityResult.
        activity.startActivityForResult(signInIntent, RC_SIGN_IN);

        Log.i(TAG, "signInInternal, signInIntent: " + signInIntent);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.i(TAG, "onActivityResult, requestCode " + requestCode + ", resultCode: " + resultCode + ", data: " + data);

        if (requestCode == RC_SIGN_IN) {
            // A null result is ignored and the listener is not notified.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            if (result != null) {
                handleSignInResult(result);
            }
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        if (result == null) {
            return;
        }
        Log.i(TAG, "handleSignInResult:" + result.getSignInAccount());

        if (result.isSuccess()) {

            GoogleSignInAccount acct = result.getSignInAccount();

            // A success without an account, or with no listener set, ends quietly with no
            // callback.
            if (acct == null || null == snsSignInListener) {
                return;
            }
            SNSSignInAccount snsSignInAccount = new SNSSignInAccount();
            snsSignInAccount.setSnsType(SNS_TYPE);
            snsSignInAccount.setUserId(acct.getId());
            // The token passed on is the ID token requested in the options.
            snsSignInAccount.setToken(acct.getIdToken());
            snsSignInAccount.setEmail(acct.getEmail());

            Log.i(TAG, "succeed, snsSignInResult: " + snsSignInAccount);

            snsSignInListener.onSucceed(snsSignInAccount);

        } else {
            onFailed(result);
        }
    }

    private void onFailed(GoogleSignInResult result) {

        Log.i(TAG, "onFailed, GoogleSignInResult Status: " + result.getStatus()
                + ", statusMessage: " + result.getStatus().getStatusMessage()
                + ", resolution: " + result.getStatus().hasResolution()
                + ", code: " + result.getStatus().getStatusCode());

        Status status = result.getStatus();

        // When the status is a cancel, the outcome is reported as a cancel. Otherwise it is an error
        // with the status message, or the localized text if that is empty.
        if (status.isCanceled()) {
            if (null != snsSignInListener) {
                snsSignInListener.onCancel(SNS_TYPE);
            }
        } else if (null != snsSignInListener) {
            String statusMessage = status.getStatusMessage();
            snsSignInListener.onError(SNS_TYPE, -1,
                    TextUtils.isEmpty(statusMessage) ?
                            AppContextHolder.get().getContext().getString(R.string.SNS_google_login_fail) :
                            statusMessage);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Connection failures are only logged; the listener is not notified.
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

}
