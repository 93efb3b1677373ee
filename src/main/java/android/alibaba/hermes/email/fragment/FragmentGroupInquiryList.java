/*
 * Shows a fixed list of grouped inquiries taken from the fragment arguments, and lets the user
 * open an entry or delete it. A tap marks the group's first session read and sends a local
 * broadcast. It then starts ActivityInquirySubList, passing either the group's sessions split one
 * per row or the first session's ids. A long press opens a one-entry delete menu, then a confirm
 * dialog, then MessageDeleteAsyncTask. That task deletes through the seller or buyer business
 * layer off the main thread and removes the row on success. onCreate reads the list and
 * onCreateView hands it to the adapter, so onCreate must run first.
 */
package android.alibaba.hermes.email.fragment;

import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesSellerExt;
import android.alibaba.hermes.R;
import android.alibaba.hermes.email.activity.ActivityInquirySubList;
import android.alibaba.hermes.email.adapter.AdapterInquiryList;
import android.alibaba.hermes.email.sdk.biz.BizMessage;
import android.alibaba.hermes.email.sdk.pojo.Session;
import android.alibaba.hermes.email.sdk.pojo.SubjectInquiry;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.dialog.DialogContextMenu;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FragmentGroupInquiryList extends FragmentParentBase implements OnItemClickListener {

	/**
	 * Key used for the list in the fragment arguments, in the intent that opens the detail page,
	 * and in the result intent set after a delete.
	 */
	public static final String FEEDBACK_SUBJECT_INFO = "feedback_subject_info";
	private AdapterInquiryList mAdapterMessages;
	/**
	 * Status string from the arguments; it is forwarded to the detail page and to the delete call.
	 */
	private String messageType;
	private RecyclerViewExtended mListMessages;
	private ArrayList<SubjectInquiry> mSubjectInquiries;
	
	

	/**
	 * Stores the page track info, the list and the status under the same keys that onCreate reads
	 * back, so the keys in both places must match.
	 */
	public static FragmentGroupInquiryList newInstance(ArrayList<SubjectInquiry> feedbackSubjectInfo, String messageType, PageTrackInfo hermesStatInfo) {
		FragmentGroupInquiryList fragment = new FragmentGroupInquiryList();
		Bundle args = new Bundle();
		args.putSerializable("_name_page_track_info", hermesStatInfo);
		args.putSerializable(FEEDBACK_SUBJECT_INFO, feedbackSubjectInfo);
		args.putString("_name_feedback_status", messageType);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// With no arguments, every field stays null and the adapter is given a null list.
		if (null != bundle) {
			mPageTrackInfo = (PageTrackInfo) bundle.getSerializable("_name_page_track_info");
			mSubjectInquiries = (ArrayList<SubjectInquiry>) bundle.getSerializable(FEEDBACK_SUBJECT_INFO);
			messageType = bundle.getString("_name_feedback_status");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_messages, container, false);
		// Refresh is turned off because the rows come only from the arguments and this fragment
		// never reloads them.
		rootView.findViewById(R.id.id_swipe_refresh_layout).setEnabled(false);
		mListMessages = (RecyclerViewExtended) rootView.findViewById(R.id.id_list_frag_messages);
		final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mListMessages.setLayoutManager(linearLayoutManager);
		mAdapterMessages = new AdapterInquiryList(getActivity());
		mListMessages.setAdapter(mAdapterMessages);
		mAdapterMessages.setArrayList(mSubjectInquiries);
		mAdapterMessages.setOnItemClickListener(this);
		View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_empty_pull_lv, null);
		mListMessages.setEmptyView(emptyView);
		return rootView;
	}
	
	/**
	 * Sorts sessionList in place with SortByTime, newest first, which also reorders the caller's
	 * list. It then wraps each session in its own SubjectInquiry that carries the group's subject
	 * and messageId. Example: sessions stamped 5, 9 and 7 give three entries in the order 9, 7, 5,
	 * each with a one-element sessionList.
	 */
	private ArrayList<SubjectInquiry> buildSubSubjectEmailData(ArrayList<Session> sessionList, String subject, long msgId){
		Collections.sort(sessionList, new SortByTime());
		ArrayList<SubjectInquiry> aSubjectInquiryList = new ArrayList<SubjectInquiry>();
		for (int i = 0; i < sessionList.size(); i++) {
			SubjectInquiry aSubjectInquiry = new SubjectInquiry();
			aSubjectInquiry.subject = subject;
			aSubjectInquiry.messageId = msgId;
			ArrayList<Session> sessionListTemp = new ArrayList<Session>();
			sessionListTemp.add(sessionList.get(i));
			aSubjectInquiry.sessionList = sessionListTemp;
			aSubjectInquiryList.add(aSubjectInquiry);
		}
		return aSubjectInquiryList;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(View view, int position) {
		
		SubjectInquiry subjectInquiry = (SubjectInquiry) mAdapterMessages.getItem(position);
		if(subjectInquiry.sessionList != null && subjectInquiry.sessionList.size() > 0){
			// Only the first session's flag is checked. Setting it to true below means a second
			// tap on the same row sends no further broadcast.
			if(!subjectInquiry.sessionList.get(0).alreadyRead){
				LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("action_broadcast_inquiry_title_number"));
				subjectInquiry.sessionList.get(0).alreadyRead = true;
				// Hides the unread marker straight on the tapped row's view holder instead of
				// refreshing the whole list.
				if(view.getTag()!= null && view.getTag() instanceof AdapterInquiryList.ItemViewHolder){
					AdapterInquiryList.ItemViewHolder holder = (AdapterInquiryList.ItemViewHolder)view.getTag();
					if(holder.mItemReadStatus.getVisibility() == View.VISIBLE){
						holder.mItemReadStatus.setVisibility(View.GONE);
					}
				}
			}
		}
		// The detail page opens whether or not the row was unread.
		this.onMessageDetailAction(subjectInquiry);
	}

	/**
	 * Jump to Message detail page.
	 * 
	 * @param subjectInquiry
	 */
	private void onMessageDetailAction(SubjectInquiry subjectInquiry) {
		if (subjectInquiry != null) {
			super.onNextPageStart("FeedbackDetail");
			Intent intent = new Intent();
			// Groups with a subject pass the expanded per-session list built above. Other groups
			// pass only the ids of the first session, so this branch needs sessionList to hold at
			// least one entry.
			if(subjectInquiry.hasSubject){
				intent.putExtra("_name_has_subject", subjectInquiry.hasSubject);
				intent.putExtra("_name_feedback_status", messageType);
				intent.putParcelableArrayListExtra(FEEDBACK_SUBJECT_INFO, buildSubSubjectEmailData(subjectInquiry.sessionList, subjectInquiry.subject, subjectInquiry.messageId));
			}else{
				String encryFeedbackId = subjectInquiry.sessionList.get(0).encryFeedbackId;
				String encryTradeId = subjectInquiry.sessionList.get(0).encryTradeId;
				
				String mobileEncryFeedbackId = subjectInquiry.sessionList.get(0).mobileEncryFeedbackId;
				String mobileEncryTradeId = subjectInquiry.sessionList.get(0).mobileEncryTradeId;				
				intent.putExtra("_name_encry_feedback_id", encryFeedbackId);
				intent.putExtra("_name_encry_trade_id", encryTradeId);
				intent.putExtra("_name_feedback_id", subjectInquiry.sessionList.get(0).feedbackId);
				intent.putExtra("_trade_id", subjectInquiry.sessionList.get(0).tradeId);
				intent.putExtra("_mobile_encry_feedback_id", mobileEncryFeedbackId);
				intent.putExtra("_mobile_encry_trade_id", mobileEncryTradeId);
			}
			intent.setClass(getActivity(), ActivityInquirySubList.class);
			startActivity(intent);
		}
	}

	@Override
	public boolean onItemLongClick(View view, int position) {
		boolean flag = false;
		// Returns false when there is no item, so the long press is not consumed; otherwise the
		// menu is shown and true is returned.
		SubjectInquiry subjectInquiry = (SubjectInquiry) mAdapterMessages.getItem(position);
		if (subjectInquiry == null) {
			return flag;
		}
		showDialogContextMenu(subjectInquiry);
		flag = true;
		return flag;
	}

	private void showDialogContextMenu(final SubjectInquiry subjectInquiry) {
		final DialogContextMenu dialogContextMenu = new DialogContextMenu(getActivity());
		ArrayList<String> menuArray = new ArrayList<String>();
		menuArray.add(getString(R.string.str_context_menu_delete));
		dialogContextMenu.setMenuArray(menuArray);
		// The menu has a single entry, and the chosen entry is matched by its label text rather
		// than by position.
		dialogContextMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dialogContextMenu.dismiss();
				String value = dialogContextMenu.getItem(position);
				if (value.equals(getString(R.string.str_context_menu_delete))) {
					showDialogConfirm(subjectInquiry);
				}
			}
		});
		dialogContextMenu.show();
	}

	private void showDialogConfirm(final SubjectInquiry subjectInquiry) {
		final DialogConfirm dialogConfirm = new DialogConfirm(getActivity());
		dialogConfirm.setTextContent(getString(R.string.str_message_delete_tips));
		dialogConfirm.setConfirmLabel(getString(R.string.common_yes));
		dialogConfirm.setCancelLabel(getString(R.string.common_no));
		dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {

			@Override
			public void onDialogClick(int id) {
				// Only the positive button deletes; the negative button just closes the dialog.
				if (id == DialogInterface.BUTTON_POSITIVE) {
					onDeleteMessageAction(subjectInquiry);
				}
			}
		});
		dialogConfirm.show();
	}

	private void onDeleteMessageAction(SubjectInquiry subjectInquiry) {
		// A null or empty session list skips both the tracking events and the delete.
		if(subjectInquiry.sessionList != null && !subjectInquiry.sessionList.isEmpty()){
			//track delete action
			if(subjectInquiry.sessionList.size() > 1){
				AnalyticsTrackerUtil.onAnalyticsTrackEvent("Inquirylist","groupdel","",0);
			}else{
				AnalyticsTrackerUtil.onAnalyticsTrackEvent("Inquirylist","groupindel","",0);
			}
			// The delete is started here; doInBackground does not read the params passed in.
			new MessageDeleteAsyncTask(subjectInquiry).execute(2, new String[0]);
			AnalyticsTrackerUtil.onAnalyticsTrackEvent("Message", "Message_Delete", "", 0);
		}
		
	}
	

	/*
	 * Delete a message asynchronously.
	 */
	public class MessageDeleteAsyncTask extends AsyncTask<String, Void, Boolean> {

		private SubjectInquiry subjectInquiry;
		public MessageDeleteAsyncTask(SubjectInquiry subjectInquiry){
			this.subjectInquiry = subjectInquiry;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Any exception leaves the result false, so onPostExecute shows the failure toast.
			Boolean result = false;
			try {
				// The seller app style routes the delete through HermesSellerExt; otherwise
				// BizMessage handles it. Both receive the current status and the whole group.
				result = HermesConstants.isSellerAppStyle() ? HermesSellerExt.getInstance().feedbackMessageDelete(messageType,subjectInquiry) : 
					BizMessage.getInstance().feedbackMessageDelete(messageType, subjectInquiry);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(final Boolean result) {
			// Skips all UI work once the host activity is no longer available.
			if (!isActivityAvaiable()) {
				return;
			}			
			// Update UI
			if (result && (mAdapterMessages.getArrayList().remove(subjectInquiry))) {
				mAdapterMessages.notifyDataSetChanged();
				showToastMessage(R.string.str_message_delete_success, Toast.LENGTH_SHORT);
				// Publishes the remaining rows as the activity result so the screen that opened
				// this one can update.
				onCallSetActivityResult();
				
				// Deleting the last row closes the host activity instead of leaving an empty list.
				if (mAdapterMessages.getItemCount() == 0) {
					finishActivity();
				}
			} else {
				showToastMessage(R.string.str_message_delete_failed, Toast.LENGTH_SHORT);
			}
		
		}
	}

	public void onCallSetActivityResult() {
		Intent intent = new Intent();
		// Sends the adapter's current list, so it reflects every delete made so far.
		intent.putParcelableArrayListExtra(FEEDBACK_SUBJECT_INFO, mAdapterMessages.getArrayList());
		getActivity().setResult(Activity.RESULT_OK, intent);
	}

	/**
	 * Orders sessions by latestMessage.createTimestamp, newest first, and places sessions with no
	 * latestMessage after those that have one. Trace: stamps 5 and 9 give 1, so 9 comes first. A
	 * null first message against a non-null one gives 1, the reverse order gives -1, and two nulls
	 * give 0.
	 */
	static class SortByTime implements Comparator<Session> {
		@Override
		public int compare(Session object1, Session object2) {
			int result = -1;
			if (object1.latestMessage != null && object2.latestMessage != null) {
				if (object1.latestMessage.createTimestamp < object2.latestMessage.createTimestamp)
					result = 1;
				else if (object1.latestMessage.createTimestamp == object2.latestMessage.createTimestamp)	
					result = 0;
			} else if (object1.latestMessage == null) {
				result = (object2.latestMessage == null) ? 0 : 1;
			}
			return result;
		}

	}

}
