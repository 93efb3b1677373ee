/*
 * Turns a parsed business card into a server request that creates or edits a contact card, and
 * reports the outcome to a view. Each request method first checks for a signed-in account with an
 * access token. It then shows loading, flattens ten card fields through readInfo4CardInfo into
 * JSON array strings, and runs the call on the network scheduler. A map step turns rejected
 * responses into errors, and results arrive on the main thread, where loading is dismissed and the
 * view gets a success or failure callback. The view reference is shared by every callback and is
 * cleared on destroy, so late results are dropped.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.sdk.api.ApiChat;
import android.alibaba.hermes.im.sdk.api.ApiChat_ApiWorker;
import android.alibaba.hermes.im.sdk.response.AddBusinessCardResponse;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.compat.rx.RxCompat;
import android.alibaba.support.compat.rx.RxCompatThrowable;
import android.alibaba.support.compat.rx.presenter.RxBasePresenter;
import android.alibaba.support.compat.rx.subscriber.CompatSubscriberNext;
import android.alibaba.support.func.AFunc;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Func1;

/**
 * 从名片添加联系人 interface
 *
 */
public class PresenterOcrBusinessCard extends RxBasePresenter {

    /**
     * Callbacks the view supplies. Once a request starts, showLoading comes first, dismissLoading
     * follows on both success and error, and then one of the two result methods is called. Edits
     * also report success through onRequestAddOcrBusinessCardSuccess.
     */
    public interface IOcrBusinessCardView {
        public void showLoading();
        public void dismissLoading();
        public void onRequestAddOcrBusinessCardSuccess(String openId);
        public void onRequestAddOcrBusinessCardFailed(String msg);
    }

    /**
     * Set to null by onViewerDestroy. Every callback checks it, so results that arrive after
     * destroy are ignored.
     */
    private IOcrBusinessCardView mViewer;
    /**
     * Created per presenter and used for both the add and the edit calls.
     */
    private ApiChat mApiChat = new ApiChat_ApiWorker();

    public PresenterOcrBusinessCard(IOcrBusinessCardView viewer) {
        mViewer = viewer;
    }

    /**
     * Does nothing at all when no account is signed in, its access token is empty, or account is
     * empty: no loading and no failure callback. The card JSON is read on the calling thread while
     * the request is built. A null card sends every field as null.
     */
    public void requestAddOcrBusinessCard(final String account, final String name, final JSONObject stringBusinessCard) {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.accessToken) && !TextUtils.isEmpty(account)) {

            if (mViewer != null) {
                mViewer.showLoading();
            }

            // Each field is either a JSON array string of the non-empty mText values under that
            // key, or null when there are none. The last argument is passed as null.
            Observable<AddBusinessCardResponse> o = mApiChat.getAddBusinessCard(accountInfo.accessToken, account, name,
                    readInfo4CardInfo(stringBusinessCard, "mobiles"),
                    readInfo4CardInfo(stringBusinessCard, "telephones"),
                    readInfo4CardInfo(stringBusinessCard, "emails"),
                    readInfo4CardInfo(stringBusinessCard, "zips"),
                    readInfo4CardInfo(stringBusinessCard, "websites"),
                    readInfo4CardInfo(stringBusinessCard, "faxes"),
                    readInfo4CardInfo(stringBusinessCard, "titles"),
                    readInfo4CardInfo(stringBusinessCard, "addresses"),
                    readInfo4CardInfo(stringBusinessCard, "companys"),
                    readInfo4CardInfo(stringBusinessCard, "qq"), null);
            // Order matters here. The response check runs on the network thread before
            // observeOnMain, so its thrown error reaches onErrorCompat on the main thread. The
            // dismiss hook sits after observeOnMain, so dismissLoading also runs there.
            goSubscription(o.compose(RxCompat.<AddBusinessCardResponse>subscribeOnNet())
                    .map(new Func1<AddBusinessCardResponse, AddBusinessCardResponse>() {
                        @Override
                        public AddBusinessCardResponse call(AddBusinessCardResponse response) {
                            // The request fails on any of three conditions: a response code other
                            // than 200 (read with -1 as the argument), a missing entity, or an
                            // entity whose success flag is false. The server's error message
                            // becomes the throwable's message, and onErrorCompat hands that
                            // message to the view.
                            if (200 != response.getResponseCode(-1)
                                    || response.getEntity() == null
                                    || !response.getEntity().success) {
                                throw new RxCompatThrowable(response.getErrorMsg());
                            }
                            return response;
                        }
                    })
                    .compose(RxCompat.<AddBusinessCardResponse>observeOnMain())
                    .compose(RxCompat.<AddBusinessCardResponse>doOnNextOrError(new AFunc() {
                        @Override
                        public void call() {
                            if (mViewer != null) {
                                mViewer.dismissLoading();
                            }
                        }
                    }))
                    .subscribe(new CompatSubscriberNext<AddBusinessCardResponse>() {
                        @Override
                        public void onNext(AddBusinessCardResponse response) {
                            // Repeats the check the map step already enforced. The card id is
                            // passed to the view through String.valueOf.
                            if (response.getEntity() != null
                                    && response.getEntity().success) {
                                if (mViewer != null) {
                                    mViewer.onRequestAddOcrBusinessCardSuccess(String.valueOf(response.getEntity().cardId));
                                }
                            } else {
                                if (mViewer != null) {
                                    mViewer.onRequestAddOcrBusinessCardFailed("request failed");
                                }
                            }
                        }

                        @Override
                        public void onErrorCompat(RxCompatThrowable throwable) {
                            // The base class handling runs first. The view then gets the
                            // throwable's message, which for rejected responses is the server's
                            // error message.
                            super.onErrorCompat(throwable);
                            if (mViewer != null) {
                                mViewer.onRequestAddOcrBusinessCardFailed(throwable.getMessage());
                            }
                        }
                    })
            );
        }
    }

    /**
     * Same flow as requestAddOcrBusinessCard, but the guard checks cardId instead of account, so
     * an empty account is still sent. Success is reported through
     * onRequestAddOcrBusinessCardSuccess with the id from the response.
     */
    public void requestEditOcrBusinessCard(final String account, final String cardId, final String name, final JSONObject stringBusinessCard) {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (accountInfo != null && !TextUtils.isEmpty(accountInfo.accessToken) && !TextUtils.isEmpty(cardId)) {

            if (mViewer != null) {
                mViewer.showLoading();
            }

            Observable<AddBusinessCardResponse> o = mApiChat.getEditBusinessCard(accountInfo.accessToken, account, cardId, name,
                    readInfo4CardInfo(stringBusinessCard, "mobiles"),
                    readInfo4CardInfo(stringBusinessCard, "telephones"),
                    readInfo4CardInfo(stringBusinessCard, "emails"),
                    readInfo4CardInfo(stringBusinessCard, "zips"),
                    readInfo4CardInfo(stringBusinessCard, "websites"),
                    readInfo4CardInfo(stringBusinessCard, "faxes"),
                    readInfo4CardInfo(stringBusinessCard, "titles"),
                    readInfo4CardInfo(stringBusinessCard, "addresses"),
                    readInfo4CardInfo(stringBusinessCard, "companys"),
                    readInfo4CardInfo(stringBusinessCard, "qq"), null);
            goSubscription(o.compose(RxCompat.<AddBusinessCardResponse>subscribeOnNet())
                            .map(new Func1<AddBusinessCardResponse, AddBusinessCardResponse>() {
                                @Override
                                public AddBusinessCardResponse call(AddBusinessCardResponse response) {
                                    // Same acceptance rule as the add request: code 200, an entity
                                    // present, and a true success flag.
                                    if (200 != response.getResponseCode(-1)
                                            || response.getEntity() == null
                                            || !response.getEntity().success) {
                                        throw new RxCompatThrowable(response.getErrorMsg());
                                    }
                                    return response;
                                }
                            })
                            .compose(RxCompat.<AddBusinessCardResponse>observeOnMain())
                            .compose(RxCompat.<AddBusinessCardResponse>doOnNextOrError(new AFunc() {
                                @Override
                                public void call() {
                                    if (mViewer != null) {
                                        mViewer.dismissLoading();
                                    }
                                }
                            }))
                            .subscribe(new CompatSubscriberNext<AddBusinessCardResponse>() {
                                @Override
                                public void onNext(AddBusinessCardResponse response) {
                                    if (response.getEntity() != null
                                            && response.getEntity().success) {
                                        if (mViewer != null) {
                                            mViewer.onRequestAddOcrBusinessCardSuccess(String.valueOf(response.getEntity().cardId));
                                        }
                                    } else {
                                        if (mViewer != null) {
                                            mViewer.onRequestAddOcrBusinessCardFailed("request failed");
                                        }
                                    }
                                }

                                @Override
                                public void onErrorCompat(RxCompatThrowable throwable) {
                                    super.onErrorCompat(throwable);
                                    if (mViewer != null) {
                                        mViewer.onRequestAddOcrBusinessCardFailed(throwable.getMessage());
                                    }
                                }
                            })
            );
        }
    }

    /**
     * Returns null when the card is null, the key is empty or absent, the array is empty, or no
     * entry has non-empty text. Otherwise it serializes the collected texts with fastjson. For
     * example, entries whose mText values are "A", "" and "B" give ["A","B"].
     */
    private String readInfo4CardInfo(final JSONObject stringBusinessCard, final String infoKey) {
        String resultString = null;
        if (stringBusinessCard != null && !TextUtils.isEmpty(infoKey)) {
            JSONArray jsonArray = null;
            List<String> valueListInfo = new ArrayList<String>();
            try {

                if (stringBusinessCard.has(infoKey)) {

                    // The cast assumes the value is a JSONArray. Any other type throws
                    // ClassCastException, which the catch turns into a null result for this key.
                    jsonArray = (JSONArray) stringBusinessCard.get(infoKey);
                    if (jsonArray != null && jsonArray.length() != 0) {
                        int lens = jsonArray.length();
                        for (int i = 0; i < lens; i++) {
                            // Each entry must be an object with an mText string, or getJSONObject
                            // and getString throw JSONException. Because resultString is assigned
                            // only after the loop, one bad entry discards the whole field,
                            // including texts already collected.
                            String c = jsonArray.getJSONObject(i).getString("mText");

                            if (!TextUtils.isEmpty(c)) {
                                valueListInfo.add(c);
                            }
                        }

                        if (valueListInfo != null && valueListInfo.size() != 0) {
                            resultString = JSON.toJSONString(valueListInfo);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultString;
    }


    /**
     * Clears the view after the base cleanup, so callbacks from requests still in flight find a
     * null view and do nothing.
     */
    @Override
    public void onViewerDestroy() {
        super.onViewerDestroy();
        mViewer = null;
    }
}
