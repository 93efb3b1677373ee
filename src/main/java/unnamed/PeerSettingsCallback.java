/*
 * Turns a settings response listing peers into per-contact message-receive flags and spreads each
 * flag to four places: the personal contact settings cache, the loaded contact object, the contact
 * manager's flag cache, and the user and conversation tables through batch provider updates.
 * JsonResponseCallback calls handleResponse only for a zero code, and handleResponse passes the
 * body to parseResponse. The wrapped callback gets the list of models before either table is
 * written.
 */
package unnamed;

import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.model.provider.ConversationsConstract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PeerSettingsCallback extends JsonResponseCallback{
	final String authority = "com.alibaba.mobileim.gingko.model.provider";
	final Uri contentUri = Uri.parse("content://" + authority);
	private ImAccount account;
	
	public PeerSettingsCallback(ImAccount account, IWxCallback callback) {
		super(callback);
		this.account = account;
	}

	@Override
	public void parseResponse(final String rspData) {
		try {
			JSONObject rspObject = new JSONObject(rspData);
			JSONArray peers = rspObject.getJSONArray("peer");
			
			// An empty peer array writes nothing and never calls the callback; a missing peer key
			// throws and is only logged.
			if(peers.length()>0){
				final ContentValues[] cv = new ContentValues[peers.length()];
				final List<String[]> keys = new ArrayList<String[]>(peers.length());
				final List<PeerSettingsModel> results = new ArrayList<PeerSettingsModel>(peers.length());
				
				for(int i=0;i<peers.length();i++){
					JSONObject peer = peers.getJSONObject(i);
					if(peer.has("nick")){
						String nick =peer.getString("nick");
						// Skipped peers leave unused slots only at the end of cv, never in the
						// middle.
						if(TextUtils.isEmpty(nick)){
							continue;
						}
						String[] userId={nick};
						int receiveFlag = 0;
						if(peer.has("flag")){
							receiveFlag = peer.getInt("flag");
						}

						PeerSettingsModel model = createContactFlag(nick, receiveFlag);
						PersonalSettingsManager.getInstance().getContactSettingsCache().put(nick, model);
						results.add(model);
						Contact contact = (Contact) account.getContactManager().getContact(nick);
						if(contact != null){
							contact.setMsgRecFlag(receiveFlag);
						}
						
						ContentValues value = new ContentValues();
						value.put("receiveFlag", receiveFlag);
						// Indexing by keys.size() keeps cv packed when peers are skipped. With
						// three peers and an empty nick in the middle, cv[0] and cv[1] are filled
						// and cv[2] stays null, which the copy below trims.
						cv[keys.size()] = value;
						keys.add(userId);
						
						account.getContactManager().getContactsCache().getMsgRecFlagCache().put(nick,receiveFlag);
					}
				}
				
				if(callback != null){
					callback.onSuccess(results);
				}
				
				ProviderHelper.updateBatch(IMChannel.getApplication(),
						ContactsConstract.UserTable.contentUri, account.getLid(), "userId=?", keys, Arrays.copyOf(cv, keys.size()));
				ContentValues[] conversationValues = new ContentValues[keys.size()];
				// Conversation rows are matched by conversationId on the same nick, and each
				// receiveFlag is reused as msgReceiveFlag.
				for(int i=0;i<keys.size();i++){
					ContentValues value = new ContentValues();
					value.put("msgReceiveFlag", cv[i].getAsInteger("receiveFlag"));
					conversationValues[i] = value;
				}
				
				ProviderHelper.updateBatch(IMChannel.getApplication(), ConversationsConstract.ConversationTable.CONTENT_URI, account.getLid(),
						"conversationId=?", keys, conversationValues);
			}
		} catch (JSONException e) {
			WxLog.d("GetSettings", "parseTribeSettings error!!!");
		}

	}

	@Override
	public void handleResponse(String data) {
			parseResponse(data);
	}

	
	/**
	 * Splits a nick into the prefix and the short id, in the order PeerSettingsModel takes them.
	 */
	private PeerSettingsModel createContactFlag(String nick, int receiveFlag) {
        String cntAccountId = AccountInfoTools.getPrefixForUserId(nick);
		String cntShortId = AccountUtils.getShortUserID(nick);
        PeerSettingsModel item = new PeerSettingsModel(cntShortId, cntAccountId, receiveFlag);
        return item;
	}
    

}
