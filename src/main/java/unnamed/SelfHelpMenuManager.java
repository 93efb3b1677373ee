package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.alibaba.mobileim.channel.SocketChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.presenter.selfhelpmenu.ISelfHelpMenuManager;
import com.alibaba.mobileim.lib.model.provider.SelfHelpMenuConstant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The self-help menus of shop conversations: kept in memory by conversation, stored in the
 * selfHelpMenu table of the account, fetched from the server setting "selfHelpMenu".
 */
public class SelfHelpMenuManager implements ISelfHelpMenuManager {

	private static final String SETTING_KEY = "selfHelpMenu";
	private static final int TIMEOUT = 10;

	private final ImAccount account;
	private final Context context;
	private final Map<String, SelfHelpMenuConfig> menus = new ConcurrentHashMap<String, SelfHelpMenuConfig>();

	public SelfHelpMenuManager(ImAccount account, Context context) {
		this.account = account;
		this.context = context;
	}

	/** Reads the stored menus of the account. */
	public void initialize() {
		Cursor c = null;
		try {
			c = ProviderHelper.query(context, SelfHelpMenuConstant.SelfHelpMenuTable.CONTENT_URI, account.getLid(),
					null, null, null, null);
			while (c != null && c.moveToNext()) {
				SelfHelpMenuConfig config = new SelfHelpMenuConfig(new ShopMenuRecord(c));
				menus.put(config.getConversationId(), config);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	@Override
	public void deleteSelfMenu(String conversationId) {
		menus.remove(conversationId);
		ProviderHelper.delete(context, SelfHelpMenuConstant.SelfHelpMenuTable.CONTENT_URI, account.getLid(),
				SelfHelpMenuConstant.SelfHelpMenuTable.SHOP_CONVERSATION_ID + "=?", new String[]{conversationId});
	}

	@Override
	public void deleteSelfMenu(SelfHelpMenuConfig selfMenu) {
		if (selfMenu != null) {
			deleteSelfMenu(selfMenu.getConversationId());
		}
	}

	/** A menu given as JSON for a shop, valid from now for the given time (ms). */
	@Override
	public void addSelfMenu(String menuJson, String shopId, long validTime) {
		SelfHelpMenuConfig config = new SelfHelpMenuConfig(shopId, menuJson, System.currentTimeMillis() + validTime);
		addSelfMenu(config);
	}

	@Override
	public void addSelfMenu(SelfHelpMenuConfig menu) {
		if (menu == null || menu.getConversationId() == null) {
			return;
		}
		menus.put(menu.getConversationId(), menu);
		ProviderHelper.replaceValue(context, SelfHelpMenuConstant.SelfHelpMenuTable.CONTENT_URI, account.getLid(),
				menu.toRecord().getContentValues());
	}

	/** Asks the server for the conversation's menu; the callback gets the stored config. */
	@Override
	public void getMenusFromServer(final String conversationId, final IWxCallback wxcallback) {
		List<Object> params = new ArrayList<Object>();
		params.add(conversationId);
		SocketChannel.getInstance().asyncGetSetting(account.getWXContext(), new IWxCallback() {
			@Override
			public void onSuccess(Object... result) {
				String json = result != null && result.length > 0 && result[0] != null ? result[0].toString() : null;
				if (json == null) {
					if (wxcallback != null) {
						wxcallback.onError(0, "no menu");
					}
					return;
				}
				SelfHelpMenuConfig config = new SelfHelpMenuConfig(conversationId, json, System.currentTimeMillis());
				addSelfMenu(config);
				if (wxcallback != null) {
					wxcallback.onSuccess(config);
				}
			}

			@Override
			public void onError(int code, String info) {
				if (wxcallback != null) {
					wxcallback.onError(code, info);
				}
			}

			@Override
			public void onProgress(int progress) {
			}
		}, SETTING_KEY, params, TIMEOUT);
	}

	/** Every known menu as one JSON array of {conversationId, menu}. */
	@Override
	public void getAllMenuJson(IWxCallback wxcallback) {
		JSONArray all = new JSONArray();
		try {
			for (SelfHelpMenuConfig config : menus.values()) {
				JSONObject item = new JSONObject();
				item.put("conversationId", config.getConversationId());
				item.put("menu", config.getMenuJson());
				all.put(item);
			}
		} catch (JSONException e) {
			if (wxcallback != null) {
				wxcallback.onError(0, e.getMessage());
			}
			return;
		}
		if (wxcallback != null) {
			wxcallback.onSuccess(all.toString());
		}
	}

	@Override
	public SelfHelpMenuConfig getMenuForShop(String shopId) {
		return shopId == null ? null : menus.get(shopId);
	}
}
