package android.alibaba.voc.api;

import android.alibaba.support.base.service.pojo.VOCSuggestionInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.ocean.api.OceanApiDefaultParams;
import android.alibaba.support.ocean.api.OceanApiSignature;
import android.alibaba.voc.ApiVocConfig;
import android.nirvana.core.api.annotation.http._HTTP_PARAM;
import android.nirvana.core.api.annotation.http._HTTP_POST;
import android.nirvana.core.api.annotation.http._HTTP_URL;
import android.nirvana.core.api.annotation.http._HTTP_URL_DEFAULT;
import android.nirvana.core.api.annotation.http._HTTP_URL_SIGNATURE;

import com.alibaba.intl.android.network.exception.InvokeException;
import com.alibaba.intl.android.network.exception.ServerStatusException;

/**
 * 意见反馈 - API
 * */
public interface ApiVoc {
	
	/**
	 * 手机意见和建议
	 * @param loginId 用户loginId
	 * @param description 描述
	 * @param type 类型
	 * @param eMail 邮箱
	 * @param device 设备类型
	 * @param os 系统版本
	 * @param appVersion 版本
	 * @param imgs 图片信息（JSON 数组）
	 * @return VOCSuggestionInfo
	 * */
	@_HTTP_POST
	@_HTTP_URL_DEFAULT(using=OceanApiDefaultParams.class)
	@_HTTP_URL_SIGNATURE(using=OceanApiSignature.class)
	@_HTTP_URL(url=ApiVocConfig._MESSAGE_POST_VOC_SUGGESTION)
	OceanServerResponse<VOCSuggestionInfo> postVOCSuggestion(
			@_HTTP_PARAM("loginId") String loginId,
			@_HTTP_PARAM("eMail") String eMail,
			@_HTTP_PARAM("type") String type,
			@_HTTP_PARAM("description") String description,
			@_HTTP_PARAM("imgs") String imgs,
			@_HTTP_PARAM("device") String device,
			@_HTTP_PARAM("os") String os,
			@_HTTP_PARAM("appVersion") String appVersion,
			@_HTTP_PARAM("umidToken") String umidToken,
			@_HTTP_PARAM("uaToken") String uaToken,
			@_HTTP_PARAM("actionTimeStamp") long actionTimeStamp
	) throws ServerStatusException, InvokeException;


	/**
	 * 手机意见和建议
	 * @param loginId 用户loginId
	 * @param description 描述
	 * @param type 类型
	 * @param eMail 邮箱
	 * @param device 设备类型
	 * @param os 系统版本
	 * @param appVersion 版本
	 * @param imgs 图片信息（JSON 数组）
	 * @return VOCSuggestionInfo
	 * */
	@_HTTP_POST
	@_HTTP_URL_DEFAULT(using=OceanApiDefaultParams.class)
	@_HTTP_URL_SIGNATURE(using=OceanApiSignature.class)
	@_HTTP_URL(url=ApiVocConfig._MESSAGE_POST_VOC_SUGGESTION)
	OceanServerResponse<VOCSuggestionInfo> postVOCSuggestion(
			@_HTTP_PARAM("loginId") String loginId,
			@_HTTP_PARAM("eMail") String eMail,
			@_HTTP_PARAM("type") String type,
			@_HTTP_PARAM("description") String description,
			@_HTTP_PARAM("imgs") String imgs,
			@_HTTP_PARAM("device") String device,
			@_HTTP_PARAM("os") String os,
			@_HTTP_PARAM("platform") String platform,

			 /**  支持buyerapp反馈和sellerapp反馈***/
			@_HTTP_PARAM("appType") String appType,
			@_HTTP_PARAM("diagnoseInfo") String diagnoseInfo,
			@_HTTP_PARAM("appVersion") String appVersion
	) throws ServerStatusException, InvokeException;
	
}
