/*
 * A RecyclerView adapter for chat messages in which each ChattingMultiItem reports its own view
 * type and binds itself. onCreateViewHolder asks the chat config for the ChattingMultiType
 * registered under that type and lets it build the row view. The single holder class has no view
 * lookups of its own; on a pad it adjusts the row margins and then hands binding to the item's
 * bindToView.
 */
package android.alibaba.hermes.im.adapter;

import android.alibaba.hermes.HermesConfig;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.model.ChattingMultiType;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.util.ScreenSizeUtil;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;

public class AdapterChat extends RecyclerViewBaseAdapter<ChattingMultiItem<ImMessage>> {

    public AdapterChat(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The type has to be one registered in the chat config, because onCreateViewHolder
        // resolves its row factory by this value.
        return getItem(position).getItemType();
    }

    @Override
    public RecyclerViewBaseAdapter<ChattingMultiItem<ImMessage>>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChattingMultiType chattingMultiType = HermesConfig.getHermesConfig().getChatConfig().getChattingMultiTypeByType(viewType);
        return new ItemViewHolder(chattingMultiType.newItemView(mContext, parent));
    }

    class ItemViewHolder extends ViewHolder {

        /**
         * Construct an Item ViewHolder.
         *
         * @param itemView Item View
         */
        public ItemViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void createViewHolderAction(View view) {
        }

        @Override
        public void bindViewHolderAction(int position) {
            // On a pad, when the row's layout params support margins, the left margin is set to
            // the pad-landscape side margin dimension, changing the existing params object in
            // place.
            if (ScreenSizeUtil.isPad()
                    && itemView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) itemView
                        .getLayoutParams();
                params.leftMargin = (int) getContext().getResources().getDimension(
                        R.dimen.activity_sides_margin_in_pad_land);
                // The right margin copies the left so the row is centred symmetrically.
                params.rightMargin = params.leftMargin;
            }
            // The item binds after the margins are set, so it fills a row that already has its
            // final width.
            getItem(position).bindToView(itemView);
        }
    }
}
