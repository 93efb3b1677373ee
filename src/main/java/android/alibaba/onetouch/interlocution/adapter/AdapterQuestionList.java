/*
 * Shows question-list rows in a RecyclerView and turns a tap on a row into navigation plus an
 * analytics event. Each bound row fills three text views from a QuestionListItem, trims the
 * question text to three lines once it has been laid out, and stores the item on the row. The
 * click handler reads that item back and routes by actionType, either to a native route or to
 * jumpToUrl. It then logs an "ItemClick" event under the page info that getPageInfo builds on
 * first use.
 */
package android.alibaba.onetouch.interlocution.adapter;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.AliOneTouchUgcRouteImpl;
import android.alibaba.onetouch.interlocution.constants.AnalyticsPageInfoConstants;
import android.alibaba.onetouch.interlocution.sdk.pojo.QuestionList.QuestionListItem;
import android.alibaba.onetouch.ugc.R;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.sdk.HybridAuthUtil;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import java.util.HashMap;
import java.util.Map;

public class AdapterQuestionList extends RecyclerViewBaseAdapter<QuestionListItem> {

	/**
	 * Built lazily by getPageInfo and reused for every click event this adapter sends.
	 */
	private PageTrackInfo mPageTrackInfo;

	public AdapterQuestionList(Context context) {
		super(context);
	}

	class ItemQuestionViewHolder extends ViewHolder {

		TextView itemContent;
		TextView itemDate;
		TextView itemInfo;

		public ItemQuestionViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		protected void createViewHolderAction(View rootView) {
			itemContent = (TextView) rootView.findViewById(R.id.id_question_content);
			itemDate = (TextView) rootView.findViewById(R.id.id_question_date);
			itemInfo = (TextView) rootView.findViewById(R.id.id_question_info);
			// The row itself (item_question_list's CardView) takes the tap; onClick reads its tag.
			CardView cv = (CardView) rootView;
			cv.setOnClickListener(this);
		}

		@Override
		public void bindViewHolderAction(int position) {
			QuestionListItem item = getItem(position);
			if (item != null) {
				itemContent.setText(item.abstracts);
				// The line count is only known after layout, so the trim waits for the next global
				// layout. The listener removes itself first, so it runs once per bind.
				itemContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						itemContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						if (itemContent.getLineCount() > 3) {
							// Keep the first three lines, dropping 3 characters to make room for the ellipsis
							Log.d("", "Line[" + itemContent.getLineCount() + "]" + itemContent.getText());
							// getLineEnd(2) is the text offset just past the third line. If that
							// offset is 120, the first 117 characters are kept and "..." is
							// appended, so the result is again 120 characters long.
							int lineEndIndex = itemContent.getLayout().getLineEnd(2);
							String newText = itemContent.getText().subSequence(0, lineEndIndex - 3) + "...";
							itemContent.setText(newText);
							Log.d("", "NewText:" + newText);
						}
					}
				});
				// gmtCreate holds a numeric timestamp as text. Long.parseLong throws on anything
				// else, and an empty value clears the date view.
				if (!TextUtils.isEmpty(item.gmtCreate)) {
					itemDate.setText(TimeUtil.convertDisplayChinaTime(Long.parseLong(item.gmtCreate)));
				} else {
					itemDate.setText("");
				}
				// Joins the answer count and the click count with their string labels around a " ·
				// " separator.
				itemInfo.setText(item.answerCount + getContext().getString(R.string.otp_interlocution_answer) + " · " + item.clickCount + getContext().getString(R.string.otp_interlocution_tag_look));
				itemView.setTag(item);
			}
		}

		@Override
		public void onClick(View v) {
			QuestionListItem item = (QuestionListItem) v.getTag();
			if(item != null) {
				// actionType 1 opens item.action through the native route and 0 opens it as a web
				// page. Any other value skips navigation but still sends the click event below.
				if(item.actionType == 1) {
					AliOneTouchUgcRouteImpl.getInstance().jumpNativeUrl(getContext(), item.action);
				}else if(item.actionType == 0){
					// needAutoLogin is a nullable Boolean, so a null value is handled the same as
					// false.
					if(item.needAutoLogin != null && item.needAutoLogin) {
						jumpToUrl(item.action, "", true);
					}else{
						jumpToUrl(item.action, "", false);
					}
				}
				
				Map<String,String> trackMap = new HashMap<String, String>(1);
				trackMap.put("question.id", item.id);
				AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(),
						"ItemClick", trackMap, 0);
			}
		}
	}
	
	@Override
	public RecyclerViewBaseAdapter<QuestionListItem>.ViewHolder onCreateViewHolder(
			ViewGroup parent, int viewType) {
		View view = getLayoutInflater().inflate(R.layout.item_question_list, parent, false);
		return new ItemQuestionViewHolder(view);
	}

	/**
	 * 跳转用户问题详情
	 * @param url
	 * @param activityId
	 */
	public void jumpToUrl(String url, String activityId, Boolean needAutoLogin) {
		if (TextUtils.isEmpty(activityId)) {
			activityId = "";
		}
		if (!TextUtils.isEmpty(url) && (url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
			if (getContext() != null && getContext() instanceof ActivityParentBase) {
				((ActivityParentBase) getContext()).saveActivityId(activityId);
			}
			// With auto-login, the URL goes to HybridAuthUtil together with the logged-in
			// account's access token, and nothing happens when no account is logged in. Without
			// auto-login, HybridFacade opens the URL directly.
			if(needAutoLogin) {
		    	AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
		    	if(accountInfo != null){
		    		HybridAuthUtil authUtil = new HybridAuthUtil(getContext(), url, accountInfo.accessToken, "", new PageTrackInfo(url, ""));
		    		authUtil.onPassAuthInfo();
		    	}
			}else{
				HybridFacade.getInstance().jump2Url(getContext(), url, "", new PageTrackInfo(url, activityId), null, true, false, 0, null);
			}
		}
	}

	/**
	 * Creates the tracking info from the interlocution page constants on the first call and
	 * returns that same instance afterwards.
	 */
	public PageTrackInfo getPageInfo() {
		if(mPageTrackInfo == null){
			mPageTrackInfo = new PageTrackInfo(AnalyticsPageInfoConstants._PAGE_INTERLOCUTION_NAMW, AnalyticsPageInfoConstants._PAGE_INTERLOCUTION_ROUTE_ID, AnalyticsPageInfoConstants._PAGE_INTERLOCUTION_SPM_ID);	
		}
		return mPageTrackInfo;
	}
}
