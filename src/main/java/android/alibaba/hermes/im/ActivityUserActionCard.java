/*
 * Shows a preview of one user-action-history card and lets the user confirm sending it back to the
 * screen that opened this one. onCreate starts a background task that builds a query string from
 * the self and target ids read from the intent. The task fetches card data through the seller or
 * buyer chat service and passes the first card to updateUI on the main thread. Tapping the send
 * button returns RESULT_OK with the card type and closes the screen, while tapping the card opens
 * its target url. addDefaultParams reads mSelfId and mTargetId on the background thread, so they
 * are expected to be set from the intent first.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesSellerExt;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfoList;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.TextStyleUtil;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.util.ArrayList;

/**
 * Opened through this route scheme host.
 */
@RouteScheme(scheme_host = "user_action_history_card_review")
public class ActivityUserActionCard extends ActivityAtmBase implements View.OnClickListener {
    private Button mSend;

    private TextView mCardInfo;

    private TextView mSubTitle;

    private TextView mTemplateType;

    private View mCardView;

    /**
     * Sender id from the "_self_id" extra, sent as the "from" parameter.
     */
    private String mSelfId;

    /**
     * Conversation id from the "_target_id" extra, turned into a user id before it is sent as
     * "to".
     */
    private String mTargetId;

    private ImageView mCardWatermark;
    /**
     * Created lazily by getPageInfo and reused for every tracking event on this page.
     */
    private PageTrackInfo mPageTrackInfo;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 发起网络请求，获取卡片的信息
        new GetActionCardAsyncTask().execute(2);
    }

    /**
     * 获取标题
     *
     * @return
     */
    public String getActivityNavTitle() {
        return getString(R.string.messenger_chatlist_lastassurance);
    }

    protected int getLayoutContent() {
        return R.layout.activity_hermes_card_user_action_trace;
    }

    @Override protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        if (null != getIntent()) {
            if (getIntent().hasExtra("_self_id")) {
                // Stays null when the extra is absent, and StringBuilder then appends the text
                // "null" to the query.
                mSelfId = getIntent().getExtras().getString("_self_id");
            }

            if (getIntent().hasExtra("_target_id")) {
                mTargetId = getIntent().getStringExtra("_target_id");
            }
        }
    }

    @Override protected void initBodyControl() {
        super.initBodyControl();

        mCardView = findViewById(R.id.id_template_with_water_mark_card_layout);

        mSend = (Button) findViewById(R.id.id_business_card_send);

        mCardInfo = (TextView) findViewById(R.id.id_title_name);

        mSubTitle = (TextView) findViewById(R.id.id_sub_title_name);

        // Nothing in this class shows the subtitle again.
        mSubTitle.setVisibility(View.GONE);

        mTemplateType = (TextView) findViewById(R.id.id_card_name);

        mCardWatermark = (ImageView) findViewById(R.id.id_water_mark_image_view);
        // The watermark is a fixed logo and does not depend on the fetched card.
        mCardWatermark.setImageResource(R.drawable.card_background_ali_logo);

        mSend.setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        int nId = v.getId();
        // Only the send button uses this listener; the card view gets its own listener in
        // updateUI.
        if (nId == R.id.id_business_card_send) {
            sendNameCardAction();
            // Track
            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "send_button", "", 0);
        }
    }

    private void previewCardDetail(String targetUrl) {

        // A null or empty url does nothing, so a card without a target url does not respond to
        // taps.
        if (!TextUtils.isEmpty(targetUrl)) {
            AliSourcingHermesRouteImpl.getInstance().jumpToPageBySchemeFromCard(this, targetUrl);
        }
    }


    public void sendNameCardAction() {
        Intent data = new Intent();

        // Only the card type is returned, not the card contents, so the caller decides what to
        // send from that type.
        data.putExtra("_name_type_card", BusinessCardInfo.TRADE_RECORD_CARD_TYPE);

        setResult(RESULT_OK, data);
        finishActivity();
    }

    /**
     * onPreExecute shows the loader on the main thread, doInBackground fetches the cards, and
     * onPostExecute dismisses the loader and fills the views.
     */
    class GetActionCardAsyncTask extends AsyncTask<String, Void, ArrayList<BusinessCardInfo>> {
        @Override protected void onPreExecute() {
            super.onPreExecute();

            // 显示加载框
            showDialogLoading();
        }

        @Override protected ArrayList<BusinessCardInfo> doInBackground(String... params) {

            BusinessCardInfoList messageCardInfoList = null;

            // Every exception is logged and swallowed, which leaves the list null, so
            // onPostExecute receives null and only dismisses the loader.
            try {
                StringBuilder url = new StringBuilder();
                url = addDefaultParams(url);

                // Both services receive the same query string, and the app style decides which one
                // parses the cards.
                if (HermesConstants.isSellerAppStyle()) {
                    messageCardInfoList = HermesSellerExt.getInstance().parseCardMessages(url.toString());
                } else {
                    messageCardInfoList = BizChat.getInstance().parseCardMessages(url.toString());
                }

            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returns the inner card list, or null when the fetch failed.
            if (null != messageCardInfoList) {
                return messageCardInfoList.messageCardInfoList;
            }

            return null;
        }

        protected void onPostExecute(ArrayList<BusinessCardInfo> businessCardInfos) {
            // Skips the dismissal and the view updates once the activity is finishing, so a
            // closing screen is not touched.
            if (!isFinishing()) {
                dismissDialogLoading();

                updateUI(businessCardInfos);
            }
        }
    }

    private void updateUI(ArrayList<BusinessCardInfo> infoList) {
        // A null or empty list leaves the layout defaults in place, and the fallback label below
        // is not set either.
        if (null != infoList && infoList.size() > 0) {
            // Only the first card is shown, even if the server returns more.
            BusinessCardInfo info = infoList.get(0);

            if (null != info && null != info.getTemplate()) {
                // The title goes through highlight-mark replacement before it is displayed.
                mCardInfo.setText(TextStyleUtil.replaceCardTitleHighLightMark(info.getTemplate().getTitle()));
                mTemplateType.setText(info.getTypeDisplayName());

                if (null != info.getAction()) {
                    // The url is captured when the UI is updated, so the listener keeps that
                    // value.
                    final String url = info.getAction().getTargetUrl();
                    mCardView.setOnClickListener(new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            previewCardDetail(url);
                            // Track
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "preview", "", 0);
                        }
                    });
                }
            } else {
                // Fallback label used when the first card or its template is null.
                mTemplateType.setText(R.string.messenger_chatlist_lastactiontrace);
            }
        }
    }

    /**
     * Builds the query as type, from and to joined by "&", with no leading "?". For example, a
     * self id "a" and a conversation that resolves to user "b" give "type=<card
     * type>&from=a&to=b".
     */
    private StringBuilder addDefaultParams(StringBuilder url) {

        // 卡片类型：5，用户轨迹
        url.append("type=").append(BusinessCardInfo.TRADE_RECORD_CARD_TYPE).append("&");

        // 从哪里发送
        url.append("from=").append(mSelfId).append("&");

        // 发送给谁
        url.append("to=").append(ImUtils.getUserIdByConversationId(mTargetId));

        return url;
    }

    @Override public void onBackPressed() {
        // The back event is tracked after the default back handling runs.
        super.onBackPressed();

        // 返回，track一下
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Back", "", 0);
    }

    @Override public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("send_past_activity_card_confirm");
        }
        return mPageTrackInfo;
    }
}
