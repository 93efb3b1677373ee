package android.alibaba.hermes.msgbox.activity;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesSellerExt;
import android.alibaba.hermes.R;
import android.alibaba.hermes.msgbox.presenter.KnockPresenter;
import android.alibaba.hermes.msgbox.sdk.biz.BizKnock;
import android.alibaba.hermes.msgbox.sdk.pojo.ActionParam;
import android.alibaba.hermes.msgbox.sdk.pojo.ContactsUserAction;
import android.alibaba.hermes.msgbox.sdk.pojo.KnockMessageDetail;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.AppTypeHelper;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.HashMap;
import java.util.Map;

import unnamed.FragmentAsyncTask;

public class ActivityKnockMessageDetail extends ActivityParentSecondary implements
        View.OnClickListener {
    LoadableImageView mProductImg;
    View mKnockContent;
    TextView mKnockMessageText;
    TextView mProductNameText;
    TextView mProductPriceText;
    Button mQuoteBtn;

    TextView mActivityTitle;
    LinearLayout mActivityLayout;

    /**
     * Knock id read from the intent on each initRuntimeEnv run; DataTask and the chat URI both use
     * it.
     */
    private String mKnockId;
    /**
     * Display name built in bindData, reused as the chat URI's targetName so the button shows the
     * same name as the page.
     */
    private String mContactName;
    /**
     * Last detail passed to bindData; stays null until a fetch succeeds, and while null the
     * Quote/Chat button does nothing.
     */
    private KnockMessageDetail mKnockMessageDetail;


    @Override
    public String getActivityNavTitle() {
        return getString(R.string.knock_detail_quick_quotation);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_knock_message_detail;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        mKnockContent = findViewById(R.id.knock_content);
        mKnockMessageText = (TextView)findViewById(R.id.knock_message);
        mProductImg = (LoadableImageView) findViewById(R.id.product_image);
        mProductNameText = (TextView)findViewById(R.id.product_name);
        mProductPriceText = (TextView)findViewById(R.id.product_price);
        mQuoteBtn = (Button)findViewById(R.id.quote_now);
        mActivityTitle = (TextView) findViewById(R.id.user_activity_title);
        mActivityLayout = (LinearLayout) findViewById(R.id.user_activity_layout);

        mQuoteBtn.setOnClickListener(this);
        // Binds at once only when a detail is already held at this point; otherwise binding waits
        // for DataTask.onPostExecute.
        if (mKnockMessageDetail != null) {
            bindData(mKnockMessageDetail);
        }
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        // Lets Parcelable ActionParam extras be unmarshalled with the right class loader when the
        // extras are read.
        getIntent().setExtrasClassLoader(ActionParam.class.getClassLoader());

        // Runs before the id check, so a push-open is reported even when the intent has no knock
        // id and the page closes.
        readMessage(getIntent());

        mKnockId = getIntent().getStringExtra("_name_knock_id");
        // A missing or empty id closes the page without any network request.
        if (TextUtils.isEmpty(mKnockId)) {
            finishActivity();
        } else {
            asyncData();
        }
    }

    private void readMessage(Intent intent) {
        // Only intents carrying "msgId" count as push-opens. Seller-style apps trace through
        // HermesSellerExt with any exception printed and swallowed so tracing cannot stop the
        // page; other styles report through MemberInterface.
        if (intent != null && intent.hasExtra("msgId")) {
            String msgId = intent.getStringExtra("msgId");
            String msgType = intent.getStringExtra("msgType");

            if (!TextUtils.isEmpty(msgType)) {
                AliMonitorConfig.pushOpen(msgType);
            }

            if (AppTypeHelper.isSellerAppStyle()) {
                try {
                    HermesSellerExt.getInstance().readPushedMessageTrace(msgId, "", msgType);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                MemberInterface.getInstance().readPushMessage(msgId, msgType);
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // initRuntimeEnv reads getIntent(), so without this the old knock id would be loaded
        // again.
        this.setIntent(intent);

        initRuntimeEnv();
    }

    private void asyncData() {
        dismissNetworkUnavailable();
        if (isNetworkConnected()) {
            new DataTask(this, mKnockId).execute(2, new String[0]);
        } else {
            // The offline view is posted to the decor view's queue, so it is shown after the
            // current setup step finishes rather than inside it.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    displayNetworkUnavailable(null);
                }
            });
        }
    }

    @Override
    public void onCallRefreshAction() {
        super.onCallRefreshAction();
        // A refresh repeats the fetch for the same mKnockId.
        asyncData();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil
                .onAnalyticsTrackEvent(getPageInfo().getPageName(), "Back", "", 0);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo(
                    "KnockDetail",
                    "KN01");
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean isNeedDisplayNetworkUnavailable() {
        return true;
    }

    /**
     * A null detail is still stored, which disables the button, but leaves every view as it was.
     * Name example: first "Ann", last "Lee" gives "Ann Lee"; only last "Lee" gives "Lee"; both
     * empty gives "".
     */
    private void bindData(KnockMessageDetail knockMessageDetail) {
        mKnockMessageDetail = knockMessageDetail;

        if (knockMessageDetail != null) {
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(knockMessageDetail.contactFirstName)) {
                builder.append(knockMessageDetail.contactFirstName);
            }
            if (!TextUtils.isEmpty(knockMessageDetail.contactLastName)) {
                if (builder.length() > 0) {
                    builder.append(" ");
                }
                builder.append(knockMessageDetail.contactLastName);
            }
            String contactName = builder.toString();
            mContactName = contactName;

            String activityTitleString = getString(R.string.hermes_card_user_action_notice).replace("{{userName}}", contactName);
            mActivityTitle.setText(activityTitleString);
            // Clears earlier statistic rows so a rebind after refresh or a new intent does not
            // stack duplicates.
            mActivityLayout.removeAllViews();


            // Seller-style apps show Quote Now until the knock is replied to, then Chat Now; every
            // other app style shows Chat Now.
            if (AppTypeHelper.isSellerAppStyle()) {
                if (knockMessageDetail.replied) {
                    mQuoteBtn.setText(getString(R.string.contact_success_chatnow));
                } else {
                    mQuoteBtn.setText(getString(R.string.common_quote_now));
                }
            } else {
                mQuoteBtn.setText(getString(R.string.contact_success_chatnow));
            }

            // Only sendRec equal to "send" shows the buyer tip and hides the statistics; any other
            // value, null included, shows the supplier tip with the contact name filled in and the
            // statistics.
            if (TextUtils.equals(knockMessageDetail.sendRec, "send")) {
                mKnockMessageText.setText(R.string.knock_buyer_tip);
                mActivityLayout.setVisibility(View.GONE);
            } else {
                String replaceString = getString(R.string.knock_supplier_tip).replace("{{name}}", contactName);
                mKnockMessageText.setText(replaceString);
                mActivityLayout.setVisibility(View.VISIBLE);

                bindUserActivityInfo(knockMessageDetail.contacterUserAction);
            }

            mProductImg.load(knockMessageDetail.productPicUrl);
            // For a disabled product the image is still loaded but name and price are replaced
            // with unavailable texts.
            if (knockMessageDetail.productDisable) {
                mProductNameText.setText(R.string.str_favorite_unavailable);
                mProductPriceText.setText(R.string.str_favorite_unavailable_notice);
            } else {
                mProductNameText.setText(knockMessageDetail.subject);
                mProductPriceText.setText(knockMessageDetail.fob);
            }
        }
    }

    /**
     * A null action hides only the title; the layout stays visible but empty because bindData
     * cleared it. Each non-empty statistic adds a row and then a divider, in this fixed order, so
     * the last row is also followed by a divider.
     */
    private void bindUserActivityInfo(ContactsUserAction contacterUserAction) {
        if (contacterUserAction == null){
            mActivityTitle.setVisibility(View.GONE);
        } else {
            mActivityTitle.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(contacterUserAction.visitDays)) {
                addUserActivityContent(getString(R.string.messenger_businesscard_daysvisited), contacterUserAction.visitDays);
                addUserActivityDivider();
            }
            if (!TextUtils.isEmpty(contacterUserAction.searchNum)){
                addUserActivityContent(getString(R.string.messenger_businesscard_searches), contacterUserAction.searchNum);
                addUserActivityDivider();
            }
            if (!TextUtils.isEmpty(contacterUserAction.browseProductNum)) {
                addUserActivityContent(getString(R.string.messenger_businesscard_productview), contacterUserAction.browseProductNum);
                addUserActivityDivider();
            }
            if (!TextUtils.isEmpty(contacterUserAction.purchaseRequireNum)) {
                addUserActivityContent(getString(R.string.messenger_businesscard_soucingnumber), contacterUserAction.purchaseRequireNum);
                addUserActivityDivider();
            }
            if (!TextUtils.isEmpty(contacterUserAction.sendInquiryNum)) {
                addUserActivityContent(getString(R.string.messenger_businesscard_validinquiriessent), contacterUserAction.sendInquiryNum);
                addUserActivityDivider();
            }
            if (!TextUtils.isEmpty(contacterUserAction.checkQuoteNum)) {
                addUserActivityContent(getString(R.string.messenger_businesscard_quotedview), contacterUserAction.checkQuoteNum);
                addUserActivityDivider();
            }
            if (!TextUtils.isEmpty(contacterUserAction.receiveQuoteNum)) {
                addUserActivityContent(getString(R.string.messenger_businesscard_rfqnumber), contacterUserAction.receiveQuoteNum);
                addUserActivityDivider();
            }
        }
    }

    private void addUserActivityContent(String name, String value) {
        // Inflated against mActivityLayout without attaching, so the item's XML layout params are
        // kept, then added explicitly below.
        View itemView = getLayoutInflater().inflate(R.layout.item_user_action, mActivityLayout, false);
        TextView nameView = (TextView) itemView.findViewById(R.id.name);
        TextView valueView = (TextView) itemView.findViewById(R.id.value);
        nameView.setText(name);
        valueView.setText(value);
        mActivityLayout.addView(itemView);
    }

    private void addUserActivityDivider() {
        View dividerView = new View(this);
        dividerView.setBackgroundResource(R.color.color_standard_N1_5);
        // A one-pixel, full-width line, inset on the left by the standard s4 dimension.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dimen_standard_s4);
        mActivityLayout.addView(dividerView, params);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.quote_now) {
            onQuoteNow();
        }
    }

    private void onQuoteNow() {

        if (mKnockMessageDetail != null) {
            Intent intent = new Intent();
            StringBuilder intentData = new StringBuilder("enalibaba://im_chatting");
            intentData.append("?");
            intentData.append("memberId=").append(mKnockMessageDetail.cLoginId);
            intentData.append("&");
            intentData.append("targetName=").append(mContactName);

            if (!mKnockMessageDetail.replied) {
                // productId is sent only when the knock's target type is "p".
                if (TextUtils.equals(mKnockMessageDetail.targetType, "p")) {
                    intentData.append("&").append("productId=").append(mKnockMessageDetail.targetId);
                }
                StringBuilder quoteMessage = new StringBuilder();
                // String.replace throws on a null replacement, so a missing moq becomes "" and is
                // also written back into the stored detail.
                if (mKnockMessageDetail.moq == null) {
                    mKnockMessageDetail.moq = "";
                }
                quoteMessage.append(getString(R.string.knock_chatmessage_inquire).replace("{{Number}}", mKnockMessageDetail.moq));
                if (!TextUtils.isEmpty(mKnockMessageDetail.fob)) {
                    quoteMessage.append(mKnockMessageDetail.fob);
                }

                intentData.append("&").append("knockId=").append(mKnockId);
                intentData.append("&").append("fromPage=").append(mPageTrackInfo.getPageName());
                // Only seller-style apps get the prefilled quote text, URI-encoded because it is
                // free text placed in a query parameter.
                if (AppTypeHelper.isSellerAppStyle()) {
                    intentData.append("&").append("defaultMsg=").append(Uri.encode(quoteMessage.toString()));
                }
            }

            AliSourcingHermesRouteImpl.getInstance().jumpToPageHermesChatting(this, intentData.toString(), intent);

            // The same login and product ids are tracked under "chat_now" for replied knocks and
            // "quote_now" otherwise, matching the button label chosen in bindData.
            Map<String, String> trackParams = new HashMap<>(2);
            trackParams.put("login_id", mKnockMessageDetail.cLoginId);
            trackParams.put("product_id", mKnockMessageDetail.targetId);
            if (mKnockMessageDetail.replied) {
                AnalyticsTrackerUtil
                        .onAnalyticsTrackEvent(getPageInfo().getPageName(), "chat_now", trackParams, 0);
            } else {
                AnalyticsTrackerUtil
                        .onAnalyticsTrackEvent(getPageInfo().getPageName(), "quote_now", trackParams, 0);
            }
        }
    }

    /**
     * Static, so it holds no implicit outer reference; the activity given to the constructor is
     * handed to each callback as a parameter.
     */
    public static class DataTask extends FragmentAsyncTask<ActivityKnockMessageDetail, String, Integer, KnockMessageDetail> {
        String mKnockId;
        public DataTask(ActivityKnockMessageDetail activityKnockListMessageDetail, String knockId) {
            super(activityKnockListMessageDetail);
            mKnockId = knockId;
        }

        @Override
        protected KnockMessageDetail doInBackground(ActivityKnockMessageDetail activityQuickQuotationDetail, String... params) {
            try {
                return BizKnock.getInstance().getKnockDetail(mKnockId);
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (ServerStatusException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(ActivityKnockMessageDetail activityQuickQuotationDetail, KnockMessageDetail knockMessageDetail) {
            super.onPostExecute(activityQuickQuotationDetail, knockMessageDetail);
            // The loading dialog is dismissed even when the page is finishing, so it is never left
            // open.
            activityQuickQuotationDetail.dismissDialogLoading();

            if (!activityQuickQuotationDetail.isFinishing()) {
                // The knock is marked read only after a successful fetch; the content is shown and
                // bindData called even for null, which leaves the previous views unchanged.
                if (knockMessageDetail != null) {
                    KnockPresenter.getInstance().postKnockMessageRead(mKnockId);
                }
                activityQuickQuotationDetail.mKnockContent.setVisibility(View.VISIBLE);
                activityQuickQuotationDetail.bindData(knockMessageDetail);
            }
        }

        @Override
        protected void onPreExecute(ActivityKnockMessageDetail activityQuickQuotationDetail) {
            super.onPreExecute(activityQuickQuotationDetail);
            activityQuickQuotationDetail.showDialogLoading();
            // The null check covers a task started before initBodyControl has looked up the views.
            if (activityQuickQuotationDetail.mKnockContent != null) {
                activityQuickQuotationDetail.mKnockContent.setVisibility(View.GONE);
            }
        }
    }
}
