/*
 * Shows a list of FutureInfo items in a RecyclerView and hands star taps back to its owner; each
 * row has an icon, a name, a star and a like count. Rows for items not yet liked get an unselected
 * star that carries the item as its tag and has the holder as its click listener. Liked rows get a
 * selected star with no listener, so an item can be starred only from its unliked state. The owner
 * sets an OnStarClickListener, which receives the row, the star, the item and the holder's
 * listener.
 */
package android.alibaba.onetouch.order.survey.adapter;

import android.alibaba.onetouch.order.R;
import android.alibaba.onetouch.order.survey.sdk.pojo.FutureList;
import android.alibaba.support.util.DensityUtil;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.pnf.dex2jar2;

public class AdapterOrderFuture extends RecyclerViewBaseAdapter<FutureList.FutureInfo> {
    private OnStarClickListener mOnStarClickListener;

    public interface OnStarClickListener{
        /**
         * parentView is the whole row, so the receiver can update the count and the star;
         * onClickListener is the holder, to be put back on the star if the like has to be undone.
         */
        void onStarClicked(View parentView,View view,FutureList.FutureInfo model,View.OnClickListener onClickListener);
    }

    public AdapterOrderFuture(Context context) {
        super(context);
    }

    public void setOnStarClickListener(OnStarClickListener onStarClickListener) {
        mOnStarClickListener = onStarClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        dex2jar2.b(dex2jar2.a() ? 1 : 0);
        return new FutureHolder(getLayoutInflater().inflate(R.layout.item_order_future_survey,parent,false));
    }

    class FutureHolder extends ViewHolder {
        public LoadableImageView mIconView;
        public TextView mNameText;
        public ImageView mStarView;
        public TextView mCountText;

        public FutureHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View itemView) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            mIconView = (LoadableImageView)itemView.findViewById(R.id.id_icon_item_order_future_survey);
            // Limits the image size requested for the icon to 42 dp each way, converted to pixels
            // for the screen density.
            mIconView.setMaxRequiredHeight(DensityUtil.dip2px(mContext,42));
            mIconView.setMaxRequiredWidth(DensityUtil.dip2px(mContext,42));
            mNameText = (TextView)itemView.findViewById(R.id.id_name_item_order_future_survey);
            mStarView = (ImageView)itemView.findViewById(R.id.id_star_item_order_future_survey);
            mCountText = (TextView)itemView.findViewById(R.id.id_count_item_order_future_survey);
        }

        @Override
        public void bindViewHolderAction(int position) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            FutureList.FutureInfo model = getItem(position);
            // A null item leaves the row showing whatever it was last bound to.
            if(model != null) {
                mIconView.load(model.iconUrl);
                mNameText.setText(model.futureName);
                if(model.liked){
                    mStarView.setImageResource(R.drawable.ic_star_selected);
                    mStarView.setOnClickListener(null);
                }else{
                    mStarView.setImageResource(R.drawable.ic_star_unselected);
                    mStarView.setTag(model);
                    mStarView.setOnClickListener(this);
                }
                mCountText.setText(String.valueOf(model.likeCount));
            }
        }

        @Override
        public void onClick(View v) {
            dex2jar2.b(dex2jar2.a() ? 1 : 0);
            // Only taps on the star view are forwarded; the item comes from the tag set during
            // binding.
            super.onClick(v);
            if(v.getId() == R.id.id_star_item_order_future_survey){
                if(mOnStarClickListener != null) {
                    mOnStarClickListener.onStarClicked(itemView, v, (FutureList.FutureInfo) v.getTag(), this);
                }
            }
        }
    }
}
