/*
 * Shows one sorted list that merges conversations from up to three sources: chat, system messages
 * and one-touch push messages. Each source has a presenter that reports to its own inner view
 * adapter. When any adapter receives models, updateConversation rebuilds the whole list from the
 * lists all three adapters hold and passes it to the shared RecyclerView adapter. onCreate builds
 * the options, adapters and presenters before the views exist. Resume and swipe ask each existing
 * presenter for an update, onComplete stops the spinner, and item clicks are passed to the clicked
 * model.
 */
package android.alibaba.hermes.im.fragment;

import android.alibaba.hermes.HermesManager;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesModuleOptions;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.adapter.AdapterConversation;
import android.alibaba.hermes.im.model.ConversationModel;
import android.alibaba.hermes.im.model.impl.ImConversationModel;
import android.alibaba.hermes.im.model.impl.MessageInfoConversation;
import android.alibaba.hermes.im.model.impl.SystemConversationModel;
import android.alibaba.hermes.im.presenter.AbstractConversationViewAdapter;
import android.alibaba.hermes.im.presenter.PresenterChatConversation;
import android.alibaba.hermes.im.presenter.PresenterPushMessageInfoConversation;
import android.alibaba.hermes.im.presenter.PresenterSystemConversation;
import android.alibaba.hermes.msgbox.sdk.pojo.MessageInfo;
import android.alibaba.hermes.msgbox.sdk.pojo.PushedMessageTraceEntrance;
import android.alibaba.openatm.model.ImConversation;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentMaterialParentBase;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the swipe listener, registered in initBodyControl, and as the item click listener,
 * registered on the conversation adapter in initRuntimeEnv.
 */
public class FragmentConversation extends FragmentMaterialParentBase implements SwipeRefreshLayout.OnRefreshListener, OnItemClickListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private AdapterConversation mAdapterConversation;
    private View mViewSearchNoMatch;
    /**
     * getLayoutContent reads this only when the module options give no custom layout, so it
     * matters only if set before that call.
     */
    private boolean isMaterialStyle = true;
    public void setMaterialStyle(boolean isMaterialStyle) {
        this.isMaterialStyle = isMaterialStyle;
    }

    private PresenterChatConversation mPresenterChatConversation;
    private ChatViewAdapter mChatViewAdapter;

    /**
     * 系统 会话相关
     */
    private PresenterSystemConversation mPresenterSystemConversation;
    private SystemViewAdapter mSystemViewAdapter;

    /**
     * 一键触达消息 会话相关
     */
    private PresenterPushMessageInfoConversation mPresenterPushMessageInfoConversation;
    private OneTouchMessageAdapter mOneTouchMessageAdapter;

    /**
     * getLayoutContent and ChatViewAdapter.convertData dereference this, so they rely on
     * initRuntimeEnv having run in onCreate.
     */
    private HermesModuleOptions mHermesModuleOptions;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        onPageReady();
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and before onRequestNetStart, so options, adapters and
        // presenters exist before any request. The views are not bound yet, so mSwipeRefreshLayout
        // is still null at this point.
        initRuntimeEnv();
        onRequestNetStart();
    }

    abstract class BaseViewAdapter<Data> extends AbstractConversationViewAdapter<Data> {
        /**
         * Stays null until the presenter first calls showConversations, and updateConversation
         * skips a null list.
         */
        List<ConversationModel> mModels;

        @Override
        public void showConversations(List<ConversationModel> models) {
            // Replaces only this source's list and then rebuilds the merged list from all three,
            // so an update from one presenter keeps the others' items.
            mModels = models;
            updateConversation();
        }

        @Override
        public void onComplete() {
            // The views may not be bound yet when a presenter completes, so the layout can still
            // be null.
            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void updateData() {
            mAdapterConversation.notifyDataSetChanged();
        }
    }

    class SystemViewAdapter extends BaseViewAdapter<PushedMessageTraceEntrance> {
        @Override
        public ConversationModel convertData(PushedMessageTraceEntrance data) {
            return new SystemConversationModel(getActivity(), getPageInfo(), data);
        }
    }

    class ChatViewAdapter extends BaseViewAdapter<ImConversation> {
        @Override
        public ConversationModel convertData(ImConversation data) {
            // When group chat is disabled, Tribe conversations are given no model and null is
            // returned instead.
            if (! mHermesModuleOptions.isEnableImGroup() && data.getConversationType() == ImConversation.ImConversationType.Tribe) {
                return null;
            }
            return new ImConversationModel(getActivity(), getPageInfo(), data, null, mPresenterChatConversation);
        }
    }

    class OneTouchMessageAdapter extends BaseViewAdapter<MessageInfo> {
        @Override
        public ConversationModel convertData(MessageInfo data) {
            return new MessageInfoConversation(getActivity(), getPageInfo(), data);
        }
    }

    /**
     * Items are appended system first, then chat, then one-touch. The final order comes from
     * ConversationModel's natural ordering. Collections.sort is stable, so items that compare
     * equal keep that source order.
     */
    void updateConversation() {

        // The empty view is hidden first and shown again only if the merged list ends up empty,
        // for example when all three mModels lists are still null.
        if (mViewSearchNoMatch != null) {
            mViewSearchNoMatch.setVisibility(View.GONE);
        }

        ArrayList<ConversationModel> dataList = new ArrayList<ConversationModel>();

        // 添加聊天消息
        if (mSystemViewAdapter.mModels != null) {
            dataList.addAll(mSystemViewAdapter.mModels);
        }
        if (mChatViewAdapter.mModels != null) {
            dataList.addAll(mChatViewAdapter.mModels);
        }

        // 添加 一键触达消息
        if (mOneTouchMessageAdapter.mModels != null) {
            dataList.addAll(mOneTouchMessageAdapter.mModels);
        }

        // 排序
        Collections.sort(dataList);

        mAdapterConversation.setArrayList(dataList);

        if (dataList.isEmpty() && mViewSearchNoMatch != null) {
            mViewSearchNoMatch.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getLayoutContent() {
        // A positive custom layout id from the options wins. Otherwise, for example with option 0
        // and isMaterialStyle true, the material layout is used.
        return mHermesModuleOptions.getHermesConversationLayoutRes() > 0 ? mHermesModuleOptions.getHermesConversationLayoutRes() :
                (isMaterialStyle ? R.layout.fragment_hermes_conversation_material : R.layout.fragment_hermes_conversation);
    }

    private void initRuntimeEnv() {
        mHermesModuleOptions = HermesManager.getHermesModuleOptions();

        mAdapterConversation = new AdapterConversation(getActivity());
        mAdapterConversation.setShowCompany(mHermesModuleOptions.isShowCompanyInConversation());
        mAdapterConversation.setOnItemClickListener(this);

        mChatViewAdapter = new ChatViewAdapter();
        mSystemViewAdapter = new SystemViewAdapter();
        mOneTouchMessageAdapter = new OneTouchMessageAdapter();

        // The chat presenter is always created. The system and one-touch presenters are created
        // only when their flags are on, which leaves those fields null otherwise. That is why
        // refresh and onDestroy check them for null. The view adapters of disabled sources still
        // exist, so updateConversation can read their null lists.
        mPresenterChatConversation = new PresenterChatConversation(getActivity(), mChatViewAdapter, mHermesModuleOptions.isEnableAddContacts());

        if (mHermesModuleOptions.isEnableSystemMessage()) {
            mPresenterSystemConversation = new PresenterSystemConversation(getActivity(), mSystemViewAdapter);
        }

        if (mHermesModuleOptions.isEnableOneTouchPushMessage()) {
            mPresenterPushMessageInfoConversation = new PresenterPushMessageInfoConversation(getActivity(), mOneTouchMessageAdapter);
        }
    }

    @Override
    public void initBodyControl(View parent) {
        mSwipeRefreshLayout = (SwipeRefreshLayout) parent.findViewById(R.id.id_swipe_refresh_layout);
        // The spinner color depends on the app style.
        if (HermesConstants.isSellerAppStyle()) {
            mSwipeRefreshLayout.setColorSchemeResources(R.color.color_standard_B2_8);
        } else {
            mSwipeRefreshLayout.setColorSchemeResources(R.color.orange);
        }
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // init recycler view
        mRecyclerView = (RecyclerView) parent.findViewById(R.id.id_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapterConversation);
        // findViewById returns null if the layout lacks this id, and updateConversation checks for
        // that.
        mViewSearchNoMatch = parent.findViewById(R.id.id_empty_fragment_hermes_convesation);
    }

    @Override
    public boolean isMarginSidesInPadLand() {
        return true;
    }

    @Override
    public String getPerformancePageName() {
        return "Conversation";
    }

    /**
     * implement {@link FragmentMaterialParentBase#getSwipeRefreshLayout()}
     */
    @Override
    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    /**
     * Fire when SwipeRefreshLayout is refreshed
     */
    @Override
    public void onRefresh() {
        // A swipe runs the same refresh path as onResume.
        onRefreshConversationDataH();
    }

    @Override
    public void onItemClick(View view, int position) {
        // 打开会话
        ConversationModel data = (ConversationModel) mAdapterConversation.getItem(position);
        if (data != null) {
            data.onConversationItemClicked();
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        ConversationModel data = (ConversationModel) mAdapterConversation.getItem(position);
        if (data != null) {
            data.onConversationItemLongClicked();
        }
        // Returns true to consume the long click whether or not a model was found.
        return true;
    }

    /**
     * 每次resume 自动刷新一次
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. If the views are not yet bound, onRefreshConversationDataH does
        // nothing.
        onRefreshConversationDataH();
    }

    @Override
    public void onDestroy() {

        // The chat presenter always exists. The other two are torn down only if they were created,
        // and all of this runs before super.onDestroy.
        mPresenterChatConversation.onDestroy();

        if (mPresenterSystemConversation != null) {
            mPresenterSystemConversation.onDestroy();
        }

        if (mPresenterPushMessageInfoConversation != null) {
            mPresenterPushMessageInfoConversation.onDestroy();
        }

        super.onDestroy();
    }

    protected void onRefreshConversationDataH() {
        // Updates are requested only after initBodyControl has bound the swipe layout.
        if(mSwipeRefreshLayout != null) {
            mPresenterChatConversation.requestUpdate();
            if (mPresenterSystemConversation != null) {
                mPresenterSystemConversation.requestUpdate();
            }
            if (mPresenterPushMessageInfoConversation != null) {
                mPresenterPushMessageInfoConversation.requestUpdate();
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            // Built once and cached in the inherited field, so every model created by the
            // convertData methods receives the same instance.
            mPageTrackInfo = new PageTrackInfo("Messengerchatlist", "Z01");
        }
        return mPageTrackInfo;
    }

}
