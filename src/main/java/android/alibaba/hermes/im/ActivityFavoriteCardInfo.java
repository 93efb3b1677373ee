package android.alibaba.hermes.im;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Confirms a favorite before it is sent as a chat card. The favorite comes as "_name_type_card"
 * (3 product, 2 company) with "_product_id" or "_company_id"/"_member_id"; Send returns them to
 * the caller with RESULT_OK. A favorite without its id is shown as unavailable and can't be sent.
 */
@RouteScheme(scheme_host = "im_favorite_card_info")
public class ActivityFavoriteCardInfo extends ActivityAtmBase implements View.OnClickListener {

    private int mType;
    private String mProductId;
    private String mCompanyId;
    private String mMemberId;
    private PageTrackInfo mPageTrackInfo;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        Intent intent = getIntent();
        mType = intent.getIntExtra("_name_type_card", BusinessCardInfo.PRODUCT_CARD_TYPE);
        mProductId = intent.getStringExtra("_product_id");
        mCompanyId = intent.getStringExtra("_company_id");
        mMemberId = intent.getStringExtra("_member_id");
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_hermes_favorite_card_info;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(mType == BusinessCardInfo.COMPANY_CARD_TYPE ? R.string.hermes_company_card_preview_title : R.string.hermes_product_card_preview_title);
    }

    private boolean isAvailable() {
        return mType == BusinessCardInfo.COMPANY_CARD_TYPE ? !TextUtils.isEmpty(mCompanyId) : !TextUtils.isEmpty(mProductId);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        TextView title = (TextView) findViewById(R.id.id_title_activity_favorite_card_info);
        TextView content = (TextView) findViewById(R.id.id_content_activity_favorite_card_info);
        Button send = (Button) findViewById(R.id.id_send_activity_favorite_card_info);
        if (isAvailable()) {
            title.setText(mType == BusinessCardInfo.COMPANY_CARD_TYPE ? R.string.hermes_company_card_preview_title : R.string.hermes_product_card_preview_title);
            content.setText(mType == BusinessCardInfo.COMPANY_CARD_TYPE ? R.string.str_favorite_company_content : R.string.str_favorite_product_content);
            send.setEnabled(true);
        } else {
            title.setText(R.string.str_favorite_unavailable);
            content.setText(R.string.str_favorite_unavailable_notice);
            send.setEnabled(false);
        }
        send.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_send_activity_favorite_card_info && isAvailable()) {
            Intent data = new Intent();
            data.putExtra("_name_type_card", mType);
            if (mType == BusinessCardInfo.COMPANY_CARD_TYPE) {
                data.putExtra("_company_id", mCompanyId);
                data.putExtra("_member_id", mMemberId);
            } else {
                data.putExtra("_product_id", mProductId);
            }
            setResult(RESULT_OK, data);
            finishActivity();
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("FavoriteCardInfo");
        }
        return mPageTrackInfo;
    }
}
