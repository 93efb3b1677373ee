/*
 * Drives Facebook login through the SDK's shared LoginManager and turns its outcome into calls on
 * the inherited sign-in listener. The constructor registers this object with a private
 * CallbackManager, so the host screen must pass its activity results to onActivityResult before
 * onSuccess, onCancel or onError can run. A sign-in reports a network error and stops when
 * offline; otherwise it logs out any current profile and then asks for read permissions. On
 * success the token's user id and token are copied into an account, and a Graph request for the
 * user's own profile fills in the email before the listener is told of success.
 */
package android.alibaba.member.signin.sns.helper;

import android.alibaba.member.R;
import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.alibaba.support.util.NetworkUtil;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONObject;

import unnamed.AppContextHolder;

public class FacebookSignInHelper extends SNSSignInAbstractHelper implements FacebookCallback<LoginResult> {

    private static final String TAG = FacebookSignInHelper.class.getSimpleName();

    public static final String SNS_TYPE = "Facebook";

    /**
     * Created once per helper; LoginManager results reach it only after the host forwards them
     * through onActivityResult.
     */
    private CallbackManager callbackManager = CallbackManager.Factory.create();

    public static FacebookSignInHelper create() {
        return new FacebookSignInHelper();
    }

    private FacebookSignInHelper() {
        // Registers on the process-wide LoginManager singleton, so every create() call registers a
        // new CallbackManager with it.
        LoginManager.getInstance().registerCallback(callbackManager, this);
    }

    @Override
    public void signIn(AppCompatActivity activity) {
        // When offline the error carries code -1 and the localized connection-failed text, and no
        // login is started.
        if (!NetworkUtil.isNetworkConnected()) {
            if (null != snsSignInListener) {
                snsSignInListener.onError(SNS_TYPE, -1, AppContextHolder.get().getContext().getString(R.string.sign_in_connection_failed));
            }
            return;
        }
        Log.i(TAG, "login start...activity, currentAccessToken: " + AccessToken.getCurrentAccessToken());
        // A current profile means a session is open, so it is logged out first and the login below
        // does not reuse it.
        if (Profile.getCurrentProfile() != null) {
            signOut(activity);
        }
        // From an activity only public profile and friends are requested; email is not in this
        // list.
        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "user_friends"));
    }

    @Override
    public void signOut(AppCompatActivity activity) {
        Log.i(TAG, "logout start...activity, currentAccessToken: " + AccessToken.getCurrentAccessToken());
        // Clears the SDK's login state; the activity argument is not used.
        LoginManager.getInstance().logOut();
    }

    @Override
    public void signIn(Fragment fragment) {
        if (!NetworkUtil.isNetworkConnected()) {
            if (null != snsSignInListener) {
                snsSignInListener.onError(SNS_TYPE, -1, AppContextHolder.get().getContext().getString(R.string.sign_in_connection_failed));
            }
            return;
        }
        Log.i(TAG, "login start...fragment, currentAccessToken: " + AccessToken.getCurrentAccessToken());
        if (Profile.getCurrentProfile() != null) {
            signOut(fragment);
        }
        // The fragment path also requests the email permission, whose value the Graph request in
        // onSuccess reads.
        LoginManager.getInstance().logInWithReadPermissions(fragment, Arrays.asList("public_profile", "email", "user_friends"));
    }

    @Override
    public void signOut(Fragment fragment) {
        Log.i(TAG, "logout start...fragment, currentAccessToken: " + AccessToken.getCurrentAccessToken());
        LoginManager.getInstance().logOut();
    }

    @Override
    public void onSuccess(LoginResult loginResult) {
        Log.i(TAG, "onSuccess, loginResult: " + loginResult + ", currentAccessToken: " + AccessToken.getCurrentAccessToken());

        AccessToken accessToken = loginResult.getAccessToken();
        // A missing token is routed through onError, so the listener receives an error whose
        // message is "AccessToken is null!".
        if (accessToken == null) {
            onError(new FacebookException("AccessToken is null!"));
            return;
        }
        // With no listener there is no one to report to, so the Graph request is skipped.
        if (null == snsSignInListener) {
            return;
        }

        final SNSSignInAccount snsSignInAccount = new SNSSignInAccount();
        snsSignInAccount.setSnsType(SNS_TYPE);
        snsSignInAccount.setUserId(accessToken.getUserId());
        snsSignInAccount.setToken(accessToken.getToken());

        // The request runs asynchronously, and success is reported only from its callback, after
        // the email lookup.
        GraphRequest request = GraphRequest.newMeRequest(
                loginResult.getAccessToken(),
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            JSONObject object,
                            GraphResponse response) {
                        try {
                            // A response without an email field sets the email to null; a null or
                            // unreadable JSON object throws, the exception is swallowed, the email
                            // stays unset and success is still reported.
                            String email = object.has("email") ? object.getString("email") : null;
                            snsSignInAccount.setEmail(email);
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // Checked again because the callback arrives later and the listener may
                        // have changed in the meantime.
                        if (null != snsSignInListener) {
                            snsSignInListener.onSucceed(snsSignInAccount);
                        }
                    }
                }
        );
        Bundle parameters = new Bundle();
        // Limits the fields the me request returns; only email is read from them.
        parameters.putString("fields", "id,name,email");
        request.setParameters(parameters);
        request.executeAsync();
    }

    @Override
    public void onCancel() {
        Log.i(TAG, "onCancel, currentAccessToken: " + AccessToken.getCurrentAccessToken());
        if (null != snsSignInListener) {
            snsSignInListener.onCancel(SNS_TYPE);
        }
    }

    @Override
    public void onError(FacebookException error) {
        Log.i(TAG, "onError, error: " + (error == null ? "null" : error.getMessage()) + ", currentAccessToken: " + AccessToken.getCurrentAccessToken());
        if (null != snsSignInListener) {
            // A null error or an empty message falls back to the localized Facebook login-failure
            // text, and the code is -1 in every case.
            String errorMsg = error == null ? null : error.getMessage();
            snsSignInListener.onError(SNS_TYPE, -1,
                    TextUtils.isEmpty(errorMsg) ?
                            AppContextHolder.get().getContext().getString(R.string.SNS_facebook_login_fail) :
                            errorMsg);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.i(TAG, "onActivityResult, requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data + ", currentAccessToken: " + AccessToken.getCurrentAccessToken());

        // The CallbackManager dispatches the result to this helper's onSuccess, onCancel or
        // onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

}
