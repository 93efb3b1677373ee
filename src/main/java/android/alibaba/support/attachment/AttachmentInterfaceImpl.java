/*
 * Classifies attachment files by name suffix against suffix lists from string-array resources,
 * maps each category to an icon and to a viewing Intent built by FileUtil, and opens attachments.
 * A remote attachment is resolved to its cached local copy in DiskManager's
 * "attachment_download_temp" store. The cache key is safeFileUrl when present, else fileUrl, and
 * the AttachFileGenerator is built from the original name's extension. Opening reads the category
 * from originalFileName, builds the Intent and starts it from the held Context, and failures to
 * open show an unable-to-open toast.
 */
package android.alibaba.support.attachment;

import android.alibaba.support.R;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.model.AttachmentInfo;
import android.alibaba.support.util.FileUtil;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.cache.DiskManager;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;

public class AttachmentInterfaceImpl implements AttachmentInterface {
    /**
     * Used for resources and for starting activities; openAttachmentAction casts it to Activity
     * and to ActivityParentBase.
     */
    private Context mContext;

    public AttachmentInterfaceImpl(Context context){
        mContext = context;
    }

    @Override
    public enumFileType getFileType(String filePath){
		// Categories are tested in this order and the first array holding a matching suffix wins,
		// so a suffix listed under two categories resolves to the earlier one; a name matching
		// none is Unknown.
		if(checkEndsWithInStringArray(filePath, mContext.getResources().getStringArray(R.array.fileEndingImage))){
			return enumFileType.Image;
		}
		else if(checkEndsWithInStringArray(filePath, mContext.getResources().getStringArray(R.array.fileEndingWebText))){
			return enumFileType.Html;
		}
		else if(checkEndsWithInStringArray(filePath, mContext.getResources().getStringArray(R.array.fileEndingAudio))){
			return enumFileType.Audio;
		}
		else if(checkEndsWithInStringArray(filePath, mContext.getResources().getStringArray(R.array.fileEndingVideo))){
			return enumFileType.Video;
		}
		else if(checkEndsWithInStringArray(filePath, mContext.getResources().getStringArray(R.array.fileEndingText))){
			return enumFileType.Text;
		}
		else if(checkEndsWithInStringArray(filePath, mContext.getResources().getStringArray(R.array.fileEndingPdf))){
			return enumFileType.Pdf;
		}
		else if(checkEndsWithInStringArray(filePath, mContext.getResources().getStringArray(R.array.fileEndingWord))){
			return enumFileType.Word;
		}
		else if(checkEndsWithInStringArray(filePath, mContext.getResources().getStringArray(R.array.fileEndingExcel))){
			return enumFileType.Excel;
		}
        else if(checkEndsWithInStringArray(filePath, mContext.getResources().getStringArray(R.array.fileEndingPPT))){
            return enumFileType.PPT;
        }
		else
			return enumFileType.Unknown;
	}

	@Override
	public boolean checkEndsWithInStringArray(String fName, String[] check_items){
		boolean result = false;
		// Only the file name is lowercased, so an entry containing upper-case letters can never
		// match; for example "Photo.JPG" becomes "photo.jpg", which would match an entry ".jpg"
		// but never ".JPG".
		String fileName = fName.toLowerCase();
		for(String string : check_items) {
			if(fileName.endsWith(string)){
				result = true;
				break;
			}
		}
		return result;
	}

    @Override
    public int getResIdByType(enumFileType type) {
        // Image, Html and Unknown have no icon of their own and fall through to the generic
        // attachment icon.
        int resId;
        if(type == enumFileType.Pdf) {
            resId = R.drawable.ic_attachment_pdf;
        } else if(type == enumFileType.Word) {
            resId = R.drawable.ic_attachment_word;
        } else if(type == enumFileType.Excel) {
            resId = R.drawable.ic_attachment_excel;
        } else if(type == enumFileType.Text) {
            resId = R.drawable.ic_attachment_txt;
        } else if(type == enumFileType.PPT) {
            resId = R.drawable.ic_attachment_ppt;
        } else if(type == enumFileType.Audio) {
            resId = R.drawable.ic_attachment_audio;
        } else if(type == enumFileType.Video) {
            resId = R.drawable.ic_attachment_video;
        } else {
            resId = R.drawable.ic_attachment;
        }
        return resId;
    }

    @Override
    public Intent getFileTypeIntent(enumFileType type, File file){
		// Stays null for Unknown, which openAttachmentAction treats as unable to open; only the
		// Pdf builder also receives the Context.
		Intent intent = null;
		if(type == enumFileType.Image)
			intent = FileUtil.getImageFileIntent(file);
		else if(type == enumFileType.Html)
			intent = FileUtil.getHtmlFileIntent(file);
		else if(type == enumFileType.Audio)
			intent = FileUtil.getAudioFileIntent(file);
		else if(type == enumFileType.Video)
			intent = FileUtil.getVideoFileIntent(file);
		else if(type == enumFileType.Text)
			intent = FileUtil.getTextFileIntent(file);
		else if(type == enumFileType.Pdf)
			intent = FileUtil.getPdfFileIntent(mContext,file);
		else if(type == enumFileType.Word)
			intent = FileUtil.getWordFileIntent(file);
		else if(type == enumFileType.Excel)
			intent = FileUtil.getExcelFileIntent(file);
        else if(type == enumFileType.PPT)
            intent = FileUtil.getPPTFileIntent(file);
		return intent;
	}

    @Override
    public String getFileExtension(String fileName){
        String fileExtension = "";
        if(TextUtils.isEmpty(fileName)){
            return fileExtension;
        }
        // Both a missing dot and a leading dot give an empty extension; for example "report.pdf"
        // gives "pdf", "a.b.c" gives "c", ".hidden" gives "" and "file." gives "" because the
        // substring starts at the end.
        if(fileName.lastIndexOf(".") != -1 && fileName.lastIndexOf(".") !=0){
            fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
        }
        return fileExtension;
    }

    @Override
    public boolean downloadAttachmentIsExist(AttachmentInfo attachmentInfo) {
        boolean isExist = false;
        if(attachmentInfo != null){
            String url = getAttachmentUrl(attachmentInfo);
            AttachFileGenerator attachFileGenerator = getAttachmentFileGenerator(attachmentInfo);
            // Uses the same store name, URL choice and generator as
            // openAttachmentAction(AttachmentInfo).
            File file = DiskManager.getInstance().getFile("attachment_download_temp", url, attachFileGenerator);
            if(file != null && file.exists()){
                isExist = true;
            }
        }
        return isExist;
    }

    @Override
    public void openAttachmentAction(File file, AttachmentInfo attachmentInfo) {
        // Returns silently when there is no Context or the Activity is finishing, so no toast or
        // Activity start is attempted on a closing screen.
        if(mContext == null || ((Activity)mContext).isFinishing()){
            return;
        }
        if (file == null || !file.exists()) {
            ((ActivityParentBase) mContext).showToastMessage(R.string.messenger_inquiry_unableopenfile, Toast.LENGTH_SHORT);
            return;
        }
        // The category comes from originalFileName rather than the local file's own name, so the
        // original extension decides which viewer is used.
        final Intent fileIntent = this.getFileTypeIntent(this.getFileType(attachmentInfo.originalFileName), file);
        if (fileIntent != null) {
            // startActivity can throw, for example when no installed app handles the Intent; the
            // exception is turned into the toast.
            try {
                mContext.startActivity(fileIntent);
            } catch (Exception e) {
                if(mContext instanceof ActivityParentBase){
                    ((ActivityParentBase)mContext).showToastMessage(R.string.messenger_inquiry_unableopenfile, Toast.LENGTH_SHORT);
                }
            }
        } else {
            ((ActivityParentBase)mContext).showToastMessage(R.string.messenger_inquiry_unableopenfile, Toast.LENGTH_SHORT);
        }
    }


    @Override
    public void openAttachmentAction(AttachmentInfo attachmentInfo) {
        if(attachmentInfo != null){
            String url = getAttachmentUrl(attachmentInfo);
            AttachFileGenerator attachFileGenerator = getAttachmentFileGenerator(attachmentInfo);
            // A null AttachmentInfo does nothing; otherwise the cached file, which may be null or
            // absent, is passed on and checked there.
            File file = DiskManager.getInstance().getFile("attachment_download_temp",url , attachFileGenerator);
            openAttachmentAction(file, attachmentInfo);
        }
    }

    private String getAttachmentUrl(AttachmentInfo attachmentInfo){
        if(attachmentInfo == null){
            return "";
        }
        // safeFileUrl takes priority whenever it is non-empty; fileUrl is returned as is, even if
        // it is null or empty.
        if(!TextUtils.isEmpty(attachmentInfo.safeFileUrl)){
            return attachmentInfo.safeFileUrl;
        }
        return attachmentInfo.fileUrl;
    }

    @Override
    public AttachFileGenerator getAttachmentFileGenerator(AttachmentInfo attachmentInfo) {
        AttachFileGenerator attachFileGenerator = null;
        // Returns null for a null info or an empty original name; the extension keeps its case, so
        // "Spec.PDF" yields a generator for "PDF".
        if(attachmentInfo != null && !TextUtils.isEmpty(attachmentInfo.originalFileName)){
            String originalFileName = attachmentInfo.originalFileName;
            String endWith = getFileExtension(originalFileName);
            attachFileGenerator = new AttachFileGenerator(endWith);
        }
        return attachFileGenerator;
    }
}
