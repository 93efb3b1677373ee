/*
 * Shows quick quotation (knock) entries in a RecyclerView. onCreateViewHolder inflates the row
 * layout and wraps it in an ItemViewHolder. That holder looks up its child views and styles the
 * reply label in createViewHolderAction. In bindViewHolderAction it fills those views from the
 * KnockListBean at a given position: avatar, time, contact name, country flag, summary, divider,
 * reply label and unread dot.
 */
package android.alibaba.hermes.msgbox.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.msgbox.sdk.pojo.KnockListBean;
import android.alibaba.support.base.ctrl.CircleImageView;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.CountryUtils;
import android.alibaba.support.util.TimeUtil;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.pnf.dex2jar0;

/**
 * 分为以下三部
 * 1、创建ViewHolder，初始化ViewHolder中的view
 * 2、onCreateViewHolder方法，加载layout填充，获取ViewHolder，然后返回
 * 3、bindViewHolder方法，将数据和view绑定
 */
public class AdapterQuickQuotation extends RecyclerViewBaseAdapter<KnockListBean> {

    public AdapterQuickQuotation(Context context) {
        super(context);
    }

    @Override
    public RecyclerViewBaseAdapter<KnockListBean>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);
        // The row is inflated against the parent with attachToRoot false, so it takes the parent's
        // layout params while the RecyclerView itself does the attaching.
        return new ItemViewHolder(getLayoutInflater().inflate(R.layout.item_quick_quotation, parent, false));
    }

    //主体viewholder
    class ItemViewHolder extends RecyclerViewBaseAdapter<KnockListBean>.ViewHolder {


        private CircleImageView mHeadCircleIV;//头部图像显示

        private ImageView mRedDotIV;//未读提醒
        private TextView mTimeTV;//创建时间信息
        private TextView mTitleTV;//标题信息
        private LoadableImageView mCountryLIV;//国家信息展示

        private TextView mContentTV;//内容信息
        private TextView mLabelTV;//回复状态标签
        private TextView mLineTV;//横线

        /**
         * The view is passed to the base holder, which is expected to run createViewHolderAction
         * on it; the fields stay null until that happens.
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View mainView) {
            dex2jar0.b(dex2jar0.a() ? 1 : 0);

            mHeadCircleIV = (CircleImageView) mainView.findViewById(R.id.item_quick_quotation_civ);
            mRedDotIV = (ImageView) mainView.findViewById(R.id.item_quick_quotation_red_dot_iv);
            mTimeTV = (TextView) mainView.findViewById(R.id.item_quick_quotation_time_tv);
            mTitleTV = (TextView) mainView.findViewById(R.id.item_quick_quotation_title_tv);
            mCountryLIV = (LoadableImageView) mainView.findViewById(R.id.item_quick_quotation_country_liv);

            mContentTV = (TextView) mainView.findViewById(R.id.item_quick_quotation_content_tv);
            mLabelTV = (TextView) mainView.findViewById(R.id.item_quick_quotation_label_tv);
            mLineTV = (TextView) mainView.findViewById(R.id.item_quick_quotation_line_tv);

            // The label colours are chosen once per holder, not per bind. Seller style gets a
            // light blue background with #2192D9 text; any other style gets light orange with
            // #FF6A00. This assumes the app style does not change while holders are alive.
            if (AppTypeHelper.isSellerAppStyle()) {
                mLabelTV.setBackgroundResource(R.drawable.shape_light_blue_bg);
                mLabelTV.setTextColor(Color.parseColor("#2192D9"));
            } else {
                mLabelTV.setBackgroundResource(R.drawable.shape_light_orange_bg);
                mLabelTV.setTextColor(Color.parseColor("#FF6A00"));
            }


        }

        @Override
        public void bindViewHolderAction(int position) {
            dex2jar0.b(dex2jar0.a() ? 1 : 0);
            KnockListBean item = getItem(position);
            // A null item leaves every view as the previous bind set it.
            if (item != null) {
                // A portrait URL takes priority. With no portrait but a name, the circle draws a
                // letter from the name. With neither, the avatar is not touched, so a reused
                // holder keeps the image it showed before.
                if (!TextUtils.isEmpty(item.getContactPortrait())) {
                    mHeadCircleIV.load(item.getContactPortrait());
                } else if (!TextUtils.isEmpty(item.getContactName())) {
                    mHeadCircleIV.setDrawLetter(item.getContactName());
                }
                mTimeTV.setText(TimeUtil.convertSystemListFormat(item.getCreateTimestamp(), mContext));
                mTitleTV.setText(item.getContactName());
                // The flag is loaded from the country abbreviation through CountryUtils. It is set
                // to GONE rather than INVISIBLE when there is no abbreviation, so it takes no
                // space.
                if (!TextUtils.isEmpty(item.getContactCountryAbbr())) {
                    mCountryLIV.load(CountryUtils.getCountryFlag(item.getContactCountryAbbr()));
                    mCountryLIV.setVisibility(View.VISIBLE);
                } else {
                    mCountryLIV.setVisibility(View.GONE);
                }
                mContentTV.setText(item.getSummary());
                // Only the first row hides its divider, so lines appear between rows and not above
                // the list.
                if (position == 0) {
                    mLineTV.setVisibility(View.GONE);
                } else {
                    mLineTV.setVisibility(View.VISIBLE);
                }
                // The reply label shows only for replied entries and the red dot only for unread
                // ones. Each branch sets visibility both ways so a reused row never keeps a stale
                // state.
                if (item.isReplyStatus()) {
                    mLabelTV.setVisibility(View.VISIBLE);
                } else {
                    mLabelTV.setVisibility(View.GONE);
                }
                if (item.isReadStatus()) {
                    mRedDotIV.setVisibility(View.GONE);
                } else {
                    mRedDotIV.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
