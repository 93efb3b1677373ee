/*
 * Previews a watermarked business card for a chat and, on confirm, hands the card type back to the
 * calling screen through setResult. The type, sender id and target id come from the launching
 * Intent, and onCreate branches on the type. Type 4 first checks Trade Assurance authorization in
 * the background: it fetches the card only if the user has the service, and otherwise turns the
 * button into a link to the service opening page. Type 5 fetches the card directly.
 * GetCardAsyncTask builds a query string from the shared fields, picks the seller or buyer client
 * by app style, and passes the cards to updateUI.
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
import android.alibaba.support.util.TextStyleUtil;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;
import com.alibaba.mobileim.channel.util.AccountUtils;

import java.util.ArrayList;

public class ActivityTemplateWithWatermarkCard extends ActivityAtmBase {

	/**
	 * Card type from the "_name_type_card" extra. Only 4 and 5 start a load, so an absent extra
	 * leaves 0 and nothing is fetched.
	 */
	private int mType;
	/**
	 * Sent as the "from" query parameter in addDefaultParams.
	 */
	private String mSelfId;
	/**
	 * Passed through AccountUtils.getShortUserID before being sent as the "to" parameter.
	 */
	private String mTargetId;
	private View mCardView;
	private TextView mTitle;
	private TextView mSubTitle;
	private TextView mTemplateType;
	private Button mSend;
	private TextView mCardNoticeInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Type 4 opens the loading dialog in GetHasTAServiceAsyncTask.onPreExecute. Type 5 opens
		// none, yet GetCardAsyncTask still calls dismissDialogLoading when it finishes.
		switch (mType) {
		case 4:
			new GetHasTAServiceAsyncTask().execute(2);
			break;
		case 5:
			new GetCardAsyncTask().execute(2);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initRuntimeEnv() {
		super.initRuntimeEnv();

		// Each extra is read only when present, so a missing key keeps the field at 0 or null.
		if (getIntent() != null) {
			if (getIntent().hasExtra("_name_type_card")) {
				mType = getIntent().getIntExtra(
						"_name_type_card",
						4);
			}
			if (getIntent().hasExtra("_self_id")) {
				Bundle bundle = getIntent().getExtras();
				mSelfId = bundle.getString("_self_id");
			}
			if (getIntent().hasExtra("_target_id")) {
				mTargetId = getIntent().getStringExtra(
						"_target_id");
			}
		}
	}

	@Override
	public String getActivityNavTitle() {
		return getString(R.string.common_send_card);
	}

	@Override
	protected int getLayoutContent() {
		return R.layout.activity_hermes_template_with_water_mark_card;
	}

	@Override
	protected void initBodyControl() {
		super.initBodyControl();
		mCardView = findViewById(R.id.id_template_with_water_mark_card_layout);
		mSend = (Button) findViewById(R.id.id_hermes_card_send);

		mTitle = (TextView) findViewById(R.id.id_title_name);
		mSubTitle = (TextView) findViewById(R.id.id_sub_title_name);
		mTemplateType = (TextView) findViewById(R.id.id_card_name);
		mCardNoticeInfo = (TextView) findViewById(R.id.id_hermes_card_notice_info);
	}

	private void previewCardDetail(String url) {
		// A null or empty URL makes the card click do nothing.
		if (!TextUtils.isEmpty(url)) {
			AliSourcingHermesRouteImpl.getInstance().jumpToPageByScheme(this,url);
		}
	}

	/**
	 * Only the type goes back; the conversation screen picks the concrete card itself.
	 */
	public void sendCardAction() {
		// 返回会话界面进行选择具体的卡片
		Intent reData = new Intent();
		reData.putExtra("_name_type_card", mType);
		setResult(RESULT_OK, reData);
		finishActivity();
	}

	private void openTARight() {
		// 1、跳转到TA开通库页面
		AliSourcingHermesRouteImpl.getInstance()
				.jumpToTAOpenIntroducation(this);

		// 2、关闭当前页面
		finish();

	}

	class GetHasTAServiceAsyncTask extends
			AsyncTask<String, String, TAOrderUserAuth> {
		@Override
		protected void onPreExecute() {
			showDialogLoading();
		}

		protected TAOrderUserAuth doInBackground(String... params) {

			// Any exception is swallowed and null is returned, which onPostExecute treats as a
			// failed check.
			TAOrderUserAuth response = null;
			try {
				if (HermesConstants.isSellerAppStyle()) {
					response = HermesSellerExt.getInstance()
							.getListFeedbackMessage().checkTAOrderUserAuth();
				} else {
					response = BizMessage.getInstance().checkTAOrderUserAuth();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		protected void onPostExecute(TAOrderUserAuth result) {
			super.onPostExecute(result);
			if (!isFinishing()) {
				// On failure the dialog is dismissed and the button keeps whatever state the
				// layout gives it.
				if (result == null) {
					dismissDialogLoading();
				} else {
					// The loading dialog stays open here because the chained GetCardAsyncTask
					// dismisses it when the card arrives.
					if (result.hasTAService) {
						mSend.setText(R.string.common_send_card);
						mSend.setVisibility(View.VISIBLE);
						mSend.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								sendCardAction();
							}
						});
						new GetCardAsyncTask()
								.execute(2);
					} else {
						// open ta service
                        mSend.setVisibility(View.VISIBLE);
						// Without the service no card is fetched, so the title and notice views
						// keep their layout defaults.
						findViewById(R.id.id_hermes_card_ta_open_notice).setVisibility(View.VISIBLE);
						mSend.setText(R.string.hermes_card_trade_assurance_open_button);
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
	}

	class GetCardAsyncTask extends
			AsyncTask<String, String, ArrayList<BusinessCardInfo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<BusinessCardInfo> doInBackground(String... params) {
			BusinessCardInfoList response = null;
			try {
				StringBuilder sb = new StringBuilder();
				addDefaultParams(sb);
				if (HermesConstants.isSellerAppStyle()) {
					response = HermesSellerExt.getInstance().parseCardMessages(
							sb.toString());
				} else {
					response = BizChat.getInstance().parseCardMessages(sb.toString());
				}
			} catch (ServerStatusException e) {
				e.printStackTrace();
			} catch (InvokeException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Null on any failure or empty response, which makes updateUI set only the notice
			// text.
			return response != null ? response.messageCardInfoList : null;
		}

		protected void onPostExecute(ArrayList<BusinessCardInfo> result) {
			// Skips view updates once the activity is finishing, because the task can complete
			// after the user has left.
			if (!isFinishing()) {
				dismissDialogLoading();
				updateUI(result);
			}
		}
	}

	private void updateUI(ArrayList<BusinessCardInfo> result) {
		switch (mType) {
		case 4:
			mCardNoticeInfo
					.setText(R.string.hermes_card_trade_assurance_notice);
			break;
		case 5:
			mCardNoticeInfo
					.setText(R.string.hermes_card_user_action_trace_notice);
			break;
		default:
			break;
		}

		// Only the first card is shown. An empty title or subtitle falls back to the Trade
		// Assurance resource strings, whatever the type.
		if (result != null && result.size() > 0) {
			BusinessCardInfo bci = result.get(0);
			if (bci != null) {
				if (bci != null && bci.getTemplate() != null) {
					if (TextUtils.isEmpty(bci.getTemplate().getTitle())) {
						mTitle.setText(R.string.hermes_card_trade_assurance_info1);
					} else {
						mTitle.setText(TextStyleUtil
								.replaceCardTitleHighLightMark(bci
										.getTemplate().getTitle()));
					}

					if (TextUtils.isEmpty(bci.getTemplate().getSubTitle())) {
						mSubTitle.setText(R.string.hermes_card_trade_assurance_info2);
					} else {
						mSubTitle.setText(TextStyleUtil
								.replaceCardTitleHighLightMark(bci
										.getTemplate().getSubTitle()));
					}

					mTemplateType.setText(bci.getTypeDisplayName());
				}

				// The URL is captured when the listener is bound, so the click always opens the
				// target of this fetched card.
				if (bci.getAction() != null) {
					final String url = bci.getAction().getTargetUrl();
					mCardView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							previewCardDetail(url);
						}
					});
				}
			}
		}
	}

	/**
	 * Builds the request query, for example mType 5, mSelfId "a" and a short target id "b" give
	 * "type=5&from=a&to=b".
	 */
	private StringBuilder addDefaultParams(StringBuilder sb) {
		sb.append("type=");
		sb.append(mType);
		sb.append("&");
		sb.append("from=");
		sb.append(mSelfId);
		sb.append("&");
		sb.append("to=");
		sb.append(AccountUtils.getShortUserID(mTargetId));
		return sb;
	}
}
