/*
 * Wraps the Google Play services Credentials API for a login screen: it reads a stored password
 * credential to sign the user in, and saves an account and password the user has just used. A
 * GoogleApiClient auto-managed by the host FragmentActivity is built only when smart lock is
 * enabled and Play services are available, and the save, request and result methods do nothing
 * while it is null. Outcomes reach the caller through OnSmartLockListener. Any step that shows
 * system UI comes back through onActivityResult, which the host activity must forward here. A
 * credential to save is held in mCredentialToSave until the client connects, and mIsResolving
 * stops a second resolution from starting while one is open.
 */
package android.alibaba.member.presenter;

import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.credentials.Credential;
import com.google.android.gms.auth.api.credentials.CredentialRequest;
import com.google.android.gms.auth.api.credentials.CredentialRequestResult;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResolvingResultCallbacks;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;


public class GoogleSmartLockPresenter implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private final String TAG = getClass().getSimpleName();

    private static final int RC_SIGN_IN = 1;
    /**
     * Request codes handed to startResolutionForResult and ResolvingResultCallbacks, and matched
     * again in onActivityResult. They must differ from each other and from any other request code
     * the host activity uses. The sums give 2410 and 1609.
     */
    private static final int RC_CREDENTIALS_READ = 2002 + 408;
    private static final int RC_CREDENTIALS_SAVE = 1001 + 608;

    private static final String IDENTIY = "https://login.example";

    private GoogleApiClient mGoogleApiClient;

    /**
     * Set true only after a resolution UI has started. It is cleared in onActivityResult for the
     * read and save codes, and when starting the resolution throws.
     */
    private boolean mIsResolving = false;
    private boolean mIsSmartLockEnabled = false;

    /**
     * mCredentialToSave is the pending save. It is cleared on success, on unresolvable failure and
     * on the save result in onActivityResult. While it is set, each onConnected tries the save
     * again.
     */
    private Credential mCredential, mCredentialToSave;

    private FragmentActivity mFragmentActivity;
    private OnSmartLockListener mOnSmartLockListener;

    public interface OnSmartLockListener {
        void OnSmartLockSuccess(String credential, String credentialType);

        void OnSmartLockFailed(int status);
    }

    private PageTrackInfo mPageTrackInfo;

    public GoogleSmartLockPresenter(FragmentActivity mFragmentActivity, boolean isSmartLockEnabled, PageTrackInfo pageTrackInfo) {
        this.mFragmentActivity = mFragmentActivity;
        this.mIsSmartLockEnabled = isSmartLockEnabled;
        this.mPageTrackInfo = pageTrackInfo;
        // A value of 0 is ConnectionResult.SUCCESS. In any other case, or when smart lock is
        // disabled, mGoogleApiClient stays null for the life of this presenter.
        if (mIsSmartLockEnabled && GooglePlayServicesUtil.isGooglePlayServicesAvailable(mFragmentActivity) == 0) {
            buildGoogleApiClient(null);
        }
    }

    private void buildGoogleApiClient(String hintEmail) {
        if (mIsSmartLockEnabled) {
            GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail();

            if (hintEmail != null) {
                gsoBuilder.setAccountName(hintEmail);
            }

            // Only one auto-managed client per activity can use the default client id. The old
            // client is therefore released before a rebuild, such as the one handleCredential
            // triggers with a hint email.
            if (mGoogleApiClient != null) {
                mGoogleApiClient.stopAutoManage(mFragmentActivity);
            }

            // With enableAutoManage, the activity lifecycle connects and disconnects the client.
            // Connection errors arrive in onConnectionFailed, and a successful connect arrives in
            // onConnected.
            GoogleApiClient.Builder gacBuilder = new GoogleApiClient.Builder(mFragmentActivity)
                    .addConnectionCallbacks((GoogleApiClient.ConnectionCallbacks) this)
                    .enableAutoManage(mFragmentActivity, this)
                    .addApi(Auth.CREDENTIALS_API)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gsoBuilder.build());

            mGoogleApiClient = gacBuilder.build();
        }
    }

    public void saveCredentialIfConnected(String account, String password) {
        saveCredentialIfConnected(account, password, null);
    }

    public void saveCredentialIfConnected(String account, String password, String picUrl) {
        if (mIsSmartLockEnabled && mGoogleApiClient != null) {
            // A null or empty account or password makes the call return silently. A picture URI is
            // attached only when picUrl is non-empty.
            if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
                Credential.Builder builder = new Credential.Builder(account)
                        .setPassword(password);
                if (!TextUtils.isEmpty(picUrl)) {
                    builder.setProfilePictureUri(Uri.parse(picUrl));
                }
                saveCredentialIfConnected(builder.build());
            }
        }
    }

    private void saveCredentialIfConnected(Credential credential) {
        if (mIsSmartLockEnabled && mGoogleApiClient != null) {
            if (credential != null) {
                mCredentialToSave = credential;

                // While the client is disconnected the credential only stays queued, and
                // onConnected later passes it back into this method.
                if (mGoogleApiClient.isConnected()) {
                    // On a resolvable failure, such as the system asking the user to confirm the
                    // save, ResolvingResultCallbacks starts that UI with RC_CREDENTIALS_SAVE. Its
                    // outcome then arrives in onActivityResult rather than in these callbacks.
                    Auth.CredentialsApi.save(mGoogleApiClient, mCredentialToSave).setResultCallback(new ResolvingResultCallbacks<Status>(mFragmentActivity, RC_CREDENTIALS_SAVE) {
                        @Override
                        public void onSuccess(Status result) {
                            Log.e(TAG, "save:SUCCESS:" + result);
                            mCredentialToSave = null;
                        }

                        @Override
                        public void onUnresolvableFailure(Status status) {
                            Log.e(TAG, "save:FAILURE:" + status);
                            mCredentialToSave = null;
                        }
                    });
                }
            }
        }
    }

    /**
     * With shouldResolve false, a status that needs user interaction ends quietly, with no
     * listener call. With true, the account picker opens and the chosen credential comes back
     * through onActivityResult.
     */
    public void requestCredentials(final boolean shouldResolve, final boolean onlyPasswords) {
        if (mIsSmartLockEnabled && mGoogleApiClient != null) {
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                    getPageInfo().getPageName(),
                    "requestSmartLock",
                    "",
                    0
            );
            CredentialRequest.Builder crBuilder = new CredentialRequest.Builder().setPasswordLoginSupported(true);

            CredentialRequest cr = crBuilder.build();

            // The callback runs asynchronously. A direct success goes straight to handleCredential
            // without the success analytics event, which is sent only on the picker path.
            Auth.CredentialsApi.request(mGoogleApiClient, cr).setResultCallback(new ResultCallback<CredentialRequestResult>() {
                @Override
                public void onResult(CredentialRequestResult result) {
                    Status status = result.getStatus();
                    if (status.isSuccess()) {
                        handleCredential(result.getCredential());
                    } else {
                        // 6: the request needs a resolution shown to the user
                        if (status.getStatusCode() == 6) {
                            if (shouldResolve) {
                                resolveResult(status, RC_CREDENTIALS_READ);
                            }
                        } else if (mOnSmartLockListener != null) {
                            mOnSmartLockListener.OnSmartLockFailed(0);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reached both from a direct request result and from a picker result. On the non-provider
     * path, the listener's second argument receives the credential's password.
     */
    private void handleCredential(Credential credential) {
        if (mGoogleApiClient != null) {
            mCredential = credential;
            // A credential with this provider string does not report success. Instead it rebuilds
            // the client with the credential's id as the hint.
            if ("https://accounts.google.com".equals(credential.getAccountType())) {
                buildGoogleApiClient(credential.getId());
            } else {
                String.format("Signed in as %s", credential.getId());
                if (mOnSmartLockListener != null) {
                    mOnSmartLockListener.OnSmartLockSuccess(credential.getId(), credential.getPassword());
                }
            }
        }
    }

    private void resolveResult(Status status, int requestCode) {
        // The guard means a second resolution is dropped, not queued, while one is open. For
        // example, two quick requestCredentials(true, ...) calls open one picker.
        if (mGoogleApiClient != null && !mIsResolving) {
            try {
                status.startResolutionForResult(mFragmentActivity, requestCode);
                mIsResolving = true;
            } catch (IntentSender.SendIntentException e) {
                if (mOnSmartLockListener != null) {
                    mOnSmartLockListener.OnSmartLockFailed(0);
                }
                mIsResolving = false;
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                        getPageInfo().getPageName(),
                        "smartLockFailed",
                        "",
                        0
                );
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mGoogleApiClient != null) {
            if (requestCode == RC_SIGN_IN) {
                Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            } else if (requestCode == RC_CREDENTIALS_READ) {
                mIsResolving = false;
                // Any result other than RESULT_OK, such as the user cancelling the picker, calls
                // no listener and sends no analytics event.
                if (resultCode == Activity.RESULT_OK) {
                    // The picker returns the chosen Credential as a parcelable extra under this
                    // key.
                    Credential credential = data.getParcelableExtra("com.google.android.gms.credentials.Credential");
                    handleCredential(credential);
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                            getPageInfo().getPageName(),
                            "smartLockSuccess",
                            "",
                            0
                    );
                }
            } else if (requestCode == RC_CREDENTIALS_SAVE) {
                // The pending credential is dropped whatever the outcome, so a later onConnected
                // will not try the save again.
                mIsResolving = false;
                mCredentialToSave = null;
                if (resultCode == Activity.RESULT_OK) {
                    Toast.makeText(mFragmentActivity, "Saved", Toast.LENGTH_SHORT).show();
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                            getPageInfo().getPageName(),
                            "smartLockSaveSuccess",
                            "",
                            0
                    );
                } else {
                    Log.w(TAG, "Credential save failed.");
                    AnalyticsTrackerUtil.onAnalyticsTrackEvent(
                            getPageInfo().getPageName(),
                            "smartLockSaveFailed",
                            "",
                            0
                    );
                    if (mOnSmartLockListener != null) {
                        mOnSmartLockListener.OnSmartLockFailed(0);
                    }
                }
            }
        }
    }

    public void setOnSmartLockListener(OnSmartLockListener onSmartLockListener) {
        mOnSmartLockListener = onSmartLockListener;
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.e(TAG, "onConnectionFailed:" + connectionResult);
        Toast.makeText(mFragmentActivity, "An error has occurred.", Toast.LENGTH_SHORT).show();
        // Connection failures reach the listener as status 0, like every other failure this class
        // reports.
        if (mOnSmartLockListener != null) {
            mOnSmartLockListener.OnSmartLockFailed(0);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // This runs on every connect, including after a rebuild. Auto sign-in is turned off first,
        // and then any save queued while the client was disconnected is tried again. With nothing
        // pending, the private save method does nothing.
        Auth.CredentialsApi.disableAutoSignIn(mGoogleApiClient);
        saveCredentialIfConnected(mCredentialToSave);
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    /**
     * Every analytics event calls getPageName on this value, so the PageTrackInfo passed to the
     * constructor must be non-null whenever those paths can run.
     */
    public PageTrackInfo getPageInfo() {
        return mPageTrackInfo;
    }
}
