/*
 * Binds question and answer pairs into a RecyclerView list and handles taps on each row. For each
 * non-null item, the row shows the ask and answer parts, clears the fields of a missing part, and
 * trims each body text to three lines after layout. A tap reads the item back from the row's tag
 * and opens the answer, either as a native route or as a web URL through jumpToUrl. It then
 * records an ItemClick analytics event with the answer id, under the page name from getPageInfo.
 */
package android.alibaba.onetouch.interlocution.adapter;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.onetouch.AliOneTouchUgcRouteImpl;
import android.alibaba.onetouch.interlocution.sdk.pojo.AnswerList;
import android.alibaba.onetouch.ugc.R;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.hybird.HybridFacade;
import android.alibaba.support.hybird.sdk.HybridAuthUtil;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.pnf.dex2jar2;

import java.util.HashMap;
import java.util.Map;

public class AdapterAnswerList extends RecyclerViewBaseAdapter<AnswerList.AnswerListItem> {

    public AdapterAnswerList(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewBaseAdapter<AnswerList.AnswerListItem>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        // Inflates item_answer_list without attaching it to parent, because RecyclerView attaches
        // the view itself.
        return new ItemAnswerViewHolder(getLayoutInflater().inflate(R.layout.item_answer_list, parent, false));
    }

    class ItemAnswerViewHolder extends RecyclerViewBaseAdapter<AnswerList.AnswerListItem>.ViewHolder {
        TextView questionContent;
        TextView questionDate;
        TextView questionName;
        TextView answerContent;
        TextView answerDate;
        TextView answerInfo;
        RelativeLayout rl;

        public ItemAnswerViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View view) {
            questionContent = (TextView) view.findViewById(R.id.id_question_content);
            questionDate = (TextView) view.findViewById(R.id.id_question_date);
            questionName = (TextView) view.findViewById(R.id.id_question_name);
            answerContent = (TextView) view.findViewById(R.id.id_answer_content);
            answerDate = (TextView) view.findViewById(R.id.id_answer_date);
            answerInfo = (TextView) view.findViewById(R.id.id_answer_info);
            rl = (RelativeLayout) view.findViewById(R.id.id_answer_rl);
            // Only the row container gets this holder as its click listener, which is why onClick
            // checks for its id.
            rl.setOnClickListener(this);
        }

        @Override
        public void bindViewHolderAction(int position) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            // A null item rebinds nothing, so the row keeps whatever it showed last.
            AnswerList.AnswerListItem item = getItem(position);
            if (item != null) {

                if (item.ask != null) {
                    questionName.setText(item.ask.userName);

                    questionContent.setText(item.ask.abstracts);
                    // The line count is known only after layout, so trimming waits for the next
                    // global layout pass.
                    questionContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            dex2jar2.b(dex2jar2.a() ? 1 : 0);
                            // The listener removes itself first, so that the setText below, which
                            // causes another layout, does not run the trim again.
                            questionContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            if (questionContent.getLineCount() > 3) {
                                Log.d("", "Line[" + questionContent.getLineCount() + "]" + questionContent.getText());
                                // getLineEnd(2) is the character offset where the third line ends,
                                // and three characters are dropped to make room for the ellipsis.
                                // For example, if the third line ends at 60, the first 57
                                // characters are kept and '...' is added, 60 characters in all.
                                int index = questionContent.getLayout().getLineEnd(2);
                                String cutText = questionContent.getText().subSequence(0, index - 3) + "...";
                                questionContent.setText(cutText);
                                Log.d("", "NewText:" + cutText);
                            }
                        }
                    });
                    if (!TextUtils.isEmpty(item.ask.gmtCreate)) {
                        // gmtCreate must hold a decimal long, which TimeUtil converts for display;
                        // any other text makes Long.parseLong throw NumberFormatException.
                        questionDate.setText(TimeUtil.convertDisplayChinaTime(Long.parseLong(item.ask.gmtCreate)));
                    } else {
                        questionDate.setText("");
                    }
                } else {
                    // Recycled holders keep their old text, so each field is cleared when the part
                    // is absent.
                    questionName.setText("");
                    questionContent.setText("");
                    questionDate.setText("");
                }

                if (item.answer != null) {
                    answerContent.setText(item.answer.abstracts);
                    answerContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            dex2jar2.b(dex2jar2.a() ? 1 : 0);
                            answerContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            if (answerContent.getLineCount() > 3) {
                                Log.d("", "Line[" + answerContent.getLineCount() + "]" + answerContent.getText());
                                int index = answerContent.getLayout().getLineEnd(2);
                                String cutText = answerContent.getText().subSequence(0, index - 3) + "...";
                                answerContent.setText(cutText);
                                Log.d("", "NewText:" + cutText);
                            }
                        }
                    });
                    if (!TextUtils.isEmpty(item.answer.gmtCreate)) {
                        answerDate.setText(TimeUtil.convertDisplayChinaTime(Long.parseLong(item.answer.gmtCreate)));
                    } else {
                        answerDate.setText("");
                    }
                    // Shows the comment count followed by the tag string; for example, a count of
                    // 5 becomes "5" followed by the otp_interlocution_tag_answer text.
                    answerInfo.setText(item.answer.commentCount + getContext().getString(R.string.otp_interlocution_tag_answer));
                } else {
                    answerContent.setText("");
                    answerDate.setText("");
                    answerInfo.setText("");
                }

                // Stores the item on the row so that onClick can find it without knowing the
                // position.
                rl.setTag(item);

            }
        }

        @Override
        public void onClick(View v) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            AnswerList.AnswerListItem item = (AnswerList.AnswerListItem) rl.getTag();
            // A row without an answer does nothing on tap, because both routing and tracking use
            // answer fields.
            if (item == null || item.answer == null) {
                return;
            }
            if (v.getId() == R.id.id_answer_rl) {
                // actionType 1 routes to a native page. 0 opens action as a web URL, with
                // auto-login only when needAutoLogin is true. Any other value skips navigation but
                // still logs the event.
                if (item.answer.actionType == 1) {
                    AliOneTouchUgcRouteImpl.getInstance().jumpNativeUrl(getContext(), item.answer.action);
                } else if (item.answer.actionType == 0) {
                    if (item.answer.needAutoLogin != null && item.answer.needAutoLogin) {
                        jumpToUrl(item.answer.action, "", true);
                    } else {
                        jumpToUrl(item.answer.action, "", false);
                    }
                }
                // The answer id is the event's only parameter.
                Map<String, String> params = new HashMap<String, String>(1);
                params.put("answer.id", item.answer.id);
                AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "ItemClick", params, 0);

            }
        }
    }

    public void jumpToUrl(String url, String activityId, Boolean needAutoLogin) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);

        if (TextUtils.isEmpty(activityId)) {
            activityId = "";
        }
        if (TextUtils.isEmpty(url) || !(url.toLowerCase().startsWith("http://") || url.toLowerCase().startsWith("https://"))) {
            return;
        }

        if (null != getContext() && getContext() instanceof ActivityParentBase) {
            ((ActivityParentBase) getContext()).saveActivityId(activityId);
        }

        // This path hands the URL and the login token to HybridAuthUtil, and opens nothing when no
        // account is logged in.
        if (needAutoLogin) {
            AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
            if (null != accountInfo) {
                HybridAuthUtil util = new HybridAuthUtil(getContext(), url, accountInfo.accessToken, "", new PageTrackInfo(url, ""));
                util.onPassAuthInfo();
            }
        } else {
            HybridFacade.getInstance().jump2Url(getContext(), url, "", new PageTrackInfo(url, activityId), null, true, false, 0, null);
        }
    }

    private PageTrackInfo mPageTrackInfo;

    /**
     * Created on first use and then reused; it has the same page name and code as
     * ActivityMyQuestion's tracking info.
     */
    public PageTrackInfo getPageInfo() {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);

        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("myQa", "M03", "");
        }

        return mPageTrackInfo;
    }
}
