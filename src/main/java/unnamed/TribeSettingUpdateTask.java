package unnamed;

import android.content.ContentValues;

import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.ITribe;
import com.alibaba.mobileim.lib.model.provider.ConversationsConstract;
import com.alibaba.mobileim.lib.model.provider.TribesConstract;

/**
 * Applies one tribe's settings locally: the in-memory tribe, the settings cache, the tribe row and
 * the conversation row.
 */
public class TribeSettingUpdateTask extends SettingsCallback {
	private ImAccount account;
	private long tribeId;
	private int flag;
	private int atFlag;

	public TribeSettingUpdateTask(ImAccount theWaKitProvider, long tribeId,
			int flag, int atFlag, IWxCallback callback) {
		super(callback);
		this.account = theWaKitProvider;
		this.tribeId = tribeId;
		this.flag = flag;
		this.atFlag = atFlag;
	}

	@Override
	public void saveSettings() {
		ITribe tribe = account.getTribeManager()
				.getSingleTribe(tribeId);
		if (tribe != null && tribe instanceof TribeModel) {
			TribeModel tribeModel = (TribeModel) tribe;
			tribeModel.setAtFlag(atFlag);
			tribeModel.setMsgRecType(flag);
		}
		// The cache write is skipped while the cache is absent.
		if (PersonalSettingsManager.getInstance().getTribeSettingsCache() != null) {
			TribeSettingsModel tribeSettings = new TribeSettingsModel(tribeId, flag, atFlag);
			PersonalSettingsManager.getInstance().getTribeSettingsCache().put(tribeId, tribeSettings);
		}
		ContentValues cv = new ContentValues();
		// atFlag goes in bits 8 and up, flag in the low byte. For example, atFlag 1 with flag 2
		// gives 258. This must match TribeSettingsCallback.
		cv.put("recType", (atFlag << 8) | flag);
		ProviderHelper.update(IMChannel.getApplication(),
				TribesConstract.TribeTable.CONTENT_URI, account.getLid(),
				"tribeid=?",
				new String[] { String.valueOf(tribeId) }, cv);
		ContentValues conv = new ContentValues();
		conv.put("msgReceiveFlag", flag);
		ProviderHelper.update(
				IMChannel.getApplication(),
				ConversationsConstract.ConversationTable.CONTENT_URI,
				account.getLid(),
				"conversationId=?",
				new String[] { "tribe"
						+ String.valueOf(tribeId) }, conv);
	}

}
