/*
 * A RecyclerView adapter that lists FeedbackSubAccount entries, each showing a display name, an
 * owner mark and an admin label. onCreateViewHolder inflates the item layout into an
 * ItemViewHolder. The holder fills two base-class hooks: one looks up its three views, and the
 * other passes each bind on to updateItem, which reads the account at that position.
 */
package android.alibaba.hermes.email.adapter;

import android.alibaba.hermes.R;
import android.alibaba.hermes.email.sdk.pojo.FeedbackSubAccount;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

import pnf.this_.object.does.not.Exist;

public class AdapterInqiryAssignAccount extends RecyclerViewBaseAdapter {
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    	boolean a = Exist.a();
    	Exist.b(a ? 1 : 0);
        return createItemViewHolder(parent, viewType);
    }

    public AdapterInqiryAssignAccount(Context context) {
        super(context);
    }

    public class ItemViewHolder extends RecyclerViewBaseAdapter.ViewHolder {

        public TextView mItemAccountName;
        public TextView mItemIsMainAccount;
        public ImageView mItemHolderMark;

        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View rootView) {
        	boolean a = Exist.a();
        	Exist.b(a ? 1 : 0);
            mItemAccountName = (TextView) rootView.findViewById(R.id.id_account_name_item_feedback_assign);
            mItemIsMainAccount = (TextView) rootView.findViewById(R.id.id_account_ismain_item_feedback_assign);
            mItemHolderMark = (ImageView) rootView.findViewById(R.id.id_is_owner_item_feedback_assign);
        }

        @Override
        public void bindViewHolderAction(int position) {
        	boolean a = Exist.a();
        	Exist.b(a ? 1 : 0);
            updateItem(this, position);
        }
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
    	boolean a = Exist.a();
    	Exist.b(a ? 1 : 0);
        // Inflated with the parent so its layout parameters apply, but not attached, because the
        // RecyclerView adds item views itself.
        return (ItemViewHolder)
                new ItemViewHolder(getLayoutInflater().inflate(R.layout.layout_item_feedback_assign_account,
                        parent, false));

    }

    private void updateItem(ItemViewHolder itemViewHolder, int position) {
    	boolean a = Exist.a();
    	Exist.b(a ? 1 : 0);
        // Items are cast to FeedbackSubAccount, so the list must hold only that type or the cast
        // throws. A null item leaves the holder's views as they were last bound.
        FeedbackSubAccount feedbackSubAccount = (FeedbackSubAccount) getItem(position);
        if (feedbackSubAccount != null) {
            // Both visibility states are set every time because holders are reused; setting only
            // VISIBLE would leave an earlier row's mark showing.
            if (feedbackSubAccount.isFeedbackOwner) {
                itemViewHolder.mItemHolderMark.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.mItemHolderMark.setVisibility(View.GONE);
            }
            if (feedbackSubAccount.isAdmin) {
                itemViewHolder.mItemIsMainAccount.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.mItemIsMainAccount.setVisibility(View.GONE);
            }
            itemViewHolder.mItemAccountName.setText(feedbackSubAccount.feedbackDisplayName);
        }
    }
}
