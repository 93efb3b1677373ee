package android.alibaba.member.sdk.cache;

import android.alibaba.member.sdk.pojo.ContactInfo;

/**
 * Local store of contact profiles, saved and looked up by login id.
 */
public interface IContactCache {

	/**
	 * 初始化平台联系人数据库
	 */
	public void initCache();

	/**
	 * 从数据库获取联系人信息
	 * 
	 * @param loginId
	 *            联系人ID
	 * @return 联系人对象
	 */
	public ContactInfo getContactInfoFormCacheByLoginId(String loginId);

	/**
	 * 将联系人信息缓存到数据库
	 * 
	 * @param contactInfo
	 *            联系人对象
	 */
	public void cacheContactInfo(ContactInfo contactInfo);
}
