/*
 * Submits feedback suggestions. Each postVOCSuggestion overload first turns the local image paths
 * into a JSON array string through updateAttachment. That method calls rfqMediaFileUpload once per
 * file and collects the upload results. The overload then passes the string, with the other
 * fields, to the ApiVoc service held in apiVoc. rfqMediaFileUpload sorts a file into a media or
 * image rule by its extension, enforces that rule's size cap, uploads the file and parses the
 * reply into an Fs2UploadResult. Uploads happen before the suggestion is posted, so a later
 * exception or null return leaves files that were already uploaded in place.
 */
package android.alibaba.voc.biz;

import android.alibaba.support.AppApiConfig;
import android.alibaba.support.base.service.pojo.VOCSuggestionInfo;
import android.alibaba.support.fs2.upload.Fs2UploadResult;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.util.AppTypeHelper;
import android.alibaba.support.util.FileUtil;
import android.alibaba.support.util.WuaUtil;
import android.alibaba.voc.api.ApiVoc;
import android.util.Log;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

import java.io.File;
import java.util.ArrayList;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppContextHolder;
import unnamed.HttpRequestClient;
import unnamed.ServiceCache;
import unnamed.StringUtils;

public class BizVoc {

	/**
	 * Created lazily on the first getInstance call; synchronized makes the null check and the
	 * creation one step, so concurrent first callers share a single instance.
	 */
	private static BizVoc sSingltone = null;
	public static synchronized BizVoc getInstance() {
		if(sSingltone == null){
			sSingltone = new BizVoc();
		}
		return sSingltone;
	}
	
	private ApiVoc apiVoc;
	
	
	
	/**
	 * Resolves the ApiVoc implementation once from ServiceCache; every post goes through this
	 * reference.
	 */
	public BizVoc(){
		apiVoc = ServiceCache.getService(ApiVoc.class);
	}
	
	/**
	 * Uploads attachments with the loginId-taking helpers, then adds the Wua umid token, ua token
	 * and action time to the request. Returns the parsed body only when responseCode is 200; a
	 * null response or any other code yields null.
	 */
	public VOCSuggestionInfo postVOCSuggestion(String loginId, String eMail,
                                               String type, String description, ArrayList<String> imagePaths, String device, String os,
                                               String appVersion ) throws ServerStatusException, InvokeException {
		
		String imgs = updateAttachment(loginId,imagePaths);
		WuaUtil.Wua wua=WuaUtil.getWua(AppContextHolder.getInstance().getContext(),"YOUR_APP_KEY");
		// Without Wua tokens nothing is posted and null is returned, even though the attachments
		// above have already been uploaded.
		if(wua==null){
			return null;
		}
		OceanServerResponse<VOCSuggestionInfo> response = apiVoc.postVOCSuggestion(loginId, eMail, type, description, imgs, device, os, appVersion,
																		wua.getUmidToken(),wua.getUaToken(),wua.getActionTime());
		if(response == null)
			return null;
		
		VOCSuggestionInfo voc = null;
		if(response.responseCode == 200){
			voc = response.getBody(VOCSuggestionInfo.class);
		}
		return voc;
	}
	/**
	 * Posts with platform fixed to "ANDROID", appType derived from the app style, and extra
	 * diagnoseInfo; a null loginId is replaced by an empty string before the call.
	 */
	public VOCSuggestionInfo postVOCSuggestion(String loginId, String eMail,
			String type, String description, ArrayList<String> imagePaths, String device, String os,
			String appVersion, String diagnoseInfo ) throws ServerStatusException, InvokeException {

		loginId = (loginId==null? "": loginId);
		String imgs = updateAttachment(imagePaths);
		// Seller-style apps report "aliseller_android" and all others report "alibuyer_android".
		OceanServerResponse<VOCSuggestionInfo> response = apiVoc.postVOCSuggestion(loginId, eMail, type, description, imgs, device, os, "ANDROID",
				AppTypeHelper.isSellerAppStyle()? "aliseller_android": "alibuyer_android", diagnoseInfo, appVersion);
		if(response == null)
			return null;

		VOCSuggestionInfo voc = null;
		if(response.responseCode == 200){
			Log.i("diagnoseInfo", "response = " + response.toString());
			voc = response.getBody(VOCSuggestionInfo.class);
		}
		return voc;
	}
	/**
	 * Works like the previous overload, except that the caller chooses appType. A 200 response is
	 * logged under the "diagnoseInfo" tag before its body is parsed.
	 */
	public VOCSuggestionInfo postVOCSuggestion(String loginId, String appType, String eMail,
											   String type, String description, ArrayList<String> imagePaths, String device, String os,
											   String appVersion, String diagnoseInfo ) throws ServerStatusException, InvokeException {

		loginId = (loginId==null? "": loginId);
		String imgs = updateAttachment(imagePaths);
		OceanServerResponse<VOCSuggestionInfo> response = apiVoc.postVOCSuggestion(loginId, eMail, type, description, imgs, device, os, "ANDROID", appType, diagnoseInfo, appVersion);
		if(response == null)
			return null;

		VOCSuggestionInfo voc = null;
		if(response.responseCode == 200){
			Log.i("diagnoseInfo", "response = " + response.toString());
			voc = response.getBody(VOCSuggestionInfo.class);
		}
		return voc;
	}
	/**
	 * 上传附件，返回附件信息的 JSON 数组字符串
	 * @throws InvokeException 
	 */
	public String updateAttachment(String loginId, ArrayList<String> imagePaths) throws InvokeException{
		// Builds one JSON object per successfully uploaded path; an empty list gives "[]" and a
		// null list throws NullPointerException. An InvokeException from any upload ends the loop
		// and propagates, so the entries gathered so far are discarded.
		JSONArray objs = new JSONArray();
		for (String imgPath : imagePaths) {
			JSONObject jsonObject = new JSONObject();
			Fs2UploadResult result = rfqMediaFileUpload(loginId, imgPath);
			// Missing files and uploads with no parsable result are skipped, so the array can be
			// shorter than imagePaths.
			if(result == null){
				continue;
			}
			try {
				jsonObject.put("attachmentType",0);
				String url = result.getFs_url();
				// Keeps the text after the last '/'. A path without '/' gives -1+1 = 0, so the
				// whole path is kept; "a/b/c.png" gives "c.png".
				String oraginalFileName = imgPath.substring(imgPath.lastIndexOf("/")+1);
				if(url != null){
					// The extension keeps its dot, so "x/y.png" gives ".png". A url with no dot,
					// or with a dot only at index 0, falls back to "jpg" without a dot.
					int index = url.lastIndexOf(".");
					String fileExt = "jpg";
					if(index > 0){
						fileExt = url.substring(index);
					}
					jsonObject.put("fileExt", fileExt);
				}
				jsonObject.put("fileServerFileName",url);
				jsonObject.put("oraginalFileName",oraginalFileName);
				jsonObject.put("fileUrl",result.getUrl());
				jsonObject.put("size",result.getSize());
				
				objs.put(jsonObject);
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return objs.toString();
	}
	
	/**
	 * 上传附件，返回附件信息的 JSON 数组字符串
	 * @throws InvokeException
	 */
	public String updateAttachment( ArrayList<String> imagePaths) throws InvokeException{
		// Builds the same JSON as the loginId overload, but uploads through the single-argument
		// rfqMediaFileUpload.
		JSONArray objs = new JSONArray();
		for (String imgPath : imagePaths) {
			JSONObject jsonObject = new JSONObject();
			Fs2UploadResult result = rfqMediaFileUpload( imgPath);
			if(result == null){
				continue;
			}
			try {
				jsonObject.put("attachmentType",0);
				String url = result.getFs_url();
				String oraginalFileName = imgPath.substring(imgPath.lastIndexOf("/")+1);
				if(url != null){
					int index = url.lastIndexOf(".");
					String fileExt = "jpg";
					if(index > 0){
						fileExt = url.substring(index);
					}
					jsonObject.put("fileExt", fileExt);
				}
				jsonObject.put("fileServerFileName",url);
				jsonObject.put("oraginalFileName",oraginalFileName);
				jsonObject.put("fileUrl",result.getUrl());
				jsonObject.put("size",result.getSize());

				objs.put(jsonObject);
			}catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return objs.toString();
	}
	/**
	 * Returns null when the file is missing, has no extension, or gets an upload reply that is
	 * empty or fails to parse into Fs2UploadResult. Throws InvokeException 1010 when the file
	 * reaches its rule's cap and 1011 when the extension matches neither rule.
	 */
	static public Fs2UploadResult rfqMediaFileUpload(String filePath) throws InvokeException {
		File file=new File(filePath);
		if(file==null||!file.exists()){
			return null;
		}
		Fs2UploadResult result=null;
		long size=file.length();
		String fileExt= FileUtil.getExtensionName(file);
		if(fileExt!=null)
		{
			String bizType="";
			String bizCode="";
			// Media extensions are checked first; a match here fixes the rule, and the image list
			// is not consulted.
			for(String ext:AppApiConfig.FileServer2Constants.IMediaFileRule.extensions)
			{
				// On a match, size is compared with 20971520 bytes (20 × 1024 × 1024); a file of
				// exactly that size is rejected because the test is a strict less-than.
				if(ext.equals(fileExt))
				{
					// 媒体文件上限 20 MB
					if(size<20971520L){
						bizType = "rfqMediaRule";
						bizCode = "default";
					}
					else
					{
						throw new InvokeException(1010,"The file size is over maximum limit.");
					}
					break;
				}
			}
			// An empty bizCode means no media match, so the image rule is tried. Its cap is
			// 1048576 bytes (1024 × 1024), so a 2000000-byte image is rejected with 1010.
			if(StringUtils.isEmpty(bizCode))
			{
				for(String ext:AppApiConfig.FileServer2Constants.IImageFileRule.extensions)
				{
					if(ext.equals(fileExt))
					{
						// 图片上限 1 MB
						if(size<1048576L){
							bizType = "rfqMediaImageRule";
							bizCode = "image";
						}
						else
						{
							throw new InvokeException(1010,"The file size is over maximum limit.");
						}
						break;
					}
				}
			}
			// A bizCode still empty after both lists means the extension is unsupported.
			if(StringUtils.isEmpty(bizCode))
			{
				throw new InvokeException(1011,"The file format invalid.");
			}
			  // Sends the file with the chosen bizType and bizCode; any exception while parsing
			  // the reply is swallowed and reported as a null result.
			  String responseString = HttpRequestClient.uploadFile("https://upload.example/mupload", bizType, bizCode, file);
				if(!StringUtils.isEmpty(responseString)){
					try {
						ObjectMapper mapper=new ObjectMapper();
						result=mapper.readValue(responseString,Fs2UploadResult.class);
					} catch (Exception e) {
						result=null;
					}
				}
		}
		return result;
	}

	/**
	 * Applies the same classification, size limits, upload and parsing as the single-argument
	 * overload.
	 */
	static public Fs2UploadResult rfqMediaFileUpload(String loginId, String filePath) throws InvokeException {
		File file=new File(filePath);
		if(file==null||!file.exists()){
			return null;
		}
		Fs2UploadResult result=null;
		long size=file.length();
		String fileExt= FileUtil.getExtensionName(file);
		if(fileExt!=null)
		{
			String bizType="";
			String bizCode="";
			// Media rule first, with the same strict 20971520-byte cap.
			for(String ext:AppApiConfig.FileServer2Constants.IMediaFileRule.extensions)
			{
				if(ext.equals(fileExt))
				{
					// 媒体文件上限 20 MB
					if(size<20971520L){
						bizType = "rfqMediaRule";
						bizCode = "default";
					}
					else
					{
						throw new InvokeException(1010,"The file size is over maximum limit.");
					}
					break;
				}
			}
			// Falls back to the image rule, with its strict 1048576-byte cap, only when no media
			// extension matched.
			if(StringUtils.isEmpty(bizCode))
			{
				for(String ext:AppApiConfig.FileServer2Constants.IImageFileRule.extensions)
				{
					if(ext.equals(fileExt))
					{
						// 图片上限 1 MB
						if(size<1048576L){
							bizType = "rfqMediaImageRule";
							bizCode = "image";
						}
						else
						{
							throw new InvokeException(1010,"The file size is over maximum limit.");
						}
						break;
					}
				}
			}
			if(StringUtils.isEmpty(bizCode))
			{
				throw new InvokeException(1011,"The file format invalid.");
			}
			String responseString = HttpRequestClient.uploadFile("https://upload.example/mupload", bizType, bizCode, file);
			// An empty response leaves result null, just like a missing file.
			if(!StringUtils.isEmpty(responseString)){
				try {
					ObjectMapper mapper=new ObjectMapper();
					result=mapper.readValue(responseString,Fs2UploadResult.class);
				} catch (Exception e) {
					result=null;
				}
			}
		}
		return result;
	}
}
