/*
 * Carries an image message's send resolution, big or original, between the message object, its URL
 * query flags, the upload parameters and the JSON ext data. The aim is for the same choice to hold
 * through upload, send and cloud sync. Most methods act only on subtypes 1, 6 and 7, as decided by
 * isOriginalPicRelatedType, and rewrite the message content through setContent. Preview sizing
 * reads width and height from the URL query, asks ImageMsgPacker for a display size, then builds a
 * preview URL with a crop suffix and thumb_width and thumb_height parameters.
 * reworkImageMessageItem corrects the resolution type before it generates the preview.
 */
package com.alibaba.util;

import android.graphics.Rect;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.YWEnum;
import com.alibaba.mobileim.channel.helper.ImageMsgPacker;
import com.alibaba.mobileim.channel.helper.WXMsgSendHandler;
import com.alibaba.mobileim.channel.message.IImageMsg;
import com.alibaba.mobileim.channel.message.IMsg;
import com.alibaba.mobileim.channel.message.MessageItem;
import com.alibaba.mobileim.channel.util.WXUtil;
import com.alibaba.mobileim.channel.util.WxLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理和协议比较相关的原图操作类
 *
 */
public class OriginalImageRelatedProtocolProcesser {
	
	private static String TAG = OriginalImageRelatedProtocolProcesser.class.getSimpleName();
	/**
	 * Query keys that generateNewSizeThumnailImageUrl appends; if either is already in the URL,
	 * nothing is appended again.
	 */
	private static final String THUMBWIDTH = "thumb_width";
	private static final String THUMBHEIGHT = "thumb_height";
	

	/**
	 * 上传文件的时候增加一些参数
	 * @param msg
	 * @param params
	 */
	public static void uploadFileAddParamIfIsOriginalImage(IImageMsg msg, Map<String, String> params) {
		// Any other resolution type adds no key and leaves params untouched.
		if(msg.getSendImageResolutionType() == YWEnum.SendImageResolutionType.BIG_IMAGE) {
			params.put("YWOriginalImage", "0"); //0表示大图
		} else if(msg.getSendImageResolutionType() == YWEnum.SendImageResolutionType.ORIGINAL_IMAGE) {
			params.put("YWOriginalImage", "1"); //1表示原图
		}
	}
	
	/**
	 * 发送消息包的时候增加一些参数用作tag
	 * @param message
	 * @param jsonObject
	 * @throws JSONException
	 */
	public static void generateExtDataToTagOriginalPicMessage(IMsg message, JSONObject jsonObject) throws JSONException {
		// Non-image messages and other subtypes leave the JSON unchanged. The fileSize key is
		// written for a matching subtype whatever its resolution type.
		if(message instanceof IImageMsg && isOriginalPicRelatedType(message)) {
			YWEnum.SendImageResolutionType sendImageResolutionType = ((IImageMsg)message).getSendImageResolutionType();
			if(sendImageResolutionType == YWEnum.SendImageResolutionType.BIG_IMAGE) {
				jsonObject.put("YWOriginalImage", 0);
			} else if(sendImageResolutionType == YWEnum.SendImageResolutionType.ORIGINAL_IMAGE) {
				jsonObject.put("YWOriginalImage", 1);
			}
			jsonObject.put("fileSize", ((IImageMsg)message).getFileSize());
		}
	}

	/**
	 * 根据消息的URL矫正一下消息的大图类型
	 * @param message
	 */
	public static void reworkMessageToSetSendImageResolutionByURL(WXMsgSendHandler.ISendImageMsg message) {
		// A YWOriginalImage=1 URL flag, or a type already set to ORIGINAL_IMAGE, gives
		// ORIGINAL_IMAGE; anything else, a null type included, becomes BIG_IMAGE.
		if(isOriginalPicRelatedType(message)) {
			if(hasOriginalImageAtServerJudgeByURL(message.getContent(), message)) {
				message.setSendImageResolutionType(YWEnum.SendImageResolutionType.ORIGINAL_IMAGE);
			} else {
				message.setSendImageResolutionType(YWEnum.SendImageResolutionType.BIG_IMAGE);
			}
		}
	}

	/**
	 * 用url生成新的缩略图地址
	 * @param url
	 * @param thumbImageWidth
	 * @param thumbImageHeight
	 * @return
	 */
	public static String generateNewSizeThumnailImageUrl(String url, int thumbImageWidth, int thumbImageHeight) {
		// A null or empty URL gives "" rather than null.
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		
		if(url.indexOf('?') == -1) {
			url = new StringBuilder(url).append("?").toString();
		}
		if (!TextUtils.isEmpty(url) && !url.contains(THUMBWIDTH) && !url.contains(THUMBHEIGHT)) {
			url = new StringBuilder(url).append("&").append(THUMBWIDTH).append("=").append(thumbImageWidth)
					.append("&").append(THUMBHEIGHT).append("=").append(thumbImageHeight).toString();
		}
		return url;
	}
	
	/**
	 * 这里用来根据上次用户发图的尺寸偏好来矫正消息
	 * @param preImageMsg 前一次发送消息
	 * @param message
	 */
	public static void reworkImageMessageBySendImageResolutionType(WXMsgSendHandler.ISendImageMsg preImageMsg, WXMsgSendHandler.ISendImageMsg message) {
		// Only content without a YWOriginalImage tag takes the previous message's choice; tagged
		// content keeps its own flag. The previous message is synced in either case.
		if(isOriginalPicRelatedType(message)) {
			if(preImageMsg.getSendImageResolutionType() == YWEnum.SendImageResolutionType.BIG_IMAGE &&  //上一条图片消息是大图
					!message.getContent().contains("YWOriginalImage")) {
				message.setContent(reworkURLBasedOnSendImageResolution(message, YWEnum.SendImageResolutionType.BIG_IMAGE)); //url设置为带YWOriginalImage=0的参数				
				message.setSendImageResolutionType(YWEnum.SendImageResolutionType.BIG_IMAGE);
			} else if(preImageMsg.getSendImageResolutionType() == YWEnum.SendImageResolutionType.ORIGINAL_IMAGE &&  //上一条图片消息是原图
					!message.getContent().contains("YWOriginalImage")) {
				message.setContent(reworkURLBasedOnSendImageResolution(message, YWEnum.SendImageResolutionType.ORIGINAL_IMAGE)); //url设置为带YWOriginalImage=1的参数
				message.setSendImageResolutionType(YWEnum.SendImageResolutionType.ORIGINAL_IMAGE);
			}
			
			//把矫正后的content和预览图同步给前一条消息
			preImageMsg.setContent(message.getContent());
			preImageMsg.setPreviewUrl(message.getImagePreUrl());
		}
	}
	
	/**
	 * 如果可以获得SendImageResolutionType.则setContent的时候再明确好YWOriginalImage参数的值
	 * @param sendImageMsg
	 * @param resolutionType
	 * @return
	 */
	public static String reworkURLBasedOnSendImageResolution(WXMsgSendHandler.ISendImageMsg sendImageMsg, YWEnum.SendImageResolutionType resolutionType) {
		// Content comes back unchanged for other subtypes or for a resolution type that is neither
		// big nor original.
		if(isOriginalPicRelatedType(sendImageMsg)) {
			if(resolutionType == YWEnum.SendImageResolutionType.BIG_IMAGE) {
				if(sendImageMsg.getContent().contains("taobaocdn")) { //如果是tae的大图的话
					// For CDN URLs everything from "?YWOriginalImage" on is dropped and fresh
					// flags are appended; for example "a.jpg?YWOriginalImage=1" becomes
					// "a.jpg?YWOriginalImage=0&YWShowOriginal=1".
					return new StringBuilder(stripCdnResolutionQuery(sendImageMsg.getContent())).append("?YWOriginalImage=0&YWShowOriginal=1").toString();
				} else { //如果不是阿里的
					// Only "&"-prefixed flags are stripped before new ones are appended with "&",
					// so repeated calls do not pile up flags on such URLs.
					String url = sendImageMsg.getContent()
							  .replaceAll("&YWOriginalImage=0", "")
							  .replaceAll("&YWOriginalImage=1", "")
							  .replaceAll("&YWShowOriginal=1", "")
							  .replaceAll("&YWShowOriginal=0", "");
					return new StringBuilder(url).append("&YWOriginalImage=0&YWShowOriginal=1").toString();
				}
			} else if(resolutionType == YWEnum.SendImageResolutionType.ORIGINAL_IMAGE) {
				if(sendImageMsg.getContent().contains("taobaocdn")) {
					return new StringBuilder(stripCdnResolutionQuery(sendImageMsg.getContent())).append("?YWOriginalImage=1&YWShowOriginal=1").toString();
				} else {
					String url = sendImageMsg.getContent()
							  .replaceAll("&YWOriginalImage=0", "")
							  .replaceAll("&YWOriginalImage=1", "")
							  .replaceAll("&YWShowOriginal=1", "")
							  .replaceAll("&YWShowOriginal=0", "");
					return new StringBuilder(url).append("&YWOriginalImage=1&YWShowOriginal=1").toString();
				}
			}
		}
		return sendImageMsg.getContent();
	}
	
	/**
	 * 用Json对象来复原云端同步消息的图片大小，
	 * 用ext扩展字段来复原OriginalImage字段和文件大小
	 * @param messageItem
	 * @param jsonObject
	 */
	public static void useExtDataToProcessCloudSyncPicMessage(MessageItem messageItem, JSONObject jsonObject) throws JSONException {
		if(IMChannel.DEBUG) {
			if(jsonObject != null) {
				WxLog.d(TAG+"@OriginalPic", "［漫游］ jsonObject： " + jsonObject.toString());
			}
		}
		// Every exception, including the one from a null jsonObject, is caught and logged here.
		// Updates made before the failing step remain.
		try {
			if (jsonObject.has("imgSize")) {
				// The imgSize object must hold both integers w and h; a missing one throws, and
				// the remaining steps are skipped.
				JSONObject imgSize = jsonObject.getJSONObject("imgSize");
				int imgWidth = imgSize.getInt("w");
				int imgHeight = imgSize.getInt("h");
				
				if (IMChannel.DEBUG) {
					WxLog.d(TAG+"@OriginalPic", "漫游，带下来imgWidth = "+imgWidth + " , imgHeight = "+imgHeight);
				}
				
				if (messageItem != null) {
					messageItem.setWidth(imgWidth);
					messageItem.setHeight(imgHeight);
					if (IMChannel.DEBUG) {
						WxLog.d(TAG+"@OriginalPic", "设置给MessageItem@"+messageItem.hashCode());
					}
				}
				
			}
			
			// extData may be a JSON object or a string holding JSON; if neither parses, the method
			// returns early and skips feedback_info.
			if (jsonObject.has("extData")) {
				JSONObject jo = null;
				try {
					jo = jsonObject.getJSONObject("extData");
				} catch (JSONException e) {
					//extData也可能是字符串形式的json
					try {
						jo = new JSONObject(jsonObject.getString("extData"));
					} catch (Exception e1) {
						return;
					}
				}
				// A value of 0 or 1 sets both the type and the content URL; other values are
				// ignored. The content rewrite itself acts only for subtypes 1, 6 and 7.
				if (jo.has("YWOriginalImage")) {
					int YWOriginalImage = jo.getInt("YWOriginalImage");
					
					if(messageItem != null) {
						if(YWOriginalImage == 0) { //0表示大图
							messageItem.setSendImageResolutionType(YWEnum.SendImageResolutionType.BIG_IMAGE);
							if(messageItem.getContent() != null) {
								messageItem.setContent(reworkURLBasedOnSendImageResolution(messageItem, YWEnum.SendImageResolutionType.BIG_IMAGE));
							}
						} else if(YWOriginalImage == 1) {
							messageItem.setSendImageResolutionType(YWEnum.SendImageResolutionType.ORIGINAL_IMAGE);
							if(messageItem.getContent() != null) {
								messageItem.setContent(reworkURLBasedOnSendImageResolution(messageItem, YWEnum.SendImageResolutionType.ORIGINAL_IMAGE));
							}
						}
					}
				} 
				if(jo.has("fileSize")) {
					int fileSize = jo.getInt("fileSize");
					if(messageItem != null) {
						messageItem.setFileSize(fileSize);
					}
				}
			}
			
			if(jsonObject.has("feedback_info")) {
				// optString turns a non-string value into its string form instead of throwing.
				String feedbackInfo = jsonObject.optString("feedback_info");
				Map<String, String> exInfo = messageItem.getMsgExInfo();
				if(exInfo == null) {
					exInfo = new HashMap<String, String>();
				}
				exInfo.put("feedback_info", feedbackInfo);
				
			}
			
		} catch (Exception e) {
			WxLog.e("WxException", e.getMessage(), e);
		}
	}
	
	/**
	 * 通过解析extData矫正原图类型
	 * @param messageItem
	 * @param isReworked
	 * @param jsonObject
	 * @return
	 */
	public static boolean isReworkedOriginalPicMessageByExtData(MessageItem messageItem, boolean isReworked, JSONObject jsonObject) {
		// When the key is absent, isReworked is returned as passed in. When it is present, the
		// result is true even for values other than 0 and 1; a non-numeric value reads as 0 and
		// sets BIG_IMAGE.
		if(jsonObject.has("YWOriginalImage")) {
			int YWOriginalImage = jsonObject.optInt("YWOriginalImage");
			if(YWOriginalImage == 0) { //ext标志为大图
				messageItem.setSendImageResolutionType(YWEnum.SendImageResolutionType.BIG_IMAGE);
			} else if(YWOriginalImage == 1) { //ext标志为原图
				messageItem.setSendImageResolutionType(YWEnum.SendImageResolutionType.ORIGINAL_IMAGE);
			}
			isReworked = true;
		}
		return isReworked;
	}
	
	/**
	 * 重新处理原图相关消息的类型和预览图url
	 * @param messageItem
	 * @param url
	 * @param isHttps
	 */
	public static void reworkImageMessageItem(MessageItem messageItem, String url, boolean isHttps) {
		// Both steps read and write the same messageItem, with the type corrected first.
		reworkMessageToSetSendImageResolutionByURL(messageItem);
		generateImagePreViewUrl(messageItem, url, isHttps);
	}
	
	/**
	 * 根据url生成第一次见图的大小和预览图
	 * @param messageItem
	 * @param url
	 * @param isHttps
	 */
	public static void generateImagePreViewUrl(MessageItem messageItem, String url, boolean isHttps) {
		// A new ImageMsgPacker is built on each call from the application context. Without width
		// or height in the URL, generateImageSize passes -1 for that side.
		ImageMsgPacker tmp = new ImageMsgPacker(IMChannel.getApplication());
		WxLog.d(TAG, "generateImagePreViewUrl " + tmp);
		if (tmp != null) {
			Rect imagePreImageSize = tmp.getPreImageSize(generateImageSize(url));
			messageItem.setWidth(imagePreImageSize.width());
			messageItem.setHeight(imagePreImageSize.height());
			
			// Starts from the message's current preview URL. Private download links then switch to
			// the thumbnail endpoint, with their resolution flags removed.
			String imageUrl = WXUtil.checkHttpUrl(messageItem.getImagePreUrl());
			
	        if (url.startsWith("http") && url.contains("mobileimweb/fileupload/downloadPriFile.do")) {
	        	imageUrl = url.replace("downloadPriFile.do", "getThumbnail.do")
	        				  .replace("&YWOriginalImage=0", "")
	        				  .replace("&YWOriginalImage=1", "")
	        				  .replace("&YWShowOriginal=1", "")
	        				  .replace("&YWShowOriginal=0", ""); //这里的preViewURL需要去掉相关的
	        } 
	        
	        // The crop suffix is added only on the HTTPS path, and only for a non-empty URL.
	        if(isHttps) {
	        	if(!TextUtils.isEmpty(imageUrl)) {
	        		imageUrl = cropAndReworkImagePreUrl(imageUrl, imagePreImageSize.width(), imagePreImageSize.height());
	        	}
	        }
	        // Size parameters are appended last; an empty URL here ends up as "".
	        imageUrl = generateNewSizeThumnailImageUrl(imageUrl, imagePreImageSize.width(), imagePreImageSize.height());
	        messageItem.setPreviewUrl(imageUrl); 
		}
	}
	
	/**
	 * 处理预览图
	 * @param url
	 */
	public static String reworkImageThumnailUrl(String url) {
		ImageMsgPacker tmp = new ImageMsgPacker(IMChannel.getApplication());
		// Uses ImageMsgPacker's default preview size; the GIF variant below uses its GIF defaults.
		url = cropAndReworkImagePreUrl(url, tmp.getDefaultWidth(), tmp.getDefaultHeight());
		return url;
	}
	
	/**
	 *　处理预览图
	 * @param url
	 * @return
	 */
	public static String reworkGifThumnailUrl(String url) {
		ImageMsgPacker tmp = new ImageMsgPacker(IMChannel.getApplication());
		url = cropAndReworkImagePreUrl(url, tmp.getDefaultGifWidth(), tmp.getDefaultGifHeight());
		return url;
	}
	
	/**
	 * 生成新的预览图url
	 * 　_100x70g.jpg
	 * @param imageUrl
	 * @param width
	 * @param height
	 * @return
	 */
	public static String cropAndReworkImagePreUrl(String imageUrl, int width, int height) {
		if(!TextUtils.isEmpty(imageUrl)) {
			int index = imageUrl.lastIndexOf("?");
			if(index > 0) {
				imageUrl = imageUrl.substring(0, index);
			}
			
			index = imageUrl.lastIndexOf("_");
			if(index > 0) {
				String end = imageUrl.substring(index);
				if(!end.contains("x") || !end.contains("jpg")) {
					imageUrl = new StringBuilder(imageUrl).append("_").append(width).append("x").append(height).append("g").append(".jpg").toString();
				}
			} else {
				imageUrl = new StringBuilder(imageUrl).append("_").append(width).append("x").append(height).append("g").append(".jpg").toString();
			}
			
		} else {
			// A null or empty input gives null.
			imageUrl = null;
		}
		
		return imageUrl;
	}
	
	
	/**
	 * 根据服务端URL中的width和height参数生成缩略图的大小
	 * @param url
	 * @return
	 */
	public static Rect generateImageSize(String url) {
		// Left and top are 0, so width() and height() equal the parsed values; -1 marks a missing
		// one. Only a URL with exactly one "?" and digit-only values is read; for example
		// "...?width=640&height=480" gives Rect(0,0,640,480).
		Rect rect = new Rect(0, 0, -1, -1);
		if(!TextUtils.isEmpty(url)) {
			String[] sparts = url.split("\\?");
			if(sparts != null && sparts.length == 2) {
				String tmp = sparts[1];
				if(tmp != null) {
					String[] tmps = tmp.split("&");
					if(tmps != null) {
						if(tmps.length > 0) {
							for(String sub : tmps) {
								if(sub != null) {
									String[] subs = sub.split("=");
									if(subs != null && subs.length == 2) {
										if(subs[0].equals("width") && (TextUtils.isDigitsOnly(subs[1]))) {
											rect.right = Integer.parseInt(subs[1]);
										} else if(subs[0].equals("height") && (TextUtils.isDigitsOnly(subs[1]))) {
											rect.bottom = Integer.parseInt(subs[1]);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
		return rect;
	}
	
	/**
	 * 消息是否是原图相关的消息(子类型1、6、7)
	 * @param message
	 * @return
	 */
	public static boolean isOriginalPicRelatedType(IMsg message) {
		return message.getSubType() == 1 || 
				message.getSubType() == 6 ||
				message.getSubType() == 7;
	}
	
	/**
	 * 根据URL或消息的发送类型判定是否服务端意向是原图
	 * @param originalURL
	 * @param imMsg
	 * @return
	 */
	public static boolean hasOriginalImageAtServerJudgeByURL(String originalURL, IImageMsg imMsg) {
		// && binds tighter than ||, so either test alone returns true; for example, a null URL
		// with an ORIGINAL_IMAGE message gives true.
		if(originalURL != null && originalURL.startsWith("http") && originalURL.contains("YWOriginalImage=1") || 
				(imMsg != null && imMsg.getSendImageResolutionType() == YWEnum.SendImageResolutionType.ORIGINAL_IMAGE)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Cuts at the first "?YWOriginalImage"; a URL whose flag follows "&" is returned whole.
	 */
	private static String stripCdnResolutionQuery(String url) {
		int index = url.indexOf("?YWOriginalImage");
		return index >= 0 ? url.substring(0, index) : url;
	}
	
}
