/*
 * Binds a list of AttachmentInfo items to grid cells, each showing a thumbnail or file-type icon,
 * delete, retry and download controls, and a progress bar. getView picks one of three display
 * modes per item: a local path (upload states), a remote fileUrl (a picture preview, or a
 * file-type icon with download state), or neither (an add-attachment placeholder). Each control's
 * tag is set to the bound item. onClick reads that tag back and passes the action, with this
 * adapter, to the registered OnItemActionListener.
 */
package android.alibaba.support.base.adapter;

import android.alibaba.support.R;
import android.alibaba.support.attachment.AttachmentInterface;
import android.alibaba.support.attachment.AttachmentInterfaceImpl;
import android.alibaba.support.base.model.AttachmentInfo;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class AdapterAttachmentGridView extends AdapterParentBase<AttachmentInfo> implements View.OnClickListener{

	/**
	 * Receives the three cell actions; info is the item bound to the clicked cell at the time of
	 * the click.
	 */
	public interface OnItemActionListener{
		public void onItemDelete(AdapterAttachmentGridView adapter,AttachmentInfo info);
		public void onItemDownload(AdapterAttachmentGridView adapter,AttachmentInfo info);
		public void onItemRefresh(AdapterAttachmentGridView adapter,AttachmentInfo info);
	}
	
	/**
	 * Used only for non-picture remote files: maps the original file name to a type icon and
	 * checks whether the file was already downloaded.
	 */
	private AttachmentInterface attachmentInterface;
	
	public AdapterAttachmentGridView(Context context) {
		super(context);
		attachmentInterface = new AttachmentInterfaceImpl(context);
	}
	
	/**
	 * Optional; while it is null, every click reaching onClick is ignored.
	 */
	private OnItemActionListener onItemActionListener;
	
	public void setOnItemActionListener(OnItemActionListener onItemActionListener) {
		this.onItemActionListener = onItemActionListener;
	}

	/**
	 * Stored as the inflated cell's tag, so a recycled cell reuses its looked-up child views.
	 */
	public static class ItemViewHolder{
		public FrameLayout sItemFrameLayout;
		public  LoadableImageView sItemThumb;
		public  ProgressBar sItemProgressBar;
		public  View sItemDelete;
		public  TextView sItemRefresh;
		public  ImageView sItemDownloadAttachment;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder;
		// Listeners are attached only when a cell is inflated; the adapter itself handles all
		// three buttons, and onClick tells them apart by view id.
		if (convertView == null) {
			holder = new ItemViewHolder();
			convertView = getLayoutInflater().inflate(R.layout.item_attachment_image_grid, parent, false);
			holder.sItemFrameLayout = (FrameLayout) convertView.findViewById(R.id.id_attachment_layout);
			holder.sItemThumb = (LoadableImageView) convertView.findViewById(R.id.id_item_attachment_image);
			holder.sItemDownloadAttachment = (ImageView) convertView.findViewById(R.id.id_attachment_download_icon);
			holder.sItemDelete = convertView.findViewById(R.id.id_item_attachment_delete);
			holder.sItemRefresh = (TextView) convertView.findViewById(R.id.id_tv_refresh);
			holder.sItemProgressBar = (ProgressBar) convertView.findViewById(R.id.id_item_attachment_progressbar);
			holder.sItemDelete.setOnClickListener(this);
			holder.sItemRefresh.setOnClickListener(this);
			holder.sItemDownloadAttachment.setOnClickListener(this);
			convertView.setTag(holder); 
		}else{
			holder = (ItemViewHolder) convertView.getTag();
		}
		
		AttachmentInfo info = getItem(position);
		if(info != null){
			// Tags are rewritten on every bind, so a recycled cell's buttons report the item now
			// shown rather than the one it held before.
			holder.sItemDelete.setTag(info);
			holder.sItemRefresh.setTag(info);
			holder.sItemDownloadAttachment.setTag(info);
			// A non-empty local path wins over fileUrl: such items are treated as uploads, and
			// info.state picks the overlay and progress display.
			if(!TextUtils.isEmpty(info.path)){
				holder.sItemThumb.load(info.path);
				holder.sItemThumb.setScaleType(ImageView.ScaleType.FIT_XY);
				holder.sItemDelete.setVisibility(View.VISIBLE);
				switch (info.state) {
				// READY and RUNNING share one case: both show the progress bar at info.progress
				// under the uploading overlay.
				case AttachmentInfo.STATE_READY://准备开始
				case AttachmentInfo.STATE_RUNNING://正在进行
					holder.sItemRefresh.setVisibility(View.GONE);
					holder.sItemProgressBar.setVisibility(View.VISIBLE);
					holder.sItemProgressBar.setProgress(info.progress);
					holder.sItemFrameLayout.setForeground(mContext.getResources().getDrawable(R.drawable.bg_uploading));
					break;
				case AttachmentInfo.STATE_SUCCESS://成功
					holder.sItemRefresh.setVisibility(View.GONE);
					holder.sItemProgressBar.setVisibility(View.GONE);
					holder.sItemFrameLayout.setForeground(mContext.getResources().getDrawable(R.drawable.transparent_background));
					break;
				// A failed upload shows the refresh control, which leads to onItemRefresh, over
				// the failure overlay.
				case AttachmentInfo.STATE_FAILED://失败
					holder.sItemProgressBar.setVisibility(View.GONE);
					holder.sItemRefresh.setVisibility(View.VISIBLE);
					holder.sItemFrameLayout.setForeground(mContext.getResources().getDrawable(R.drawable.bg_upload_fail));
					break;
				default:
					holder.sItemRefresh.setVisibility(View.GONE);
					holder.sItemFrameLayout.setForeground(mContext.getResources().getDrawable(R.drawable.transparent_background));
					break;
				}
				// Local items never offer the download icon.
				holder.sItemDownloadAttachment.setVisibility(View.GONE);
			}else if(!TextUtils.isEmpty(info.fileUrl)){
				// Remote pictures are previewed from safeFileUrl, with no progress, retry or
				// download controls.
				if(info.isPicture){
					holder.sItemThumb.setScaleType(ImageView.ScaleType.FIT_XY);
					holder.sItemThumb.load(info.safeFileUrl);
					holder.sItemDelete.setVisibility(View.VISIBLE);
					holder.sItemDownloadAttachment.setVisibility(View.GONE);
					holder.sItemRefresh.setVisibility(View.GONE);
					holder.sItemProgressBar.setVisibility(View.GONE);
					holder.sItemFrameLayout.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
					holder.sItemFrameLayout.setForeground(mContext.getResources().getDrawable(R.drawable.transparent_background));
				}else{
					// Other remote files show a type icon derived from the original file name,
					// centered inside the cell instead of stretched.
					AttachmentInterface.enumFileType enumFileType = attachmentInterface.getFileType(info.originalFileName);
					holder.sItemThumb.setImageResource(attachmentInterface.getResIdByType(enumFileType));
					holder.sItemThumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					holder.sItemDelete.setVisibility(View.VISIBLE);
					// The state is recomputed on every bind from whether the downloaded file
					// exists locally, and it is written back into the item, overwriting any
					// earlier value.
					if(attachmentInterface.downloadAttachmentIsExist(info)){
						info.state = AttachmentInfo.STATE_SUCCESS;
					}else{
						info.state = AttachmentInfo.STATE_READY;
					}
					switch (info.state) {
					// READY has no break and falls into default, which applies the same settings:
					// download icon shown, no progress.
					case AttachmentInfo.STATE_READY://准备开始
						holder.sItemProgressBar.setVisibility(View.GONE);
						holder.sItemDownloadAttachment.setVisibility(View.VISIBLE);
						holder.sItemFrameLayout.setForeground(mContext.getResources().getDrawable(R.drawable.transparent_background));
					default:
						holder.sItemProgressBar.setVisibility(View.GONE);
						holder.sItemDownloadAttachment.setVisibility(View.VISIBLE);
						holder.sItemFrameLayout.setForeground(mContext.getResources().getDrawable(R.drawable.transparent_background));
						break;
					case AttachmentInfo.STATE_RUNNING://正在下载
						holder.sItemDownloadAttachment.setVisibility(View.GONE);
						holder.sItemProgressBar.setVisibility(View.VISIBLE);
						holder.sItemProgressBar.setProgress(info.progress);
						holder.sItemFrameLayout.setForeground(mContext.getResources().getDrawable(R.drawable.bg_uploading));
						break;
					// An already downloaded file hides the download icon.
					case AttachmentInfo.STATE_SUCCESS://下载成功
						holder.sItemDownloadAttachment.setVisibility(View.GONE);
						holder.sItemProgressBar.setVisibility(View.GONE);
						holder.sItemFrameLayout.setForeground(mContext.getResources().getDrawable(R.drawable.transparent_background));
						break;
					case AttachmentInfo.STATE_FAILED://下载失败
						holder.sItemProgressBar.setVisibility(View.GONE);
						holder.sItemDownloadAttachment.setVisibility(View.VISIBLE);
						holder.sItemFrameLayout.setForeground(mContext.getResources().getDrawable(R.drawable.bg_upload_fail));
						break;
					}
					// The refresh control stays hidden for every remote non-picture file, whatever
					// its state.
					holder.sItemRefresh.setVisibility(View.GONE);
				}
			}else{
				//	将默认的图片设置为添加附件图标
				holder.sItemThumb.setDefaultImage(R.drawable.ic_photo_add_new);
				holder.sItemThumb.setBrokenImage(R.drawable.ic_photo_add_new);
				holder.sItemThumb.setEmptyImage(R.drawable.ic_photo_add_new);
				// The default, broken and empty images are all the add icon, so whichever one the
				// view falls back to for this empty path is the same.
				holder.sItemThumb.setUrl(null);
				holder.sItemThumb.load(info.path);
				holder.sItemThumb.setBackgroundResource(R.color.white);
				holder.sItemFrameLayout.setForeground(mContext.getResources().getDrawable(R.drawable.transparent_background));
				holder.sItemThumb.setScaleType(ImageView.ScaleType.FIT_XY);
				// The placeholder cell carries no per-item controls.
				holder.sItemDelete.setVisibility(View.GONE);
				holder.sItemProgressBar.setVisibility(View.GONE);
				holder.sItemRefresh.setVisibility(View.GONE);
				holder.sItemDownloadAttachment.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		// A click counts only when a listener is set and the tag is an AttachmentInfo; the
		// instanceof test also rejects a null tag.
		if(onItemActionListener != null && v.getTag() != null && v.getTag() instanceof AttachmentInfo){
			AttachmentInfo info = (AttachmentInfo) v.getTag();
			int id = v.getId();
			if(id == R.id.id_item_attachment_delete){
				onItemActionListener.onItemDelete(this, info);
				
			}else if(id == R.id.id_tv_refresh){
				onItemActionListener.onItemRefresh(this, info);
				
			}else if(id == R.id.id_attachment_download_icon){
				onItemActionListener.onItemDownload(this, info);
				
			}
		}
	}
	
}
