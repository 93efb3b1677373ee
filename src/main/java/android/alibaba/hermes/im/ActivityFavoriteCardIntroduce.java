package android.alibaba.hermes.im;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.view.View;
import android.widget.Button;

/**
 * Shown the first time a favorite is sent as a card in chat: tells what the favorites card is,
 * then opens the favorites selection and hands its result (the chosen card) back to the chat
 * unchanged.
 */
@RouteScheme(scheme_host = "im_favorite_card_introduce")
public class ActivityFavoriteCardIntroduce extends ActivityAtmBase implements View.OnClickListener {

    private static final int REQUEST_FAVORITE_SELECT = 7007;
    private PageTrackInfo mPageTrackInfo;

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_hermes_favorite_card_introduce;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.str_favorites);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();
        Button next = (Button) findViewById(R.id.id_next_activity_favorite_card_introduce);
        next.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_next_activity_favorite_card_introduce) {
            // The chat's ids travel on to the selection page.
            Intent intent = new Intent();
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            AliSourcingHermesRouteImpl.getInstance().jumpToPageMyFavoriteSelect(this, intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FAVORITE_SELECT) {
            setResult(resultCode, data);
            finishActivity();
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("FavoriteCardIntroduce");
        }
        return mPageTrackInfo;
    }
}
