/*
 * Runs the sign-in screen's network work and reports each result to the FragmentMemberSignIn it
 * was built with. It handles three requests: a social-account bind login, a follow-up login when
 * that social account conflicts with an existing one, and a login with an access token. Each
 * request is an Observable that subscribes on the network scheduler and moves to the main thread
 * before its map or doOnNext step. Each one is registered through goSubscription from the base
 * presenter. The viewer field is the state they share. Every callback that reaches the viewer
 * checks it for null because onViewerDestroy clears it.
 */
package android.alibaba.member.fragment;

import android.alibaba.member.sdk.api.ApiSNSSignIn;
import android.alibaba.member.sdk.api.ApiSNSSignIn_ApiWorker;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccessToken;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.member.sdk.pojo.ServerStatusExceptionMessage;
import android.alibaba.member.sdk.response.SNSBindLoginResponse;
import android.alibaba.member.sdk.response.SNSLoginWhenConflictResponse;
import android.alibaba.member.signin.sns.entity.SNSSignInAccount;
import android.alibaba.support.AppCollectedInfoUtil;
import android.alibaba.support.SupportManager;
import android.alibaba.support.compat.rx.RxCompat;
import android.alibaba.support.compat.rx.RxCompatThrowable;
import android.alibaba.support.compat.rx.presenter.RxBasePresenter;
import android.alibaba.support.compat.rx.subscriber.CompatSubscriberNext;
import android.alibaba.support.func.AFunc;
import android.alibaba.support.util.WuaUtil;
import android.app.Activity;
import android.nirvana.core.cache.DatabaseCache;
import android.text.TextUtils;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.pnf.dex2jar2;
import com.taobao.statistic.TBS;

import java.net.HttpURLConnection;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

import unnamed.AppContextHolder;
import unnamed.AndroidUtil;

public class MemberSignInPresenter extends RxBasePresenter {

    /**
     * Receives every result; it is set in the constructor and cleared by onViewerDestroy, so it
     * may be null whenever an asynchronous step runs.
     */
    private FragmentMemberSignIn mViewer;
    private static final String TAG = MemberSignInPresenter.class.getSimpleName();
    /**
     * Source of the Observables for the social sign-in calls, created once per presenter and
     * reused by every request.
     */
    private ApiSNSSignIn apiSNSSignIn;

    public MemberSignInPresenter(FragmentMemberSignIn viewer) {
        mViewer = viewer;
        apiSNSSignIn = new ApiSNSSignIn_ApiWorker();
    }

    /**
     * request sns login
     */
    public void requestSNSLogin(final SNSSignInAccount snsSignInAccount) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Nothing is sent without an account or a live viewer, so the loading control is never
        // shown with no viewer to dismiss it.
        if (snsSignInAccount == null || mViewer == null) {
            return;
        }
        mViewer.showLoadingControl();
        //wrap sns bind login request param
        WuaUtil.Wua wua = BizMember.getInstance().getWuaToken(AppContextHolder.getInstance().getContext());
        String utdId = "";
        String wuaToken = "";
        String actionTime = "";
        if (wua != null) {
            utdId = wua.getUmidToken();
            wuaToken = wua.getUaToken();
            actionTime = String.valueOf(wua.getActionTime());
        }
        // snsFirst and the last argument of snsBindLogin are always sent as empty strings from
        // this method.
        String snsFirst = "";
        // A one-element array lets the map step, an anonymous class that can only capture final
        // locals, set a flag that the subscriber reads later; true means the viewer has already
        // been told about the failure.
        final boolean[] handled = new boolean[1];
        Observable<SNSBindLoginResponse> bindLoginOb =
                apiSNSSignIn.snsBindLogin(snsSignInAccount.getSnsType(), snsSignInAccount.getToken(),
                        snsSignInAccount.getUserId(), snsSignInAccount.getEmail(),
                        utdId, wuaToken, actionTime, snsFirst,"");
        // observeOnMain is composed before map, so the map step and handleSNSLoginResponse run on
        // the main thread and may call the viewer directly.
        goSubscription(bindLoginOb
                .compose(RxCompat.<SNSBindLoginResponse>subscribeOnNet())
                .compose(RxCompat.<SNSBindLoginResponse>observeOnMain())
                .map(new Func1<SNSBindLoginResponse, AccessToken>() {
                    @Override
                    public AccessToken call(SNSBindLoginResponse response) {
                        dex2jar2.b(dex2jar2.a() ? 1 : 0);
                        // Any code other than 200 is a failure. The viewer is told about it
                        // through handleSNSLoginResponse, before the throw, so onErrorCompat
                        // below reports only errors that were not handled here.
                        if (HttpURLConnection.HTTP_OK != response.getResponseCode(-1)) {
                            handled[0] = true;
                            handleSNSLoginResponse(snsSignInAccount, response);
                            throw new RxCompatThrowable(response.getErrorMsg());
                        }
                        final SNSBindLoginResponse.Entity entity = response.getEntity();
                        AccessToken token = null;
                        // With no entity the token stays null, and onNext then skips the viewer,
                        // so only the loading control is dismissed.
                        if (entity != null) {
                            String email = entity.getEmail();
                            // The server's email replaces the account's only when it is non-empty,
                            // so the account passed to onRequestSNSLoginSucceed carries the
                            // server's address.
                            if (!TextUtils.isEmpty(email)) {
                                snsSignInAccount.setEmail(email);
                            }
                            // Copies every token field from the entity so the viewer receives a
                            // plain AccessToken rather than the response type.
                            token = new AccessToken();
                            token.setAccessToken(entity.getAccessToken());
                            token.setAliId(entity.getAliId());
                            token.setRefreshTokenTimeout(entity.getRefreshTokenTimeout());
                            token.setResourceOwnerId(entity.getResourceOwnerId());
                            token.setRefreshToken(entity.getRefreshToken());
                            token.setAccessTokenTimeout(entity.getAccessTokenTimeout());
                        }
                        return token;
                    }
                })
                //hide loading when (success || error) is reached
                .compose(RxCompat.<AccessToken>doOnNextOrError(new AFunc() {
                    @Override
                    public void call() {
                        if (mViewer != null) {
                            mViewer.dismisLoadingControl();
                        }
                    }
                }))
                .subscribe(new CompatSubscriberNext<AccessToken>() {
                    @Override
                    public void onNext(AccessToken accessToken) {
                        dex2jar2.b(dex2jar2.a() ? 1 : 0);
                        if (accessToken != null && mViewer != null) {
                            mViewer.onRequestSNSLoginSucceed(snsSignInAccount, accessToken);
                        }
                    }

                    @Override
                    public void onErrorCompat(RxCompatThrowable throwable) {
                        // Network or parsing failures never set the flag, so they are the errors
                        // reported here.
                        if (!handled[0] && mViewer != null) {
                            mViewer.onRequestSNSLoginFailed(snsSignInAccount);
                        }
                    }
                }));
    }

    /**
     * handle sns login failed
     */
    private void handleSNSLoginResponse(SNSSignInAccount snsSignInAccount,
            SNSBindLoginResponse response) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        if (snsSignInAccount == null || response == null || mViewer == null) {
            return;
        }
        // Codes 1004 and 1009 each get their own viewer callback, and any other non-200 code ends
        // in onRequestSNSLoginFailed; every path here notifies the viewer exactly once.
        switch (response.getResponseCode(-1)) {
            //user sns email already exist
            case 1004:
                SNSBindLoginResponse.Entity entity = response.getEntity();
                // The entity must be present and its user id must be absent or equal to the
                // account's. For example, account id "u1" with entity id "u2" fails the check and
                // falls back to onRequestSNSLoginFailed.
                if (entity == null || !checkUserId(snsSignInAccount, entity.getUserId())) {
                    //snsUserInfo inconsistent with user input
                    mViewer.onRequestSNSLoginFailed(snsSignInAccount);
                    return;
                }
                // Unlike the success path, the server's email is copied here even when it is empty
                // or null.
                snsSignInAccount.setEmail(entity.getEmail());
                mViewer.onSNSEmailAlreadyReg(snsSignInAccount);
                break;
            //user sns user info not valid
            case 1009:
                SNSBindLoginResponse.Entity entity1 = response.getEntity();
                if (entity1 == null || !checkUserId(snsSignInAccount, entity1.getUserId())) {
                    //snsUserInfo inconsistent with user input
                    mViewer.onRequestSNSLoginFailed(snsSignInAccount);
                    return;
                }
                // Fills the account with the server's profile fields, so onSNSUserInfoIsNotValid
                // receives them on the same account object.
                snsSignInAccount.setFirstName(entity1.getFirstName());
                snsSignInAccount.setLastName(entity1.getLastName());
                snsSignInAccount.setEmail(entity1.getEmail());
                snsSignInAccount.setCompany(entity1.getCompanyName());
                snsSignInAccount.setCountryAbbr(entity1.getCountryAbbr());
                snsSignInAccount.setCountryFullName(entity1.getCountryName());
                mViewer.onSNSUserInfoIsNotValid(snsSignInAccount);
                break;
            default:
                mViewer.onRequestSNSLoginFailed(snsSignInAccount);
                break;
        }
    }

    /**
     * request sns login when the sns account conflicts with an existing one
     */
    public void requestSNSLoginWhenConflict(final SNSSignInAccount snsSignInAccount,
            boolean force, String validationCode) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Only a null account stops this request; no loading control is shown, and the viewer is
        // checked later, inside each subscriber callback.
        if (snsSignInAccount == null) {
            return;
        }
        String utdId = "";
        String wuaToken = "";
        String actionTime = "";
        WuaUtil.Wua wua = BizMember.getInstance().getWuaToken(AppContextHolder.getInstance().getContext());
        if (wua != null) {
            utdId = wua.getUmidToken();
            wuaToken = wua.getUaToken();
            actionTime = String.valueOf(wua.getActionTime());
        }
        // force and validationCode go to the server exactly as the caller passed them.
        Observable<SNSLoginWhenConflictResponse> ob =
                apiSNSSignIn.snsLoginWhenConflict(
                        snsSignInAccount.getToken(),
                        snsSignInAccount.getUserId(),
                        snsSignInAccount.getEmail(),
                        snsSignInAccount.getSnsType(),
                        TBS.Adv.getUtsid(),
                        force,
                        validationCode,
                        utdId, wuaToken, actionTime);
        goSubscription(ob
                .compose(RxCompat.<SNSLoginWhenConflictResponse>subscribeOnNet())
                .compose(RxCompat.<SNSLoginWhenConflictResponse>observeOnMain())
                .map(new Func1<SNSLoginWhenConflictResponse, SNSLoginWhenConflictResponse>() {
                    @Override
                    public SNSLoginWhenConflictResponse call(SNSLoginWhenConflictResponse snsLoginWhenConflictResponse) {
                        dex2jar2.b(dex2jar2.a() ? 1 : 0);
                        // Any non-200 code becomes an error, so onErrorCompat reports
                        // onRequestSNSLoginWhenConflictFailed for server rejections as well as
                        // network failures.
                        if (HttpURLConnection.HTTP_OK != snsLoginWhenConflictResponse.getResponseCode(-1)) {
                            handleSNSLoginWhenConflictResponse(snsSignInAccount,snsLoginWhenConflictResponse);
                            throw new RxCompatThrowable(snsLoginWhenConflictResponse.getErrorMsg());
                        }
                        return snsLoginWhenConflictResponse;
                    }
                })
                .subscribe(new CompatSubscriberNext<SNSLoginWhenConflictResponse>() {
                    @Override
                    public void onErrorCompat(RxCompatThrowable throwable) {
                        dex2jar2.b(dex2jar2.a() ? 1 : 0);
                        super.onErrorCompat(throwable);
                        if (mViewer != null) {
                            mViewer.onRequestSNSLoginWhenConflictFailed(snsSignInAccount);
                        }
                    }

                    @Override
                    public void onNext(SNSLoginWhenConflictResponse snsLoginWhenConflictResponse) {
                        dex2jar2.b(dex2jar2.a() ? 1 : 0);
                        // Success hands the viewer the account, not the response.
                        if (mViewer != null) {
                            mViewer.onRequestSNSLoginWhenConflict(snsSignInAccount);
                        }
                    }
                }));
    }

    private void handleSNSLoginWhenConflictResponse(SNSSignInAccount snsSignInAccount, SNSLoginWhenConflictResponse snsLoginWhenConflictResponse) {

        if (snsSignInAccount == null || snsLoginWhenConflictResponse == null) {
            return;
        }
        switch (snsLoginWhenConflictResponse.getResponseCode(-1)) {

        }
    }

    /**
     * Returns true when the server sent no user id or the same one as the account. For example,
     * null or "u1" against account "u1" passes, and "u2" fails. The account must be non-null;
     * handleSNSLoginResponse checks that before calling.
     */
    private boolean checkUserId(SNSSignInAccount snsSignInAccount, String userId) {
        return userId == null || userId.equals(snsSignInAccount.getUserId());
    }

    /**
     * Logs in with an access token that was already obtained; userAccount is only passed back to
     * the viewer with the result.
     */
    public void loginWithToken(final String userAccount, final AccessToken registerData) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Shared between the OnSubscribe body, which fills it on failure, and the subscriber,
        // which passes it to onLoginResultAction on both paths; it stays null when login succeeds.
        final ServerStatusExceptionMessage[] mErrorMessages = new ServerStatusExceptionMessage[1];
        // The login call is made inside Observable.create, so with subscribeOnNet composed below
        // it runs on the network scheduler rather than the caller's thread.
        Observable<AccountInfo> ob = Observable.create(new Observable.OnSubscribe<AccountInfo>() {
            @Override
            public void call(Subscriber<? super AccountInfo> subscriber) {
                dex2jar2.b(dex2jar2.a() ? 1 : 0);
                AccountInfo info = null;
                // Holds the server status code only after a ServerStatusException; for every other
                // failure it stays empty.
                String code = "";
                Throwable throwable = null;
                try {
                    info = BizMember.getInstance().memberAccountLoginWithAccessToken(registerData, true);
                } catch (ServerStatusException e) {
                    throwable = e;
                    code = String.valueOf(e.code);
                    e.printStackTrace();
                    mErrorMessages[0] = e.getServerError(ServerStatusExceptionMessage.class);
                } catch (InvokeException e) {
                    throwable = e;
                    mErrorMessages[0] = new ServerStatusExceptionMessage();
                    // Builds the error code by string concatenation. An InvokeException code of
                    // 503, for example, becomes "-1503".
                    mErrorMessages[0].setError_code("-1" + String.valueOf(e.code));
                    mErrorMessages[0].setError_message(e.getMessage());
                } catch (Throwable e) {
                    throwable = e;
                }
                if (info == null) {
                    String apiCode = "";
                    if (mErrorMessages[0] != null) {
                        apiCode = mErrorMessages[0].error_code;
                    }
                    try {
                        // The field is read into a local once because onViewerDestroy may clear it
                        // on the main thread while this block runs on the network scheduler.
                        FragmentMemberSignIn viewer = mViewer;
                        Activity activity = viewer != null ? viewer.getActivity() : null;
                        // Without an attached activity the error report is skipped, because the
                        // network type and the version name both come from it.
                        if(activity != null) {
                            BizMember.getInstance().postLoginErrorInfoToServer(code, apiCode, "1", AppCollectedInfoUtil.initNetworkType(activity), AndroidUtil.getVersionName(activity.getApplicationContext()), "havana");
                        }
                    } catch (ServerStatusException e1) {
                        e1.printStackTrace();
                    } catch (InvokeException e1) {
                        e1.printStackTrace();
                    }
                    subscriber.onError(throwable);
                } else {
                    subscriber.onNext(info);
                    subscriber.onCompleted();
                }
            }
        });
        // doOnNext runs before the subscriber's onNext, so the personal database cache is ready
        // before the viewer sees the login result.
        goSubscription(ob
                .compose(RxCompat.<AccountInfo>subscribeOnNet())
                .compose(RxCompat.<AccountInfo>observeOnMain())
                .doOnNext(new Action1<AccountInfo>() {
                    @Override
                    public void call(AccountInfo info) {
                        dex2jar2.b(dex2jar2.a() ? 1 : 0);
                        //on login success
                        //init db cache context
                        String dbName = String.format("db_%s.db", BizMember.getInstance().getLoginAccountInfo().loginId);
                        DatabaseCache.getInstance().initPersonalContext(AppContextHolder.getInstance().getContext(),dbName,
                                99,
                                SupportManager.getPersonalSQLiteOpenHelperBuilder());
                    }
                })
                .subscribe(new CompatSubscriberNext<AccountInfo>() {
                    @Override
                    public void onNext(AccountInfo accountInfo) {
                        dex2jar2.b(dex2jar2.a() ? 1 : 0);
                        if (mViewer != null) {
                            mViewer.onLoginResultAction(accountInfo, userAccount,
                                    null, mErrorMessages[0]);
                        }
                    }

                    @Override
                    public void onErrorCompat(RxCompatThrowable throwable) {
                        dex2jar2.b(dex2jar2.a() ? 1 : 0);
                        super.onErrorCompat(throwable);
                        if (mViewer != null) {
                            // On failure the viewer gets a null account, along with whatever error
                            // message was captured.
                            mViewer.onLoginResultAction(null, userAccount,
                                    null, mErrorMessages[0]);
                        }
                    }
                }));

    }

    @Override
    public void onViewerDestroy() {
        super.onViewerDestroy();
        // After this, every callback that checks mViewer skips the screen.
        this.mViewer = null;
    }


}
