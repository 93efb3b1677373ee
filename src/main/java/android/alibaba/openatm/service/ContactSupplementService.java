/*
 * Generic contract for adding extra contact details to string-keyed ImUser maps. It merges a
 * ListPojo result or an Item list into the map, fetches details from the server synchronously or
 * asynchronously, reads them from cache, or saves them to cache.
 */
package android.alibaba.openatm.service;

import android.alibaba.openatm.model.ImUser;

import java.util.List;
import java.util.Map;

public interface ContactSupplementService<ListPojo,Item> {
	
	public Map<String,ImUser> mergeInfo2ImUser(Map<String,ImUser> imUsers,ListPojo intlProfileResult);
	
	public Map<String,ImUser> mergeInfo2ImUser(Map<String,ImUser>  imUserMap, List<Item> records);
	
	public ListPojo getIntlContactInfoFromServer(Map<String,ImUser> imuserMap);
	
	public ListPojo getIntlContactInfoFromCache(Map<String,ImUser> imCoreUserMapCache);
	
	public void getIntlContactInfoFromServerAsync(Map<String,ImUser> imuserMap);
	
	public void saveIntlContact2Cache(ListPojo cache);

}
