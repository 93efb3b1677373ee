/*
 * Holds one shop conversation's self-help menu: the raw menu JSON, its update time, the parsed
 * top-level items and the background settings. Every constructor that takes JSON, setMenuJson and
 * refresh route through parseMenuJson. That method rebuilds items and, for an object-shaped
 * string, re-reads the bg block through parseBackground. toRecord copies the id, JSON and
 * timestamp into a ShopMenuRecord for storage.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.util.WxLog;
import com.pnf.dex2jar0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本地菜单的存储模型
 */
public class SelfHelpMenuConfig {
	
	private final static String TAG = "SelfHelpMenu";
	
	private String conversationId;		// 菜单id，为店铺会话的Id
	@Deprecated
	private ArrayList<MenuGroup> groups; 	// 菜单分组
	/**
	 * Rebuilt in place by each parse; only entries whose action and type are both non-empty are
	 * kept.
	 */
	private ArrayList<SelfHelpMenuItem> items;	// 菜单项
	private String menuJson;
	private long lastUpdateTime;

	public  SelfHelpMenuConfig(){
		
	}
	
	public SelfHelpMenuConfig(String conversationId, String menuJson, long updateTime){
		this.conversationId = conversationId;
		this.menuJson = menuJson;
		this.lastUpdateTime = updateTime;
		parseMenuJson(menuJson);
	}
	
	public SelfHelpMenuConfig(String conversationId, String menuJson){
		this.conversationId = conversationId;
		this.menuJson = menuJson;
		// 解析 menuJson 的内容
		parseMenuJson(menuJson);
	}
	
	/**
	 * 根据自助业务菜单记录的信息，组装菜单配置
	 */
	public SelfHelpMenuConfig(ShopMenuRecord record) {
		// lastUpdateTime is not read from the record, so it stays 0 unless setLastUpdateTime is
		// called.
		this.conversationId = record.getConversationId();
		this.menuJson = record.getMenuJson();
		parseMenuJson(record.getMenuJson());
	}
	
	/**
	 * 重新解析 menuJson
	 */
	public void refresh () {
		parseMenuJson(menuJson);
	}
	
	/**
	 * 解析 menuJson
	 * @param menuJson
	 */
	private void parseMenuJson(String menuJson) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		JSONArray menuArray = null;
		try {
			// parseBackground runs only for object-shaped JSON, so a bare-array string leaves the
			// previous background values untouched.
			try {

				//menuJson不是JSONObject格式时，直接按JSONArray解析
				JSONObject objectJson = new JSONObject(menuJson);

				parseBackground(objectJson);

				// Without subMenu, menuArray stays null and the items list ends up empty after the
				// clear below.
				if(objectJson.has("subMenu")) {
					menuArray = objectJson.getJSONArray("subMenu");
				}

			} catch (Exception e) {
				menuArray = new JSONArray(menuJson);
			}

			// Clearing happens only after the string parsed in one of the two shapes; if both
			// fail, the JSONException skips this step and the previous items survive.
			if(items == null) {
				items = new ArrayList<SelfHelpMenuItem>();
			} else {
				items.clear();
			}

			if(menuArray != null) {
				for (int i = 0; i < menuArray.length(); i++) {
					// A JSONException from a non-object element ends the loop and leaves the items
					// added so far in the list.
					JSONObject object = menuArray.getJSONObject(i);
					SelfHelpMenuItem firstItem = new SelfHelpMenuItem();
					if (object.has("id")) {
						firstItem.setId(object.getString("id"));
					}
					if (object.has("title")) {
						firstItem.setTitle(object.getString("title"));
					}
					if (object.has("action")) {
						firstItem.setAction(object.getString("action"));
					}
					if (object.has("type")) {
						firstItem.setType(object.getString("type"));
					}
					firstItem.setConversationId(conversationId);
					// Example: {"title":"A","action":"open"} has no type and is dropped; id and
					// title are optional.
					if (!TextUtils.isEmpty(firstItem.getAction()) && !TextUtils.isEmpty(firstItem.getType())) {
						items.add(firstItem);
					}
				}
			}
		} catch (JSONException e) {
			WxLog.w(TAG, "parseJsonToMenu: " + e.toString());
		}
	}

	/**
	 * 将配置信息转换为记录
	 * @return
	 */
	public ShopMenuRecord toRecord(){
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		ShopMenuRecord record = new ShopMenuRecord();
		record.setConversationId(conversationId);
		record.setMenuJson(menuJson);
		record.setLastUpdateTime(lastUpdateTime);
		return record;
	}
	/**
	 * 将所有菜单及其子菜单项的sort_order值重置为0。
	 */
	public void resetSortOrders(){
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// Returns at once when there are no groups; otherwise each non-null group and all of its
		// children get order 0.
		if (groups == null || groups.size() == 0){
			return;
		}
		for (MenuGroup top : groups){
			if (top == null){
				continue;
			}
			top.setSortOrder(0);
			//子菜单
			for (MenuGroupItem sub : top.getChildren()){
				sub.setSortOrder(0);
			}
		}
	}

	public String getConversationId() {
		return conversationId;
	}
	
	@Deprecated
	public ArrayList<MenuGroup> getGroups() {
		return groups;
	}

	public String getMenuJson() {
		return menuJson;
	}

	public long getLastUpdateTime(){
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime){
		this.lastUpdateTime = lastUpdateTime;
	}
	public void setConversationId(String menuConfigId) {
		this.conversationId = menuConfigId;
	}
	
	public void setMenuJson(String menuJson) {
		this.menuJson = menuJson;
		// Parsing right away keeps items and background in step with the new string.
		parseMenuJson(menuJson);
	}
	
	/**
	 * 解析菜单Json串中bg节点的属性
	 * @param menuJsonObject
	 */
	private void parseBackground(JSONObject menuJsonObject) {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		// With a bg block, only the keys it contains are overwritten and the rest keep their
		// earlier values; without one, both times and the color go to 0 and images is cleared.
		if(menuJsonObject != null && menuJsonObject.has("bg")){
			try{
				JSONObject bgObject = menuJsonObject.getJSONObject("bg");
				if (bgObject.has("startTime")) {
					// Times arrive as strings; a non-numeric value throws NumberFormatException,
					// which is caught below and also skips every bg field after it.
					startTime = Long.parseLong(bgObject.getString("startTime"));
				}
				if (bgObject.has("endTime")) {
					endTime = Long.parseLong(bgObject.getString("endTime"));
				}
				if (bgObject.has("bgColor")) {
					// Color.parseColor accepts forms such as "#RRGGBB" and throws
					// IllegalArgumentException for anything it cannot read.
					bgColor = Color.parseColor(bgObject.getString("bgColor"));
				}
				if(bgObject.has("images")) {
					JSONObject images = bgObject.getJSONObject("images");
					Iterator<String> keys = images.keys();
					if(keys != null) {
						while (keys.hasNext()) {
							String tempKey = keys.next();
							if(images.has(tempKey)) {
								// The map is created lazily and entries are added rather than
								// replaced wholesale, so keys from an earlier bg.images remain
								// unless a later parse has no bg block.
								if(this.images ==null) {
									this.images = new HashMap<String, String>();
								}
								String image = images.getString(tempKey);
								this.images.put(tempKey,image);
							}
						}
					}
				}
			} catch(Exception e) {
				WxLog.e(TAG, "parseBgImages failed!" + e.getMessage());
			}
		} else {
			startTime = 0l;
			endTime = 0l;
			if(images!= null) {
				images.clear();
			}
			bgColor = 0;
		}

	}

	private long startTime;					//开始时间
	private long endTime;					//结束时间
	private int  bgColor = 0;				//背景颜色
	private Map<String, String> images;	//所有图片

	public long getStartTime() {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		return startTime;
	}

	public long getEndTime() {
		dex2jar0.b(dex2jar0.a() ? 1 : 0);
		return endTime;
	}

	public int getBgColor() {
		return bgColor;
	}

	public Map<String, String> getImages() {
		return images;
	}

	public ArrayList<SelfHelpMenuItem> getItems() {
		return items;
	}

}
