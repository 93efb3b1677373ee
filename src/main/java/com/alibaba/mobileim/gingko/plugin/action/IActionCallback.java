package com.alibaba.mobileim.gingko.plugin.action;

import android.content.Intent;

import java.util.Map;

/**
 * 插件回调接口
 *
 */
public interface IActionCallback {
  /**
   * These are the codes passed to onError. Callers compare against them, so the values must stay
   * fixed.
   */
  public static final int ERROR = 0;
  public static final int ERROR_UNPACK_ERR = 254; //拆包错误
  public static final int ERROR_SERVER_ERR = 255; //服务端错误
  public static final int ERROR_NETWORK_NULL = 1; //网络断开
  
  /**
   * 调用成功回调
   *
   * @param data 数据
   */
  public void onSuccess(Map<String, Object> data);
  
  /**
   * 错误回调
   *
   * @param code    异常code
   * @param message 异常描述信息
   */
  public void onError(int code, String message);
  
  
  public void onSuccessResultIntent(int resultCode, Intent result);
}
