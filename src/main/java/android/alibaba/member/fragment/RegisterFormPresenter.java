/*
 * Sends the social sign-up form as a login-after-add-info request and reports success or failure
 * to the FragmentRegisterForm it was built with. The request carries the user's completed details,
 * device values and the three nc values. The shorter overload fills the mobile number and SMS code
 * with empty strings and delegates to the full one. The full overload shows the loading control,
 * subscribes on the network scheduler, and turns any non-200 code into an error in a map step on
 * the main thread. It then dismisses the loading control on either outcome before calling the
 * viewer.
 */
package android.alibaba.member.fragment;

import android.alibaba.member.sdk.api.ApiSNSSignIn;
import android.alibaba.member.sdk.api.ApiSNSSignIn_ApiWorker;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.response.SNSLoginAfterAddInfoResponse;
import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.alibaba.support.compat.rx.RxCompat;
import android.alibaba.support.compat.rx.RxCompatThrowable;
import android.alibaba.support.compat.rx.presenter.RxBasePresenter;
import android.alibaba.support.compat.rx.subscriber.CompatSubscriberNext;
import android.alibaba.support.func.AFunc;
import android.alibaba.support.util.WuaUtil;
import android.util.Log;

import com.pnf.dex2jar2;

import java.net.HttpURLConnection;

import rx.Observable;
import rx.functions.Func1;

import unnamed.AppContextHolder;

public class RegisterFormPresenter extends RxBasePresenter {

    /**
     * Receives the loading, success and failure callbacks; it is used without null checks in this
     * class.
     */
    private FragmentRegisterForm mViewer;
    private static final String TAG = RegisterFormPresenter.class.getSimpleName();
    private ApiSNSSignIn apiSNSSignIn;

    public RegisterFormPresenter(FragmentRegisterForm viewer) {
        mViewer = viewer;
        apiSNSSignIn = new ApiSNSSignIn_ApiWorker();
    }

    public void requestSNSLoginAfterAddInfo(SNSSignInAccount snsSignInAccount,
            final String password, String ncToken, String ncSignature, String ncSessionId) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Delegates with an empty mobile number and SMS validation code.
        requestSNSLoginAfterAddInfo(snsSignInAccount, password, ncToken, ncSignature, ncSessionId, "", "");
    }

    public void requestSNSLoginAfterAddInfo(final SNSSignInAccount snsSignInAccount,
            final String password, String ncToken, String ncSignature, String ncSessionId, final String mobileNo, String smsValidationCode) {
        Log.i(TAG, "snsSignInAccount: " + snsSignInAccount + ", mobileNo: " + mobileNo);
        String utdId = "";
        String wuaToken = "";
        String actionTime = "";
        // When getWuaToken returns null, the three device values are sent as empty strings.
        WuaUtil.Wua wua = BizMember.getInstance().getWuaToken(AppContextHolder.getInstance().getContext());
        if (wua != null) {
            utdId = wua.getUmidToken();
            wuaToken = wua.getUaToken();
            actionTime = String.valueOf(wua.getActionTime());
        }
        // The viewer and the account are used here without null checks, so both must be non-null
        // when this method is called.
        mViewer.showLoadingControl();
        // The country is sent only as its abbreviation; the account's full country name is not
        // part of the request.
        Observable<SNSLoginAfterAddInfoResponse> bindLoginOb =
                apiSNSSignIn.snsLoginAfterAddInfo(
                        snsSignInAccount.getFirstName(),
                        snsSignInAccount.getLastName(),
                        snsSignInAccount.getCompany(),
                        snsSignInAccount.getCountryAbbr(),
                        snsSignInAccount.getEmail(),
                        password,
                        snsSignInAccount.getToken(),
                        snsSignInAccount.getSnsType(),
                        mobileNo,
                        snsSignInAccount.getUserId(),
                        utdId, wuaToken, actionTime, ncToken, ncSignature, ncSessionId, smsValidationCode);
        goSubscription(bindLoginOb
                .compose(RxCompat.<SNSLoginAfterAddInfoResponse>subscribeOnNet())
                .compose(RxCompat.<SNSLoginAfterAddInfoResponse>observeOnMain())
                .map(new Func1<SNSLoginAfterAddInfoResponse, SNSLoginAfterAddInfoResponse>() {
                    @Override
                    public SNSLoginAfterAddInfoResponse call(SNSLoginAfterAddInfoResponse snsLoginResponse) {
                        dex2jar2.b(dex2jar2.a() ? 1 : 0);
                        Log.i(TAG, "snsLoginResponse: " + snsLoginResponse);
                        // A non-200 code becomes an RxCompatThrowable that carries the server's
                        // error message, and onErrorCompat hands it to the viewer.
                        if (HttpURLConnection.HTTP_OK != snsLoginResponse.getResponseCode(-1)) {
                            handleSNSLoginAfterAddInfoResponse(snsSignInAccount, snsLoginResponse);
                            throw new RxCompatThrowable(snsLoginResponse.getErrorMsg());
                        }
                        return snsLoginResponse;
                    }
                })
                .compose(RxCompat.<SNSLoginAfterAddInfoResponse>doOnNextOrError(new AFunc() {
                    @Override
                    public void call() {
                        // Composed after map, so the loading control is also dismissed when map
                        // throws for a non-200 code.
                        mViewer.dismisLoadingControl();
                    }
                }))
                .subscribe(new CompatSubscriberNext<SNSLoginAfterAddInfoResponse>() {

                    @Override
                    public void onErrorCompat(RxCompatThrowable throwable) {
                        super.onErrorCompat(throwable);
                        // The throwable itself is passed on, so the viewer receives the server's
                        // error message.
                        mViewer.onRequestSNSLoginAfterAddInfoFailed(throwable);
                    }

                    @Override
                    public void onNext(SNSLoginAfterAddInfoResponse snsLoginAfterAddInfoResponse) {
                        // Success is signalled without data; the response body is not passed to
                        // the viewer.
                        mViewer.onRequestSNSLoginAfterAddInfo();
                    }
                }));
    }

    private void handleSNSLoginAfterAddInfoResponse(SNSSignInAccount snsSignInAccount,
            SNSLoginAfterAddInfoResponse snsLoginResponse) {
        if (snsLoginResponse == null) {
            return;
        }
        switch (snsLoginResponse.getResponseCode(-1)) {

        }
    }

    /**
     * Returns true when userId is null or equals the account's user id; the account must be
     * non-null.
     */
    private boolean checkUserId(SNSSignInAccount snsSignInAccount, String userId) {
        return userId == null || userId.equals(snsSignInAccount.getUserId());
    }
}
