/*
 * Binds a TemplateMediasViewModel to a MediasView that lists media tiles, and passes taps on those
 * tiles back to an OnMediasChangeListener. newInstance builds the view at full parent width and
 * content height. The constructor wires an ItemAdapter whose item clicks come back to this holder.
 * render copies the view model's media list, warning flag and enable flag into the adapter,
 * redraws it, and may scroll. onItemClick either deletes an item or tells the listener that an
 * item or the trailing add tile was tapped.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.viewholder.template;

import android.alibaba.onetouch.riskmanager.R;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.MediaFileCaptureFactory;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.MediaView;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.view.template.MediasView;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.vm.template.TemplateMediasViewModel;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.intl.android.material.recyclerview.adapter.RecyclerViewBaseAdapter;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;

import unnamed.StringUtils;

/**
 * 视频和图片的viewholder
 */
public class MediasViewHolder extends ITemplateVH<TemplateMediasViewModel> implements OnItemClickListener {

	public static MediasViewHolder newInstance(ViewGroup parent, OnMediasChangeListener listener) {

		MediasView mediasView = new MediasView(parent.getContext());
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mediasView.setLayoutParams(layoutParams);

		return new MediasViewHolder(mediasView, listener);
	}

	private MediasView mMediasView;
	private ItemAdapter mItemAdapter;
	private OnMediasChangeListener mOnMediasChangeListener;
	private TemplateMediasViewModel mViewModel;

	public MediasViewHolder(MediasView itemView, OnMediasChangeListener listener) {
		super(itemView);
		mOnMediasChangeListener = listener;
		mMediasView = itemView;
		mItemAdapter = new ItemAdapter(itemView.getContext());
		mItemAdapter.setOnItemClickListener(this);
		itemView.setAdapter(mItemAdapter);
	}

	@Override
	public void render(TemplateMediasViewModel vm) {
		mViewModel = vm;
		// The adapter's warning and editable flags must be set before notifyDataSetChanged,
		// because editable also changes getItemCount.
		mItemAdapter.setArrayList(vm.getMedias());
		mItemAdapter.showWarning(vm.isWarning());
		mItemAdapter.setEditable(vm.enable);
		mItemAdapter.notifyDataSetChanged();

		// scroll to the first required media that has neither a local file nor a remote URL
		if (vm.isWarning() && vm.mediaViewModels != null) {
			// Stays 0 when no required item is missing both a file path and a URL, so the list
			// then scrolls to its start.
			int position = 0;
			for (int i = 0; i < vm.mediaViewModels.size(); i++) {
				AMediaFile mfc = vm.mediaViewModels.get(i);
				if (mfc.isNecessary() && StringUtils.isEmpty(mfc.filePath) && StringUtils.isEmpty(mfc.mediaURL)) {
					position = i;
					break;
				}
			}
			mMediasView.scrollToPosition(position);
		}
	}

	@Override public void onItemClick(View view, int position) {
		// Clicks that arrive before the first render are ignored, since there is no list to act on
		// yet.
		if (mViewModel == null) return;
		if (view.getId() == R.id.image_products_overall_view_delete) {
			if (mViewModel.mediaViewModels != null && position >= 0 && position < mViewModel.mediaViewModels.size()) {
				// Deletes the item from the view model's own list and then redraws; no listener
				// callback is made for a delete.
				mViewModel.mediaViewModels.remove(position);
				mItemAdapter.notifyDataSetChanged();
			}
		} else {
			if (mViewModel.mediaViewModels != null && position >= 0 && position < mViewModel.mediaViewModels.size()) {
				mOnMediasChangeListener.onClickMedia(mViewModel, mViewModel.mediaViewModels.get(position));
			} else {
				mOnMediasChangeListener.onClickAdd(mViewModel);
			}
		}

	}

	@Override public boolean onItemLongClick(View view, int position) {
		return false;
	}

	public static class ItemAdapter extends RecyclerViewBaseAdapter<MediaFileCaptureFactory> {
		boolean mWarning;
		boolean editable;

		public void showWarning(boolean warning) {
			mWarning = warning;
		}

		public void setEditable(boolean enable) {
			editable = enable;
		}

		public ItemAdapter(Context context) {
			super(context);
		}

		/**
		 * One row past the list's end for the add tile while the part is editable.
		 */
		@Override
		public int getItemCount() {
			// With 3 media and editable true there are 4 rows, and row 3 is the add tile. When not
			// editable, no add tile is shown.
			return super.getItemCount() + (editable ? 1 : 0);
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new MediaViewHolder(new MediaView(parent.getContext()));
		}

		public class MediaViewHolder extends ViewHolder {
			MediaView mMediaView;

			private MediaViewHolder(View itemView) {
				super(itemView);
				mMediaView = (MediaView) itemView;
				// Registers this holder as the delete control's click handler. onItemClick treats
				// a tap as a delete when the view id matches the delete id.
				mMediaView.setDeleteOnClick(this);
			}

			@Override protected void createViewHolderAction(View itemView) {
				mMediaView = (MediaView) itemView;
			}

			@Override public void bindViewHolderAction(int position) {
				// A row at or past the list size, or any row when the list is null, renders with a
				// null item, which is how the add tile is drawn.
				MediaFileCaptureFactory item = (position < (getArrayList() == null ? 0 : getArrayList().size())) ? getItem(position) : null;
				mMediaView.render(item, editable, mWarning);

			}
		}
	}

	/**
	 * Callbacks from onItemClick: onClickAdd for the trailing add tile, and onClickMedia with the
	 * tapped entry from mediaViewModels.
	 */
	public interface OnMediasChangeListener {
		void onClickAdd(TemplateMediasViewModel vm);

		void onClickMedia(TemplateMediasViewModel vm, AMediaFile media);
	}
}
