/*
 * Fills a grid with message attachments: pictures load a thumbnail from their URL, and other files
 * show an icon chosen by their filename ending, plus a download icon while no cached copy is on
 * disk. On a click, a picture gathers every item's image URLs into the shared images list and
 * opens a gallery activity at the clicked index. A non-picture goes through onAttachmentClick,
 * which uses the attachment's attachStatus to start, cancel or open a download. Cached files are
 * named by the MD5 hex of their URL plus the original extension, so getView and onAttachmentClick
 * find the same file. mAttachmentInfo must hold the clicked attachment before onAttachmentClick or
 * openAttachmentAction runs, and mTaskQueue maps attachments to their download tasks.
 */
package android.alibaba.support.attachment;

import android.alibaba.support.R;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.alibaba.support.attachment.pojo.Attachment;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.activity.toolbox.ActivityGalleryBrowserExt;
import android.alibaba.support.base.adapter.AdapterParentBase;
import android.alibaba.support.base.service.pojo.ImageInfo;
import android.alibaba.support.fs2.download.Fs2DownloadTask;
import android.alibaba.support.minitor.AliMonitorConfig;
import android.alibaba.support.util.FileUtil;
import android.alibaba.support.util.ImageTools;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nirvana.core.cache.DiskManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.intl.android.graphics.widget.RoundProgressBar;
import com.alibaba.intl.android.network.NetworkTrackListener;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.intl.android.picture.model.CacheFile;
import com.alibaba.intl.android.picture.utils.CacheUrlStrategy;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import unnamed.BitmapUtil;

public class AdapterAttachmentGridViewWithFileInfo extends AdapterParentBase<Attachment> implements android.widget.AdapterView.OnItemClickListener {

	/**
	 * Tag for the file-path log line, written only when DEBUG is true.
	 */
	private static final String TAG_DOWNLOAD = "AttachmentDownload";

	public AdapterAttachmentGridViewWithFileInfo(Context _context) {
		super(_context);
	}

	/**
	 * Stored in each row's tag at inflation, so a recycled row skips findViewById.
	 */
	public static class ItemViewHolder {
		public LoadableImageView mItemThumb;
		public RoundProgressBar mItemProgressbar;
		public TextView mItemFilename;
		public TextView mItemFilesize;
		public ImageView mItemDownloadAttachment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary calls to findViewById() on each row.
		ItemViewHolder holder = null;
		// When convertView is not null, we can reuse it directly, there is no need to reinflate it.
		if (convertView == null) {
			// Inflate the convertview layout, then bind its children to our holder.
			holder = new ItemViewHolder();
			convertView = this.getLayoutInflater().inflate( R.layout.layout_item_gridview_messge_detail, parent, false);
			holder.mItemThumb = (LoadableImageView) convertView.findViewById(R.id.id_item_attachment_image);
			holder.mItemProgressbar = (RoundProgressBar) convertView.findViewById(R.id.id_item_attachment_progressbar);
			holder.mItemFilename = (TextView) convertView.findViewById(R.id.id_item_attachment_filename);
			holder.mItemFilesize = (TextView) convertView.findViewById(R.id.id_item_attachment_filesize);
			holder.mItemDownloadAttachment = (ImageView) convertView.findViewById(R.id.id_attachment_download_icon);

			// Set once when the row is inflated; recycled rows keep the same strategy.
			holder.mItemThumb.setStrategy(CacheUrlStrategy.atmStrategy);
			
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		// update the UI of the holder according to the current data and view position
		final Attachment current = getItem(position);
		// A null item leaves a recycled row showing whatever it last displayed.
		if (current != null) {
			if(current.isPicture){
				holder.mItemThumb.load(current.fileUrl);
				holder.mItemDownloadAttachment.setVisibility(View.GONE);
			}else{
				
				// Icons are decoded from resources and scaled to the office icon width on every
				// bind, for both the type icon and the download icon.
				enumFileType fileType = getFileType(current.oraginalFileName);
				Bitmap bmCon = BitmapFactory.decodeResource(mContext.getResources(), getResIdByType(fileType));
				int imageWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_attachment_office_icon_width);
				Bitmap bmICon = ImageTools.zoomBitmap(bmCon, imageWidth);
				holder.mItemThumb.setImageBitmap(bmICon);
				
				Bitmap bmDownload = ImageTools.zoomBitmap(BitmapFactory.decodeResource(mContext.getResources(), 
						R.drawable.ic_attachment_download), imageWidth);
				holder.mItemDownloadAttachment.setImageBitmap(bmDownload);
				
				
				String ext = getFileExtension(current.oraginalFileName);
				AttachFileGenerator generator = new AttachFileGenerator(ext);
				// Uses the same directory type and name generator as onAttachmentClick, so this
				// finds the file a finished download wrote, e.g. "report.pdf" maps to md5(fileUrl)
				// + ".pdf".
				File file = DiskManager.getInstance().getFile("attachment_download_temp", current.fileUrl, generator);
				
				// An empty URL hides the icon because there is nothing to download; otherwise the
				// icon shows only while no cached file exists.
				if(!TextUtils.isEmpty(current.fileUrl) && (file == null || !file.exists())){
					holder.mItemDownloadAttachment.setVisibility(View.VISIBLE);
				}else{
					holder.mItemDownloadAttachment.setVisibility(View.GONE);
				}
			}
			holder.mItemFilename.setText(current.oraginalFileName);
			// size takes priority: a size of 120 shows "120k"; a zero size falls back to
			// sizeAndUnit, and if that is empty too the size text is hidden.
			if(current.size != 0){
				holder.mItemFilesize.setText(current.size + "k");
				holder.mItemFilesize.setVisibility(View.VISIBLE);
			}else if(!TextUtils.isEmpty(current.sizeAndUnit)){
				holder.mItemFilesize.setText(current.sizeAndUnit);
				holder.mItemFilesize.setVisibility(View.VISIBLE);
			}else{
				holder.mItemFilesize.setVisibility(View.GONE);
			}
			// Hidden on every bind; progress is shown only by the download callbacks on the row
			// that was clicked.
			holder.mItemProgressbar.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	
	/**
	 * Returns the text after the last dot: "a.tar.gz" gives "gz", while "notes", ".profile" (last
	 * dot at index 0) and "name." all give "", which makes the cached name end in a bare dot.
	 */
	private static String getFileExtension(String fileName){
		if (TextUtils.isEmpty(fileName)) return "";
		if (fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") != 0)
			return fileName.substring(fileName.lastIndexOf(".") + 1);
		else
			return "";
	}
	
	/**
	 * Each download gets its own generator carrying that attachment's extension.
	 */
	static class AttachFileGenerator implements Fs2DownloadTask.FsFileNameGenerator {

		private String ext;

		public AttachFileGenerator(String ext) {
			this.ext = ext;
		}

		@Override
		public String generate(String url) {
			// 32 lowercase hex characters, a dot, then the extension, so a given URL and extension
			// always map to the same name.
			return md5(url) + "." + ext;
		}

	}

	/**
	 * Rebuilt on each picture click and read by getArrayCacheFile to build the gallery list.
	 */
	public ArrayList<ImageInfo> images = new ArrayList<ImageInfo>();
	private int imageWidth;
	private int imageHeight;
	private Attachment mAttachmentInfo;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Cleared first so the list holds only this adapter's current images.
		images.clear();
		Attachment attachment = this.getItem(position);
		if(attachment.isPicture){
			for ( int i = 0; i < this.getCount(); ++i ) {
				Attachment item = this.getItem(i);
				// Items without imgInfo are skipped, so gallery positions count only items that
				// have one.
				if ( item.imgInfo != null ) {
					ImageInfo image = new ImageInfo();
					image.imgUrl = item.imgInfo.imgUrl;
					image.webpImgUrl = item.imgInfo.webpImgUrl;
					images.add( image );
				}
			}
			// The list holds new ImageInfo copies, so attachment.imgInfo is found only if
			// ImageInfo's equals matches a copy; otherwise indexOf returns -1.
			int index = images.indexOf( attachment.imgInfo );
			// getArrayCacheFile keeps the order of images, so the index points at the same picture
			// in the gallery.
			jumpToPageImageGalleryBrowserExt(getContext(), getArrayCacheFile(), index);
			AnalyticsTrackerUtil.onAnalyticsTrackEvent("MessageDetail", "attachment_download", "", 0);
		}else{
			// Kept in the field because onAttachmentClick and openAttachmentAction read the
			// attachment from mAttachmentInfo, not from a parameter.
			mAttachmentInfo = this.getItem(position);
			// Views come from the clicked row, so the download callbacks update that row.
			RoundProgressBar progressbar = (RoundProgressBar) view.findViewById(R.id.id_item_attachment_progressbar);
			ImageView downloadAttachmentIcon = (ImageView) view.findViewById(R.id.id_attachment_download_icon);
			// With an empty URL only the analytics event is sent.
			if(!TextUtils.isEmpty(mAttachmentInfo.fileUrl)){
				progressbar.setVisibility(View.VISIBLE);
				// The icon is cleared while progress shows; onFailure redraws it.
				downloadAttachmentIcon.setImageDrawable(null);
				onAttachmentClick(mAttachmentInfo.fileUrl, progressbar, downloadAttachmentIcon);
			}
			AnalyticsTrackerUtil.onAnalyticsTrackEvent("MessageDetail", "attachment_view", "", 0);
		}
	}

	private static String getImageInfoUrl( ImageInfo info ) {
		// The WebP URL is used on API 14 or above when present; otherwise imgUrl.
		if ( BitmapUtil.isApi14OrAbove() && !TextUtils.isEmpty( info.webpImgUrl ) ) {
			return info.webpImgUrl;
		} else {
			return info.imgUrl;
		}
	}

	/**
	 * context must be an Activity because of the cast; the result comes back with request code
	 * 9004.
	 */
	public void jumpToPageImageGalleryBrowserExt(Context context, ArrayList<CacheFile> cacheList, int index) {
		Intent i = new Intent();
		i.setClass(context, ActivityGalleryBrowserExt.class);
		i.putExtra("CacheFileList", cacheList);
		i.putExtra("PictureIndex", index);
		i.putExtra("FromATM", true);
		((Activity)context).startActivityForResult(i, 9004);
	}
	
	private boolean DEBUG = false;
	/**
	 * Keyed by Attachment, so lookups depend on Attachment's equals and hashCode; entries are
	 * removed on success, failure or cancel.
	 */
	private HashMap<Attachment, Fs2DownloadTask> mTaskQueue = new HashMap<Attachment, Fs2DownloadTask>();

	/**
	 * Status is first reconciled with the disk, then a NONE status starts a download, LOADING
	 * cancels the running task, and LOADED opens the cached file.
	 */
	public void onAttachmentClick(final String fileUrl, final RoundProgressBar progressbar, final ImageView downloadAttachmentIcon) {
		// Captured so the callbacks update this attachment even if a later click replaces
		// mAttachmentInfo.
		final Attachment attachment = mAttachmentInfo;
		final String ext = getFileExtension(mAttachmentInfo.oraginalFileName);
		final AttachFileGenerator generator = new AttachFileGenerator(ext);
		// A file on disk forces LOADED; a LOADED status with no file, e.g. after the cache was
		// cleared, drops back to NONE so the switch downloads again.
		File file = DiskManager.getInstance().getFile("attachment_download_temp", fileUrl, generator);
		// attachStatus: 1 = not downloaded, 2 = downloading, 3 = downloaded and ready to open
		if(file != null && file.exists()){
			if(DEBUG){
				Log.d(TAG_DOWNLOAD, "file path: " + file.getPath());
			}
			mAttachmentInfo.attachStatus = Attachment.STATE_LOADED;
			downloadAttachmentIcon.setVisibility(View.GONE);
		}else if(mAttachmentInfo.attachStatus == Attachment.STATE_LOADED){
			mAttachmentInfo.attachStatus = Attachment.STATE_NONE;
			downloadAttachmentIcon.setVisibility(View.VISIBLE);
		}
		
		switch (mAttachmentInfo.attachStatus) {
		case Attachment.STATE_NONE:{
			Fs2DownloadTask downloadTask = mTaskQueue.get(mAttachmentInfo);
			// A second click after the task starts but before onStart sets LOADING returns here
			// instead of starting a duplicate download.
			if(downloadTask != null && downloadTask.isRunning()){
				return;
			}
			
			downloadTask = new Fs2DownloadTask();
			downloadTask.setFileType("attachment_download_temp");
			downloadTask.setFileNameGenerator(generator);
			downloadTask.setDownloadUrl(fileUrl, new NetworkTrackListener() {
				@Override
				public void trackUrlNoScheme(String url) {
					AliMonitorConfig.noScheme(url);
				}

				@Override
				public void trackConnectRetry(String url, String errMsg) {
				}

				@Override
				public void trackConnectError(String url, String errMsg) {
				}

				@Override
				public void onCommitTrackEvent(String arg0,
						Map<String, String> arg1) {
				}

				@Override
				public void networkProfile(String arg0, String arg1,
						String arg2, String arg3, String arg4, String arg5,
						String arg6, String arg7, String arg8, String arg9,
						String arg10, String arg11, String arg12, String arg13,
						String arg14) {
				}
			});
			downloadTask.setCallback(new FileCallback<String, File>() {
				@Override
				public void onUpdate(FileTask task, String url, long lenght, long currentSize) {
					// An unknown total length of -1 is replaced by the bytes received so far, so
					// the bar reads as full.
					lenght = lenght == -1 ? currentSize : lenght;
					attachment.length = lenght;
					attachment.currentSize = currentSize;
					// Progress is drawn only after onStart has set LOADING.
					if(attachment.attachStatus == Attachment.STATE_LOADING){
						progressbar.setVisibility(View.VISIBLE);
						progressbar.setMax(lenght);
						progressbar.setProgress(currentSize);
					}
				}
				@Override
				public void onSuccess(FileTask task, String url, File file) {
					progressbar.setVisibility(View.GONE);
					downloadAttachmentIcon.setVisibility(View.GONE);
					mTaskQueue.remove(attachment);
					attachment.attachStatus = Attachment.STATE_LOADED;
					// Restored because openAttachmentAction reads the file type from
					// mAttachmentInfo, which another click may have changed during the download.
					mAttachmentInfo = attachment;
					openAttachmentAction(file);
				}
				@Override
				public void onStart(FileTask task, String url) {
					attachment.attachStatus = Attachment.STATE_LOADING;
				}
				@Override
				public void onFailure(FileTask task, String url, Throwable error) {
					// The task is dropped and the status reset to NONE, so the next click retries.
					mTaskQueue.remove(attachment);
					attachment.attachStatus = Attachment.STATE_NONE;
					progressbar.setVisibility(View.GONE);
					int iconWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dimen_attachment_office_icon_width);
					downloadAttachmentIcon.setImageBitmap(ImageTools.zoomBitmap(BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.ic_attachment_download), iconWidth));
					downloadAttachmentIcon.setVisibility(View.VISIBLE);
				}
			});
			downloadTask.asyncStart();
			// Stored after starting so a later click can find the task and cancel it.
			mTaskQueue.put(mAttachmentInfo, downloadTask);
		}
		break;
		case Attachment.STATE_LOADING:{
			Fs2DownloadTask downloadTask = mTaskQueue.get(mAttachmentInfo);
			// Cancels only a task that is still running, then forgets it.
			if(downloadTask != null && downloadTask.isRunning()){
				downloadTask.cancel();
				mTaskQueue.remove(mAttachmentInfo);
			}
		}
		break;
		case Attachment.STATE_LOADED:{
			progressbar.setVisibility(View.GONE);
			// Looked up again with the same generator, since the file found at the top may have
			// been null.
			file = DiskManager.getInstance().getFile("attachment_download_temp", fileUrl, generator);
			openAttachmentAction(file);
		}
		break;
		default:
			break;
		}
		
	}
	
	public void openAttachmentAction(File file){
		
		// The file opens only while the context is an Activity that is not finishing and the file
		// exists.
		if(mContext != null && !((Activity)mContext).isFinishing() && file != null && file.exists()){
			// The type comes from mAttachmentInfo's original filename, not from the cached file's
			// name.
			Intent openFileIntent = getFileTypeIntent(getFileType(mAttachmentInfo.oraginalFileName), file);
			if(openFileIntent != null){
				try{
					mContext.startActivity(openFileIntent);
				}catch(Exception e){
					if (mContext instanceof ActivityParentBase) {
						((ActivityParentBase) mContext).showToastMessage(
								R.string.messenger_inquiry_unableopenfile,
								Toast.LENGTH_SHORT);
					}
				}
			}
		}
	}
	
	private int getResIdByType(enumFileType fileType){
		// Image, Html and Unknown all fall through to the generic attachment icon.
		return fileType == enumFileType.Pdf ? R.drawable.ic_attachment_pdf :
			fileType == enumFileType.Word ? R.drawable.ic_attachment_word : 
				fileType == enumFileType.Excel ? R.drawable.ic_attachment_excel : 
					fileType == enumFileType.Text ? R.drawable.ic_attachment_txt :
						fileType == enumFileType.PPT ? R.drawable.ic_attachment_ppt :
							fileType == enumFileType.Audio ? R.drawable.ic_attachment_audio :
								fileType == enumFileType.Video ? R.drawable.ic_attachment_video : R.drawable.ic_attachment;
	}
	
	private boolean checkEndsWithInStringArray(String checkItsEnd, String[] fileEndings) {    
        for (String aEnd : fileEndings) {
            // Only the checked name is lowercased; the endings are compared exactly as stored in
            // the arrays.
            if (checkItsEnd.toLowerCase().endsWith(aEnd))
                return true;
        }
        return false;
    }
	
	enum enumFileType {
        Image,
        Html,
        Audio,
        Video,
        Text,
        Pdf,
        Word,
        Excel,
        PPT,
        Unknown
    }
	
	private enumFileType getFileType(String filePath){
		
		// Arrays are tried in this order, so an ending listed under two types resolves to the
		// earlier one; a null path throws when lowercased.
		if(checkEndsWithInStringArray(filePath, mContext.getResources().getStringArray(R.array.fileEndingImage))){
			return enumFileType.Image;
		} else if(checkEndsWithInStringArray(filePath, mContext.getResources().getStringArray(R.array.fileEndingWebText))){
			return enumFileType.Html;
		} else if(checkEndsWithInStringArray(filePath, mContext.getResources().getStringArray(R.array.fileEndingAudio))){
			return enumFileType.Audio;
		} else if(checkEndsWithInStringArray(filePath, mContext.getResources().getStringArray(R.array.fileEndingVideo))){
			return enumFileType.Video;
		} else if(checkEndsWithInStringArray(filePath, mContext.getResources().getStringArray(R.array.fileEndingText))){
			return enumFileType.Text;
		} else if(checkEndsWithInStringArray(filePath, mContext.getResources().getStringArray(R.array.fileEndingPdf))){
			return enumFileType.Pdf;
		} else if(checkEndsWithInStringArray(filePath, mContext.getResources().getStringArray(R.array.fileEndingWord))){
			return enumFileType.Word;
		} else if(checkEndsWithInStringArray(filePath, mContext.getResources().getStringArray(R.array.fileEndingExcel))){
			return enumFileType.Excel;
		} else if(checkEndsWithInStringArray(filePath, mContext.getResources().getStringArray(R.array.fileEndingPPT))){
			return enumFileType.PPT;
		} else {
			return enumFileType.Unknown;
		}
	}
	
	 /**
     * Builds the intent that opens the file, chosen by its type (Image, Html, Audio, Video and so on).
     */
    private Intent getFileTypeIntent(enumFileType type, File tempattachFile){
    	// Only the Pdf case also needs the context; Unknown gets the default intent.
    	return type == enumFileType.Image ? FileUtil.getImageFileIntent(tempattachFile) :
			type == enumFileType.Html ? FileUtil.getHtmlFileIntent(tempattachFile):
				type == enumFileType.Audio ? FileUtil.getAudioFileIntent(tempattachFile) :
					type == enumFileType.Video ? FileUtil.getVideoFileIntent(tempattachFile) :
						type == enumFileType.Text ? FileUtil.getTextFileIntent(tempattachFile) :
							type == enumFileType.Pdf ? FileUtil.getPdfFileIntent(mContext, tempattachFile) :
								type == enumFileType.Word ? FileUtil.getWordFileIntent(tempattachFile) :
									type == enumFileType.Excel ? FileUtil.getExcelFileIntent(tempattachFile) :
										type == enumFileType.PPT ? FileUtil.getPPTFileIntent(tempattachFile) :
											FileUtil.getDefaultFileIntent(tempattachFile);
    }
    
		/**
		 * One CacheFile per entry in images, in the same order; width and height are set only when
		 * they are above zero.
		 */
		public ArrayList<CacheFile> getArrayCacheFile() {
			ArrayList<CacheFile> imageList = new ArrayList<CacheFile>();
			for (ImageInfo imageInfo : this.images) {
				String refURL = getImageInfoUrl(imageInfo);
	
				CacheFile cacheFile = new CacheFile();
				cacheFile.setUri(refURL);
				if (this.imageWidth > 0) {
					cacheFile.setWidth(this.imageWidth);
				}
				if (this.imageHeight > 0) {
					cacheFile.setHeight(this.imageHeight);
				}
				imageList.add(cacheFile);
			}
			return imageList;
		}
	
		/**
		 * A missing MD5 or UTF-8 support is rethrown as a RuntimeException.
		 */
		private static String md5(String url) {
			byte[] digest;
			try {
				digest = MessageDigest.getInstance("MD5").digest(
						url.getBytes("UTF-8"));
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException("MD5 should be supported?", e);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("UTF-8 should be supported?", e);
			}
	
			StringBuilder hex = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking turns the signed byte into 0..255, and values below 16 get a leading
				// zero, e.g. 10 becomes "0a", so 16 digest bytes always make 32 characters.
				int octet = b & 0xff;
				if (octet < 16) {
					hex.append('0');
				}
				hex.append(Integer.toHexString(octet));
			}
			return hex.toString();
		}

}
