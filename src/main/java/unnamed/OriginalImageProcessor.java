/*
 * Finds a locally saved original-resolution image for a message or URL, and manages small marker
 * files kept per URL. Lookups accept an existing local path as is. For an http URL they check the
 * storage directory for the URL's file name, then for an MD5-derived name. createOriginalTagFile
 * writes a one-byte marker named by the URL's MD5 file name plus "hasOriginal", which
 * getOriginalImagePath and shouldShowOriginal look for. The lookups return null for missing or
 * non-http input, for unfound files and when the SD card is unavailable.
 */
package unnamed;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.conversation.YWImageMessageBody;
import com.alibaba.util.OriginalImageRelatedBasicProcesser;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.util.WXFileTools;

import java.io.File;

/**
 * 原图相关处理：查找本地已下载的原图，以及原图标识（tag）文件的创建与判断。
 */
public class OriginalImageProcessor extends OriginalImageRelatedBasicProcesser {
    
    
    /**
     * 原图标识（tag）文件名的后缀，文件名为URL的MD5文件名加此后缀
     */
    public final static String SUFFIX_HAS_ORIGINAL = "hasOriginal";
    /**
     * Body of the marker file. ByteFileWriter skips empty data, so the marker needs at least one
     * byte.
     */
    public final static String PLACEHOLDER_CONTENT = "a";
	private static String TAG = "OriginalImageRelatedProcesser";
	
	
	
	/**
	 * 本地是否有已下载的原图，返回null的话，没有
	 */
	public static String getOriginalImagePath(YWImageMessageBody body){
		String url = body.getContent(YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE);
		if(url == null){
		    return null;
		}
		if (!WXFileTools.isSdCardAvailable()){
            return null;
		}
        String fileFullName = WXUtil.getFileName(url);

        // Marker name: an MD5 file name X gives "XhasOriginal", the same name
        // createOriginalTagFile writes.
        String tagMD5Name = new StringBuilder(WXUtil.getMD5FileName(url)).append(SUFFIX_HAS_ORIGINAL).toString();
        
        // A URL that is already an existing local file is returned before the http check.
        File file = new File(url);
        if(file.exists() && file.isFile()){
            //走到这一步说明传入的已经是本地原图路径，优先判断
            return url;
        }else if(url.startsWith("http")){ //先利用链接名字查找原图
            File original = new File(StorageConstant.getFilePath(), fileFullName);
            if(original.exists() && original.isFile()){
                return original.getAbsolutePath();
            }else{
                //不存在，则判断是否存在tag 同名文件
                File tag = new File(StorageConstant.getFilePath(), tagMD5Name);
                if(tag.exists() && tag.isFile()){
                    // Returns the marker's path, a file holding only the placeholder byte, when no
                    // downloaded original is found.
                    return tag.getAbsolutePath();
                }else return null;
            }
        }else{
            return null;
        }
		
	}
	
	public static String getLocalOriginalPath(String url){
	    if(TextUtils.isEmpty(url)){
	        return null;
	    }
        if (!WXFileTools.isSdCardAvailable()){
            return null;
        }
        String fileFullName = WXUtil.getFileName(url);
        // Unlike getOriginalImagePath, this fallback name has no hasOriginal suffix, so it matches
        // a file saved under the plain MD5 name, not the marker.
        String tagMD5Name = WXUtil.getMD5FileName(url);
        
        File file = new File(url);
        
        
        if(file.exists() && file.isFile()){
            //走到这一步说明传入的已经是本地原图路径，优先判断
            return url;
        }else if(url.startsWith("http")){
            File originalFileWithOriginalName = new File(StorageConstant.getFilePath(), fileFullName);
            if(originalFileWithOriginalName.exists() && originalFileWithOriginalName.isFile()){
                return originalFileWithOriginalName.getAbsolutePath();
            }else{
                //不存在，则判断是否存在MD5文件名的文件
                File originalFileWithTag = new File(StorageConstant.getFilePath(), tagMD5Name);
                if(originalFileWithTag.exists() && originalFileWithTag.isFile()){
                    return originalFileWithTag.getAbsolutePath();
                }else return null;
            }
        }else{
            return null;
        }
	}
	
	/**
	 * 创建对应URL的原图标识文件，<br>
	 * 创建成功，则应该不显示原图下载，更新UI，如果已经存在，则不再创建
	 */
	public static void createOriginalTagFile(String url){
	    String tagMD5Name = new StringBuilder(WXUtil.getMD5FileName(url)).append(SUFFIX_HAS_ORIGINAL).toString();
	    
        File tag = new File(StorageConstant.getFilePath(), tagMD5Name);
        // Writing is skipped when a file of that name exists. ByteFileWriter creates the storage
        // directory if it is missing.
        if(!tag.exists()){
            if(IMChannel.DEBUG){
                WxLog.d(TAG + "@OriginalPic", "生成了TAG文件（tag不显示下载原图）,URL : " + url + " , 文件名: " + tagMD5Name);
            }
            ByteFileWriter.writeBytesToFile(StorageConstant.getFilePath(), tagMD5Name, PLACEHOLDER_CONTENT.getBytes());
            
        }else{
            if(IMChannel.DEBUG){
                WxLog.d(TAG + "@OriginalPic", "TAG文件已存在（tag不显示下载原图）,URL : " + url + " , 文件名: " + tagMD5Name );
            }
        }
	}
	
	/**
	 * 既没有tag文件也没有本地原图，且URL表示想要查看原图时返回true
	 */
	public static boolean shouldShowOriginal(String filePrefixURL,String localOriginalPath){
	    
	    // filePrefixURL is used directly as the name prefix. It must equal WXUtil.getMD5FileName
	    // of the URL for the marker written by createOriginalTagFile to be found.
	    String result = new StringBuilder(filePrefixURL).append(SUFFIX_HAS_ORIGINAL).toString();
        if(result == null || localOriginalPath == null){
            return false;
        }
        File tagFile = new File(StorageConstant.getFilePath(), result);
        File originFile = new File(localOriginalPath);
        // True only when no marker exists, localOriginalPath is not an existing file, and the
        // inherited isURLAndMeansWantToShowOriginal accepts that path.
        return (!(tagFile.exists() || (originFile.exists() && originFile.isFile())) && isURLAndMeansWantToShowOriginal(localOriginalPath));
	}
	
	
}
