package com.alibaba.tcms;

/**
 * 
 * 功能: TCM异步调用回调 <br>
 * 使用范例:<br> 
 * <code>
 * <br/> public void methodCall(){
 * <br/>     methodAsyncCall(new TCMCallback<Boolean>(){
 * <br/>			public void onSuccess(Boolean data) {
 * <br/>	            //todo
 * <br/>         }
 * <br/>	        public void onError(int errorCode, String errorMessage) {
 * <br/>		         //todo		         
 * <br/>	        }          
 * <br/>     });
 * <br/> }
 * </code>
 *
 */
public interface TCMCallback<T> {
	/**
     * 成功回调方法
     * @param data
	 */
	public void onSuccess(T data);
	/**
     * 失败回调方法
     * 
     * @param errorCode
     * @param errorMessage
     */
	public void onError(int errorCode, String errorMessage);
}
