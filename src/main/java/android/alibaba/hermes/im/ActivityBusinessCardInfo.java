/*
 * Business card info screen built on ActivityAtmBase; it only supplies its content layout and a
 * localised navigation title.
 */
package android.alibaba.hermes.im;

import android.alibaba.hermes.R;

public class ActivityBusinessCardInfo extends ActivityAtmBase {


    @Override
    protected int getLayoutContent() {
        return R.layout.activity_hermes_business_card_info;
    }


    @Override
    public String getActivityNavTitle() {
        return getString(R.string.str_business_card_info);
    }
}
