/*
 * Binds a list of FeedbackMessageForm items into rows grouped by company. Each row shows a product
 * thumbnail, an HTML-rendered subject and a FOB price. The caller supplies, through
 * setHashSetCompanySectionIndex, the positions where a new company group starts. Each bind looks
 * up its position in that set to decide whether to show the company name and the top gap, so the
 * set must match the current item order.
 */
package android.alibaba.hermes.email.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.email.sdk.pojo.FeedbackMessageForm;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.util.HashSet;

public class AdapterInquiryTargetSupplierList extends RecyclerViewBaseAdapter<FeedbackMessageForm> {

	private StringBuffer sb = new StringBuffer();
	/**
	 * Positions that begin a new company section. The set starts empty, so until one is supplied
	 * only position 0 gets a company header.
	 */
	private HashSet<Integer> mHashSetCompanySectionIndex = new HashSet<>();

	public AdapterInquiryTargetSupplierList(Context context) {
		super(context);
	}

	/**
	 * The caller's set is stored by reference, so later changes to it affect binding; rows already
	 * on screen change only when they are rebound.
	 */
	public void setHashSetCompanySectionIndex(HashSet<Integer> sectionHeadPos) {
		this.mHashSetCompanySectionIndex = sectionHeadPos;
	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ItemViewHolder(getLayoutInflater().inflate(R.layout.item_inquiry_target_supplier_list, parent, false));
	}

	public class ItemViewHolder extends RecyclerViewBaseAdapter<FeedbackMessageForm>.ViewHolder {
		public View mViewGapTop;
		public TextView mTvCompanyName;
		public LoadableImageView mLoadableImageView;
		public TextView mTvPrice;
		public TextView mTvTitle;

		public ItemViewHolder(View itemView) {
			super(itemView);
		}

		@Override
		protected void createViewHolderAction(View itemView) {
			mViewGapTop = itemView.findViewById(R.id.id_gap_top_item_product_info);
			mTvCompanyName = (TextView) itemView.findViewById(R.id.id_company_name_item_product_info);
			mLoadableImageView = (LoadableImageView) itemView.findViewById(R.id.id_thumb_item_product_info);
			mTvPrice = (TextView) itemView.findViewById(R.id.id_fob_price_item_product_info);
			mTvTitle = (TextView) itemView.findViewById(R.id.id_name_item_product_info);
		}

		@Override
		public void bindViewHolderAction(final int position) {
			final FeedbackMessageForm item = getItem(position);
			// Position 0 always shows its company name and never the gap, whether or not 0 is in
			// the set.
			if (position == 0) {
				mTvCompanyName.setText(item.to);
				mTvCompanyName.setVisibility(View.VISIBLE);
				mViewGapTop.setVisibility(View.GONE);
			} else {
				// Both branches set visibility explicitly because a recycled holder may still
				// carry the header of an earlier position.
				if (!mHashSetCompanySectionIndex.contains(position)) {
					mTvCompanyName.setVisibility(View.GONE);
					mViewGapTop.setVisibility(View.GONE);
				} else {
					mViewGapTop.setVisibility(View.VISIBLE);
					mTvCompanyName.setText(item.to);
					mTvCompanyName.setVisibility(View.VISIBLE);
				}
			}
			// Every item needs a non-null productInfo, since it is dereferenced here without a
			// check.
			mLoadableImageView.load(item.productInfo.getSummImagePath());
			mTvTitle.setText(Html.fromHtml(item.subject));
			mTvPrice.setText(item.productInfo.getFob_price());
		}
	}
}
