/*
 * Shows a trade assurance introduction page in a web view and lets a buyer start an order with the
 * seller described by the launching URI. initRuntimeEnv reads account, login, company and seller
 * display values from the intent's data URI, and onCreate loads a page whose query is built from
 * the seller name, amount and logo. Outside the seller app style, tapping the start button runs
 * CheckAuthPermissionAsyncTask for the company id. A 200 response opens product selection, whose
 * result comes back through onActivityResult and leads to the order page; any other code shows the
 * server message in a dialog.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.HermesConstants;
import android.alibaba.hermes.R;
import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.hybird.view.HybridWebView;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.RateHelper;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.mobileim.channel.util.AccountUtils;

@RouteScheme(scheme_host = "tradeAssurance")
public class ActivityTradeAssuranceHybrid extends ActivityAtmBase implements View.OnClickListener {
    /**
     * Required: an empty accountId query parameter closes the screen in initRuntimeEnv; otherwise
     * it is shortened with AccountUtils.getShortUserID.
     */
    private String mAccountId;
    /**
     * Passed on as the inquiry account when the order page opens; when it is empty,
     * onActivityResult ignores the chosen product.
     */
    private String mLoginId;
    /**
     * Company id used for the permission check, the product picker and the order page; when it is
     * empty, the permission task makes no server call.
     */
    private String mCompanyId;

    private String mSellerName;
    private String mAmount;
    private String mSellerLogo;
    protected HybridWebView mWebView;
    protected TextView mStartOrder;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The page query comes from the seller fields set in initRuntimeEnv.
        mWebView.loadUrl(assembleTAUrl());
        mStartOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();


        // In the seller app style, starting an order is refused with a toast; only the buyer side
        // goes on to the permission check.
        if (vId == R.id.id_ta_card_detail_start_order) {
            if (HermesConstants.isSellerAppStyle()) {
                Toast.makeText(ActivityTradeAssuranceHybrid.this, R.string.str_assurance_submit_failure, Toast.LENGTH_LONG).show();
            } else {
                onCheckAuthPermissionAction();
            }
        }
    }

    private void onCheckAuthPermissionAction() {
        //check permission
        CheckAuthPermissionAsyncTask authPermissionAsyncTask = new CheckAuthPermissionAsyncTask();
        authPermissionAsyncTask.execute(2, new Void[0]);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Only a successful product pick is handled; a cancelled picker, missing data or
                // an empty login id leaves the screen open with nothing sent.
                case HermesConstants.RequestCodeConstants._REQUEST_SC_SELECT_PRODUCT:
                    if (data != null && !TextUtils.isEmpty(mLoginId)) {
                        final String productId = data.getStringExtra("product_id");
                        final String productName = data.getStringExtra("product_name");

                        onSendOrder(productId, productName, mLoginId);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Records through RateHelper that a chat happened, then opens the order page with the company
     * and chosen product. activityId is passed only when this activity is an ActivityParentBase
     * and is null otherwise; the screen closes afterwards.
     */
    protected void onSendOrder(String productId, String productName, String inquiryAccount) {
        RateHelper.saveHaveChat(ActivityTradeAssuranceHybrid.this, true);

        String activityId = null;
        if (this instanceof ActivityParentBase) {
            activityId = getActivityId();
        }
        AliSourcingHermesRouteImpl.getInstance().jumpToPagePostOrder(ActivityTradeAssuranceHybrid.this,
                mCompanyId, productId, productName, inquiryAccount, activityId);
        this.finish();
    }

    /**
     * Opens the product picker for mCompanyId; onActivityResult expects the pick under
     * _REQUEST_SC_SELECT_PRODUCT with product_id and product_name extras.
     */
    protected void onSelectProduct() {
        Intent intent = new Intent();
        intent.putExtra("fromPage", 9923);
        intent.putExtra("_name_company_id_search_company_product", mCompanyId);
        intent.putExtra("_name_back_to_chatting", true);
        AliSourcingHermesRouteImpl.getInstance().jumpToPickProduct(ActivityTradeAssuranceHybrid.this, intent);
    }

    /**
     * Informational only: it offers just a confirm label, cannot be cancelled, and its click
     * handler takes no further action.
     */
    private void onDisplayDialogNeedPermission(String message) {
        DialogConfirm dialogConfirm = new DialogConfirm(ActivityTradeAssuranceHybrid.this);
        dialogConfirm.setConfirmLabel(getResources().getString(R.string.common_confirm));
        dialogConfirm.setCancelLabel(null);
        dialogConfirm.setCancelable(false);
        dialogConfirm.setTextContent(message);
        dialogConfirm.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int dialogClick) {
                switch (dialogClick) {
                    case DialogInterface.BUTTON_POSITIVE://Ok/Confirm
                        break;
                    case DialogInterface.BUTTON_NEGATIVE://Cancel
                        break;
                }
            }
        });
        dialogConfirm.show();
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        mWebView = (HybridWebView) findViewById(R.id.id_webview_user_ta_introduce);
        mStartOrder = (TextView) findViewById(R.id.id_ta_card_detail_start_order);
    }

    @Override
    public String getActivityNavTitle() {
        return this.getString(R.string.messenger_chatlist_lastassurance);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_hermes_ta_card_detail;
    }

    /**
     * Each value is percent-encoded so it cannot split the query. For example, a seller name of A
     * & B becomes sellerName=A%20%26%20B. Empty fields give empty values, as in
     * sellerName=&amount=&sellerLogo=.
     */
    private String assembleTAUrl() {
        String sellerName = "sellerName=" + Uri.encode(mSellerName);
        String amount = "&amount=" + Uri.encode(mAmount);
        String sellerLogo = "&sellerLogo=" + Uri.encode(mSellerLogo);
        return "https://activities.tradehub.example/promo/" + "ta-card.php?" + sellerName + amount + sellerLogo;

    }


    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        setActivityNavTitle(getResources().getString(R.string.messenger_businesscard_activites90days));

        try {
            Uri data = getIntent().getData();
            if (data != null) {
                mAccountId = data.getQueryParameter("accountId");
                mLoginId = data.getQueryParameter("loginId");
                mCompanyId = data.getQueryParameter("companyId");
                mSellerName = data.getQueryParameter("sellerName");
                mAmount = data.getQueryParameter("amount");
                mSellerLogo = data.getQueryParameter("sellerLogo");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without an account id the screen is closed; otherwise empty seller values are set to an
        // empty string so the page query gets no null text for them.
        if (TextUtils.isEmpty(mAccountId)) {
            finishActivity();
        } else {
            try {
                // If shortening throws, the full id is kept.
                mAccountId = AccountUtils.getShortUserID(mAccountId);
            } catch (Exception e) {
            }

            mSellerName = TextUtils.isEmpty(mSellerName) ? "" : mSellerName;
            mAmount = TextUtils.isEmpty(mAmount) ? "" : mAmount;
            mSellerLogo = TextUtils.isEmpty(mSellerLogo) ? "" : mSellerLogo;
        }
    }

    /**
     * Runs the order permission check for mCompanyId off the main thread, using the logged-in
     * account's access token.
     */
    class CheckAuthPermissionAsyncTask extends AsyncTask<Void, Void, OceanServerResponse<String>> {
        protected void onPreExecute() {
            super.onPreExecute();
            showDialogLoading();
        }

        @Override
        protected OceanServerResponse<String> doInBackground(Void... params) {
            OceanServerResponse<String> oceanServerResponse = null;
            try {
                AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
                String _token = "";
                // No request is made without a company id; the resulting null response is turned
                // into the not-member message in onPostExecute.
                if (TextUtils.isEmpty(mCompanyId)) {
                    Toast.makeText(ActivityTradeAssuranceHybrid.this, getString(R.string.tips_notalibabamember), Toast.LENGTH_LONG).show();
                } else {
                    // Without account info the check is sent with an empty token.
                    _token = accountInfo != null ? accountInfo.accessToken : "";
                    oceanServerResponse = BizMember.getInstance().checkPurposeOrderAuth("", "", mCompanyId, _token);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return oceanServerResponse;
        }

        @Override
        protected void onPostExecute(OceanServerResponse<String> response) {
            if (ActivityTradeAssuranceHybrid.this.isFinishing()) {
                return;
            }

            dismissDialogLoading();

            // The company id is checked before the response, so a missing id shows the membership
            // message rather than the server error.
            if (TextUtils.isEmpty(mCompanyId)) {
                Toast.makeText(ActivityTradeAssuranceHybrid.this, getString(R.string.tips_notalibabamember), Toast.LENGTH_LONG).show();
                return;
            }

            if (response == null) {
                Toast.makeText(ActivityTradeAssuranceHybrid.this, getString(R.string.str_server_status_err), Toast.LENGTH_LONG).show();
                return;
            }

            if (response.responseCode == 200) {
                //如果拥有权限，则去产品选择页面选择品
                onSelectProduct();
            } else {
                //如果没有权限，则显示对话框提示
                onDisplayDialogNeedPermission(response.errorMsg);
            }

            super.onPostExecute(response);
        }
    }


}
