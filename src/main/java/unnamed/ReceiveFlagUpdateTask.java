/*
 * Applies a new message-receive flag for one contact id. It updates the loaded contact, the
 * contact manager's flag cache and the personal contact settings cache in memory, then writes
 * receiveFlag to the user row and msgReceiveFlag to the conversation row whose ids equal that id.
 */
package unnamed;

import android.content.ContentValues;
import android.net.Uri;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.model.provider.ContactsConstract;
import com.alibaba.mobileim.lib.model.provider.ConversationsConstract;

public class ReceiveFlagUpdateTask extends SettingsCallback {
	final String authority = "com.alibaba.mobileim.gingko.model.provider";
	final Uri contentUri = Uri.parse("content://" + authority);
	final String userType = "user";
	private ImAccount account;
    private String userId;
    private int receiveFlag;

	public ReceiveFlagUpdateTask(ImAccount account, String userId,int receiveFlag, IWxCallback callback) {
		super(callback);
		this.account = account;
		this.userId = userId;
		this.receiveFlag = receiveFlag;

	}

	@Override
	public void saveSettings(){
		Contact contact = (Contact) account.getContactManager().getContact(userId);
		if(contact != null){
			contact.setMsgRecFlag(receiveFlag);
		}
		if(contact != null && account.getContactManager().getContactsCache() != null){
			// This cache is keyed by the app-key prefix plus the contact's own user id, not by the
			// userId passed in.
			String key = AccountInfoTools.getAppKey(contact.getAppKey()) + contact.getUserId();
			account.getContactManager().getContactsCache().getMsgRecFlagCache().put(key,receiveFlag);
		}
		if(PersonalSettingsManager.getInstance().getContactSettingsCache() != null){
			// Splits userId at index 8: the first eight characters become the account part and the
			// rest the short id, so userId needs at least eight characters or substring throws.
			PeerSettingsModel model = new PeerSettingsModel(userId.substring(8), userId.substring(0, 8), receiveFlag);
			PersonalSettingsManager.getInstance().getContactSettingsCache().put(userId, model);
		}
		
		ContentValues cv = new ContentValues();
		cv.put("receiveFlag", receiveFlag);
		ProviderHelper.update(IMChannel.getApplication(), ContactsConstract.UserTable.contentUri, account.getLid(), "userId=?",
				new String[]{userId}, cv);
		ContentValues cv_conversation = new ContentValues();
		cv_conversation.put("msgReceiveFlag", receiveFlag);
		ProviderHelper.update(IMChannel.getApplication(), ConversationsConstract.ConversationTable.CONTENT_URI, account.getLid(),
				"conversationId=?", new String[]{userId}, cv_conversation);
	}
		


	
}
