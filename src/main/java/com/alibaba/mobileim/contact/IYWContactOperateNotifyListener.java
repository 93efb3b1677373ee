package com.alibaba.mobileim.contact;

/**
 * 联系人操作结果回调接口
 *
 */
public interface IYWContactOperateNotifyListener {
	
	/**
	 * 加好友操作后，收到执行结果通知
	 */
	public void onNotifyAddOK(IYWContact contact);

	/**
	 * 收到添加方需要本方确认的通知时
	 */
	public void onVerifyAddRequest(IYWContact contact,String msg);
	
	/**
	 * 同步离线时，添加成功时通知此接口
	 */
	public void onSyncAddOKNotify(IYWContact contact);
	
	/**
	 * 同步离线时，删除时或拒绝加好友或黑名单解除时通知此接口
	 */
	public void onDeleteOKNotify(IYWContact contact);
	
	/**
	 * 允许被添加为好友请求时
	 */
	public void onAcceptVerifyRequest(IYWContact contact);
	/**
	 * 拒绝被添加请求时
	 */
	public void onDenyVerifyRequest(IYWContact contact);
	
}
