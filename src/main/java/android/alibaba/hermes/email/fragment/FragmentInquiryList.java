/*
 * Shows one inquiry list and pages through it. newInstance packs the list type, tracking info and
 * folder flag into the arguments, which onCreate reads back. onCreateView builds the list and asks
 * for page 0. Pull-to-refresh and load-more both go through loadPage, where the mLoading flag lets
 * one LoadTask run at a time. LoadTask calls requestPage off the main thread; its onPostExecute
 * replaces the rows for page 0, appends them otherwise, and moves mPageIndex forward only on
 * success. A tap marks the subject read on screen and opens its sessions.
 */
package android.alibaba.hermes.email.fragment;

import android.alibaba.hermes.R;
import android.alibaba.hermes.email.activity.ActivityInquiryList;
import android.alibaba.hermes.email.activity.ActivityInquirySubList;
import android.alibaba.hermes.email.adapter.AdapterInquiryList;
import android.alibaba.hermes.email.sdk.biz.BizMessage;
import android.alibaba.hermes.email.sdk.pojo.ListFeedbackSubjectsWithLatestReply;
import android.alibaba.hermes.email.sdk.pojo.Session;
import android.alibaba.hermes.email.sdk.pojo.SubjectInquiry;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;

/**
 * 询盘列表: one filter of the inquiry box (received and sent, sent only, unread) or one folder,
 * 20 subjects a page. Pull down reloads, scrolling to the end loads the next page; a tap opens the
 * subject's sessions (ActivityInquirySubList).
 */
public class FragmentInquiryList extends FragmentParentBase implements OnItemClickListener,
        RecyclerViewExtended.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Used both to size the request and to tell the list how many rows a full page has.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Also sent on to the next page and to the host's counter refresh.
     */
    private String mType;
    private boolean mIsFolder;
    /**
     * Zero-based index of the last page loaded successfully; load-more asks for the page after it.
     */
    private int mPageIndex = 0;
    /**
     * A request made while one is running is dropped, not queued. A pull-down during a load-more
     * therefore leaves the spinner up until the running task ends.
     */
    private boolean mLoading;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerViewExtended mListMessages;
    private AdapterInquiryList mAdapterMessages;

    /**
     * @param type     list type (REC_AGGREGATED, SEND_LIST, unRead) or, for a folder, its joined
     *                 folder ids
     * @param isFolder true when type names folders
     */
    public static FragmentInquiryList newInstance(String type, PageTrackInfo pageTrackInfo, boolean isFolder) {
        // Kept as arguments so the values are there again when the system recreates the fragment.
        FragmentInquiryList fragment = new FragmentInquiryList();
        Bundle args = new Bundle();
        args.putString("_name_feedback_status", type);
        args.putSerializable("_name_page_track_info", pageTrackInfo);
        args.putBoolean("_name_is_folder", isFolder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, mType stays null and mIsFolder false, so requests go out with a null
        // list model.
        if (bundle != null) {
            mType = bundle.getString("_name_feedback_status");
            mPageTrackInfo = (PageTrackInfo) bundle.getSerializable("_name_page_track_info");
            mIsFolder = bundle.getBoolean("_name_is_folder");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_messages, container, false);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.id_swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mListMessages = (RecyclerViewExtended) rootView.findViewById(R.id.id_list_frag_messages);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListMessages.setLayoutManager(linearLayoutManager);
        mAdapterMessages = new AdapterInquiryList(getActivity());
        mAdapterMessages.setOnItemClickListener(this);
        mListMessages.setAdapter(mAdapterMessages);
        mListMessages.setOnLoadMoreListener(this);
        // The first page loads as soon as the view exists, and each new view loads it again.
        loadPage(0);
        return rootView;
    }

    @Override
    public void onRefresh() {
        loadPage(0);
    }

    @Override
    public void onLoadMore() {
        loadPage(mPageIndex + 1);
    }

    private void loadPage(int pageIndex) {
        // Guards against a second LoadTask; see mLoading.
        if (mLoading) {
            return;
        }
        mLoading = true;
        new LoadTask(pageIndex).execute(2);
    }

    /**
     * A folder lists the received subjects of its folders; "unRead" lists the unread received and
     * sent subjects; any other type is the list model itself.
     */
    ListFeedbackSubjectsWithLatestReply requestPage(int pageIndex) throws Exception {
        // A folder type X becomes the received list with folderIds X. "unRead" in any case becomes
        // the union list with readStatus set to mType as given. The first row is pageIndex × 20,
        // so page 2 starts at row 40.
        String listModel = mType;
        String readStatus = null;
        String folderIds = null;
        if (mIsFolder) {
            listModel = ListFeedbackSubjectsWithLatestReply.LIST_TYPE_REC;
            folderIds = mType;
        } else if ("unRead".equalsIgnoreCase(mType)) {
            listModel = ListFeedbackSubjectsWithLatestReply.LIST_TYPE_UNION;
            readStatus = mType;
        }
        // The gateway takes the page size first, then the first row.
        return BizMessage.getInstance().listOnePageSubject(PAGE_SIZE, pageIndex * PAGE_SIZE, listModel, readStatus, folderIds, false);
    }

    /**
     * Runs one page request. Every failure becomes null, and only a server status error also sets
     * mServerError.
     */
    class LoadTask extends AsyncTask<Void, Void, ListFeedbackSubjectsWithLatestReply> {
        private final int mRequestPage;
        private boolean mServerError;

        LoadTask(int requestPage) {
            mRequestPage = requestPage;
        }

        @Override
        protected ListFeedbackSubjectsWithLatestReply doInBackground(Void... params) {
            try {
                return requestPage(mRequestPage);
            } catch (ServerStatusException e) {
                e.printStackTrace();
                // Only this failure shows a toast; other errors just mark the load as failed.
                mServerError = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ListFeedbackSubjectsWithLatestReply result) {
            // Cleared first so later loads are never blocked, even when the fragment is gone.
            mLoading = false;
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            // Stops the pull-down spinner for both success and failure.
            mSwipeRefreshLayout.setRefreshing(false);
            if (result == null) {
                // mPageIndex is left as it was, so the next load-more asks for the same page
                // again.
                mListMessages.onLoadError(mRequestPage);
                if (mServerError) {
                    Toast.makeText(getActivity(), R.string.str_server_status_err, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // A missing list is treated as an empty page.
            ArrayList<SubjectInquiry> subjects = result.subjectList == null ? new ArrayList<SubjectInquiry>() : result.subjectList;
            mPageIndex = mRequestPage;
            // Page 0 replaces the rows and, on the inquiry-list screen, refreshes its unread
            // count; later pages only append rows.
            if (mRequestPage == 0) {
                mAdapterMessages.setArrayList(subjects);
                if (getActivity() instanceof ActivityInquiryList) {
                    ((ActivityInquiryList) getActivity()).refreshNumberUI(mType, mIsFolder, result.inquiryUnreadCount);
                }
            } else {
                mAdapterMessages.addArrayList(subjects);
            }
            // Gets the page index, the page size and the rows received, e.g. page 3 with 20 asked
            // and 7 returned.
            mListMessages.onLoadCompletedAction(mRequestPage, PAGE_SIZE, subjects.size());
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // A position with no item does nothing.
        SubjectInquiry subjectInquiry = (SubjectInquiry) mAdapterMessages.getItem(position);
        if (subjectInquiry == null) {
            return;
        }
        // Marks only the first session read, and only in memory, then redraws that row so its read
        // state shows before the next page opens.
        if (subjectInquiry.sessionList != null && subjectInquiry.sessionList.size() > 0
                && !subjectInquiry.sessionList.get(0).alreadyRead) {
            subjectInquiry.sessionList.get(0).alreadyRead = true;
            mAdapterMessages.notifyItemChanged(position);
        }
        onNextPageStart("FeedbackDetail");
        Intent intent = new Intent();
        // A subject is split into one SubjectInquiry per session, each with the subject, the
        // messageId and that single session. A subject with 3 sessions becomes a list of 3, passed
        // as a Parcelable list together with the list type.
        if (subjectInquiry.hasSubject) {
            intent.putExtra("_name_has_subject", subjectInquiry.hasSubject);
            intent.putExtra("_name_feedback_status", mType);
            ArrayList<SubjectInquiry> sub = new ArrayList<SubjectInquiry>();
            if (subjectInquiry.sessionList != null) {
                for (Session session : subjectInquiry.sessionList) {
                    SubjectInquiry one = new SubjectInquiry();
                    one.subject = subjectInquiry.subject;
                    one.messageId = subjectInquiry.messageId;
                    one.sessionList = new ArrayList<Session>();
                    one.sessionList.add(session);
                    sub.add(one);
                }
            }
            intent.putParcelableArrayListExtra(FragmentGroupInquiryList.FEEDBACK_SUBJECT_INFO, sub);
        } else if (subjectInquiry.sessionList != null && subjectInquiry.sessionList.size() > 0) {
            Session session = subjectInquiry.sessionList.get(0);
            intent.putExtra("_name_encry_feedback_id", session.encryFeedbackId);
            intent.putExtra("_name_encry_trade_id", session.encryTradeId);
            intent.putExtra("_name_feedback_id", session.feedbackId);
            intent.putExtra("_trade_id", session.tradeId);
            intent.putExtra("_mobile_encry_feedback_id", session.mobileEncryFeedbackId);
            intent.putExtra("_mobile_encry_trade_id", session.mobileEncryTradeId);
        } else {
            // With no subject and no sessions there is nothing to open.
            return;
        }
        intent.setClass(getActivity(), ActivityInquirySubList.class);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // Long presses are not consumed.
        return false;
    }
}
