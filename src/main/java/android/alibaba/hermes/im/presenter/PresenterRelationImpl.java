/*
 * Sends contact actions to the IM contacts service: adding, deleting, blocking and unblocking a
 * user, and sending a verification message or a question answer. A request is sent only while the
 * IM context reports a login; otherwise nothing is sent and no callback fires. Each request
 * reports back through one callback field. Each callback first checks that the activity is present
 * and not finishing and that the matching view is set, then turns the outcome into a view success
 * call or a toast. One constructor wires an IRelationView and a target id, the other an
 * IVerifyAndQuestionView, so an instance serves one view kind.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.AtmAddContactValidationActivity;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.util.LogUtil;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

public class PresenterRelationImpl implements PresenterRelation {
    public static final String TAG = "PresenterRelationImpl";
    /**
     * Request code for the question-answer screen opened on add-friend code 34, so the host
     * activity can tell that result apart.
     */
    public static final int ANSWER_RESULT_REQ_CODE = 10;
    public Activity mActivity;
    public String mTargetId;

    private IRelationView mIRelationView;
    private IVerifyAndQuestionView mIVerifyAndQuestionView;
    /**
     * Set by the verify and answer requests just before they are sent, and read by
     * mICVerifyAndQuestion to choose its success toast; both requests share it, so the most recent
     * call decides.
     */
    private boolean mIsAddContactVerifyOrQuestion;

    /**
     * The target id kept here is put into the validation intents and reused by the unblock-and-add
     * dialog.
     */
    public PresenterRelationImpl(Activity activity, IRelationView iRelationView, String targetId) {
        mIRelationView = iRelationView;
        mActivity = activity;
        mTargetId = targetId;
    }

    /**
     * Leaves mIRelationView and mTargetId null, so isNull stays true and the relation callbacks of
     * this instance return without effect.
     */
    public PresenterRelationImpl(Activity activity, IVerifyAndQuestionView iVerifyAndQuestionView) {
        mIVerifyAndQuestionView = iVerifyAndQuestionView;
        mActivity = activity;
    }

    @Override
    public void onDestroy() {
        // Clearing these makes isNull and isNullIncludeVQ return true, so a callback that arrives
        // after destroy does nothing.
        mIRelationView = null;
        mIVerifyAndQuestionView = null;
        mActivity = null;
        mTargetId = null;
    }

    @Override
    public void addFriend(String mTargetId) {
        if (ImContext.getInstance().isLogin()) {
            ImContext.getInstance().getContactsService().addUser(getImUser4ShortUserId(mTargetId),
                null,
                mICAddContact);
        }
    }

    @Override
    public void deleteUser(String targetId) {
        if (ImContext.getInstance().isLogin()) {
            // Unlike add, block and unblock, delete passes the converted user id string rather
            // than an ImUser.
            ImContext.getInstance().getContactsService().deleteUser(ImUtils.getUserIdByConversationId(targetId),
                mICDelContact);
        }
    }

    @Override
    public void blockBlack(String targetId) {
        if (ImContext.getInstance().isLogin()) {
            ImContext.getInstance().getContactsService().blockUser(getImUser4ShortUserId(targetId),
                mICBlockBlack);
        }
    }

    @Override
    public void unblockBlack(String targetId) {
        if (ImContext.getInstance().isLogin()) {
            ImContext.getInstance().getContactsService().unblockUser(getImUser4ShortUserId(targetId),
                mICUnblockBlack);
        }
    }

    @Override
    public void addUserNeedVerify(Object contactInfo, String strVerify) {
        if (ImContext.getInstance().isLogin()) {
            mIsAddContactVerifyOrQuestion = true;
            ImContext.getInstance().getContactsService().addUserNeedVerify(contactInfo,
                strVerify,
                mICVerifyAndQuestion);
        }
    }

    @Override
    public void addUserAnswerQuestion(Object contactInfo, String strAnswer) {
        if (ImContext.getInstance().isLogin()) {

            mIsAddContactVerifyOrQuestion = false;

            ImContext.getInstance().getContactsService().addUserAnswerQuestion(contactInfo,
                strAnswer,
                mICVerifyAndQuestion);
        }
    }

    /**
     * Success arrives as varargs: a null or empty array means the contact was added, while a
     * non-empty array carries a business code at index 0, e.g. {4} leads to the daily-limit toast.
     */
    private ImCallback mICAddContact = new ImCallback<Object[]>() {
        public void onSuccess(Object... result) {
            if (!isNull()) {
                if (result == null || result.length < 1) {
                    mIRelationView.addFriendSuccess();
                } else {
                    addFriendBusinessFailed(result);
                    // 添加好友失败了，显示Toast
                }
            }
        }

        @Override
        public void onError(Throwable error, String info) {
            // An error with empty info shows nothing at all.
            if (!isNull()
                && !TextUtils.isEmpty(info)) {
                mIRelationView.showToast(info);
            }
        }

    };
    private ImCallback mICDelContact = new ImCallback() {
        public void onSuccess(Object result) {
            if (!isNull()) {
                mIRelationView.delUserSuccess();
            }
        }

        @Override
        public void onError(Throwable error, String info) {
            if (!isNull()) {
                // Delete failures ignore the service's info text and show a fixed resource
                // message.
                mIRelationView.showToast(R.string.refresh_contact_fail);
            }
        }
    };

    private ImCallback mICBlockBlack = new ImCallback() {
        public void onSuccess(Object result) {
            if (!isNull()) {
                mIRelationView.blockUserSuccess();
            }
        }

        @Override
        public void onError(Throwable error, String info) {
            if (!isNull()) {
                showToastMessage(R.string.messenger_chatlist_blockfail);
            }
        }
    };

    private ImCallback mICUnblockBlack = new ImCallback() {
        public void onSuccess(Object result) {
            if (!isNull()) {
                mIRelationView.unblockSuccess();
            }
        }

        @Override
        public void onError(Throwable error, String info) {
            if (!isNull()) {
                mIRelationView.showToast(R.string.messenger_chatlist_unblockfail);
            }
        }
    };

    private ImCallback mICVerifyAndQuestion = new ImCallback<Object[]>() {
        public void onSuccess(Object... result) {
            if (isNullIncludeVQ()) {
                return;
            }
            // A null or empty result, or one whose first item is not an Integer, counts as plain
            // success, e.g. after addUserNeedVerify it toasts message-sent, after
            // addUserAnswerQuestion it toasts contact-added, and then verifyAndQuestionSuccess is
            // called.
            if (result == null || result.length < 1 || !(result[0] instanceof Integer)) {
                if (mIsAddContactVerifyOrQuestion) {
                    mIVerifyAndQuestionView.showToast(
                        R.string.common_message_sent_successfully);
                } else {
                    mIVerifyAndQuestionView.showToast(
                        R.string.messenger_chat_contactsadded);
                }

                mIVerifyAndQuestionView.verifyAndQuestionSuccess();
                return;
            }
            final int code = (Integer)result[0];
            // 如果code =1 说明是验证成功（人工）；
            if (code == 1) {
                // Code 1 shows the sent toast but returns without calling
                // verifyAndQuestionSuccess.
                mIVerifyAndQuestionView.showToast(
                    R.string.common_message_sent_successfully);
                return;
            }

            // 获取到code , 显示错误
            switch (code) {
                // Here codes 2 and 3 share one toast, while addFriendBusinessFailed gives code 3
                // its own upper-limit message.
                case 2:
                case 3:
                    mIVerifyAndQuestionView.showToast(R.string.ascmi_friends_noexist);
                    break;
                case 4:
                    mIVerifyAndQuestionView.showToast(R.string.ascmi_friends_todaylimit);
                    break;
                case 9:
                    mIVerifyAndQuestionView.showToast(R.string.ascmi_friends_nobody);
                    break;
                case 32:
                    mIVerifyAndQuestionView.showToast(R.string.ascmi_friends_wronganswer);
                    break;
                case 35:
                    // For code 35 the text at index 1 is read; a toast appears only when it is
                    // empty, otherwise nothing is shown.
                    if (TextUtils.isEmpty((String)result[1])) {
                        mIVerifyAndQuestionView.showToast(R.string.ascmi_friends_error);
                    }
                    break;
                default:
                    mIVerifyAndQuestionView.showToast(R.string.messenger_chatlist_addfail);
                    break;
            }

        }

        // Errors on verify and question requests are shown to the user as a toast.
        @Override
        public void onError(Throwable error, String info) {
            if (isNullIncludeVQ()) {
                return;
            }
            // The service's own text is preferred; the generic add-failed message is the fallback.
            if (!TextUtils.isEmpty(info)) {
                mIVerifyAndQuestionView.showToast(info);
            } else {
                mIVerifyAndQuestionView.showToast(R.string.messenger_chatlist_addfail);
            }
        }
    };

    /**
     * Looks up a user by an id used as is, without the conversation-id conversion.
     */
    private ImUser getImUser4UserId(String uId) {
        return ImContext.getInstance().getImService().getUser(uId);
    }

    private ImUser getImUser4ShortUserId(String shortUId) {
        // Converts a conversation id to a user id before the lookup; add, block and unblock all go
        // through here.
        return ImContext.getInstance().getImService().getUser(ImUtils.getUserIdByConversationId(shortUId));
    }

    private void addFriendBusinessFailed(Object... result) {
        // Expects an Integer at index 0; the caller only gets here when the array has at least one
        // item.
        int code = (Integer)result[0];
        switch (code) {
            case 2:
                showToastMessage(R.string.ascmi_friends_noexist);
                break;
            case 3:
                showToastMessage(R.string.ascmi_friends_uplimit);
                break;
            case 4:
                showToastMessage(R.string.ascmi_friends_todaylimit);
                break;
            case 5:
                /**
                 * 加好友需要验证
                 */
                LogUtil.i(TAG, "加好友需要验证");
                // Code 5 means the add needs a verification message: the contact info at index 1
                // is handed to the validation screen, opened with type 1 and no result expected.
                if (mActivity != null && !mActivity.isFinishing()) {
                    Object contactInfo = result[1];

                    Intent intent = new Intent(mActivity, AtmAddContactValidationActivity.class);
                    intent.putExtra("validationTypeKey", 1);
                    intent.putExtra("targetId", mTargetId);
                    // The contact info goes to the screen through a static field, which must be
                    // set before startActivity so the new screen can read it.
                    AtmAddContactValidationActivity.mContactInfo = contactInfo;
                    mActivity.startActivity(intent);
                }
                break;
            case 6:
                showToastMessage(R.string.ascmi_friends_permission);
                break;
            case 7:
                showToastMessage(R.string.ascmi_friends_noactive);
                break;
            case 9:
                showToastMessage(R.string.ascmi_friends_nobody);
                break;
            case 10:
                showToastMessage(R.string.ascmi_friends_highfrequency);
                break;
            case 32:
                showToastMessage(R.string.ascmi_friends_wronganswer);
                break;
            case 33:
                showToastMessage(R.string.im_pro_prohibited_words);
                break;
            case 34:
                // Code 34 means a question must be answered: index 1 holds the contact info and
                // index 2 the question text, and the screen opens with type 2 for a result under
                // ANSWER_RESULT_REQ_CODE.
                if (mActivity != null && !mActivity.isFinishing()) {
                    /**
                     * 加好友需要进行问答题目
                     */
                    LogUtil.i(TAG, "加好友需要回答问题");
                    String question = (String)result[2];
                    Object contactInfo = result[1];
                    Intent intent = new Intent(mActivity, AtmAddContactValidationActivity.class);
                    intent.putExtra("validationTypeKey", 2);
                    intent.putExtra("validQuestion", question);
                    intent.putExtra("targetId", mTargetId);
                    AtmAddContactValidationActivity.mContactInfo = contactInfo;
                    mActivity.startActivityForResult(intent, ANSWER_RESULT_REQ_CODE);
                }
                break;
            case 35:
                mIRelationView.showToast(R.string.im_pro_user_need_ver);
                break;
            case 253:
                // Code 253 asks whether to unblock the contact and then add them again.
                showDialogRemoveBackAndAddContacts();
                break;
            default:
                showToastMessage(R.string.messenger_chatlist_addfail);
                break;
        }
    }

    private boolean isNull() {
        // True when the relation view should no longer be touched: no activity, a finishing
        // activity, or no relation view.
        return mActivity == null || mActivity.isFinishing() || mIRelationView == null;
    }

    private boolean isNullIncludeVQ() {
        return mActivity == null || mActivity.isFinishing() || mIVerifyAndQuestionView == null;
    }

    private void showToastMessage(int resId) {
        // The null check lets this be called from any path, including one that did not run isNull
        // first.
        if (mIRelationView != null) {
            mIRelationView.showToast(resId);
        }
    }

    public interface IVerifyAndQuestionView {
        void verifyAndQuestionSuccess();

        void showToast(int id);

        void showToast(String info);
    }

    public interface IRelationView {

        void addFriendSuccess();

        void delUserSuccess();

        void blockUserSuccess();

        void unblockSuccess();

        void showToast(int id);

        void showToast(String info);

    }

    private void showDialogRemoveBackAndAddContacts() {
        if (isNull()) {
            return;
        }

        // Built only after isNull passed, so mActivity is present and not finishing when the
        // dialog is shown.
        DialogConfirm mDialogConfirm = new DialogConfirm(
            mActivity);
        mDialogConfirm.setConfirmLabel(mActivity.getString(R.string.common_ok));
        mDialogConfirm.setCancelLabel(mActivity.getString(R.string.common_cancel));
        // The title text comes from the application context, while the button labels come from the
        // activity.
        mDialogConfirm.setCustomTitle(HermesManager.getApplication().getString(
                R.string.im_pro_current_contact_block_can_add_friend
        ));
        mDialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                // Only the positive button acts; unblock and add are started one after the other,
                // and neither waits for the other's callback.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    unblockBlack(mTargetId);
                    addFriend(mTargetId);
                }
            }
        });

        mDialogConfirm.show();
    }

}
