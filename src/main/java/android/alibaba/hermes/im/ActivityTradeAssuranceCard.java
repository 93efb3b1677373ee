/*
 * Shows a preview of a trade assurance card that the user can send into a chat, or an offer to
 * open the service when the account does not have it. onCreate starts GetHasTAServiceAsyncTask,
 * which asks either the seller extension or BizMessage, depending on app style, whether the
 * account has the service. If it does, the send button is wired and GetTACardAsyncTask fetches the
 * card using the query built by addDefaultParams from the self and target ids, and updateUI fills
 * the views from the first card. If it does not, fixed texts and an open-service button are shown
 * instead. The loading dialog shown at the start is dismissed by whichever branch ends the chain.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.HermesSellerExt;
import android.alibaba.hermes.R;
import android.alibaba.hermes.email.sdk.biz.BizMessage;
import android.alibaba.hermes.email.sdk.pojo.TAOrderUserAuth;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfoList;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.TextStyleUtil;
import android.app.Activity;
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
import com.alibaba.mobileim.channel.util.AccountUtils;

import java.util.ArrayList;

@RouteScheme(scheme_host = "trade_assurance_card_review")
public class ActivityTradeAssuranceCard extends ActivityAtmBase {
    /**
     * Sender id read from the _self_id extra; it becomes the from parameter of the card query.
     */
    private String mSelfId;
    /**
     * Chat partner id from the _target_id extra; it is shortened by AccountUtils.getShortUserID
     * before it becomes the to parameter.
     */
    private String mTargetId;

    /**
     * One button whose label and click action depend on the service check: either send the card or
     * open the service introduction.
     */
    private Button mSend;
    private View mTACardView;
    private TextView mTitle;
    private TextView mSubTitle;
    private TextView mTemplateType;
    private ImageView mCardWatermark;

    public ActivityTradeAssuranceCard() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Starts the chain of background tasks; every later view change and the card request
        // happen from their callbacks.
        new GetHasTAServiceAsyncTask().execute(2, new String[0]);
    }

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        if (this.getIntent() != null) {
            if (this.getIntent().hasExtra("_self_id")) {
                mSelfId = this.getIntent().getExtras().getString("_self_id");
            }
            if (this.getIntent().hasExtra("_target_id")) {
                mTargetId = this.getIntent().getStringExtra("_target_id");
            }
        }
    }

    @Override
    public String getActivityNavTitle() {
        return this.getString(R.string.messenger_chatlist_lastassurance);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_hermes_card_trade_assurance;
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        mTACardView = this.findViewById(R.id.id_template_with_water_mark_card_layout);
        mSend = (Button) this.findViewById(R.id.id_hermes_card_send);
        mTitle = (TextView) this.findViewById(R.id.id_title_name);
        mSubTitle = (TextView) this.findViewById(R.id.id_sub_title_name);
        mTemplateType = (TextView) this.findViewById(R.id.id_card_name);
        mCardWatermark = (ImageView) this.findViewById(R.id.id_water_mark_image_view);
        // The watermark image is set once here; updateUI never changes it.
        mCardWatermark.setImageResource(R.drawable.trade_assurance_icon_bg);
    }

    private void previewCardDetail(String url) {
        if (!TextUtils.isEmpty(url)) {
            AliSourcingHermesRouteImpl.getInstance().jumpToPageByScheme(this, url);
        }
    }

    /**
     * Hands the choice back to the caller with RESULT_OK; the result carries only the card type
     * under _name_type_card, not any card content, and the activity then closes.
     */
    public void sendCardAction() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("_name_type_card", BusinessCardInfo.TRADE_ASSURANCE_CARD_TYPE);
        this.setResult(Activity.RESULT_OK, resultIntent);
        this.finishActivity();
    }

    /**
     * Closes this screen after jumping to the service introduction, so going back from there does
     * not return here.
     */
    private void openTARight() {
        AliSourcingHermesRouteImpl.getInstance().jumpToTAOpenIntroducation(this);
        finish();
    }

    /**
     * Uses only the first card of the list; a null or empty list, a null first item or a missing
     * template leaves the layout texts untouched. Non-empty titles pass through
     * TextStyleUtil.replaceCardTitleHighLightMark, and empty ones fall back to the fixed info
     * strings.
     */
    private void updateUI(ArrayList<BusinessCardInfo> businessCardInfoList) {
        if (businessCardInfoList != null && businessCardInfoList.size() > 0) {
            BusinessCardInfo item = businessCardInfoList.get(0);
            if (item != null) {
                if (item.getTemplate() != null) {
                    if (TextUtils.isEmpty(item.getTemplate().getTitle())) {
                        mTitle.setText(R.string.hermes_card_trade_assurance_info1);
                    } else {
                        mTitle.setText(TextStyleUtil.replaceCardTitleHighLightMark(item.getTemplate().getTitle()));
                    }
                    if (TextUtils.isEmpty(item.getTemplate().getSubTitle())) {
                        mSubTitle.setText(R.string.hermes_card_trade_assurance_info2);
                    } else {
                        mSubTitle.setText(TextStyleUtil.replaceCardTitleHighLightMark(item.getTemplate().getSubTitle()));
                    }
                    mSubTitle.setVisibility(View.VISIBLE);
                    mTemplateType.setText(item.getTypeDisplayName());
                }

                // The card becomes clickable only when it carries an action; the target URL is
                // captured once here, and previewCardDetail ignores it when empty.
                if (item.getAction() != null) {
                    final String url = item.getAction().getTargetUrl();
                    mTACardView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            previewCardDetail(url);
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "preview", "", 0);
                        }
                    });
                }
            }
        }
    }

    /**
     * Appends the request query to the given builder and returns that same builder. With card type
     * constant T, self id u1 and a target whose short form is u2, the result is
     * type=T&from=u1&to=u2. Values are appended as they are, without URL encoding.
     */
    private StringBuilder addDefaultParams(StringBuilder paramBuilder) {
        paramBuilder.append("type=");
        paramBuilder.append(BusinessCardInfo.TRADE_ASSURANCE_CARD_TYPE);
        paramBuilder.append("&");
        paramBuilder.append("from=");
        paramBuilder.append(mSelfId);
        paramBuilder.append("&");
        paramBuilder.append("to=");
        paramBuilder.append(AccountUtils.getShortUserID(mTargetId));
        return paramBuilder;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "Back", "", 0);
    }

    /**
     * Created lazily and cached in the inherited mPageTrackInfo, so the preview, send and back
     * events all report under the same page name.
     */
    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("send_trade_assurance_card_confirm");
        }
        return mPageTrackInfo;
    }

    /**
     * First step: checks the service entitlement off the main thread. The loading dialog it shows
     * stays up on the has-service path until GetTACardAsyncTask finishes.
     */
    class GetHasTAServiceAsyncTask extends AsyncTask<String, Void, TAOrderUserAuth> {
        @Override
        protected void onPreExecute() {
            showDialogLoading();
        }

        @Override
        protected TAOrderUserAuth doInBackground(String... params) {
            TAOrderUserAuth taOrderUserAuth = null;
            try {
                if (HermesConstants.isSellerAppStyle()) {
                    taOrderUserAuth = HermesSellerExt.getInstance().getListFeedbackMessage().checkTAOrderUserAuth();
                } else {
                    taOrderUserAuth = BizMessage.getInstance().checkTAOrderUserAuth();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return taOrderUserAuth;
        }

        @Override
        protected void onPostExecute(TAOrderUserAuth taOrderUserAuth) {
            super.onPostExecute(taOrderUserAuth);

            // Skips all view work once the activity is closing, because the result can arrive
            // after the user has left.
            if (ActivityTradeAssuranceCard.this.isFinishing()) {
                return;
            }

            // No answer: only the dialog is dismissed, and the button keeps its layout visibility
            // with no listener attached.
            if (taOrderUserAuth == null) {
                dismissDialogLoading();
            } else {
                if (taOrderUserAuth.hasTAService) {
                    mSend.setText(R.string.common_send);
                    mSend.setVisibility(View.VISIBLE);
                    mSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendCardAction();
                            AnalyticsTrackerUtil.onAnalyticsTrackEvent(getPageInfo().getPageName(), "send_button", "", 0);
                        }
                    });
                    // The loading dialog stays open here; GetTACardAsyncTask dismisses it when the
                    // card request ends.
                    new GetTACardAsyncTask().execute(2, new String[0]);
                } else {
                    // Without the service the same button becomes an open-service button, the open
                    // notice appears and fixed texts fill the card; no card is fetched.
                    mSend.setVisibility(View.VISIBLE);
                    findViewById(R.id.id_hermes_card_ta_open_notice).setVisibility(View.VISIBLE);

                    mTitle.setText(R.string.hermes_card_trade_assurance_info1);
                    mSubTitle.setVisibility(View.VISIBLE);
                    mSubTitle.setText(R.string.hermes_card_trade_assurance_info2);
                    mSend.setText(R.string.hermes_card_trade_assurance_open_button);
                    mTemplateType.setText(R.string.messenger_chatlist_lastassurance);
                    mSend.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openTARight();
                        }
                    });
                    dismissDialogLoading();
                }
            }
        }
    }

    /**
     * Second step, run only when the account has the service: fetches the card list for the self
     * and target ids and hands it to updateUI.
     */
    class GetTACardAsyncTask extends AsyncTask<String, Void, ArrayList<BusinessCardInfo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<BusinessCardInfo> doInBackground(String... params) {
            BusinessCardInfoList messageCards = null;
            try {
                StringBuilder paramsBuilder = new StringBuilder();
                addDefaultParams(paramsBuilder);
                if (HermesConstants.isSellerAppStyle()) {
                    messageCards = HermesSellerExt.getInstance().parseCardMessages(paramsBuilder.toString());
                } else {
                    messageCards = BizChat.getInstance().parseCardMessages(paramsBuilder.toString());
                }
            } catch (ServerStatusException e) {
                e.printStackTrace();
            } catch (InvokeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Server, invocation and any other errors all end as a null list, which updateUI
            // ignores.
            return messageCards != null ? messageCards.messageCardInfoList : null;
        }

        @Override
        protected void onPostExecute(ArrayList<BusinessCardInfo> messageCardInfos) {

            if (ActivityTradeAssuranceCard.this.isFinishing()) {
                return;
            }

            // Dismissed before updateUI, so the dialog closes even when the list is null.
            dismissDialogLoading();

            updateUI(messageCardInfos);
        }
    }
}
