/*
 * Picks the URL to load when an image is viewed at a chosen resolution, by rewriting the
 * YWOriginalImage and YWShowOriginal query flags and, for taobaocdn URLs, the _Q30g.jpg and _g.jpg
 * file suffixes. It also decides whether a URL signals that the original should be shown, and
 * checks whether a local path exists. It extends the protocol processer, so that class's static
 * helpers can also be reached through this one.
 */
package com.alibaba.util;

import android.text.TextUtils;

import com.alibaba.mobileim.channel.YWEnum;

import java.io.File;

/**
 * 此类用来处理发送原图相关的一些底层操作
 *
 */
public class OriginalImageRelatedBasicProcesser extends OriginalImageRelatedProtocolProcesser {
	
	/**
	 * 查看大图的时候获取相应加载的url
	 * @param resolutionType
	 * @param originalUrl
	 * @param thumnailUrl
	 * @return
	 */
	public static String getURLByShowImageResolutionType(YWEnum.ShowImageResolutionType resolutionType, String originalUrl, String thumnailUrl) {
		if(resolutionType == YWEnum.ShowImageResolutionType.BIG_IMAGE) { //自动模式
			if(originalUrl != null && originalUrl.startsWith("http") && !originalUrl.contains("taobaocdn") && originalUrl.contains("YWOriginalImage")) {
				if(originalUrl.contains("YWShowOriginal")) {
					// Only the exact text "YWShowOriginal=1" is replaced, so a URL already
					// carrying =0 comes back unchanged.
					return originalUrl.replace("YWShowOriginal=1", "YWShowOriginal=0");
				} else {
	  				StringBuilder sb = new StringBuilder(originalUrl);
	  				if (!originalUrl.contains("?")) {
	  					sb.append("?");
	  				} else {
	  					sb.append("&");
	  				}
	  				return sb.append("YWShowOriginal=0").toString();
				}
			} 
			else if(originalUrl != null && originalUrl.startsWith("http") && originalUrl.contains("taobaocdn") && !originalUrl.contains("_Q30g.jpg")) { //接入了tae的cdn的
    			// The tag is stripped and re-added: after the suffix when it followed "?", else after
    			// the rest of the query. For example, "a.jpg?YWOriginalImage=1" becomes
    			// "a.jpg_Q30g.jpg?YWOriginalImage=1" and "a.jpg?id=2&YWOriginalImage=1" becomes
    			// "a.jpg_Q30g.jpg?id=2&YWOriginalImage=1". A CDN URL with no tag falls through unchanged.
    			if(originalUrl.contains("?YWOriginalImage=1")) {
    				return new StringBuilder(originalUrl.replace("?YWOriginalImage=1", "").replace("?YWOriginalImage=0", "").replace(".jpg", ".jpg_Q30g.jpg?YWOriginalImage=1")).toString();
    			} else if(originalUrl.contains("?YWOriginalImage=0")) {
    				return new StringBuilder(originalUrl.replace("?YWOriginalImage=1", "").replace("?YWOriginalImage=0", "").replace(".jpg", ".jpg_Q30g.jpg?YWOriginalImage=0")).toString();
    			} else if(originalUrl.contains("&YWOriginalImage=1")) {
    				return new StringBuilder(originalUrl.replace("&YWOriginalImage=1", "").replace("&YWOriginalImage=0", "").replace(".jpg", ".jpg_Q30g.jpg")).append("&YWOriginalImage=1").toString();
    			} else if(originalUrl.contains("&YWOriginalImage=0")) {
    				return new StringBuilder(originalUrl.replace("&YWOriginalImage=1", "").replace("&YWOriginalImage=0", "").replace(".jpg", ".jpg_Q30g.jpg")).append("&YWOriginalImage=0").toString();
    			}
			}
		} else if(resolutionType == YWEnum.ShowImageResolutionType.THUMNAIL_IMAGE) { //缩略图模式
			// Thumbnail mode returns the thumbnail URL as given, null included.
			return thumnailUrl;
		} else if(resolutionType == YWEnum.ShowImageResolutionType.ORIGINAL_IMAGE) { //原图模式
			// Original mode only rewrites URLs carrying YWOriginalImage=1; any other URL falls
			// through to the final return unchanged.
			if(originalUrl != null && originalUrl.startsWith("http") && !originalUrl.contains("taobaocdn") && originalUrl.contains("YWOriginalImage=1")) {
				if(originalUrl.contains("YWShowOriginal")) {
					return originalUrl.replace("YWShowOriginal=0", "YWShowOriginal=1");
				} else {
					return new StringBuilder(originalUrl).append("&YWShowOriginal=1").toString();
				}
			} else if(originalUrl != null && originalUrl.startsWith("http") && originalUrl.contains("taobaocdn") && originalUrl.contains("YWOriginalImage=1")) {
				if(originalUrl.contains("?YWOriginalImage=1")) {
					// The quality suffix and the tag are removed, then the _g.jpg suffix and the
					// tag are re-added; for example "a.jpg_Q30g.jpg?YWOriginalImage=1" becomes
					// "a.jpg_g.jpg?YWOriginalImage=1".
					return new StringBuilder(originalUrl.replace("_Q30g.jpg", "").replace("?YWOriginalImage=1", "").replace(".jpg", ".jpg_g.jpg?YWOriginalImage=1")).toString();
				} else {
					// When the tag follows "&", only the suffix is swapped and the query stays in
					// place.
					return new StringBuilder(originalUrl.replace("_Q30g.jpg", "").replace(".jpg", ".jpg_g.jpg")).toString();
				}
			}
		} else {
			// Any other resolution type, null included, yields null.
			return null;
		}
		// Reached whenever no branch above rewrote the URL.
		return originalUrl;
	}

	/**
	 * 判定发送单条原图的时候，其url的意志是否是想用原图的
	 * @param url
	 * @return
	 */
	public static boolean isURLAndMeansWantToShowOriginal(String url) {
		// Returns true when YWShowOriginal=1 is present, or for a taobaocdn URL with none of the
		// _q50, _q30 or _q75 quality marks in either case; for example ".../a.jpg_Q30g.jpg" on the
		// CDN gives false. A null URL gives false.
		if(url != null) {
			if(url.contains("YWShowOriginal=1") ||
					(url.contains("taobaocdn") && !url.contains("_q50") && !url.contains("_Q50") 
							&& !url.contains("_q30") && !url.contains("_Q30") && !url.contains("_q75") && !url.contains("_Q75"))) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A null or empty path, or any exception thrown while checking the path, gives false.
	 */
	public static boolean isFileExist(String filePath)
	{
		try
		{
			if (!TextUtils.isEmpty(filePath)) {
				File f = new File(filePath);
				return f.exists();
			}
		}
		catch (Exception e)
		{
			return false;
		}
		return false;
	}
}
