/*
 * Storage row for a shop conversation's self-help menu: the conversation id, the raw menu JSON and
 * the last update time. The cursor constructor and getContentValues use the same three column
 * names, so renaming a column on one side requires renaming it on the other.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.mobileim.lib.model.datamodel.IDBModel;
import com.pnf.dex2jar3;

/**
 * 自助业务菜单
 * 
 */
public class ShopMenuRecord implements IDBModel{
	
	private String conversationId;	// 会话id
	private String menuJson;		// menuJson，菜单的原始Json串
	private long lastUpdateTime;	// 菜单最后一次更新时间戳
	
	public ShopMenuRecord(){
		
	}
	
	/**
	 * Reads the row the cursor currently points at, so the caller has to position the cursor
	 * first.
	 */
	public ShopMenuRecord(Cursor cursor){
		conversationId = cursor.getString(cursor.getColumnIndex("shopConversationId"));
		menuJson = cursor.getString(cursor.getColumnIndex("selfMenuJson"));
		lastUpdateTime = cursor.getLong(cursor.getColumnIndex("lastUpdateTime"));
	}

	@Override
	public ContentValues getContentValues() {
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		ContentValues values = new ContentValues();
		values.put("shopConversationId", conversationId);
		values.put("selfMenuJson", menuJson);
		values.put("lastUpdateTime", lastUpdateTime);
		return values;
	}

	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public String getMenuJson() {
		return menuJson;
	}

	public void setMenuJson(String menuJson) {
		this.menuJson = menuJson;
	}

	public long getLastUpdateTime(){
		dex2jar3.b(dex2jar3.a() ? 1 : 0);
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime){
		this.lastUpdateTime = lastUpdateTime;
	}
}
