/*
 * Keeps a per-user list of quick reply messages in step with the BizChat storage layer and pushes
 * it to a view. Construction seeds default messages once per user and then loads the list. Every
 * mutation writes through BizChat and then starts an asynchronous reload, so the view and the
 * cached list show what storage returns rather than a local edit.
 */
package android.alibaba.hermes.im.presenter;

import android.alibaba.hermes.im.model.FastReplyModel;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.support.AppCacheSharedPreferences;
import android.content.Context;

import com.alibaba.intl.android.graphics.AsyncTask;

import java.util.ArrayList;
import java.util.List;

public class PresenterFastReplyImpl implements PresenterFastReply {

    public static final String _PREFS_FAST_REPLY = "fast_reply";

    private FastReplyView mFastReplyView;
    private List<FastReplyModel> mFastReplyModelList;
    private Context mContext;
    private String mUserId;

    public PresenterFastReplyImpl(Context context, String userId, List<String> initMessage, FastReplyView fastReplyView) {
        mContext = context;
        mUserId = userId;
        mFastReplyView = fastReplyView;
        initQuickMessages(initMessage);
    }

    private void initQuickMessages(List<String> initMessage) {
        // The flag is keyed by user id inside the fast_reply preferences, so seeding happens at
        // most once per user; once it is true, later initMessage lists are ignored.
        boolean hasInit = AppCacheSharedPreferences.getCacheBoolean(mContext, _PREFS_FAST_REPLY, mUserId, false);
        if (!hasInit) {

            List<FastReplyModel> fastReplyModelList = new ArrayList<FastReplyModel>();

            for (String content : initMessage) {
                FastReplyModel fastReplyModel = new FastReplyModel();
                fastReplyModel.setUserId(mUserId);
                fastReplyModel.setFastReplyContent(content);
                fastReplyModel.setType(FastReplyModel.TYPE_SYSTEM);
                fastReplyModelList.add(fastReplyModel);
            }

            BizChat.getInstance().saveFastReply(fastReplyModelList);
            // The flag is set only after the save call returns, so if saving throws, the flag
            // stays false and seeding is tried again on the next construction.
            AppCacheSharedPreferences.putCacheBoolean(mContext, _PREFS_FAST_REPLY, mUserId, true);
        }
        reloadMessages();
    }

    @Override
    public void loadFastReplyList() {

        reloadMessages();
    }

    @Override
    public void saveFastReply(String fastReplyContent) {

        FastReplyModel fastReplyModel = new FastReplyModel();
        fastReplyModel.setType(FastReplyModel.TYPE_CUSTOM);
        fastReplyModel.setUserId(mUserId);
        fastReplyModel.setFastReplyContent(fastReplyContent);

        BizChat.getInstance().saveFastReply(fastReplyModel);

        reloadMessages();
    }

    @Override
    public void editFastReply(FastReplyModel fastReplyModel) {

        BizChat.getInstance().editFastReply(fastReplyModel);

        reloadMessages();
    }

    @Override
    public void removeFastReply(FastReplyModel fastReplyModel) {

        BizChat.getInstance().removeFastReply(fastReplyModel);

        reloadMessages();
    }

    /**
     * Reads the whole list for mUserId in a background task. When the task finishes, it replaces
     * the cached list and notifies the view if one was given.
     */
    private void reloadMessages() {
        AsyncTask<String, Void, List<FastReplyModel>> asyncTask =
            new AsyncTask<String, Void, List<FastReplyModel>>() {
                @Override
                protected List<FastReplyModel> doInBackground(String... u) {
                    return BizChat.getInstance().loadFastReplyList(mUserId);
                }

                @Override
                protected void onPostExecute(List<FastReplyModel> fastReplyModelList) {
                    super.onPostExecute(fastReplyModelList);

                    mFastReplyModelList = fastReplyModelList;
                    if (mFastReplyView != null) {
                        mFastReplyView.showFastReplyMessages(mFastReplyModelList);
                    }
                }
            };
        asyncTask.execute(1);
    }

    /**
     * Returns false until the first reload has completed and set the list. After that it returns
     * true only above 20 entries, so 20 stored entries give false and 21 give true.
     */
    public boolean isCapacityFull() {
        if (mFastReplyModelList == null) {
            return false;
        }
        return mFastReplyModelList.size() > 20;
    }
}
