/*
 * Acts as the presenter for FragmentBusinessCard. It reads a contact's tags from the local
 * personal SQLite database and merges a contact into, or deletes it from, the business contacts
 * through ApiBusinessFriends. After server success the _is_biz_contacts column of _tb_contact_info
 * is updated to match. Database and network work runs off the main thread, and results, loading
 * state and error toasts go back to mViewer on the main thread. Each chain is registered with
 * goSubscription of RxBasePresenter, and onViewerDestroy drops the viewer reference.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.businessfriends.sdk.api.ApiBusinessFriends;
import android.alibaba.businessfriends.sdk.api.ApiBusinessFriends_ApiWorker;
import android.alibaba.businessfriends.sdk.biz.BizBusinessFriends;
import android.alibaba.businessfriends.sdk.pojo.ContactModel;
import android.alibaba.businessfriends.sdk.pojo.Tag;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.compat.rx.RxCompat;
import android.alibaba.support.compat.rx.RxCompatThrowable;
import android.alibaba.support.compat.rx.presenter.RxBasePresenter;
import android.alibaba.support.compat.rx.subscriber.CompatSubscriberNext;
import android.alibaba.support.func.AFunc;
import android.alibaba.support.ocean.SimpleOceanHttpResponse;
import android.alibaba.support.util.RandomUtil;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.cache.core.db.SQLiteOpenManagerPersonal;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class PresenterBusinessCard extends RxBasePresenter {

    /**
     * Generated API worker that builds the merge and delete request observables.
     */
    private ApiBusinessFriends mApiBusinessFriends;
    /**
     * The fragment that receives results; set to null in onViewerDestroy.
     */
    private FragmentBusinessCard mViewer;

    public PresenterBusinessCard(FragmentBusinessCard viewer) {
        super();
        mViewer = viewer;
        mApiBusinessFriends = new ApiBusinessFriends_ApiWorker();
        // The returned instance is not kept; later calls fetch the singleton again.
        BizBusinessFriends.getInstance();
    }


    /**
     * 从本地查询tag名称(有序)
     */
    public void queryTagsByLongId(final String longId) {
        // Emits one ordered tag list to mViewer.onQueryTags, read on the database scheduler and
        // delivered on the main thread.
        goSubscription(Observable.create(new Observable.OnSubscribe<List<Tag>>() {
            @Override
            public void call(Subscriber<? super List<Tag>> subscriber) {
                // Stays empty when the database manager is unavailable, so the viewer still gets a
                // callback with no tags.
                List<Tag> tagList = new ArrayList<Tag>();
                SQLiteOpenManagerPersonal sqLiteOpenManagerPersonal = SQLiteOpenManagerPersonal.getInstance();

                if (null != sqLiteOpenManagerPersonal) {
                    // With the LEFT JOIN, a relationship row with no matching tag yields null tag
                    // columns; parseTagsFromCursor drops such rows because their _tag_key is null.
                    Cursor mCursor = sqLiteOpenManagerPersonal.doQueryDataAction(
                            "SELECT tt.*\n" +
                                    "FROM _tb_contact_tag_relationship AS ctr\n" +
                                    "\n" +
                                    "LEFT JOIN _tb_tag AS tt\n" +
                                    "ON tt._tag_key = ctr._tag_key\n" +
                                    "\n" +
                                    "WHERE ctr._login_id = ?\n" +
                                    "ORDER BY tt._order", new String[]{longId});
                    parseTagsFromCursor(mCursor, tagList);
                }
                subscriber.onNext(tagList);
                subscriber.onCompleted();
            }
        }).flatMap(new Func1<List<Tag>, Observable<Tag>>() {
            @Override
            public Observable<Tag> call(List<Tag> tagList) {
                return Observable.from(tagList);
            }
        }).filter(new Func1<Tag, Boolean>() {
            @Override
            public Boolean call(Tag tag) {
                // Keeps only non-null tags whose getTagName is not empty.
                return null != tag && !TextUtils.isEmpty(tag.getTagName());
            }
        }).toList()

        .compose(RxCompat.<List<Tag>>subscribeOnDb())
        .compose(RxCompat.<List<Tag>>observeOnMain())
        .subscribe(new CompatSubscriberNext<List<Tag>>() {
            @Override
            public void onNext(List<Tag> ts) {
                mViewer.onQueryTags(ts);
            }
        }));
    }


    /**
     * Appends one Tag per row whose _tag_key column exists and is non-null. The cursor is closed
     * in finally even if reading throws, and a null cursor leaves the list unchanged.
     */
    private void parseTagsFromCursor(Cursor cursor, @NonNull List<Tag> tagList) {
        if (null != cursor) {
            try {
                while (cursor.moveToNext()) {
                    int index = cursor.getColumnIndex("_tag_key");
                    if (index >= 0) {
                        String s = cursor.getString(index);
                        if (null != s) {
                            Tag tag = new Tag();
                            tag.setTagKey(s);
                            // Value and type are read by column name, with no check that those
                            // columns exist.
                            tag.setTagValue(cursor.getString(cursor.getColumnIndex("_tag_value")));
                            tag.setTagType(cursor.getString(cursor.getColumnIndex("_type")));
                            tagList.add(tag);
                        }
                    }
                }
            } finally {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
    }


    /**
     * Synchronous lookup on the caller's thread, delegated to BizBusinessFriends.
     */
    public ContactModel queryContactModelByLongId(String longId) {
        return BizBusinessFriends.getInstance().queryContactModelByLongId(longId);
    }

    /**
     * 请求合并到我的通讯录
     */
    public void requestMergeToContact(final String longId, final String email, String mobile) {
        // Nothing happens without a logged-in account; the nonce is built from the account's aliId
        // and the current time.
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (null != accountInfo) {
            String token = null == accountInfo ? "" : accountInfo.accessToken;

            // The loading control shown here is dismissed by doOnNextOrError, whether the request
            // succeeds or fails.
            mViewer.showLoadingControl();
            String nonce = RandomUtil.getAopNonce(accountInfo.aliId, System.currentTimeMillis());
            goSubscription(mApiBusinessFriends.mergeToContact(token, email, mobile, nonce)
                            .compose(RxCompat.<SimpleOceanHttpResponse>subscribeOnNet())
                            .map(new Func1<SimpleOceanHttpResponse, SimpleOceanHttpResponse>() {
                                @Override
                                public SimpleOceanHttpResponse call(SimpleOceanHttpResponse simpleOceanHttpResponse) {
                                    // A business failure becomes an RxCompatThrowable carrying the
                                    // server message, which skips the database update and ends in
                                    // onErrorCompat.
                                    if (!simpleOceanHttpResponse.isBizSucceed(false)) {
                                        throw new RxCompatThrowable(simpleOceanHttpResponse.getErrorMsg());
                                    }
                                    /**
                                     * 更新本地数据库
                                     */
                                    SQLiteOpenManagerPersonal sqLiteOpenManagerPersonal = SQLiteOpenManagerPersonal.getInstance();
                                    if (null != sqLiteOpenManagerPersonal) {
                                        ContentValues cv = new ContentValues();
                                        // Runs before the switch to the main thread and only after
                                        // server success, so the local flag follows the server.
                                        cv.put("_is_biz_contacts", true);
                                        sqLiteOpenManagerPersonal.doSaveDataAction("_tb_contact_info", cv, "_login_id = ?", new String[]{longId});
                                    }
                                    return simpleOceanHttpResponse;
                                }
                            })

                            .compose(RxCompat.<SimpleOceanHttpResponse>observeOnMain())
                            .compose(RxCompat.<SimpleOceanHttpResponse>doOnNextOrError(new AFunc() {
                                @Override
                                public void call() {
                                    mViewer.dismisLoadingControl();
                                }
                            }))
                            .subscribe(new CompatSubscriberNext<SimpleOceanHttpResponse>() {

                                @Override
                                public void onErrorCompat(RxCompatThrowable error) {
                                    super.onErrorCompat(error);
                                    // Shows the server or network error text to the user.
                                    mViewer.showToast(error.getMessage());
                                }

                                @Override
                                public void onNext(SimpleOceanHttpResponse simpleOceanHttpResponse) {
                                    /**
                                     * 触发审核推荐
                                     */
                                    BizBusinessFriends.getInstance().auditBusinessFriends(mViewer.getActivity());
                                    // After success, an audit of business friends is started for
                                    // the viewer's activity, and then the viewer is told.
                                    mViewer.onRequestMergeToContact();
                                }
                            }));
        }
    }


    /**
     * Same flow as requestMergeToContact, but the server call takes aliId while the local row is
     * still found by longId, and the flag is set to false.
     */
    public void requestDeleteFromContact(final String longId, String aliId) {
        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
        if (null != accountInfo) {
            String token = null == accountInfo ? "" : accountInfo.accessToken;

            mViewer.showLoadingControl();
            String nonce = RandomUtil.getAopNonce(accountInfo.aliId, System.currentTimeMillis());
            goSubscription(mApiBusinessFriends.deleteFromContact(token, aliId, nonce)
                            .compose(RxCompat.<SimpleOceanHttpResponse>subscribeOnNet())

                            .map(new Func1<SimpleOceanHttpResponse, SimpleOceanHttpResponse>() {
                                @Override
                                public SimpleOceanHttpResponse call(SimpleOceanHttpResponse simpleOceanHttpResponse) {
                                    if (!simpleOceanHttpResponse.isBizSucceed(false)) {
                                        // A failed business result skips the local update and
                                        // reaches onErrorCompat as a toast.
                                        throw new RxCompatThrowable(simpleOceanHttpResponse.getErrorMsg());
                                    }
                                    /**
                                     * 更新本地数据库
                                     */
                                    SQLiteOpenManagerPersonal sqLiteOpenManagerPersonal = SQLiteOpenManagerPersonal.getInstance();
                                    if (null != sqLiteOpenManagerPersonal) {
                                        ContentValues cv = new ContentValues();
                                        // Cleared only once the server has confirmed the delete.
                                        cv.put("_is_biz_contacts", false);
                                        sqLiteOpenManagerPersonal.doSaveDataAction("_tb_contact_info", cv, "_login_id = ?", new String[]{longId});
                                    }
                                    return simpleOceanHttpResponse;
                                }
                            })

                            .compose(RxCompat.<SimpleOceanHttpResponse>observeOnMain())
                            .compose(RxCompat.<SimpleOceanHttpResponse>doOnNextOrError(new AFunc() {
                                @Override
                                public void call() {
                                    mViewer.dismisLoadingControl();
                                }
                            }))
                            .subscribe(new CompatSubscriberNext<SimpleOceanHttpResponse>() {

                                @Override
                                public void onErrorCompat(RxCompatThrowable error) {
                                    super.onErrorCompat(error);
                                    mViewer.showToast(error.getMessage());
                                }

                                @Override
                                public void onNext(SimpleOceanHttpResponse simpleOceanHttpResponse) {
                                    /**
                                     * 触发审核推荐
                                     */
                                    BizBusinessFriends.getInstance().auditBusinessFriends(mViewer.getActivity());
                                    mViewer.onRequestDeleteFromContact();
                                }
                            }));
        }
    }


    @Override
    public void onViewerDestroy() {
        // The base class runs its cleanup first, then the viewer reference is released.
        super.onViewerDestroy();
        mViewer = null;
    }
}
