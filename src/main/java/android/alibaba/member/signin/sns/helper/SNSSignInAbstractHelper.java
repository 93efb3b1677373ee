/*
 * Gives every platform helper one shape: a sign-in and sign-out for an activity or a fragment
 * host, and one listener for the outcome. The host registers the listener, calls signIn, and
 * forwards its onActivityResult here so the helper can finish reading the platform's reply.
 */
package android.alibaba.member.signin.sns.helper;

import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

/**
 * 第三方(SNS)登录的基类: 子类从平台取得账号, 经snsSignInListener回报结果.
 * 平台的登录页结果由宿主页面的onActivityResult转交.
 */
public abstract class SNSSignInAbstractHelper {

    public interface SNSSignInListener {
        void onSucceed(SNSSignInAccount snsSignInAccount);

        void onCancel(String snsType);

        void onError(String snsType, int errorCode, String errorMessage);
    }

    /**
     * Stays null until setSNSSignInListener is called, and a later call replaces the earlier
     * listener.
     */
    protected SNSSignInListener snsSignInListener;

    public void setSNSSignInListener(SNSSignInListener listener) {
        this.snsSignInListener = listener;
    }

    public abstract void signIn(AppCompatActivity activity);

    public abstract void signOut(AppCompatActivity activity);

    public abstract void signIn(Fragment fragment);

    public abstract void signOut(Fragment fragment);

    /**
     * Without this forwarding the platform's result never reaches the helper, and the listener is
     * not told.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
