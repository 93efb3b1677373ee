/*
 * Shows the system friend-request messages of one fixed conversation and clears that
 * conversation's unread count. On create and on reconnect, if both the member account and the IM
 * session are logged in, it asks the message service for the list. The callback forwards the
 * result, or a failure code, through a Handler built on this activity. handleMessage then passes
 * the list to addMsgToList, which refills mData, notifies the adapter and switches between the
 * list and the empty layout. A pull-to-refresh sets isListRefresh, which decides where the list
 * scrolls and whether the refresh indicator is stopped.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.adapter.AdapterSysFriendRequest;
import android.alibaba.hermes.im.control.LoadMoreListView;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.MessageAnchor;
import android.alibaba.support.analytics.PageTrackInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.pulltorefresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import pnf.this_.object.does.not.Exist;

public class ActivitySysFriendRequest extends ActivityAtmBase implements LoadMoreListView.OnRefreshListener,Handler.Callback{
    private final String TAG = getClass().getSimpleName();
    private PullToRefreshListView reqList;
    /**
     * Conversation id used both to list the messages and to mark them read, so both calls act on
     * the same conversation.
     */
    private final static String targetId="sysfrdreq";
    /**
     * searchRecentMsg starts a query only while this is false; handleMessage sets it back to false
     * after a successful result.
     */
    boolean isQuering = false;
    boolean isListRefresh = false;
    /**
     * Message codes for uiHandler: 1 carries a result list in obj, 2 reports a failed query.
     */
    private static final int ATM_QUERY_RECENT_SYSFRDMSG = 1;
    private static final int ATM_QUERY_SYSFRDMSG_FAILED = 2;
    /**
     * Created with this activity as its Callback, so every posted code ends up in handleMessage on
     * the thread that built the Handler.
     */
    private Handler uiHandler = new Handler(this);
    private AdapterSysFriendRequest sysFrdReqMessageAdapter;
    /**
     * Handed to the adapter in initBodyControl; addMsgToList changes this list in place and then
     * notifies the adapter.
     */
    private ArrayList<ImMessage> mData = new ArrayList<ImMessage>();
    /**
     * Running count: raised by the size of each result and lowered by one for each entry
     * removeMsgFromData drops.
     */
    private int pageStart = 0;
    private int pageSize = 10;
    private LinearLayout sysFrdReqNoItemLayout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Nothing is loaded unless both logins hold, and the unread count is then left untouched.
        if(BizMember.getInstance().isAccountLogin() && ImContext.getInstance().isLogin()){

            searchRecentMsg(true);
            resetConversationUnread();
        }
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_sysfriend_request_list;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.messenger_contacts_newcontacts);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initBodyControl(){
        super.initBodyControl();
        // addMsgToList uses both views and the adapter, so they must be set up before any result
        // reaches handleMessage.
        reqList = (PullToRefreshListView) findViewById(R.id.id_list_activity_sysfriend_request_list);
        sysFrdReqNoItemLayout = (LinearLayout) findViewById(R.id.id_list_activity_sysfriend_request_no_item);
        sysFrdReqMessageAdapter = new AdapterSysFriendRequest(this);
        sysFrdReqMessageAdapter.setArrayList(mData);
        reqList.setAdapter(sysFrdReqMessageAdapter);

    }

    public void searchRecentMsg() {
        searchRecentMsg(false);
    }

    public void searchRecentMsg(final boolean bFirstPage) {
        if (!isQuering) {
            // The anchor is 0 on every call, so each query asks for the same list; addMsgToList
            // replaces the shown items instead of appending.
            ImContext.getInstance().getMessageService().listMessages(targetId, new MessageAnchor(0), new ImCallback<ArrayList<ImMessage>>(){
                @Override
                public void onSuccess(ArrayList<ImMessage> imMessages) {
                    Log.e(TAG+" devx", "imMessages= " + imMessages);
                    pageStart += imMessages.size();
                    // The result is posted to uiHandler instead of touching views here, so all
                    // view work runs inside handleMessage.
                    Message msg = uiHandler.obtainMessage(ATM_QUERY_RECENT_SYSFRDMSG);
                    msg.obj = imMessages;
                    uiHandler.sendMessage(msg);
                }

                @Override
                public void onError(Throwable error, String message) {
                    uiHandler.sendEmptyMessage(ATM_QUERY_SYSFRDMSG_FAILED);
                }

            });

        }
    }

    private void resetConversationUnread(){
        ImContext.getInstance().getConversationService().markReaded(targetId);
    }
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case ATM_QUERY_RECENT_SYSFRDMSG: {
                // The cast matches the ArrayList that onSuccess put into obj.
                addMsgToList((List<ImMessage>)msg.obj, isListRefresh);
                for (ImMessage imMessage : mData){
                    if((imMessage.getAuthor() == null) && (imMessage.getMessageElement() == null)) {
                       continue;
                    }
                }

                // Only a pull-to-refresh started the indicator, so it is stopped and the flag
                // cleared only in that case.
                if (isListRefresh) {
                    reqList.onRefreshComplete();
                    isListRefresh = false;
                }
                isQuering = false;
            }
            break;
            case ATM_QUERY_SYSFRDMSG_FAILED:
                showToastMessage(R.string.common_error, Toast.LENGTH_SHORT);
                if (isListRefresh) {
                    reqList.onRefreshComplete();
                    isListRefresh = false;
                }
                break;
        }
        // Returns true for every code, so the Handler treats each message as handled here.
        return true;
    }

    /**
     * Replaces mData, as the message service hands back the whole stored list each time. A null
     * or empty result shows the empty layout and hides the list, even when mData already holds
     * earlier items.
     */
    private void addMsgToList(List<ImMessage> msgList, boolean isRefresh) {

        if (msgList != null && msgList.size() > 0) {
            mData.clear();
            for (ImMessage imMessage : msgList) {
                mData.add(imMessage);
            }
            if (sysFrdReqMessageAdapter != null) {
                reqList.setVisibility(View.VISIBLE);
                sysFrdReqNoItemLayout.setVisibility(View.GONE);
               sysFrdReqMessageAdapter.notifyDataSetChanged();
                // A normal load jumps to the last row: with 5 items, getCount() - 1 selects
                // position 4.
                if (!isRefresh) {
                    ListView listView = (ListView) reqList.getRefreshableView();
                    listView.setSelection(sysFrdReqMessageAdapter.getCount() - 1);
                } else {
                    // After a refresh the selection is the result size, e.g. 5 for five messages.
                    int iSize = msgList.size();
                    if(iSize > 0){
                        ListView listView = (ListView) reqList.getRefreshableView();
                        listView.setSelection(iSize);
                    }
                }
            } else {
                reqList.setVisibility(View.GONE);
               sysFrdReqNoItemLayout.setVisibility(View.VISIBLE);

            }
        } else {
            reqList.setVisibility(View.GONE);
            sysFrdReqNoItemLayout.setVisibility(View.VISIBLE);
            }
    }

    @Override
    public void onRefresh() {
        // Set before the query, so handleMessage sees the refresh when the result comes back.
        isListRefresh = true;
        searchRecentMsg();
    }

    private void removeMsgFromData(long msgId){
        // Ids of zero or below are ignored; only the first entry with a matching id is removed.
        // Long.parseLong throws NumberFormatException for a non-numeric id.
        if(msgId > 0) {
            int size = mData.size();
            for (int i = 0; i < size; i++) {
                ImMessage imMessage = mData.get(i);
                if(imMessage != null){
                    if(Long.parseLong(imMessage.getId()) == msgId){
                        mData.remove(i);
                        pageStart--;
                        sysFrdReqMessageAdapter.notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on first use and reused on every later call.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("atmsysfrdreq", "");
        }
        return mPageTrackInfo;
    }
    @Override
    public void onReConnected() {
        super.onReConnected();
        // A reconnect repeats the load and the unread reset from onCreate, under the same login
        // check.
        if(BizMember.getInstance().isAccountLogin() && ImContext.getInstance().isLogin()){

            searchRecentMsg(true);
            resetConversationUnread();
        }
    }
}
